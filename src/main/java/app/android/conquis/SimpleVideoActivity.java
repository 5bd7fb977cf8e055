/*
 * Plays one video, whose URL and title come from the launching intent, full screen and in
 * landscape with ExoPlayer. onCreate installs a shared cookie manager, builds the player with
 * 15-second seek steps, and wires the rewind and forward buttons and the edge double taps to one
 * running jump total that an overlay shows. It then calls playVideo, which picks an HLS or a
 * progressive source and starts playback. A Handler ends the overlay and the double-tap window
 * through posted runnables that each new tap or jump cancels and reposts. The player is paused in
 * onStop and released in onDestroy.
 */
package app.android.conquis;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

public class SimpleVideoActivity extends NotificationAwareActivity implements MediaPlayer.OnPreparedListener {

    /**
     * One cookie manager for the whole process that accepts every cookie. It is made the JVM
     * default in onCreate, so HttpURLConnection-based requests, such as those of
     * DefaultHttpDataSource, keep cookies between playlist and segment requests.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER;
    private Handler handler;
    /**
     * Set by a first edge tap and cleared by disableDoubleTap. While it is set, a tap on either
     * edge counts as a jump.
     */
    private boolean doubleTapping = false;
    /**
     * Running total of seconds jumped in the current burst, negative for rewind. For example,
     * forward, forward, rewind, each within 500 ms of the last, shows 15, 30, then 15.
     */
    private int ffwdSeconds = 0;
    SimpleExoPlayer player;
    Uri videoUri;
    ProgressBar progressBar;
    StyledPlayerView videoView;
    ImageView imageView;
    TextView seconds;
    LinearLayout rewindForwardLayout;
    String titulo;
    /**
     * Static, so it is shared by every instance. It is set to "true" once playVideo starts
     * playback and is never reset in this class.
     */
    static String estadoPlay;
    public static final int RESULT_FINISHED_VIDEO = 33;
    private Runnable disableDoubleTap = () -> doubleTapping = false;
    /**
     * Hides the jump overlay and restarts the count at zero. Every jump cancels and reposts it, so
     * it fires 500 ms after the last jump of a burst.
     */
    private Runnable hideRewindForward = () -> {
        ffwdSeconds = 0;
        rewindForwardLayout.setVisibility(View.GONE);
    };

    static {
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String videoUrl = getIntent().getStringExtra("video");
        titulo = getIntent().getStringExtra("title");

        setContentView(R.layout.activity_exoplayer);

        CookieHandler currentHandler = CookieHandler.getDefault();
        // Because the manager is static, it is installed only when the default is some other
        // handler, and later instances reuse it.
        if (currentHandler != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // The no-argument Handler binds to the looper of the calling thread, here the main thread,
        // so the posted runnables can touch views.
        handler = new Handler();

        // These increments match the 15000 ms used by the manual seeks below, so the player's own
        // controls and the gestures jump by the same step as the overlay text.
        player = new SimpleExoPlayer.Builder(this)
            .setSeekForwardIncrementMs(15000)
            .setSeekBackIncrementMs(15000)
            .build();
        // Hides the spinner only once playback starts, while the image is hidden on any play-state
        // change, including a pause. The views it touches are looked up below, before playVideo
        // starts playback.
        player.addListener(new Player.Listener() {

            @Override
            public void onIsPlayingChanged(boolean playing) {
                if (playing) {
                    progressBar.setVisibility(View.GONE);
                }
                imageView.setVisibility(View.GONE);
            }

        });

        progressBar = findViewById(R.id.progress);
        videoView = findViewById(R.id.player_view);
        imageView = findViewById(R.id.image);
        seconds = findViewById(R.id.seconds);
        rewindForwardLayout = findViewById(R.id.rewind_forward_box);
        findViewById(R.id.exo_prev).setVisibility(View.GONE);
        findViewById(R.id.exo_next).setVisibility(View.GONE);
        // Rewind button: subtracts 15 from the burst total, shows the overlay, restarts the 500 ms
        // hide timer and seeks 15 s back from the current position.
        findViewById(R.id.exo_rew_with_amount).setOnClickListener(view -> {
            ffwdSeconds -= 15;
            seconds.setText(getString(R.string.jumping_seconds, ffwdSeconds));
            rewindForwardLayout.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hideRewindForward);
            handler.postDelayed(hideRewindForward, 500);
            player.seekTo(player.getCurrentPosition() - 15000);
        });

        // Forward button: the mirror of the rewind button, adding 15 seconds and seeking 15 s
        // ahead.
        findViewById(R.id.exo_ffwd_with_amount).setOnClickListener(view -> {
            ffwdSeconds += 15;
            seconds.setText(getString(R.string.jumping_seconds, ffwdSeconds));
            rewindForwardLayout.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hideRewindForward);
            handler.postDelayed(hideRewindForward, 500);
            seconds.setText(getString(R.string.jumping_seconds, ffwdSeconds));
            player.seekTo(player.getCurrentPosition() + 15000);
        });

