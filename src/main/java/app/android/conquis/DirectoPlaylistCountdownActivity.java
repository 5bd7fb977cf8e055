/*
 * Shows a countdown to the next scheduled live item of a stream, or offers to open it if it has
 * already started. Each resume fetches the current time in seconds, falling back to the device
 * clock, then loads the item list. A running item opens a sheet that leads to DirectoActivity. An
 * item inside its pre-start window starts a one-second tick in updateCountdown and a one-minute
 * list refresh in updateWebMedia, both on one Handler. When the countdown reaches zero, or a sheet
 * choice is made, this screen starts the player and closes itself.
 */
package app.android.conquis;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import app.android.conquis.content.StreamResponse;
import app.android.conquis.content.WebMedium;
import app.android.conquis.preferences.ConquisPreferenceManager;
import app.android.conquis.service.ServiceFactory;
import app.android.conquis.service.VideoService;
import app.android.conquis.view.WatchFromStartSheet;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class DirectoPlaylistCountdownActivity extends NotificationAwareActivity {
    VideoService service;

    @BindView(R.id.loading)
    ProgressBar loading;

    @BindView(R.id.frameLayout)
    FrameLayout frameLayout;
    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.countdown_layout)
    LinearLayout countdownLayout;
    @BindView(R.id.hours)
    TextView hoursText;
    @BindView(R.id.minutes)
    TextView minutesText;
    @BindView(R.id.seconds)
    TextView secondsText;
    @BindView(R.id.live_card)
    CardView liveCard;
    @BindView(R.id.live_text)
    TextView liveText;
    @BindView(R.id.program_name)
    TextView programName;
    @BindView(R.id.image)
    ImageView image;

    Handler handler;
    /**
     * Stays null until getDirecto selects an item; updateCountdown and updateWebMedia dereference
     * it, so they are only scheduled after it is set.
     */
    WebMedium webmedia = null;
    String id;
    String windowPre;
    String windowPost;
    /**
     * Held in seconds, the same scale as the items' start strings; set on every resume and
     * advanced by one on each countdown tick, so it acts as a local clock seeded from the server.
     */
    long currentTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_countdown);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A transparent status bar plus a fullscreen layout lets the content draw beneath the
        // status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        // These views stay hidden until the first updateCountdown call shows them; the
        // already-running path never shows them.
        frameLayout.setVisibility(View.GONE);
        text.setVisibility(View.GONE);
        countdownLayout.setVisibility(View.GONE);

        // Read once at creation; id is used for every list fetch and is passed on to the player,
        // along with window_post.
        id = getIntent().getStringExtra("link");
        windowPre = getIntent().getStringExtra("window_pre");
        windowPost = getIntent().getStringExtra("window_post");

        // One Handler carries both the countdown tick and the list refresh, so a single
        // removeCallbacksAndMessages(null) stops both.
        handler = new Handler();
        service = ServiceFactory.getVideoService();
    }

    @Override
    protected void onResume() {
        // The time is fetched before the stream list so that start comparisons use the server's
        // clock. On failure or an error status the device clock, converted from milliseconds to
        // seconds, is used instead. Either way getDirecto runs once per resume.
        ServiceFactory.getTimeService().getCurrentTime().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                currentTime = Long.parseLong(response.body());
                getDirecto();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                currentTime = System.currentTimeMillis() / 1000;
                getDirecto();
            }
        });
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Stops the countdown and the refresh while paused; onResume fetches the time and the list
        // again, so the countdown is corrected after returning.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    /**
     * Acts on the first item that has a start time and is either already running or inside its
     * pre-start window. Items outside both are passed over. An empty or missing list, an error
     * status or a failed request shows an error and closes the screen.
     */
    private void getDirecto() {
        loading.setVisibility(View.VISIBLE);
        service.getDirecto(id).enqueue(new Callback<StreamResponse>() {
            @Override
            public void onResponse(Call<StreamResponse> call, Response<StreamResponse> response) {
                loading.setVisibility(View.GONE);
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                List<WebMedium> webmedia = response.body().getWebMedia();
                if (webmedia != null && webmedia.size() > 0) {
                    for (WebMedium w : webmedia) {
                        if (w.getStrStart() != null) {
                            long start = Long.parseLong(w.getStrStart());
                            // The countdown is shown from windowPre seconds before the start
                            long windowStart = start - Long.parseLong(windowPre);
                            // Example: start 5000 and windowPre "600" give windowStart 4400;
                            // currentTime 5001 takes this branch, 4500 takes the countdown branch,
                            // and 4000 skips the item.
                            if (currentTime > start) {
                                liveCard.setVisibility(View.VISIBLE);
                                Intent watchFromStartIntent = new Intent(DirectoPlaylistCountdownActivity.this, DirectoActivity.class);
                                watchFromStartIntent.putExtra("link", id);
                                watchFromStartIntent.putExtra("timestamp", currentTime);
                                watchFromStartIntent.putExtra("window_post", windowPost);
                                WatchFromStartSheet watchFromStartSheet = WatchFromStartSheet.newInstance(new WatchFromStartSheet.WatchFromStartClicked() {
                                    @Override
                                    public void onStartFromBeginningClicked() {
                                        watchFromStartIntent.putExtra("start", true);
                                        startActivity(watchFromStartIntent);
                                        finish();
                                    }

                                    @Override
                                    public void onWatchLiveClicked() {
                                        watchFromStartIntent.putExtra("start", false);
                                        startActivity(watchFromStartIntent);
                                        finish();
                                    }
                                });
                                // The sheet cannot be dismissed, so the user must pick one of the
                                // two options. Both start DirectoActivity with the same extras
                                // except "start", then close this screen.
                                watchFromStartSheet.setCancelable(false);
                                watchFromStartSheet.show(getSupportFragmentManager(), "dialog");
                                return;
                            } else if (currentTime > windowStart) {
                                Bundle b = new Bundle();
                                b.putString("media_id", w.getIdWebMedia());
                                FirebaseAnalytics.getInstance(DirectoPlaylistCountdownActivity.this).logEvent("zuzenekoa_countdown", b);

                                liveCard.setVisibility(View.INVISIBLE);
                                DirectoPlaylistCountdownActivity.this.webmedia = w;
                                Picasso.get().load(DirectoPlaylistCountdownActivity.this.webmedia.getStillUrl()).into(image);
                                // Clearing pending work first means a new selection never leaves
                                // an earlier tick or refresh chain running alongside the new one.
                                handler.removeCallbacksAndMessages(null);
                                updateCountdown();
                                // Schedules only the first refresh; updateWebMedia posts each
                                // later one itself.
                                handler.postDelayed(updateWebMedia, 60000);
                                return;
                            }
                        }
                    }
                } else {
                    Toast.makeText(DirectoPlaylistCountdownActivity.this, R.string.video_error, Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<StreamResponse> call, Throwable t) {
                Toast.makeText(DirectoPlaylistCountdownActivity.this, R.string.video_error, Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    /**
     * Re-fetches the list and matches the tracked item by id, ignoring case. The match replaces
     * the tracked item, so later ticks use its updated start time. If no id matches, or the
     * request fails or gets an error status, the old item stays.
     */
    Runnable updateWebMedia = new Runnable() {
        @Override
        public void run() {
            service.getDirecto(id).enqueue(new Callback<StreamResponse>() {
                @Override
                public void onResponse(Call<StreamResponse> call, Response<StreamResponse> response) {
                    if (!response.isSuccessful()) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    List<WebMedium> webmedia = response.body().getWebMedia();
                    if (webmedia != null && webmedia.size() > 0) {
                        for (WebMedium w : webmedia) {
                            if (w.getIdWebMedia().equalsIgnoreCase(DirectoPlaylistCountdownActivity.this.webmedia.getIdWebMedia())) {
                                DirectoPlaylistCountdownActivity.this.webmedia = w;
                                Picasso.get().load(DirectoPlaylistCountdownActivity.this.webmedia.getStillUrl()).into(image);
                                break;
                            }
                        }
                    } else {
                        Toast.makeText(DirectoPlaylistCountdownActivity.this, R.string.video_error, Toast.LENGTH_LONG).show();
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<StreamResponse> call, Throwable t) {

                }
            });
            // Posted when the request is sent, not when it completes, so refreshes keep a 60000 ms
            // rhythm whatever the response.
            handler.postDelayed(updateWebMedia, 60000);
        }
    };

    /**
     * Advances currentTime by one second, then splits the seconds left into hours, minutes and
     * seconds. Example: start 10000 and currentTime 2734 become 2735, so 7265 are left, which
     * shows as 02, 01 and 05.
     */
    private void updateCountdown() {
        Calendar c = Calendar.getInstance();
        // The start time is converted from seconds to milliseconds; the Calendar uses the default
        // time zone, so the "live at" time shows as device-local HH:mm.
        c.setTimeInMillis(Long.parseLong(webmedia.getStrStart()) * 1000);
        currentTime = currentTime + 1;
        long remaining = Long.parseLong(webmedia.getStrStart()) - currentTime;
        long hour = remaining / 3600;
        long minutes = (remaining % 3600) / 60;
        long seconds = remaining % 60;

        hoursText.setText(String.format("%02d", hour));
        minutesText.setText(String.format("%02d", minutes));
        secondsText.setText(String.format("%02d", seconds));

        String language = ConquisPreferenceManager.getNotifLanguage(this);
        // A notification language of "eu", ignoring case, picks the Eu name; any other value picks
        // the Es name.
        String name = language.equalsIgnoreCase("eu") ?
                webmedia.getNameEu() :
                webmedia.getNameEs();
        programName.setText(name);
        liveText.setText(getString(R.string.live_at_time, String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE))));
        countdownLayout.setVisibility(View.VISIBLE);
        text.setVisibility(View.VISIBLE);
        frameLayout.setVisibility(View.VISIBLE);

        // At zero or below, the player opens live (start false) with the advanced clock. Otherwise
        // the next tick is posted 1000 ms later, so the loop runs until then, a pause, or finish.
        if (remaining <= 0) {
            Intent intent = new Intent(this, DirectoActivity.class);
            intent.putExtra("link", id);
            intent.putExtra("start", false);
            intent.putExtra("timestamp", currentTime);
            intent.putExtra("window_post", windowPost);
            startActivity(intent);
            finish();
        } else {
            handler.postDelayed(countDown, 1000);
        }
    }

    /**
     * The tick posted by updateCountdown to call itself once a second.
     */
    Runnable countDown = () -> updateCountdown();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the screen and consumes the event.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
