/*
 * Plays one episode, locally with ExoPlayer or on a Cast receiver. onCreate reads the extras,
 * wires the tap and jump controls and starts getVideoInfo, which picks the address; onStart builds
 * a player and plays that address if it has arrived, and onStop saves the position and releases
 * the player, so whichever of the answer and the start comes second calls playVideo. While
 * playing, a handler saves progress to Realm every second; a pause and a stop update that record
 * and the end removes it. A Cast session that starts or resumes moves playback to the receiver at
 * the local position.
 */
package app.android.conquis;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.android.conquis.cast.EpisodeCastData;
import app.android.conquis.cast.ExpandedControlsActivity;
import app.android.conquis.content.EpisodeVideo;
import app.android.conquis.content.EpisodeVideoResponse;
import app.android.conquis.content.Rendition;
import app.android.conquis.preferences.Constants;
import app.android.conquis.realm.RealmUtils;
import app.android.conquis.service.ServiceFactory;
import app.android.conquis.service.VideoService;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Plays one on-demand episode ("kapituloa" extra, its ID_WEB_MEDIA). The playback position is
 * kept in Realm while it plays, so the episode list shows its progress and offers to continue it
 * ("continue" extra); the record is removed once the episode has been played to its end.
 */
public class VideoActivity extends NotificationAwareActivity {

    /**
     * Interval between two saves of the playback position while the episode plays.
     */
    private static final long PROGRESS_INTERVAL_MS = 1000;

    /**
     * Set to "true" when playVideo starts playback and back to "false" on creation and when the
     * episode ends; being static, it is shared by every instance.
     */
    static String estadoPlay;

    int idWebMedia;
    int idWebGroup;
    /**
     * The "source" extra: logged as the program and used as the Cast title when the metadata has
     * none.
     */
    String source;
    EpisodeCastData metadata;
    /**
     * Null until getVideoInfo's answer arrives; kept across stops so a rebuilt player can reuse it
     * without a new request.
     */
    String videoUrl;
    /**
     * Where playback starts when the player is (re)built: the stored position on a "continue",
     * then the position reached when the screen was last stopped.
     */
    long startPositionMs = 0;

    /**
     * Null outside onStart to onStop; callers check it before use.
     */
    SimpleExoPlayer player;
    StyledPlayerView videoView;
    ProgressBar progressBar;
    ImageView imageView;
    TextView seconds;
    LinearLayout rewindForwardLayout;
    VideoService service;

    /**
     * Registered only between onResume and onPause, so session changes while the screen is in the
     * background are not heard here.
     */
    private SessionManagerListener<CastSession> mSessionManagerListener;
    /**
     * Read afresh in onStart and replaced by each connected session; playVideo and loadRemoteMedia
     * test it before casting.
     */
    private CastSession mCastSession;
    private CastContext mCastContext;

    /**
     * Created in onCreate on the main thread, so all the runnables below run on the same thread as
     * the touch listener that sets the flags.
     */
    private Handler handler;
    /**
     * True during the short window after a first edge tap in which a second one counts as a double
     * tap.
     */
    private boolean doubleTapping = false;
    /**
     * Running total, in seconds, of the current burst of jumps; negative for rewinds.
     */
    private int ffwdSeconds = 0;
    /**
     * For example, a jump constant of 10000 ms gives 10 here.
     */
    private final int jumpSeconds = (int) (Constants.VIDEO_JUMP_MS / 1000);

