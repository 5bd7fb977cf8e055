package app.android.conquis;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import app.android.conquis.content.TokenResponse;
import app.android.conquis.preferences.ConquisPreferenceManager;
import app.android.conquis.service.ServiceFactory;
import app.android.conquis.service.VideoService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Plays an HLS stream from the "url" extra with a token appended. When playback completes it
 * returns RESULT_FINISHED_VIDEO to the caller with the "orden" extra it was started with.
 */
public class HlsVideoActivity extends NotificationAwareActivity implements MediaPlayer.OnCompletionListener,
                                                                       MediaPlayer.OnPreparedListener {
    public static final int RESULT_FINISHED_VIDEO = 33;
    VideoView videoView;
    String title;
    ProgressBar progressBar;
    int orden;
    VideoService service;

    /**
     * This is static, so all instances share it. It reads "true" from playVideo until completion,
     * and "false" otherwise, including right after onCreate.
     */
    static String estadoPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        estadoPlay = "false";

        title = getIntent().getStringExtra("title");
        orden = getIntent().getIntExtra("orden", 0);
        String url = getIntent().getStringExtra("url");

        service = ServiceFactory.getVideoService();
        setContentView(R.layout.activity_video);

        progressBar = findViewById(R.id.progress);
        videoView = findViewById(R.id.video);

        // Keeps the display awake for the whole time this activity is in the foreground, not only
        // while the video plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getTokenAndPlay(url);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideBar();
        }
    }

    /**
     * Each flag is added with OR to the current visibility, so a flag that is already set stays
     * set. The API-level checks only add flags that the running platform defines. This runs every
     * time the window regains focus.
     */
    public void hideBar() {
        int newUiOptions = getWindow().getDecorView().getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            newUiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            newUiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            newUiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            newUiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            newUiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            newUiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }

    /**
     * A stored token is used directly. Only when none is stored is one fetched, saved and then
     * used. If the fetch fails or gets an error status, a toast is shown and the activity finishes
     * without playing.
     */
    private void getTokenAndPlay(String url) {
        String token;
        if ((token = ConquisPreferenceManager.getToken(getApplicationContext())) == null) {
            service.getToken().enqueue(new Callback<TokenResponse>() {
                @Override
                public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                    if (!response.isSuccessful()) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    ConquisPreferenceManager.setToken(getApplicationContext(), response.body());
                    // The token travels as the hdnts query parameter, e.g. url + "?hdnts=" +
                    // token.
                    playVideo(url + "?hdnts=" + response.body().token);
                }

                @Override
                public void onFailure(Call<TokenResponse> call, Throwable t) {
                    Toast.makeText(HlsVideoActivity.this, R.string.video_error, Toast.LENGTH_LONG).show();
                    finish();
                }
            });
        } else {
            playVideo(url + "?hdnts=" + token);
        }
    }

    private void playVideo(String url) {
        Uri uri = Uri.parse(url);
        videoView.setVideoURI(uri);
        estadoPlay = "true";
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        // start() is called before the player is prepared. The progress bar stays visible until
        // onPrepared hides it.
        videoView.start();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Intent resultIntent = new Intent();
        // With RESULT_FINISHED_VIDEO (33), the caller receives "orden" to identify which video
        // finished.
        resultIntent.putExtra("orden", orden);

        setResult(RESULT_FINISHED_VIDEO, resultIntent);
        finish();
        estadoPlay = "false";
    }
}
