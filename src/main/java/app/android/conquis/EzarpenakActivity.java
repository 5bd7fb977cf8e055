/*
 * Notification settings screen: a switch stores the general-notifications preference and updates
 * Firebase topic subscriptions, and a list shows the NotificationAdapter rows. updateSubscriptions
 * reads the stored language and switch state, so the preference must be saved before it runs. The
 * explanatory text comes from the stored config's Es literal. Opening the screen logs an
 * "ezarpenak" analytics event.
 */
package app.android.conquis;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.android.conquis.adapter.NotificationAdapter;
import app.android.conquis.preferences.ConquisPreferenceManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

public class EzarpenakActivity extends NotificationAwareActivity {

    @BindView(R.id.notif_switch)
    Switch generalSwitch;

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    @BindView(R.id.notification_text)
    TextView notificationText;

    NotificationAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ezarpenak);

        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
        analytics.logEvent("ezarpenak", null);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Binding must come before the switch, list and text fields are touched below.
        ButterKnife.bind(this);

        // The stored value is applied before the listener is attached, so setting the initial
        // state does not rewrite the preference or change subscriptions.
        generalSwitch.setChecked(ConquisPreferenceManager.getGeneralNotifications(this));
        generalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved first because updateSubscriptions reads this preference back.
                ConquisPreferenceManager.setGeneralNotifications(EzarpenakActivity.this, isChecked);
                updateSubscriptions();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Row switches only log their new state here; they change no preference or subscription.
        adapter = new NotificationAdapter(this, new NotificationAdapter.OnNotificationInteraction() {
            @Override
            public void onSwitchChecked(String id, boolean isChecked) {
                Log.d("notification", "" + isChecked);
            }
        });
        // Walks the stored config down to the notifications literal and always uses its Es
        // variant.
        String notificationString = ConquisPreferenceManager.getConfig(this).getCodeConfig().getInfoGeneral().getLiteralak().getJakinarazpenak().getEs();
        notificationText.setText(notificationString);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // With no break or return, a home press finishes the activity and still falls through
            // to the superclass handler, whose result is returned.
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Topics are named "<lang>_orokorra". The other language's topic is always dropped, then the
     * current language's topic follows the switch. Example: with "eu" and notifications on, it
     * unsubscribes "es_orokorra" and subscribes "eu_orokorra". Any value other than "eu" makes
     * "eu" the other language.
     */
    private void updateSubscriptions() {
        String lang = ConquisPreferenceManager.getNotifLanguage(this);

        String otherlang = lang.equalsIgnoreCase("eu") ? "es" : "eu";
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        messaging.unsubscribeFromTopic(String.format("%s_orokorra", otherlang));
        if (ConquisPreferenceManager.getGeneralNotifications(this)) {
            messaging.subscribeToTopic(String.format("%s_orokorra", lang));
            Log.d(getLocalClassName(), String.format("subscribed to %s_orokorra", lang));
        } else {
            messaging.unsubscribeFromTopic(String.format("%s_orokorra", lang));
            Log.d(getLocalClassName(), String.format("unsubscribed from %s_orokorra", lang));
        }
    }
}