        videoView.setPlayer(player);
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN is acted on. Returning true for every other action consumes the
                // whole gesture, so the view's default touch handling never runs.
                if (event.getAction() != MotionEvent.ACTION_DOWN) return true;

                // The left 15% of the width is the rewind zone and the right 15% is the forward
                // zone. On a 1000 px wide view, x below 150 rewinds and x above 850 forwards.
                if (event.getX() < v.getWidth() * 0.15) {
                    // A second edge tap inside the window jumps; three quick left taps give two
                    // jumps and show -15, then -30.
                    if (doubleTapping) {
                        ffwdSeconds -= 15;
                        seconds.setText(getString(R.string.jumping_seconds, ffwdSeconds));
                        rewindForwardLayout.setVisibility(View.VISIBLE);
                        handler.removeCallbacks(hideRewindForward);
                        handler.postDelayed(hideRewindForward, 500);
                        player.seekTo(player.getCurrentPosition() - 15000);
                        // After a jump the window is renewed for 300 ms, longer than the 200 ms
                        // after a first tap, so a rapid series keeps jumping.
                        handler.removeCallbacks(disableDoubleTap);
                        handler.postDelayed(disableDoubleTap, 300);
                        videoView.showController();
                    } else {
                        // A first edge tap only opens a 200 ms window and passes through as a
                        // normal click, which can toggle the controller.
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
                        player.seekTo(player.getCurrentPosition() + 15000);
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
                    // Taps in the middle 70% are plain clicks and leave the double-tap state
                    // untouched.
                    v.performClick();
                }

                return true;
            }
        });

        playVideo(videoUrl);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The system bars can come back while the window is unfocused, so they are hidden again
        // each time focus returns.
        if (hasFocus) {
            hideBar();
        }
    }

    /**
     * ORs the flags onto the current visibility, adding each one only on API levels that support
     * it. With sticky immersive mode on KitKat and later, a swipe shows the bars briefly and they
     * hide again.
     */
    public void hideBar() {
        int uiOptions = this.getWindow().getDecorView().getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        this.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * Logs an analytics event carrying the URL. It treats the URL as HLS if "m3u8" occurs anywhere
     * in it, including the query, and otherwise as a progressive file; both use a default HTTP
     * data source.
     */
    private void playVideo(String videoUrl) {
        Uri uri = Uri.parse(videoUrl);

        Bundle bundle = new Bundle();
        bundle.putString("url", videoUrl);
        FirebaseAnalytics.getInstance(this).logEvent("bideoa_mp4", bundle);

        if (videoUrl.contains("m3u8")) {
            DefaultHttpDataSource.Factory factory = new DefaultHttpDataSource.Factory();
            // Chunkless preparation lets ExoPlayer prepare an HLS stream from playlist data alone,
            // without first downloading media segments.
            HlsMediaSource mediaSource = new HlsMediaSource.Factory(factory)
                    .setAllowChunklessPreparation(true)
                    .createMediaSource(MediaItem.fromUri(uri));
            player.setMediaSource(mediaSource);
        } else {
            DefaultHttpDataSource.Factory factory = new DefaultHttpDataSource.Factory();
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(factory)
                    .createMediaSource(MediaItem.fromUri(uri));
            player.setMediaSource(mediaSource);
        }

        // prepare must come before play. play only sets the intent to play, and playback begins
        // once buffering allows.
        player.prepare();
        player.play();

        estadoPlay = "true";
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pausing keeps the player and its position. Nothing here resumes playback when the
        // activity becomes visible again.
        player.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After release the player cannot be used again, so this must be its last use.
        player.release();
    }

}
