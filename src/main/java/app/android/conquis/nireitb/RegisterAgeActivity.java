/*
 * Runs the first step of account sign-up, where the user picks one of two age options before going
 * on. The next button starts disabled, and a click on either option enables it. When next is
 * pressed, the under-14 choice opens a web link from the stored config in a browser, and the other
 * choice starts the credentials step. A "type" extra of google or facebook, with its email or
 * fb_uid, is read from the launching intent and forwarded to that step. The toolbar close icon
 * returns to the login screen.
 */
package app.android.conquis.nireitb;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.android.conquis.R;
import app.android.conquis.content.configdata.ConfigResponse;
import app.android.conquis.preferences.ConquisPreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;

public class RegisterAgeActivity extends AppCompatActivity {

    Button nextButton;
    RadioGroup ageRadioGroup;
    String email;
    String fbUid;
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_age);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Records that the age step was shown, with no event parameters attached.
        mFirebaseAnalytics.logEvent("erregistroa_adina", null);

        // The stored config supplies both the explanation text and the under-14 link, and the
        // click handlers below capture it.
        ConfigResponse config = ConquisPreferenceManager.getConfig(this.getApplicationContext());

        ageRadioGroup = findViewById(R.id.age_radio_group);

        // Initialize toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_cross);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        nextButton = findViewById(R.id.next_button);
        // The button stays disabled until one of the two options is clicked, so the next handler
        // only runs after the user has made a choice.
        nextButton.setEnabled(false);

        findViewById(R.id.less_14).setOnClickListener((view) -> {
            nextButton.setEnabled(true);
        });

        findViewById(R.id.more_14).setOnClickListener((view) -> {
            nextButton.setEnabled(true);
        });

        findViewById(R.id.cancel_button).setOnClickListener((view) -> {
            finish();
        });

        findViewById(R.id.why_question).setOnClickListener((view) -> {
            // The dialog cannot be cancelled by a back press or an outside tap, so only the OK
            // button closes it.
            new AlertDialog.Builder(RegisterAgeActivity.this)
                    .setTitle(R.string.why_question)
                    .setMessage(config.getCodeConfig().getInfoGeneral().getLiteralak().getAdingabea().getEs())
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                    })
                    .create().show();
        });

        nextButton.setOnClickListener((view) -> {
            // Any checked id other than less_14, including the more_14 option, falls through to
            // the credentials branch.
            if (ageRadioGroup.getCheckedRadioButtonId() == R.id.less_14) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(config.getCodeConfig().getInfoGeneral().getAdingabeaLinka().getEu()));
                startActivity(browserIntent);
            } else {
                Intent registerIntent = new Intent(this, RegisterCredentialsActivity.class);
                // For an absent or unrecognised type, the credentials step starts with no sign-in
                // extras.
                if (type != null) {
                    if (type.equalsIgnoreCase("google")) {
                        registerIntent.putExtra("type", "google");
                        registerIntent.putExtra("email", email);
                    } else if (type.equalsIgnoreCase("facebook")) {
                        registerIntent.putExtra("type", "facebook");
                        registerIntent.putExtra("fb_uid", fbUid);
                    }
                }

                startActivity(registerIntent);
            }
        });

        // These fields are read after the listeners are set. The handlers only run on later
        // clicks, so they still see the values read here.
        Intent openIntent = getIntent();
        type = openIntent.getStringExtra("type");
        if (type != null) {
            if (type.equalsIgnoreCase("google")) {
                email = openIntent.getStringExtra("email");
            } else if (type.equalsIgnoreCase("facebook")) {
                fbUid = getIntent().getStringExtra("fb_uid");
            }
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP finishes every activity above an existing login screen in
            // the task, so the sign-up screens are dropped instead of stacked under a new login
            // screen.
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(loginIntent);
        }

        return super.onOptionsItemSelected(item);
    }
}
