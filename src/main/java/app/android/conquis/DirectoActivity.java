/*
 * Plays a live DASH stream in an ExoPlayer view and can hand it to a Cast receiver. onCreate reads
 * the intent extras and wires the touch, seek and controller-visibility handlers. onStart builds a
 * new player and asks the video service for the stream list: through an Rx call when a Cast
 * session is already connected, otherwise through a Retrofit callback. From that list it picks the
 * entry whose time window contains the requested timestamp, then plays it through playVideo. The
 * player exists only from onStart to onStop, so every handler that touches it depends on that
 * lifecycle order.
 */
package app.android.conquis;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.android.conquis.cast.EpisodeCastData;
import app.android.conquis.cast.ExpandedControlsActivity;
import app.android.conquis.content.StreamResponse;
import app.android.conquis.content.WebMedium;
import app.android.conquis.service.ServiceFactory;
import app.android.conquis.service.VideoService;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.ui.StyledPlayerControlView;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class DirectoActivity extends NotificationAwareActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    /**
     * link, windowPost and the timestamp come from the launching intent. videoUrl holds the last
     * chosen stream URL, and buildMediaInfo reads it when casting.
     */
    String link, videoUrl,title, windowPost;
    ProgressBar progressBar;
    TextView seconds;
    LinearLayout rewindForwardLayout;
    SimpleExoPlayer player;
    Button liveButton;
    VideoService service;
    private SessionManagerListener<CastSession> mSessionManagerListener;
    private CastSession mCastSession;
    private CastContext mCastContext;
    private MenuItem mediaRouteMenuItem;
    /**
     * Static, so it is shared by every instance and outlives this screen. It is set to "true" when
     * playback starts and to "false" on create and on completion.
     */
    static String estadoPlay;
    StyledPlayerView videoView;
    int orden;
    /**
     * Intent timestamp plus 5, compared against each medium's window. It defaults to
     * System.currentTimeMillis() when the extra is absent.
     */
    long currentTime;
    private Handler handler;
    /**
     * doubleTapping opens a short window in which a second edge tap counts as a seek. ffwdSeconds
     * adds up the jumps shown in the overlay until hideRewindForward resets it.
     */
    private boolean doubleTapping = false;
    private int ffwdSeconds = 0;
    public static final int RESULT_FINISHED_VIDEO = 33;
    boolean startFromBeginning;

    /**
     * Posted on the handler to close the double-tap window. Each new tap first removes the pending
     * copy, so only the latest delay counts.
     */
    private Runnable disableDoubleTap = () -> doubleTapping = false;
    /**
     * Resets the shown total along with hiding the overlay, so a new burst of taps starts counting
     * from 0 again.
     */
    private Runnable hideRewindForward = () -> {
        ffwdSeconds = 0;
        rewindForwardLayout.setVisibility(View.GONE);
    };
    List<EpisodeCastData> queue;
    EpisodeCastData episode;
    private Disposable streamRequest;
    // playback location (local or remote)
    public enum PlaybackLocation {
        LOCAL,
        REMOTE
    }
    /**
     * Pauses local playback on session start or resume and continues it remotely at the same
     * position. End and failure events only refresh the menu. onResume registers the listener and
     * onPause removes it, so its callbacks run while the player exists.
     */
    private void setupCastListener() {
        mSessionManagerListener = new SessionManagerListener<CastSession>() {

            @Override
            public void onSessionEnded(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionStartFailed(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarting(CastSession session) {}

            @Override
            public void onSessionEnding(CastSession session) {}

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {}

            @Override
            public void onSessionSuspended(CastSession session, int reason) {}

            // The int cast of the position is in milliseconds, as returned by the player.
            // loadRemoteMedia returns without effect if the session has no remote media client.
            private void onApplicationConnected(CastSession castSession) {
                mCastSession = castSession;
                if(player.isPlaying()) {
                    player.pause();
                }
                loadRemoteMedia((int) player.getCurrentPosition(), true, false);
                supportInvalidateOptionsMenu();
            }

            private void onApplicationDisconnected() {

                supportInvalidateOptionsMenu();
            }
        };
    }
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        estadoPlay = "false";

        link = getIntent().getStringExtra("link");
        startFromBeginning = getIntent().getBooleanExtra("start", false);
        windowPost = getIntent().getStringExtra("window_post");
        // The +5 is added before the window test in onStart's request handling. With a timestamp
        // of 1000, currentTime is 1005.
        currentTime = getIntent().getLongExtra("timestamp", System.currentTimeMillis());
        currentTime = currentTime + 5L;
        //Mantiene la pantalla de la APP encendida y no se queda bloqueada
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        service = ServiceFactory.getVideoService();
        setContentView(R.layout.activity_exoplayer);

        progressBar = findViewById(R.id.progress);
        videoView = findViewById(R.id.player_view);
        liveButton = findViewById(R.id.live);
        seconds = findViewById(R.id.seconds);
        rewindForwardLayout = findViewById(R.id.rewind_forward_box);

        // Barra superior
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // evitamos que aparezca el nombre de la aplicación en la barra superior
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        setupCastListener();
        // A session already connected before this screen opened is picked up here. onStart checks
        // it to choose the request path.
        mCastContext = CastContext.getSharedInstance(this);
        mCastSession = mCastContext.getSessionManager().getCurrentCastSession();

        // Created on the main thread, so the posted runnables touch views on the UI thread.
        handler = new Handler();

        // Only ACTION_DOWN is handled. A tap in the left or right 15% of the view is a seek zone,
        // and any other tap passes through as a click.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // For a 1000-px-wide view, x below 150 is the rewind zone and x above 850 is
                    // the forward zone.
                    if (event.getX() < v.getWidth() * 0.15) { // Tune this threshold!
                        // Second tap within 200 ms, or any later tap within 300 ms of the previous
                        // seek, jumps back 15 s. Each further tap extends the window, so the shown
                        // total goes -15, -30, -45.
                        if (doubleTapping) {
                            ffwdSeconds -= 15;
                            seconds.setText(getString(R.string.jumping_seconds, ffwdSeconds));
                            rewindForwardLayout.setVisibility(View.VISIBLE);

                            handler.removeCallbacks(hideRewindForward);
                            handler.postDelayed(hideRewindForward, 500);

                            player.seekTo(player.getCurrentPosition() - 15_000);
                            handler.removeCallbacks(disableDoubleTap);
                            handler.postDelayed(disableDoubleTap, 300);
                            videoView.showController();
                        } else {
                            // The first edge tap only arms the double-tap window and acts as a
                            // normal click, which toggles the controller.
                            doubleTapping = true;

                            handler.removeCallbacks(disableDoubleTap);
                            handler.postDelayed(disableDoubleTap, 200);

                            v.performClick();
                        }
                    } else if (event.getX() > v.getWidth() * 0.85) {
                        if (doubleTapping) {
                            ffwdSeconds += 15;

                            seconds.setText(getString(R.string.jumping_seconds, ffwdSeconds));
                            rewindForwardLayout.setVisibility(View.VISIBLE);

                            handler.removeCallbacks(hideRewindForward);
                            handler.postDelayed(hideRewindForward, 500);

                            seconds.setText(getString(R.string.jumping_seconds, ffwdSeconds));
                            player.seekTo(player.getCurrentPosition() + 15_000);
                            handler.removeCallbacks(disableDoubleTap);
                            handler.postDelayed(disableDoubleTap, 300);
                            videoView.showController();
                        } else {
                            doubleTapping = true;

                            handler.removeCallbacks(disableDoubleTap);
                            handler.postDelayed(disableDoubleTap, 200);

                            v.performClick();
                        }
                    } else {
                        v.performClick();
                    }
                }

                // Returning true consumes every event, so the view's own touch handling never
                // runs. Clicks come only through performClick.
                return true;
            }
        });
        // The live button slides and hides together with the playback controller.
        videoView.setControllerVisibilityListener(new StyledPlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {

                if (visibility == View.VISIBLE) {
                    liveButton.animate().translationY(0);
                    liveButton.setVisibility(View.VISIBLE);
                } else {
                    liveButton.animate().translationY(200);
                    liveButton.setVisibility(View.GONE);
                }
            }
        });
        // A single live stream has no previous or next item, so those controls are removed.
        findViewById(R.id.exo_prev).setVisibility(View.GONE);
        findViewById(R.id.exo_next).setVisibility(View.GONE);



        // The on-screen ±15 s buttons share the overlay and total with the double-tap seeks, but
        // they do not touch the double-tap window.
        findViewById(R.id.exo_rew_with_amount).setOnClickListener(v -> {
            ffwdSeconds -= 15;
            seconds.setText(getString(R.string.jumping_seconds, ffwdSeconds));
            rewindForwardLayout.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hideRewindForward);
            handler.postDelayed(hideRewindForward, 500);
            player.seekTo(player.getCurrentPosition() - 15_000);
        });
        findViewById(R.id.exo_ffwd_with_amount).setOnClickListener(v -> {
            ffwdSeconds += 15;
            seconds.setText(getString(R.string.jumping_seconds, ffwdSeconds));
            rewindForwardLayout.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hideRewindForward);
            handler.postDelayed(hideRewindForward, 500);
            seconds.setText(getString(R.string.jumping_seconds, ffwdSeconds));
            player.seekTo(player.getCurrentPosition() + 15_000);
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Get the menu item.
        getMenuInflater().inflate(R.menu.menu_cast, menu);
        // Attach the menu item to the button
        mediaRouteMenuItem = CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);
        return true;
    }

    /**
     * The player is rebuilt on every start because onStop releases it. The stream request is also
     * repeated on each start.
     */
    protected void onStart() {
        super.onStart();

        // The 15-second increments match the manual 15_000 ms seeks used by the touch and button
        // handlers.
        player = new SimpleExoPlayer.Builder(this)
                .setSeekForwardIncrementMs(15_000)
                .setSeekBackIncrementMs(15_000)
                .build();

        player.addListener(new Player.Listener(){

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                // Runs once, on the first playing-state change, and then clears the flag. This
                // makes a "start" request play from position 0 instead of the live edge.
                if (startFromBeginning) {
                    player.seekTo(0);
                    startFromBeginning = false;
                }

                if (isPlaying) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    // Any pause or stall marks the stream as no longer live by turning the button
                    // black.
                    liveButton.setBackgroundColor(ContextCompat.getColor(DirectoActivity.this, R.color.black));
                    liveButton.setTextColor(ContextCompat.getColor(DirectoActivity.this, R.color.white));
                }
            }

            @Override
            public void onPositionDiscontinuity(@NonNull Player.PositionInfo oldPosition, @NonNull Player.PositionInfo newPosition, int reason) {
                // The button counts as live within 30 s of the duration. With a duration of 600000
                // ms, a new position of 560000 is below 570000 and turns black, while 580000 gets
                // the live colour.
                long msBehindLive =  30_000L;
                if (newPosition.contentPositionMs < (player.getDuration() - msBehindLive)) {
                    liveButton.setBackgroundColor(ContextCompat.getColor(DirectoActivity.this, R.color.black));
                } else {
                    liveButton.setBackgroundColor(ContextCompat.getColor(DirectoActivity.this, R.color.live_bar));
                }
            }
        });

        // Seeking to the duration jumps to the live edge of the stream.
        liveButton.setOnClickListener(view -> player.seekTo(player.getDuration()));

        videoView.setPlayer(player);

        // With a connected Cast session, the list comes from getDirecto2 through RxJava on a new
        // thread, observed on the main thread. Otherwise getStreamInfo uses the callback service.
        if (mCastSession != null && mCastSession.isConnected()) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://mam.example/mam/REST/ServiceMultiweb/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();

            VideoService videoService = retrofit.create(VideoService.class);
            videoService.getDirecto2(link)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<StreamResponse>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            Log.d("RX", "onSubscribe");
                            // Kept so onStop can dispose of the request if the screen stops before
                            // the reply arrives.
                            streamRequest = d;
                        }

                        @Override
                        public void onNext(@NonNull StreamResponse streamResponse) {

                            List<WebMedium> videos = streamResponse.getWebMedia();
                            if(videos != null && videos.size()>0) {
                                for (WebMedium v : videos) {
                                    if(v.getStrStart() != null) {
                                        // A window opens 10 before strStart and lasts windowPost.
                                        // For strStart "1000" and windowPost "3600", the range is
                                        // 990 up to 4590. A currentTime of 2000 picks that medium
                                        // with "?start=990". The first match wins; with no match,
                                        // nothing plays.
                                        long videoStart = Long.parseLong(v.getStrStart()) - 10;
                                        long videoEnd = Long.parseLong(v.getStrEnd());

                                        long windowEnd = Long.parseLong(windowPost) + videoStart;
                                        if(currentTime >= videoStart && currentTime < windowEnd) {
                                            videoUrl = v.getStrDashUrl() + "?start=" + videoStart;
                                            Bundle bundle = new Bundle();
                                            bundle.putString("webmedia_id", v.getIdWebMedia());
                                            FirebaseAnalytics.getInstance(DirectoActivity.this).logEvent("zuzenekoa", bundle);
                                            playVideo(videoUrl);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // An empty or missing list ends the screen with an error toast. A
                                // list that has entries but no matching window does not.
                                Toast.makeText(DirectoActivity.this, R.string.video_error, Toast.LENGTH_LONG).show();
                                finish();
                            }

                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            Log.d("RX", "onError: " + e.getMessage());
                            Toast.makeText(DirectoActivity.this, R.string.video_error, Toast.LENGTH_LONG).show();
                            finish();
                        }

                        @Override
                        public void onComplete() {
                            // onNext has already acted on the list: it played the stream, or
                            // closed the screen when the list was empty.
                            Log.d("RX", "onComplete");
                        }
                    });

        }else {
            getStreamInfo(link);
        }
    }
    @Override
    protected void onPause() {
        // The Cast listener is only registered while the activity is in front, matching the
        // registration in onResume.
        player.pause();
        mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Start listening for session events.
        mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
            hideBar();
    }
    @SuppressLint("NewApi")
    public void hideBar() {
        // Each flag is ORed onto the current flags only on API levels that define it. Immersive
        // sticky keeps the bars hidden after a swipe reveals them.
        int newUIOptions = getWindow().getDecorView().getSystemUiVisibility();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            newUIOptions = newUIOptions | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            newUIOptions = newUIOptions | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            newUIOptions = newUIOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        getWindow().getDecorView().setSystemUiVisibility(newUIOptions);
    }
    /**
     * The same window selection as the Rx path, but it also checks strMod. A null body is treated
     * like an empty list and closes the screen.
     */
    private void getStreamInfo(String id) {

        service.getDirecto(id).enqueue(new Callback<StreamResponse>() {
            @Override
            public void onResponse(Call<StreamResponse> call, Response<StreamResponse> response) {
                StreamResponse body = response.body();
                List<WebMedium> videos = body != null ? body.getWebMedia() : null;
                if(videos != null && videos.size()>0) {
                    for (WebMedium v : videos) {
                        if(v.getStrStart() != null) {
                            long videoStart = Long.parseLong(v.getStrStart()) - 10;
                            long videoEnd = Long.parseLong(v.getStrEnd());

                            long windowEnd = Long.parseLong(windowPost) + videoStart;
                            if(currentTime >= videoStart && currentTime < windowEnd) {
                                // An end bound is added only when strMod is past strEnd. With
                                // strEnd "5000" and strMod "6000", the URL gets
                                // "?start=990&end=5000". With strMod "4000" or null, only the
                                // start bound is added.
                                if(v.getStrMod() != null) {
                                    if(Long.parseLong(v.getStrMod()) > videoEnd) {
                                        videoUrl = v.getStrDashUrl() + "?start=" + videoStart + "&end=" + videoEnd;
                                    } else {
                                        videoUrl = v.getStrDashUrl() + "?start=" + videoStart;
                                    }
                                } else {
                                    videoUrl = v.getStrDashUrl() + "?start=" + videoStart;
                                }
                                Bundle bundle = new Bundle();
                                bundle.putString("webmedia_id", v.getIdWebMedia());
                                FirebaseAnalytics.getInstance(DirectoActivity.this).logEvent("zuzenekoa", bundle);
                                playVideo(videoUrl);
                                break;
                            }
                        }
                    }
                } else {
                    Toast.makeText(DirectoActivity.this, R.string.video_error, Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<StreamResponse> call, Throwable t) {
                Toast.makeText(DirectoActivity.this, R.string.video_error, Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }
    /**
     * Builds a DASH source over HTTP from the URL and starts local playback.
     */
    private void playVideo(String url) {
        Uri videoUri = Uri.parse(url);
        DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory();
        DashMediaSource videoSource = new DashMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(videoUri));
        player.setMediaSource(videoSource);
        player.prepare();
        estadoPlay = "true";
        player.play();
        // When casting, the receiver loads the same stream from position 0 and the local player is
        // paused. Only the remote device then plays, though the local source stays prepared.
        if (mCastSession != null && mCastSession.isConnected()) {
            loadRemoteMedia(0, true, false);
            progressBar.setVisibility(View.GONE);
            player.pause();
        }
    }
    /**
     * Hides the spinner once a MediaPlayer reports it is ready.
     */
    public void onPrepared(MediaPlayer mp) {
        progressBar.setVisibility(View.GONE);
    }
    /**
     * Returns RESULT_FINISHED_VIDEO with the orden extra to the caller before closing.
     */
    public void onCompletion(MediaPlayer mp) {
        Intent intent = new Intent();
        intent.putExtra("orden", orden);
        setResult(RESULT_FINISHED_VIDEO, intent);
        this.finish();
        estadoPlay = "false";
    }
    protected void onStop() {
        super.onStop();
        // The cast request of onStart ends with its player; the next onStart makes a new one.
        if (streamRequest != null) {
            streamRequest.dispose();
        }
        // After release, the player must not be used until onStart builds the next one.
        player.release();
    }
    // remote

    private void loadRemoteMedia(int position, boolean autoPlay, boolean useQueue) {
        // Returns quietly when no session or remote client exists. position is the start offset in
        // milliseconds, and useQueue chooses between queueLoad and load.
        if (mCastSession == null) {
            return;
        }
        final RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();

        if (remoteMediaClient == null) {
            return;
        }

        // Opens the expanded controls on the first status update after the load. The listener then
        // removes itself, so each load opens that screen once.
        remoteMediaClient.addListener(new RemoteMediaClient.Listener() {
            @Override
            public void onStatusUpdated() {
                Intent intent = new Intent(DirectoActivity.this, ExpandedControlsActivity.class);
                startActivity(intent);
                remoteMediaClient.removeListener(this);
            }

            @Override
            public void onMetadataUpdated() {

            }

            @Override
            public void onQueueStatusUpdated() {

            }

            @Override
            public void onPreloadStatusUpdated() {

            }

            @Override
            public void onSendingRemoteMediaRequest() {

            }
            @Override
            public void onAdBreakStatusUpdated() {

            }
        });

        // Both calls in this class pass useQueue false, so they go through load with
        // buildMediaInfo(episode).
        if (useQueue) {
            remoteMediaClient.queueLoad(buildMediaQueue(), 0, 0, position,null);
        } else {
            remoteMediaClient.load(buildMediaInfo(episode), autoPlay, position);
        }
    }
    /**
     * Each queue entry autoplays and preloads 20 s before its turn. The queue starts at index 0,
     * with repeat mode 0, at the given position.
     */
    private MediaQueueItem[] buildMediaQueue() {
        MediaQueueItem[] mediaItems = new MediaQueueItem[queue.size()];
        for(int i=0; i<queue.size(); i++) {
            mediaItems[i] = new MediaQueueItem.Builder(buildMediaInfo(queue.get(i))).setAutoplay(true).setPreloadTime(20).build();
        }
        return mediaItems;
    }

    /**
     * The URL comes from the videoUrl field, so it must be set by the stream selection before
     * casting. The title is the fixed string shown.
     */
    private MediaInfo buildMediaInfo(EpisodeCastData episode) {
        MediaMetadata movieMetadata = new MediaMetadata();
        movieMetadata.putString(MediaMetadata.KEY_TITLE, "Zuzenekoa");
        return new MediaInfo.Builder(videoUrl)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("videos/mp4")
                .setMetadata(movieMetadata)
                .build();
    }

}
