package app.android.conquis.nireitb;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import app.android.conquis.MainActivity;
import app.android.conquis.NotificationAwareActivity;
import app.android.conquis.R;
import app.android.conquis.content.UserDataResponse;
import app.android.conquis.content.configdata.ConfigResponse;
import app.android.conquis.preferences.ConquisPreferenceManager;
import app.android.conquis.service.LocalizedMessageHelper;
import app.android.conquis.service.NireitbService;
import app.android.conquis.service.ServiceFactory;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Leaves the community and deletes the account. The user confirms with the password; on success
 * the stored session is cleared and the home screen opens on top of a cleared stack.
 */
public class DeleteAccountActivity extends NotificationAwareActivity {

    UserDataResponse userData;

    ConfigResponse config;

    TextInputLayout passwordInput;
    Button deleteButton;
    ProgressBar progressBar;

    NireitbService service;

    /**
     * Keeps the button disabled until a password is typed and the email is known.
     */
    final TextWatcher afterTextChangeListener = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            updateViews();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("komunitatea_utzi", null);

        service = ServiceFactory.getNireitbService();

        config = ConquisPreferenceManager.getConfig(getApplicationContext());

        // Null when the profile was opened and delete tapped before its first load; the email is
        // then loaded here.
        userData = getIntent().getParcelableExtra("data");

        setContentView(R.layout.activity_delete_account);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_cross);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        passwordInput = findViewById(R.id.password_editText);
        deleteButton = findViewById(R.id.delete_button);
        progressBar = findViewById(R.id.progress);

        passwordInput.getEditText().addTextChangedListener(afterTextChangeListener);

        deleteButton.setOnClickListener((v) -> deleteAccount());

        setLoading(false);
        updateViews();

        if (userData == null) {
            loadData();
        }
    }

    /**
     * Only used when no data came with the intent. A 401 means the session is gone: the profile
     * screen clears it on its next load, so this screen just closes.
     */
    private void loadData() {
        setLoading(true);
        service.getData(ConquisPreferenceManager.getAuthToken(getApplicationContext())).enqueue(new Callback<UserDataResponse>() {
            @Override
            public void onResponse(Call<UserDataResponse> call, Response<UserDataResponse> response) {
                setLoading(false);
                if (response.code() == 401) {
                    finish();
                } else if (response.body() == null) {
                    showErrorWithMessage(LocalizedMessageHelper.getErrorMessage(response.errorBody()));
                } else {
                    userData = response.body();
                    updateViews();
                }
            }

            @Override
            public void onFailure(Call<UserDataResponse> call, Throwable e) {
                setLoading(false);
                showErrorWithMessage(getString(R.string.error_message));
            }
        });
    }

    /**
     * Sends the account's email, the typed password and the community id. A 2xx reply means the
     * account is gone: the token and user id are cleared, as on logout, and home opens. Any other
     * reply shows the server's message and keeps the session.
     */
    private void deleteAccount() {
        setLoading(true);

        String password = passwordInput.getEditText().getText().toString();
        String idMnk = String.valueOf(config.getCodeConfig().getInfoGeneral().getMinikomunitatea().getId());

        service.bajaKomunitatea(userData.email, password, "eu", idMnk)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            ConquisPreferenceManager.setAuthToken(getApplicationContext(), null);
                            ConquisPreferenceManager.setUserId(getApplicationContext(), null);

                            // CLEAR_TOP closes the profile and everything else above home.
                            Intent intent = new Intent(DeleteAccountActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            setLoading(false);
                            showErrorWithMessage(LocalizedMessageHelper.getErrorMessage(response.errorBody()));
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable e) {
                        setLoading(false);
                        showErrorWithMessage(getString(R.string.error_message));
                    }
                });
    }

    private void updateViews() {
        deleteButton.setEnabled(userData != null
                && passwordInput.getEditText().getText().length() > 0);
    }

    /**
     * Hiding the button also blocks repeat taps while a request runs.
     */
    final void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        deleteButton.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Up (the cross icon) closes the screen and keeps the account.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Not cancelable, so only OK closes it.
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
