/*
 * Runs the birth-date step of sign-up. It receives the partly filled RegisterData parcel under
 * "register_data" and lets the user pick a date no later than 14 years before today. On next, it
 * writes that date into the same object as a yyyy/MM/dd string and passes the object on to the
 * town step, together with the sign-in type and, for facebook, the fb_uid. The close icon returns
 * to the login screen, as in the other steps.
 */
package app.android.conquis.nireitb;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.android.conquis.R;
import app.android.conquis.content.configdata.ConfigResponse;
import app.android.conquis.preferences.ConquisPreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RegisterBirthActivity extends AppCompatActivity {

    DatePicker datePicker;
    Button nextButton;
    /**
     * The pattern gives zero-padded months and days, so 5 January 2000 becomes "2000/01/05".
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    RegisterData registerData;
    ConfigResponse config;
    String fbUid;
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("erregistroa_jaiotzedata", null);

        // This object comes from the credentials step with the email and password already set. The
        // birth date is added when next is pressed.
        registerData = getIntent().getParcelableExtra("register_data");

        setContentView(R.layout.activity_register_birth);

        config = ConquisPreferenceManager.getConfig(this.getApplicationContext());

        // Initialize toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_cross);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        datePicker = findViewById(R.id.birth_picker);

        nextButton = findViewById(R.id.next_button);

        Calendar today = Calendar.getInstance();
        // Subtracting 14 years from the current time caps the picker, so no date less than 14
        // years ago can be chosen.
        today.add(Calendar.YEAR, -14);
        datePicker.setMaxDate(today.getTimeInMillis());

        findViewById(R.id.cancel_button).setOnClickListener((view) -> {
            finish();
        });

        findViewById(R.id.why_question).setOnClickListener((view) -> {
            new AlertDialog.Builder(RegisterBirthActivity.this)
                    .setTitle(R.string.why_question)
                    .setMessage(config.getCodeConfig().getInfoGeneral().getLiteralak().getAdina().getEs())
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                    })
                    .create().show();
        });

        nextButton.setOnClickListener((view) -> {
            // The object that arrived is changed in place and sent on again, so the email and
            // password from the previous step travel with it.
            registerData.birthdate = dateFormat.format(getSelectedDate());
            Intent registerIntent = new Intent(this, RegisterTownActivity.class);
            registerIntent.putExtra("register_data", registerData);

            if (type != null) {
                if (type.equalsIgnoreCase("google")) {
                    // For google only the type is forwarded. The email reaches the next step
                    // through registerData instead.
                    registerIntent.putExtra("type", "google");
                } else if (type.equalsIgnoreCase("facebook")) {
                    registerIntent.putExtra("type", "facebook");
                    registerIntent.putExtra("fb_uid", fbUid);
                }
            }

            startActivity(registerIntent);
        });

        Intent openIntent = getIntent();
        type = openIntent.getStringExtra("type");
        // fb_uid is read whatever the type is, but it is forwarded only when the type is facebook.
        fbUid = openIntent.getStringExtra("fb_uid");
    }

    private Date getSelectedDate() {
        // The calendar starts from the current instant, so the result keeps today's time of day.
        // Only the date part reaches the formatted string.
        Calendar calendar = Calendar.getInstance();
        // DatePicker months are zero-based like Calendar's, so they pass through unchanged. For
        // example, year 2000, month 0 and day 5 give 5 January 2000.
        calendar.set(datePicker.getYear(),
                datePicker.getMonth(),
                datePicker.getDayOfMonth());
        return calendar.getTime();
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(loginIntent);
        }

        return super.onOptionsItemSelected(item);
    }
}