    private Runnable disableDoubleTap = () -> doubleTapping = false;
    private Runnable hideRewindForward = () -> {
        ffwdSeconds = 0;
        rewindForwardLayout.setVisibility(View.GONE);
    };
    /**
     * Reposts itself after each save, so it runs every interval until removed; onIsPlayingChanged,
     * the end of playback and onStop remove it.
     */
    private Runnable saveProgress = new Runnable() {
        @Override
        public void run() {
            storeProgress();
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    /**
     * A session that connects or resumes takes over the playback from the local position. The
     * other callbacks only refresh the menu or do nothing.
     */
    private void setupCastListener() {
        mSessionManagerListener = new SessionManagerListener<CastSession>() {

            @Override
            public void onSessionEnded(CastSession session, int error) {
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionStartFailed(CastSession session, int error) {
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onSessionStarting(CastSession session) {}

            @Override
            public void onSessionEnding(CastSession session) {}

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {}

            @Override
            public void onSessionSuspended(CastSession session, int reason) {}

            // The local player is paused first so the episode does not play in two places, then
            // the receiver loads it at the local position with autoplay; without a player nothing
            // is sent until playVideo runs.
            private void onApplicationConnected(CastSession castSession) {
                mCastSession = castSession;
                if (player != null) {
                    if (player.isPlaying()) {
                        player.pause();
                    }
                    loadRemoteMedia(player.getCurrentPosition(), true);
                }
                supportInvalidateOptionsMenu();
            }
        };
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset on each creation, since a previous screen may have left the shared value at
        // "true".
        estadoPlay = "false";

        // The media id is the "kapituloa" extra; metadata.id holds the list index instead.
        idWebMedia = getIntent().getIntExtra("kapituloa", 0);
        source = getIntent().getStringExtra("source");
        idWebGroup = getIntent().getIntExtra("id_web_group", 0);
        metadata = getIntent().getParcelableExtra("metadata");
        // Only a "continue" start reads the stored position; otherwise playback starts from 0 even
        // if a record exists.
        if (getIntent().getBooleanExtra("continue", false)) {
            startPositionMs = RealmUtils.getCurrentVideoMs(idWebMedia);
        }

        // The screen stays on for the whole visit, not only while playing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        service = ServiceFactory.getVideoService();
        setContentView(R.layout.activity_exoplayer);

        progressBar = findViewById(R.id.progress);
        videoView = findViewById(R.id.player_view);
        imageView = findViewById(R.id.image);
        seconds = findViewById(R.id.seconds);
        rewindForwardLayout = findViewById(R.id.rewind_forward_box);
        // An episode has no live point to return to.
        findViewById(R.id.live).setVisibility(View.GONE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        setupCastListener();
        mCastContext = CastContext.getSharedInstance(this);

        handler = new Handler();

        // Double taps on the outer 15% of each side jump back or forward, as in the live player;
        // any other tap is an ordinary click that toggles the controls.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the press matters; consuming every other event keeps the view's own gesture
                // handling out.
                if (event.getAction() != MotionEvent.ACTION_DOWN) return true;

                // Example: on a 1000 px wide view, taps left of 150 px rewind and taps right of
                // 850 px go forward.
                if (event.getX() < v.getWidth() * 0.15) {
                    // Example: edge taps at 0 ms and 150 ms: the first opens a 200 ms window, the
                    // second jumps and extends it to 300 ms, so a third tap before 450 ms jumps
                    // again.
                    if (doubleTapping) {
                        jump(-1);
                        handler.removeCallbacks(disableDoubleTap);
                        handler.postDelayed(disableDoubleTap, 300);
                        videoView.showController();
                    } else {
                        // The first tap still toggles the controls as an ordinary click.
                        doubleTapping = true;
                        handler.removeCallbacks(disableDoubleTap);
                        handler.postDelayed(disableDoubleTap, 200);
                        v.performClick();
                    }
                } else if (event.getX() > v.getWidth() * 0.85) {
                    if (doubleTapping) {
                        jump(1);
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

                return true;
            }
        });
        // A single episode is played, so there is no previous or next item.
        findViewById(R.id.exo_prev).setVisibility(View.GONE);
        findViewById(R.id.exo_next).setVisibility(View.GONE);

        // The control buttons jump through the same method, so they also show the burst total.
        findViewById(R.id.exo_rew_with_amount).setOnClickListener(v -> jump(-1));
        findViewById(R.id.exo_ffwd_with_amount).setOnClickListener(v -> jump(1));

        Bundle bundle = new Bundle();
        bundle.putString("webmedia_id", String.valueOf(idWebMedia));
        bundle.putInt("program_id", idWebGroup);
        bundle.putString("program", source);
        FirebaseAnalytics.getInstance(this).logEvent("bideoa", bundle);

        // The request starts before onStart has built a player; whichever of the two finishes
        // second starts playback.
        getVideoInfo();
    }

    /**
     * Seeks one jump in the given direction (-1 back, 1 forward) and shows the running total of
     * the burst, which resets 500 ms after the last jump.
     */
    private void jump(int direction) {
        if (player == null) {
            return;
        }
        // Example: three forward taps with a 10 s jump show 30; a rewind right after shows 20,
        // until the 500 ms timer resets the total to 0.
        ffwdSeconds += direction * jumpSeconds;
        seconds.setText(getString(R.string.jumping_seconds, ffwdSeconds));
        rewindForwardLayout.setVisibility(View.VISIBLE);
        handler.removeCallbacks(hideRewindForward);
        handler.postDelayed(hideRewindForward, 500);
        // Clamped at 0: rewinding 10 s from 4 s seeks to the start.
        player.seekTo(Math.max(0, player.getCurrentPosition() + direction * Constants.VIDEO_JUMP_MS));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_cast, menu);
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The session may have changed while the screen was stopped, when no listener was
        // registered.
        mCastSession = mCastContext.getSessionManager().getCurrentCastSession();

        // A new player is built on every start and released on every stop; the position reached
        // is kept in startPositionMs in between.
        player = new SimpleExoPlayer.Builder(this)
                .setSeekForwardIncrementMs(Constants.VIDEO_JUMP_MS)
                .setSeekBackIncrementMs(Constants.VIDEO_JUMP_MS)
                .build();

        player.addListener(new Player.Listener() {

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                // Removed first so repeated play changes never leave two save loops running.
                handler.removeCallbacks(saveProgress);
                if (isPlaying) {
                    progressBar.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                    handler.postDelayed(saveProgress, PROGRESS_INTERVAL_MS);
                } else {
                    // A pause keeps the position reached.
                    storeProgress();
                }
            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                if (playbackState == Player.STATE_ENDED) {
                    // Watched to the end: the episode no longer shows progress or offers to
                    // continue. The screen stays, with the controls, so it can be played again.
                    handler.removeCallbacks(saveProgress);
                    RealmUtils.removeWatchingVideo(idWebMedia);
                    estadoPlay = "false";
                    // So a later stop or replay starts from the beginning.
                    startPositionMs = 0;
                    progressBar.setVisibility(View.GONE);
                    videoView.showController();
                }
            }
        });

        videoView.setPlayer(player);

        // Before the address has arrived, getVideoInfo's answer starts the playback.
        if (videoUrl != null) {
            playVideo(videoUrl);
        }
    }

    @Override
    protected void onPause() {
        // Pausing a playing episode fires onIsPlayingChanged, which saves the position.
        if (player != null) {
            player.pause();
        }
        mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // storeProgress must run here, before release, while the position can still be read.
        handler.removeCallbacks(saveProgress);
        if (player != null) {
            storeProgress();
            // An ended or unstarted episode keeps the earlier start position, so after an end the
            // next start replays from 0.
            if (player.getPlaybackState() != Player.STATE_ENDED && player.getCurrentPosition() > 0) {
                startPositionMs = player.getCurrentPosition();
            }
            player.release();
            player = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
            hideBar();
    }

    @SuppressLint("NewApi")
    public void hideBar() {
        int newUIOptions = getWindow().getDecorView().getSystemUiVisibility();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            newUIOptions = newUIOptions ^ View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            newUIOptions = newUIOptions ^ View.SYSTEM_UI_FLAG_FULLSCREEN ^ View.SYSTEM_UI_FLAG_LAYOUT_STABLE ^ View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION ^ View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            newUIOptions = newUIOptions ^ View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        getWindow().getDecorView().setSystemUiVisibility(newUIOptions);
    }

    /**
     * Asks for the episode's files and plays the first rendition, or the HLS address when it has
     * no rendition. An answer without any address shows the error and closes the screen.
     */
    private void getVideoInfo() {
        service.getVideoUrl(idWebMedia).enqueue(new Callback<EpisodeVideoResponse>() {
            @Override
            public void onResponse(Call<EpisodeVideoResponse> call, Response<EpisodeVideoResponse> response) {
                // The answer can come after the user has left; the screen then shows no toast and
                // does not finish again.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                String url = null;
                EpisodeVideoResponse body = response.body();
                List<EpisodeVideo> videos = body != null ? body.videos : null;
                // Only the first video of the answer is considered.
                if (videos != null && videos.size() > 0) {
                    EpisodeVideo video = videos.get(0);
                    if (video.renditions != null) {
                        for (Rendition rendition : video.renditions) {
                            // The first rendition with a non-empty address wins, so the order in
                            // the answer decides which file plays.
                            if (rendition.pmdUrl != null && !rendition.pmdUrl.isEmpty()) {
                                url = rendition.pmdUrl;
                                break;
                            }
                        }
                    }
                    if (url == null && video.hlsSurl != null && !video.hlsSurl.isEmpty()) {
                        url = video.hlsSurl;
                    }
                }
                if (url == null) {
                    Toast.makeText(VideoActivity.this, R.string.video_error, Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                videoUrl = url;
                // Stopped meanwhile: onStart plays it when the screen comes back.
                if (player != null) {
                    playVideo(videoUrl);
                }
            }

            @Override
            public void onFailure(Call<EpisodeVideoResponse> call, Throwable t) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                Toast.makeText(VideoActivity.this, R.string.video_error, Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    private void playVideo(String url) {
        Uri videoUri = Uri.parse(url);
        DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory();
        // Any address containing "m3u8" is played as HLS; everything else is a progressive file.
        if (url.contains("m3u8")) {
            HlsMediaSource mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                    .setAllowChunklessPreparation(true)
                    .createMediaSource(MediaItem.fromUri(videoUri));
            player.setMediaSource(mediaSource);
        } else {
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(videoUri));
            player.setMediaSource(mediaSource);
        }
        // Seeking before prepare makes loading begin at the saved point rather than at 0.
        if (startPositionMs > 0) {
            player.seekTo(startPositionMs);
        }
        player.prepare();
        estadoPlay = "true";
        player.play();
        // While casting, the receiver plays the episode and the local player waits paused.
        if (mCastSession != null && mCastSession.isConnected()) {
            loadRemoteMedia(startPositionMs, true);
            progressBar.setVisibility(View.GONE);
            player.pause();
        }
    }

    /**
     * Stores the position reached and the watched fraction. Nothing is stored before the duration
     * is known, at the very start, or once the episode has ended.
     */
    private void storeProgress() {
        if (player == null || player.getPlaybackState() == Player.STATE_ENDED) {
            return;
        }
        long duration = player.getDuration();
        long position = player.getCurrentPosition();
        if (duration == C.TIME_UNSET || duration <= 0 || position <= 0) {
            return;
        }
        // Example: 30000 ms into a 120000 ms episode stores position 30000 and fraction 0.25.
        RealmUtils.addOrUpdateWatchingVideo(idWebMedia, (int) position, (float) position / duration);
    }

    // remote

    private void loadRemoteMedia(long position, boolean autoPlay) {
        // Before the address has arrived there is nothing to load; playVideo calls again once it
        // has.
        if (mCastSession == null || videoUrl == null) {
            return;
        }
        final RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }

        // The expanded controls open once, on the receiver's first status after the load.
        remoteMediaClient.addListener(new RemoteMediaClient.Listener() {
            @Override
            public void onStatusUpdated() {
                Intent intent = new Intent(VideoActivity.this, ExpandedControlsActivity.class);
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

        // Each call adds its own one-shot listener before loading, so the expanded controls open
        // after every cast load.
        remoteMediaClient.load(buildMediaInfo(), autoPlay, position);
    }

    private MediaInfo buildMediaInfo() {
        MediaMetadata movieMetadata = new MediaMetadata();
        // The episode title when the metadata has one, else the source extra.
        movieMetadata.putString(MediaMetadata.KEY_TITLE, metadata != null && metadata.title != null ? metadata.title : source);
        // The content type follows playVideo's choice: an address containing "m3u8" is announced
        // as HLS, anything else as MP4.
        return new MediaInfo.Builder(videoUrl)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(videoUrl.contains("m3u8") ? "application/x-mpegURL" : "video/mp4")
                .setMetadata(movieMetadata)
                .build();
    }

}
