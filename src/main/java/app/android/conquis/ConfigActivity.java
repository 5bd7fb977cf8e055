/*
 * Fetches the remote configuration when the app opens, saves it to preferences, and then opens
 * MainActivity, optionally after showing a promo image for a configured number of seconds. A
 * failed request or an error status opens NoConnectionActivity instead. The delayed start goes
 * through the shared handler so that onDestroy can cancel it.
 */
package app.android.conquis;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import app.android.conquis.content.configdata.ConfigResponse;
import app.android.conquis.content.configdata.PromoSplash;
import app.android.conquis.preferences.ConquisPreferenceManager;
import app.android.conquis.service.ConquisService;
import app.android.conquis.service.ServiceFactory;

import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfigActivity extends NotificationAwareActivity {

    ImageView image;
    ProgressBar progress;
    Handler handler;

    ConquisService service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_config);

        image = findViewById(R.id.image);
        progress = findViewById(R.id.progress);

        // Locks the screen to portrait.
        this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        service = ServiceFactory.getConquisService();
        handler = new Handler();

        // The request runs asynchronously and Retrofit delivers its callbacks on the main thread,
        // so the views can be touched inside them.
        Call<ConfigResponse> request = service.getConfig();
        request.enqueue(new Callback<ConfigResponse>() {
            @Override
            public void onResponse(@NonNull Call<ConfigResponse> call, @NonNull Response<ConfigResponse> response) {
                Log.d("ETB3", "Success: " + response);
                // An error status carries no config, so it leads where a failure does.
                if (!response.isSuccessful()) {
                    startActivity(new Intent(ConfigActivity.this, NoConnectionActivity.class));
                    finish();
                    return;
                }
                // The whole config is stored before the promo is read, so the later screens find
                // it saved whichever branch follows.
                ConquisPreferenceManager.setConfig(getApplicationContext(), response.body());

                PromoSplash promo = response.body().getCodeConfig().getInfoGeneral().getPromoSplash();

                // Show the promo image for the configured number of seconds before continuing
                if(promo != null && promo.getStatus().equalsIgnoreCase("on")) {
                    // The time to close is a string of seconds, so "3" gives a 3000 ms delay
                    // below.
                    int delay =  Integer.parseInt(promo.getTimeToClose());
                    Picasso.get().load(promo.getImg())
                            .fit().centerInside()
                            .into(image);

                    // The spinner is swapped for the promo image while the delay runs.
                    progress.setVisibility(View.GONE);
                    image.setVisibility(View.VISIBLE);
                    handler.postDelayed(() -> start(), delay*1000);
                } else
                    start();
            }

            @Override
            public void onFailure(@NonNull Call<ConfigResponse> call, @NonNull Throwable t) {
                Log.e("ETB3", "Error: " + t.getMessage());

                // A network failure or unreadable body ends here, with no config saved.
                startActivity(new Intent(ConfigActivity.this, NoConnectionActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A promo delay still pending when the screen goes away must not open the home.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void start(){
        Intent intent = new Intent(this, MainActivity.class);
        // The action this screen was launched with is passed on to MainActivity.
        intent.setAction(getIntent().getAction());
        startActivity(intent);
        // Finishing removes this splash screen from the back stack.
        finish();
    }
}
