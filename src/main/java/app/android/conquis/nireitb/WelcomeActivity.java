/*
 * Fills in the remaining profile data for a signed-in user. onCreate reads the user data from the
 * "data" extra and hides the newsletter box when that user already has newsletter set to 1. Create
 * runs validate, hides the button and posts the form with the stored token. The activity finishes
 * on a successful response, or shows an error dialog and keeps the entered values.
 */
package app.android.conquis.nireitb;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.android.conquis.R;
import app.android.conquis.content.UserDataResponse;
import app.android.conquis.content.configdata.ConfigResponse;
import app.android.conquis.preferences.ConquisPreferenceManager;
import app.android.conquis.service.NireitbService;
import app.android.conquis.service.ServiceFactory;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;

import okhttp3.FormBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks for username, name, surnames, phone and the newsletter choice, sends them with the stored
 * auth token, then closes once the server has taken them.
 */
public class WelcomeActivity extends AppCompatActivity {

    /**
     * From the "data" extra; only its newsletter value is read, both when hiding the checkbox and
     * when building the form.
     */
    UserDataResponse userData;

    ConfigResponse config;

    Button createButton;

    TextInputLayout username;
    TextInputLayout name;
    TextInputLayout lastname;
    TextInputLayout phone;
    CheckBox newsletter;

    ProgressBar progressBar;

    NireitbService service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("ongi_etorri", null);

        service = ServiceFactory.getNireitbService();

        // Read here but not used by the rest of this activity.
        config = ConquisPreferenceManager.getConfig(getApplicationContext());

        userData = getIntent().getParcelableExtra("data");

        setContentView(R.layout.activity_welcome);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_cross);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        username = findViewById(R.id.username);
        name = findViewById(R.id.name);
        lastname = findViewById(R.id.lastname);
        phone = findViewById(R.id.phone);
        progressBar = findViewById(R.id.progress);
        newsletter = findViewById(R.id.newsletter);
        createButton = findViewById(R.id.create_button);

        // An already subscribed user never sees the box, and the form then sends "1" whatever the
        // hidden box holds.
        if (userData.newsletter == 1) {
            newsletter.setVisibility(View.GONE);
        }

        // Only name and last name are required; username and phone go out as typed, even empty.
        createButton.setOnClickListener((v) -> {
            if (validate()) {

                setLoading(true);

                // The last name field goes out under the "surnames" key. A hidden newsletter box
                // keeps the stored subscription.
                FormBody form = new FormBody.Builder()
                        .add("username", username.getEditText().getText().toString())
                        .add("name", name.getEditText().getText().toString())
                        .add("surnames", lastname.getEditText().getText().toString())
                        .add("phone", phone.getEditText().getText().toString())
                        .add("newsletter", newsletter.isChecked() || userData.newsletter == 1 ? "1" : "0")
                        .build();

                // The token comes from preferences, so it must have been stored before this screen
                // opens.
                service.updateData(ConquisPreferenceManager.getAuthToken(getApplicationContext()), form)
                        .enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                // A successful response closes the screen; an error status shows
                                // the general error message and keeps the form.
                                setLoading(false);
                                if (!response.isSuccessful()) {
                                    showErrorWithMessage(getString(R.string.error_message));
                                    return;
                                }
                                finish();
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable e) {
                                // A transport failure shows the exception message and brings back
                                // the button so the user can retry.
                                showErrorWithMessage(e.getMessage());
                                setLoading(false);
                            }
                        });
            }
        });
    }

    /**
     * Same as the registration screens: return to LoginActivity with CLEAR_TOP, then let the
     * superclass handle the item.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * INVISIBLE keeps the button's place while the progress bar shows; an invisible button also
     * takes no taps.
     */
    final void setLoading(boolean state) {
        progressBar.setVisibility(state ? View.VISIBLE : View.GONE);
        createButton.setVisibility(state ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Both errors are cleared first, so a corrected field drops its old message. Each field is
     * checked on its own so all problems show together. For example, both empty sets two errors
     * and returns false.
     */
    private boolean validate() {
        boolean valid = true;

        this.name.setError(null);
        this.lastname.setError(null);

        if (this.name.getEditText().getText().length() == 0) {
            this.name.setError(this.getString(R.string.invalid_name));
            valid = false;
        }

        if (this.lastname.getEditText().getText().length() == 0) {
            this.lastname.setError(this.getString(R.string.invalid_lastname));
            valid = false;
        }

        return valid;
    }

    /**
     * The dialog cannot be cancelled; only OK dismisses it, and the form stays as entered.
     */
    final void showErrorWithMessage(String message) {
        AlertDialog alert = new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialogInterface, i) -> dialogInterface.dismiss())
                .create();

        alert.show();
    }
}
