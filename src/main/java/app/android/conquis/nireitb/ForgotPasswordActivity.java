/*
 * Lets a user request a password reset for an email address. A text watcher enables the button
 * only while the field matches Android's email pattern. A click shows the progress bar, reads the
 * community id from the stored config and sends the email, the "eu" language code and that id to
 * resetPassword. If the HTTP call succeeds and the body's status is 200, the body's langs.eu
 * message is shown and, once the user confirms, the screen finishes with RESULT_OK. Any other body
 * status, an HTTP error or a network failure shows an error dialog and brings the button back.
 */
package app.android.conquis.nireitb;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import app.android.conquis.NotificationAwareActivity;
import app.android.conquis.R;
import app.android.conquis.content.ForgotPasswordResponse;
import app.android.conquis.preferences.ConquisPreferenceManager;
import app.android.conquis.service.NireitbService;
import app.android.conquis.service.ServiceFactory;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordActivity extends NotificationAwareActivity {

    TextInputLayout emailInput;
    ProgressBar progressBar;
    Button rememberButton;

    /**
     * Set once in onCreate and reused for every click.
     */
    NireitbService service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logs an analytics event each time onCreate runs, including when the activity is
        // recreated.
        FirebaseAnalytics.getInstance(this).logEvent("pasahitza_berreskuratu", null);

        service = ServiceFactory.getNireitbService();

        setContentView(R.layout.activity_remember_password);
        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        emailInput = findViewById(R.id.username_editText);
        progressBar = findViewById(R.id.progress);
        rememberButton = findViewById(R.id.remember_password);

        emailInput.getEditText().addTextChangedListener(afterTextChangeListener);
        // Starts disabled because the watcher only runs after the first edit; otherwise an empty
        // field could be submitted.
        rememberButton.setEnabled(false);

        rememberButton.setOnClickListener(view -> {
            setLoading(true);
            String emailString = emailInput.getEditText().getText().toString();
            // The community id comes from the config kept by ConquisPreferenceManager and is sent
            // along with the email.
            int userCommunity = ConquisPreferenceManager.getConfig(getApplicationContext()).getCodeConfig()
                    .getInfoGeneral().getMinikomunitatea().getId();
            // Retrofit delivers these callbacks on Android's main thread, so the dialogs and views
            // can be touched directly.
            service.resetPassword(emailString, "eu", userCommunity).enqueue(new Callback<ForgotPasswordResponse>() {
                @Override
                public void onResponse(Call<ForgotPasswordResponse> call, Response<ForgotPasswordResponse> response) {
                    // An HTTP error status has no body and shows the general error message.
                    if (!response.isSuccessful()) {
                        showErrorWithMessage(getString(R.string.error_message));
                        setLoading(false);
                        return;
                    }
                    // A successful HTTP response can still carry a failure status in its body, and
                    // only body status 200 counts as a reset. For example, a body status of 404
                    // goes to the else branch and shows the server's text.
                    if (response.body().status == 200) {
                        new AlertDialog.Builder(ForgotPasswordActivity.this)
                                .setMessage(response.body().langs.eu)
                                .setCancelable(false)
                                .setPositiveButton(R.string.ok, (dialog, which) -> {
                                    dialog.dismiss();
                                    // RESULT_OK tells the calling screen that the reset request
                                    // went through.
                                    setResult(RESULT_OK);
                                    finish();
                                }).create().show();
                    } else {
                        showErrorWithMessage(response.body().langs.eu);
                    }
                    // Runs for both body outcomes, so the button reappears behind a success dialog
                    // that is still open.
                    setLoading(false);
                }

                @Override
                public void onFailure(Call<ForgotPasswordResponse> call, Throwable t) {
                    // Network and conversion failures end up here and show the throwable's
                    // message.
                    showErrorWithMessage(t.getMessage());
                    setLoading(false);
                }
            });
        });
    }

    /**
     * Swaps the button for the spinner. INVISIBLE rather than GONE keeps the button's space, so
     * the layout does not shift.
     */
    final void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        rememberButton.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * The dialog cannot be cancelled, so the user has to press OK to close it.
     */
    final void showErrorWithMessage(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen without setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    TextWatcher afterTextChangeListener = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            String email = emailInput.getEditText().getText().toString();

            rememberButton.setEnabled(true);

            emailInput.setError(null);

            if (email == null || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                rememberButton.setEnabled(false);
                emailInput.setError(getString(R.string.invalid_email));
            }
        }
    };
}
