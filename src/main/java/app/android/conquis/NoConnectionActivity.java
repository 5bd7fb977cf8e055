/*
 * Offline screen that takes the home screen's place: it sets its layout and toolbar and logs an
 * analytics event.
 */
package app.android.conquis;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;

public class NoConnectionActivity extends NotificationAwareActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noconnection);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(NoConnectionActivity.this);
        mFirebaseAnalytics.logEvent("internet_konexiorik_gabe", null);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }
}
