/*
 * Runs the credentials step of sign-up. The user enters an email and a password and ticks three
 * consent boxes, and the next button is enabled only while all of these pass. Pressing next asks
 * NireitbService whether the email already exists. If it does, a dialog offers the login screen or
 * a chance to edit the email; if it does not, a new RegisterData holding the email and password
 * goes to the birth-date step. Meanwhile the consent texts are loaded from ConquisService and
 * bound by list position to the three link buttons. The password rules come from the stored
 * config, and every text or checkbox change reruns the checks.
 */
package app.android.conquis.nireitb;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.android.conquis.R;
import app.android.conquis.ReadPolicyActivity;
import app.android.conquis.content.ExistUserResponse;
import app.android.conquis.content.NireEitbPolicy;
import app.android.conquis.content.configdata.ConfigResponse;
import app.android.conquis.content.configdata.PasahitzaData;
import app.android.conquis.preferences.ConquisPreferenceManager;
import app.android.conquis.service.ConquisService;
import app.android.conquis.service.NireitbService;
import app.android.conquis.service.ServiceFactory;
import app.android.conquis.utils.RegexHelper;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterCredentialsActivity extends AppCompatActivity {

    TextInputLayout emailInput;
    TextInputLayout passwordInput;
    ProgressBar progressBar;
    ConfigResponse config;
    NireitbService service;
    Button nextButton;
    Button policyButton;
    Button legalButton;
    Button contactButton;
    CheckBox policy;
    CheckBox legal;
    CheckBox contactMe;
    ConstraintLayout policyLayout;
    /**
     * The policy request fills this list once. Positions 0, 1 and 2 feed the policy, legal and
     * contact buttons.
     */
    ArrayList<NireEitbPolicy> policies = new ArrayList<>();
    String email;
    String fbUid;
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This service answers the email-existence check made when next is pressed.
        service = ServiceFactory.getNireitbService();

        setContentView(R.layout.activity_register_credentials);

        config = ConquisPreferenceManager.getConfig(this.getApplicationContext());

        // Initialize toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_cross);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        emailInput = findViewById(R.id.username_editText);
        passwordInput = findViewById(R.id.password_editText);
        progressBar = findViewById(R.id.progress);
        nextButton = findViewById(R.id.next_button);
        policy = findViewById(R.id.policy_checkbox);
        legal = findViewById(R.id.legal_checkbox);
        contactMe = findViewById(R.id.contact_me_checkbox);
        policyButton = findViewById(R.id.policy);
        legalButton = findViewById(R.id.legal);
        contactButton = findViewById(R.id.contact_me);
        policyLayout = findViewById(R.id.policy_layout);

        // Each of the three boxes reruns the full check, because unticking any one of them must
        // disable the next button again.
        policy.setOnCheckedChangeListener((buttonView, isChecked) -> {
            validate();
        });

        legal.setOnCheckedChangeListener((buttonView, isChecked) -> {
            validate();
        });

        contactMe.setOnCheckedChangeListener((buttonView, isChecked) -> {
            validate();
        });

        // One watcher serves both fields. It tells them apart by comparing the Editable it
        // receives.
        emailInput.getEditText().addTextChangedListener(afterTextChangeListener);
        passwordInput.getEditText().addTextChangedListener(afterTextChangeListener);

        // The button stays disabled until validate finds every rule met.
        nextButton.setEnabled(false);

        findViewById(R.id.cancel_button).setOnClickListener((view) -> {
            finish();
        });

        findViewById(R.id.why_question).setOnClickListener((view) -> {
            new AlertDialog.Builder(RegisterCredentialsActivity.this)
                    .setTitle(R.string.why_question)
                    .setMessage(config.getCodeConfig().getInfoGeneral().getLiteralak().getPasahitza().getEs())
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                    })
                    .create().show();
        });

        nextButton.setOnClickListener((view) -> {
            // The button is hidden while the request runs, so it cannot be pressed again until
            // setLoading(false) brings it back.
            setLoading(true);
            String checkedEmail = emailInput.getEditText().getText().toString();
            service.existUser(checkedEmail)
                    .enqueue(new Callback<ExistUserResponse>() {
                        @Override
                        public void onResponse(Call<ExistUserResponse> call, Response<ExistUserResponse> response) {
                            // An HTTP error status has no body and shows the general error message.
                            if (!response.isSuccessful()) {
                                showErrorWithMessage(getString(R.string.error_message));
                                setLoading(false);
                                return;
                            }

                            // When exists is true, a two-button dialog opens. The go_to_login
                            // button returns to the login screen with FLAG_ACTIVITY_CLEAR_TOP, and
                            // change_email only dismisses the dialog so the user can edit the
                            // field.
                            if (response.body().exists) {
                                new AlertDialog.Builder(RegisterCredentialsActivity.this)
                                        .setTitle(R.string.email_exists_title)
                                        .setMessage(R.string.email_exists_message)
                                        .setCancelable(false)
                                        .setNegativeButton(R.string.go_to_login, (dialogInterface, i) -> {
                                            Intent loginIntent = new Intent(RegisterCredentialsActivity.this, LoginActivity.class);
                                            loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(loginIntent);
                                        })
                                        .setPositiveButton(R.string.change_email, (dialogInterface, i) -> {
                                            dialogInterface.dismiss();
                                        })
                                        .create().show();
                            } else {

                                // A fresh object is built on each successful check, and the birth
                                // step adds its date to this same parcel.
                                RegisterData registerData = new RegisterData();

                                // The email is the one that was checked. The password is read
                                // again when the response arrives.
                                registerData.email = checkedEmail;
                                registerData.password = passwordInput.getEditText().getText().toString();
                                Intent registerIntent = new Intent(RegisterCredentialsActivity.this, RegisterBirthActivity.class);
                                registerIntent.putExtra("register_data", registerData);

                                // The google and facebook types are forwarded. The google email is
                                // not sent as a separate extra, because it is already in
                                // registerData.email.
                                if (type != null) {
                                    if (type.equalsIgnoreCase("google")) {
                                        registerIntent.putExtra("type", "google");
                                    } else if (type.equalsIgnoreCase("facebook")) {
                                        registerIntent.putExtra("type", "facebook");
                                        registerIntent.putExtra("fb_uid", fbUid);
                                    }
                                }

                                startActivity(registerIntent);
                            }

                            // This runs after either branch, so the button comes back whether the
                            // dialog opened or the next step started.
                            setLoading(false);
                        }

                        @Override
                        public void onFailure(Call<ExistUserResponse> call, Throwable t) {
                            // Network and conversion failures show the throwable's message in a
                            // plain dialog.
                            showErrorWithMessage(t.getMessage());

                            setLoading(false);
                        }
                    });

        });

        ConquisService conquisService = ServiceFactory.getConquisService();

        // The consent section stays hidden until the policy request answers.
        policyLayout.setVisibility(View.GONE);

        // The request is keyed by the mini community id from the stored config, converted to a
        // string.
        conquisService.getPolicies(ConquisPreferenceManager.getConfig(this)
                .getCodeConfig().getInfoGeneral().getMinikomunitatea().getId().toString())
                .enqueue(new Callback<List<NireEitbPolicy>>() {
                    @Override
                    public void onResponse(Call<List<NireEitbPolicy>> call, Response<List<NireEitbPolicy>> response) {
                        // A null body adds nothing to the list, which leaves it below three
                        // entries.
                        if (response.body() != null) {
                            policies.addAll(response.body());
                        }

                        // With fewer than three entries, the link buttons keep their layout text
                        // and get no click handler, but the section is still shown further down.
                        if (policies.size() >= 3) {
                            // The language is checked on each use. An "eu" notification language
                            // picks the Eu fields, and any other value picks the Es fields. The
                            // click handlers check it again when tapped, so they follow any later
                            // change.
                            policyButton.setText(ConquisPreferenceManager.getNotifLanguage(RegisterCredentialsActivity.this).equalsIgnoreCase("eu") ?
                                    policies.get(0).getLinkTextEu() : policies.get(0).getLinkTextEs());
                            policyButton.setOnClickListener((view) -> {
                                readPolicy(ConquisPreferenceManager.getNotifLanguage(RegisterCredentialsActivity.this).equalsIgnoreCase("eu") ?
                                        policies.get(0).getTextEu() : policies.get(0).getTextEs());
                            });

                            legalButton.setText(ConquisPreferenceManager.getNotifLanguage(RegisterCredentialsActivity.this).equalsIgnoreCase("eu") ?
                                    policies.get(1).getLinkTextEu() : policies.get(1).getLinkTextEs());
                            legalButton.setOnClickListener((view) -> {
                                readPolicy(ConquisPreferenceManager.getNotifLanguage(RegisterCredentialsActivity.this).equalsIgnoreCase("eu") ?
                                        policies.get(1).getTextEu() : policies.get(1).getTextEs());
                            });

                            contactButton.setText(ConquisPreferenceManager.getNotifLanguage(RegisterCredentialsActivity.this).equalsIgnoreCase("eu") ?
                                    policies.get(2).getLinkTextEu() : policies.get(2).getLinkTextEs());
                            contactButton.setOnClickListener((view) -> {
                                readPolicy(ConquisPreferenceManager.getNotifLanguage(RegisterCredentialsActivity.this).equalsIgnoreCase("eu") ?
                                        policies.get(2).getTextEu() : policies.get(2).getTextEs());
                            });
                        }

                        // This line is reached on any HTTP response, including one with an empty
                        // body. Only a failure of the request keeps the section hidden.
                        policyLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(Call<List<NireEitbPolicy>> call, Throwable t) {
                    }
                });

        Intent openIntent = getIntent();
        type = openIntent.getStringExtra("type");
        if (type != null) {
            if (type.equalsIgnoreCase("google")) {
                email = openIntent.getStringExtra("email");
                // The email from the launching intent prefills the field. Because the watcher is
                // already attached, this fires the watcher and validates the email at once.
                emailInput.getEditText().setText(email);
            } else if (type.equalsIgnoreCase("facebook")) {
                fbUid = getIntent().getStringExtra("fb_uid");
            }
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // This opens the login screen but still hands the item to super, and returns super's
            // result.
            startActivity(loginIntent);
        }

        return super.onOptionsItemSelected(item);
    }

    final void setLoading(boolean loading) {
        // INVISIBLE, unlike GONE, keeps the button's space in the layout, so the views around it
        // do not shift while the progress bar is shown.
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        nextButton.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Checks the password against the six config limits. When showError is true, every failed
     * rule's message is set on the password field at once, appended in rule order. For example,
     * with a minimum length of 8 and a minimum of 1 uppercase letter, "abcdefg" fails both rules,
     * so both messages are appended and false is returned.
     */
    private boolean validatePassword(String password, boolean showError) {
        PasahitzaData passwordRule = config.getCodeConfig().getInfoGeneral().getPasahitza();

        boolean passwordValid = true;
        String error = "";

        if (password.length() < passwordRule.getMinimo()) {
            error += getString(R.string.password_min, passwordRule.getMinimo());
            passwordValid = false;
        }

        if (password.length() > passwordRule.getMaximo()) {
            error += getString(R.string.password_max, passwordRule.getMaximo());
            passwordValid = false;
        }

        // The lowercase, uppercase and digit counts come from RegexHelper and are compared against
        // the config minimums.
        if (RegexHelper.lowercaseCount(password) < passwordRule.getMinusculas()) {
            error += getString(R.string.lowercase_min, passwordRule.getMinusculas());
            passwordValid = false;
        }

        if (RegexHelper.uppercaseCount(password) < passwordRule.getMayusculas()) {
            error += getString(R.string.uppercase_min, passwordRule.getMayusculas());
            passwordValid = false;
        }

        if (RegexHelper.digitCount(password) < passwordRule.getNumeros()) {
            error += getString(R.string.digit_min, passwordRule.getNumeros());
            passwordValid = false;
        }

        // Special characters are counted by matching the config's character pattern against the
        // password through RegexHelper.
        if (RegexHelper.regexCount(passwordRule.getCarecteresEspeciales(), password) < passwordRule.getEspeciales()) {
            error += getString(R.string.special_min, passwordRule.getEspeciales());
            passwordValid = false;
        }

        // A valid password leaves any existing error alone here. The watcher clears the error
        // itself before calling this method.
        if (!passwordValid && showError) {
            passwordInput.setError(error);
        }

        return passwordValid;
    }

    /**
     * Shows an OK-only dialog that cannot be cancelled, used for both HTTP errors and request
     * failures.
     */
    final void showErrorWithMessage(String message) {
        new AlertDialog.Builder(RegisterCredentialsActivity.this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                })
                .create().show();
    }

    /**
     * Only afterTextChanged does any work. The other two callbacks are empty because the interface
     * requires them.
     */
    TextWatcher afterTextChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // validate runs first and sets the button from every rule. The checks after it can
            // only disable the button again and set an error on the field being edited, so typing
            // in one field never flags the other.
            String username = emailInput.getEditText().getText().toString();
            String password = passwordInput.getEditText().getText().toString();

            // The reference comparison identifies which field changed. Exactly one of the two
            // flags is true for either field's Editable.
            boolean emailCheck = s == emailInput.getEditText().getEditableText();
            boolean passwordCheck = s == passwordInput.getEditText().getEditableText();

            validate();

            if (emailCheck) {
                emailInput.setError(null);
            }

            if (passwordCheck) {
                passwordInput.setError(null);
            }

            // An invalid email disables the button again, even though validate already did so. The
            // message shows only while the email field is the one being typed in.
            if (username == null || !Patterns.EMAIL_ADDRESS.matcher(username).matches()) {
                nextButton.setEnabled(false);

                if (emailCheck) {
                    emailInput.setError(getString(R.string.invalid_email));
                }
            }

            // Passing passwordCheck as showError means password messages are written only when the
            // password field itself changed.
            if (!validatePassword(password, passwordCheck)) {
                nextButton.setEnabled(false);
            }
        }
    };

    /**
     * Enables next only when the email matches Android's EMAIL_ADDRESS pattern, the password meets
     * every config rule and all three boxes are ticked, the contact box included. Any miss
     * disables the button, so the method can run after every change.
     */
    private void validate() {
        String username = emailInput.getEditText().getText().toString();
        String password = passwordInput.getEditText().getText().toString();

        if (Patterns.EMAIL_ADDRESS.matcher(username).matches()
                && validatePassword(password, false)
                && legal.isChecked()
                && policy.isChecked()
                && contactMe.isChecked()) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    /**
     * A null text, such as a policy that has no text in the chosen language, opens nothing.
     */
    private void readPolicy(String text) {
        if (text != null) {
            Intent policyIntent = new Intent(this, ReadPolicyActivity.class);
            policyIntent.putExtra("text", text);
            startActivity(policyIntent);
        }
    }
}
