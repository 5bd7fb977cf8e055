/*
 * Shown while an account is not yet activated; it offers resending the validation mail, restarting
 * registration, or leaving. fromProfile, read from the "from_profile" extra, decides where leaving
 * leads. When it is true, leaving opens MainActivity and keeps the credentials; otherwise the
 * credentials are cleared and LoginActivity opens. The back key and the home arrow both go through
 * backToLogin. Restarting logs out on the server, then clears the credentials and opens
 * RegisterAgeActivity whether or not that call succeeds.
 */
package app.android.conquis.nireitb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.android.conquis.MainActivity;
import app.android.conquis.R;
import app.android.conquis.preferences.ConquisPreferenceManager;
import app.android.conquis.service.NireitbService;
import app.android.conquis.service.ServiceFactory;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivateActivity extends AppCompatActivity {

    NireitbService service;
    Button resendButton;
    ProgressBar progressBar;
    /**
     * True only when ProfileActivity opened this screen; it selects both the exit target and
     * whether restartRegister finishes this activity.
     */
    boolean fromProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("erregistroa_laburpena",null);

        // Defaults to false when the extra is absent, so any other caller gets the login path.
        fromProfile = getIntent().getBooleanExtra("from_profile",false);
        service = ServiceFactory.getNireitbService();
        setContentView(R.layout.activity_register_activate);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!= null) {
            // A cross icon replaces the usual up arrow; tapping it still reaches
            // onOptionsItemSelected as android.R.id.home.
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_cross);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        resendButton = findViewById(R.id.resend_button);
        progressBar = findViewById(R.id.progress);

        findViewById(R.id.restart_button).setOnClickListener(v -> restartRegister());
        findViewById(R.id.login_button).setOnClickListener(v -> backToLogin());
        // Any server response, success or error, just ends the loading state; only a network
        // failure shows a dialog.
        resendButton.setOnClickListener(v -> {
            setLoading(true);
            service.sendValidationMail(ConquisPreferenceManager.getAuthToken(getApplicationContext())).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    setLoading(false);
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    showErrorWithMessage(t.getMessage());
                    setLoading(false);
                }
            });
        });
    }

    /**
     * Hides the resend button while the progress bar shows; INVISIBLE keeps its space, so a second
     * tap cannot start a parallel request.
     */
    final void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        resendButton.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Does not call finish. FLAG_ACTIVITY_CLEAR_TOP closes this screen only when the target
     * activity already exists lower in the task.
     */
    private void backToLogin() {
        if(fromProfile){
            Intent mainActivityIntent = new Intent(this, MainActivity.class);
            mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainActivityIntent);
        }
        else{
            // The credentials are cleared before login opens, so the login screen starts signed
            // out.
            ConquisPreferenceManager.setAuthToken(this.getApplicationContext(),null);
            ConquisPreferenceManager.setUserId(getApplicationContext(),null);
            Intent loginIntent = new Intent(this,LoginActivity.class);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(loginIntent);
        }
    }

    private void restartRegister() {
        // The token is read before either callback clears it, so the server receives the current
        // one.
        service.logout(ConquisPreferenceManager.getAuthToken(getApplicationContext()))
            .enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    ConquisPreferenceManager.setAuthToken(getApplicationContext(),null);
                    ConquisPreferenceManager.setUserId(getApplicationContext(),null);
                    Intent registerAgeIntent = new Intent(RegisterActivateActivity.this, RegisterAgeActivity.class);
                    registerAgeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(registerAgeIntent);
                    // Finishes only on the profile path; otherwise this screen is left to the
                    // CLEAR_TOP behaviour of the new intent.
                    if(fromProfile){
                        finish();
                    }
                }

                // The same steps run on failure, so the user can restart even when the logout call
                // cannot reach the server.
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    ConquisPreferenceManager.setAuthToken(getApplicationContext(),null);
                    ConquisPreferenceManager.setUserId(getApplicationContext(),null);
                    Intent registerAgeIntent = new Intent(RegisterActivateActivity.this, RegisterAgeActivity.class);
                    registerAgeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(registerAgeIntent);
                    if(fromProfile){
                        finish();
                    }
                }
            });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never simply pops this screen; it always goes
        // through backToLogin.
        backToLogin();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            backToLogin();
        }
        // Returns super's result even after backToLogin has handled the home arrow.
        return super.onOptionsItemSelected(item);
    }

    final void showErrorWithMessage(String message) {
        // Not cancelable, so only the OK button dismisses the error.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (DialogInterface dialog1, int whichButton) -> dialog1.dismiss())
                .create();
        dialog.show();
    }
}
