/*
 * Signs the user in with email and password, with Google or with Facebook. Each successful sign-in
 * stores the auth token and user id through ConquisPreferenceManager and finishes with RESULT_OK.
 * onCreate first signs out of any earlier Google and Facebook sessions, then wires the buttons.
 * The email path posts the credentials with the stored community id, while the Google and Facebook
 * paths send the provider's token and user id in a ThirdPartyLoginRequest. A third-party reply
 * whose code is "REGISTER" opens RegisterAgeActivity with the provider's details instead. Google
 * results come back through onActivityResult under RC_SIGN_IN, and all other results are forwarded
 * to the Facebook callback manager. HTTP 408 shows a TimeoutSheet, and other failures show an
 * alert dialog.
 */
package app.android.conquis.nireitb;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import app.android.conquis.NotificationAwareActivity;
import app.android.conquis.R;
import app.android.conquis.content.LoginResponse;
import app.android.conquis.content.ThirdPartyLoginRequest;
import app.android.conquis.content.ThirdPartyLoginResponse;
import app.android.conquis.preferences.ConquisPreferenceManager;
import app.android.conquis.service.LocalizedMessageHelper;
import app.android.conquis.service.NireitbService;
import app.android.conquis.service.ServiceFactory;
import app.android.conquis.view.TimeoutSheet;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Arrays;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends NotificationAwareActivity {
  /**
   * Marks the Google sign-in intent so that onActivityResult can tell its result apart; any other
   * request code goes to Facebook.
   */
  private final int RC_SIGN_IN = 100;
  TextInputLayout emailInput;
  TextInputLayout passwordInput;
  ProgressBar progressBar;
  Button loginButton;
  Button forgotPasswordButton;
  Button createAccountButton;
  SignInButton signInButton;
  LoginButton facebookLoginButton;
  GoogleSignInClient mGoogleSignInClient;
  /**
   * Receives the results forwarded from onActivityResult and dispatches them to the callback
   * registered on facebookLoginButton; without that forwarding the Facebook callback never fires.
   */
  CallbackManager facebookCallbackManager;

  NireitbService service;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    service = ServiceFactory.getNireitbService();

    setContentView(R.layout.activity_login);
    setSupportActionBar(findViewById(R.id.toolbar));
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    emailInput = findViewById(R.id.username_editText);
    passwordInput = findViewById(R.id.password_editText);
    progressBar = findViewById(R.id.progress);
    loginButton = findViewById(R.id.login_button);
    forgotPasswordButton = findViewById(R.id.remember_password);
    createAccountButton = findViewById(R.id.create_account_button);
    signInButton = findViewById(R.id.sign_in_button);
    facebookLoginButton = findViewById(R.id.facebook_login);

    // Asks Google for the email, which the register path passes on, and for an ID token issued to
    // the configured OAuth client, which becomes the credential sent to the server.
    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                      .requestEmail()
                                      .requestIdToken(getString(R.string.google_oauth_client_id))
                                      .build();

    mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

    // Signing out of a remembered Google account and logging out of Facebook means each visit
    // starts with no provider session.
    GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
    if(account != null){
      mGoogleSignInClient.signOut();
    }

    LoginManager.getInstance().logOut();
    facebookCallbackManager = CallbackManager.Factory.create();

    emailInput.getEditText().addTextChangedListener(afterTextChangeListener);
    passwordInput.getEditText().addTextChangedListener(afterTextChangeListener);

    forgotPasswordButton.setOnClickListener(view -> {
      Intent rememberPasswordIntent = new Intent(this, ForgotPasswordActivity.class);
      startActivity(rememberPasswordIntent);
    });

    createAccountButton.setOnClickListener(view -> {
      Intent createAccountIntent = new Intent(this, RegisterAgeActivity.class);
      startActivity(createAccountIntent);
    });

    // Stays disabled until the watcher sees a valid email and a non-empty password.
    loginButton.setEnabled(false);

    loginButton.setOnClickListener(view -> {
      setLoading(true);
      String emailString = emailInput.getEditText().getText().toString();
      String passwordString = passwordInput.getEditText().getText().toString();
      int userCommunity = ConquisPreferenceManager.getConfig(getApplicationContext()).getCodeConfig()
              .getInfoGeneral().getMinikomunitatea().getId();
      service.login(emailString, passwordString, userCommunity).enqueue(new Callback<LoginResponse>() {
        @Override
        public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

          // Only code 200 is treated as success; the token and id are taken from body.success and
          // saved before the screen finishes.
          if(response.code() == 200){
              ConquisPreferenceManager.setAuthToken(getApplicationContext(), response.body().success.token);
            ConquisPreferenceManager.setUserId(getApplicationContext(), response.body().success.id_user);
            setLoading(false);
            setResult(RESULT_OK);
            finish();
          }else if(response.code() == 408){
            TimeoutSheet modal = TimeoutSheet.newInstance(new TimeoutSheet.TimeoutClicked() {
              @Override
              public void onTimeoutClicked() {}
            });
            modal.setCancelable(false);
            modal.show(getSupportFragmentManager(), "dialog");
            setLoading(false);
          }else{
            // Any other code shows the message that LocalizedMessageHelper extracts from the error
            // body.
            showErrorWithMessage(LocalizedMessageHelper.getErrorMessage(response.errorBody()));
            setLoading(false);
          }
        }

        @Override public void onFailure(Call<LoginResponse> call, Throwable t) {
          showErrorWithMessage(t.getMessage());
          setLoading(false);
        }
      });
    });

    signInButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        googleSignIn();
      }
    });

    // Requests only the email permission from Facebook.
    facebookLoginButton.setReadPermissions(Arrays.asList( "email" ));

    facebookLoginButton.registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
      @Override
      public void onSuccess(LoginResult loginResult) {
        // The Facebook user id is sent to the server and is also passed on as fb_uid if the user
        // has to register.
        String idUser = loginResult.getAccessToken().getUserId();
        String idToken = loginResult.getAccessToken().getToken();

        int userCommunity = ConquisPreferenceManager.getConfig(LoginActivity.this).getCodeConfig()
                .getInfoGeneral().getMinikomunitatea().getId();
        NireitbService service = ServiceFactory.getNireitbService();
        setLoading(true);
        // The arguments go in the order token, user id, community; the Google path uses the same
        // order.
        ThirdPartyLoginRequest loginRequest = new ThirdPartyLoginRequest(idToken, idUser, userCommunity);

        service.loginFacebook(loginRequest).enqueue(new Callback<ThirdPartyLoginResponse>() {
          @Override
          public void onResponse(Call<ThirdPartyLoginResponse> call, Response<ThirdPartyLoginResponse> response) {
            // Only 200, 408, 401 and 500 are handled here; any other code just hides the spinner
            // and shows no message.
            switch(response.code()) {
              case 200:
                // "REGISTER", in any letter case, means no login takes place: the user goes to
                // registration with the Facebook id, and this screen stays open without a result.
                if(response.body().getCode().equalsIgnoreCase("REGISTER")){
                  goToRegister(idUser);
                }else{
                  ConquisPreferenceManager.setAuthToken(getApplicationContext(), response.body().getData().getToken());
                  ConquisPreferenceManager.setUserId(getApplicationContext(), response.body().getData().getIdUser());

                  setResult(RESULT_OK);
                  finish();
                }
                break;
              case 408:
                TimeoutSheet modal = TimeoutSheet.newInstance(new TimeoutSheet.TimeoutClicked() {
                  @Override
                  public void onTimeoutClicked() {}
                });
                modal.setCancelable(false);
                modal.show(getSupportFragmentManager(), "dialog");
                break;
              case 401:
                try {
                  // A 401 reply is read as JSON, and the raw value of its "code" field is shown
                  // whatever that value is. If reading or parsing fails, the exception is only
                  // printed and no dialog appears.
                  JSONObject errorJson = new JSONObject(response.errorBody().string());
                  if(errorJson.getString("code").equalsIgnoreCase("E_LOGIN_ACTIVE")){
                    showErrorWithMessage(errorJson.getString("code"));
                  }else{
                    showErrorWithMessage(errorJson.getString("code"));
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }
                break;
              case 500:
                showErrorWithMessage(getString(R.string.error_message));
                break;
            }
            // Runs after every code, handled or not, including when finish has already been
            // requested.
            setLoading(false);
          }

          @Override
          public void onFailure(Call<ThirdPartyLoginResponse> call, Throwable t) {
            t.printStackTrace();
            showErrorWithMessage(t.getMessage());
            setLoading(false);
          }
        });
      }

      // Cancelling the Facebook dialog leaves the screen unchanged; the spinner is only shown in
      // onSuccess, so there is nothing to reset.
      @Override
      public void onCancel() {

      }

      // Facebook SDK errors show their message; no request was sent, so there is no spinner to
      // hide.
      @Override
      public void onError(FacebookException exception) {
        showErrorWithMessage(exception.getMessage());
      }
    });
  }
  /**
   * Opens Google's sign-in screen; the result comes back to onActivityResult under RC_SIGN_IN.
   */
  private void googleSignIn() {
    Intent signInIntent = mGoogleSignInClient.getSignInIntent();
    startActivityForResult(signInIntent, RC_SIGN_IN);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Google's result is decoded here, and every other request code is assumed to belong to
    // Facebook.
    if (requestCode == RC_SIGN_IN) {
      Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
      handleSignInResult(task);
    } else {
      facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
  }
  /**
   * getResult throws ApiException when Google sign-in failed or was cancelled. The catch below
   * only logs the status code, and because setLoading(true) comes after getResult, no spinner is
   * left showing.
   */
  private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
    try {
      GoogleSignInAccount account = completedTask.getResult(ApiException.class);
      String idUser = account.getId();
      String idToken = account.getIdToken();

      int userCommunity = ConquisPreferenceManager.getConfig(this).getCodeConfig()
              .getInfoGeneral().getMinikomunitatea().getId();
      NireitbService service = ServiceFactory.getNireitbService();
      setLoading(true);
      ThirdPartyLoginRequest loginRequest = new ThirdPartyLoginRequest(idToken, idUser, userCommunity);

      service.loginGoogle(loginRequest).enqueue(new Callback<ThirdPartyLoginResponse>() {
        @Override
        public void onResponse(Call<ThirdPartyLoginResponse> call, Response<ThirdPartyLoginResponse> response) {
          switch(response.code()) {
            case 200:
              if(response.body().getCode().equalsIgnoreCase("REGISTER")){
                // The Google register branch passes the account email rather than an id.
                goToRegister(account);
              }else{
                ConquisPreferenceManager.setAuthToken(getApplicationContext(), response.body().getData().getToken());
                ConquisPreferenceManager.setUserId(getApplicationContext(), response.body().getData().getIdUser());

                setResult(RESULT_OK);
                finish();
              }
              break;
            case 408:
              TimeoutSheet modal = TimeoutSheet.newInstance(new TimeoutSheet.TimeoutClicked() {
                @Override
                public void onTimeoutClicked() {}
              });
              modal.setCancelable(false);
              modal.show(getSupportFragmentManager(), "dialog");
              break;
            case 401:
              try {
                JSONObject errorJson = new JSONObject(response.errorBody().string());

                if(errorJson.getString("code").equalsIgnoreCase("E_LOGIN_ACTIVE")){
                  showErrorWithMessage(errorJson.getString("code"));
                }else {
                  showErrorWithMessage(errorJson.getString("code"));
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
              break;
            case 500:
              showErrorWithMessage(getString(R.string.error_message));
              break;
          }

          setLoading(false);
        }
        @Override
        public void onFailure(Call<ThirdPartyLoginResponse> call, Throwable t) {
          showErrorWithMessage(t.getMessage());
          setLoading(false);
        }
      });

      Log.d("Test", "Test");

    } catch (ApiException e) {
      // The ApiException status code indicates the detailed failure reason.
      Log.w("Test", "signInResult:failed code=" + e.getStatusCode());
    }
  }

  /**
   * Starts registration with type "google" and the account email; this screen stays on the back
   * stack beneath it.
   */
  private void goToRegister(GoogleSignInAccount account){
    Intent intent = new Intent(this, RegisterAgeActivity.class);
    intent.putExtra("type", "google");
    intent.putExtra("email", account.getEmail());
    startActivity(intent);
  }
  /**
   * The Facebook variant has no email to pass, so it sends the Facebook user id under fb_uid.
   */
  private void goToRegister(String idUser){
    Intent intent = new Intent(this, RegisterAgeActivity.class);
    intent.putExtra("type", "facebook");
    intent.putExtra("fb_uid", idUser);
    startActivity(intent);
  }

  /**
   * Swaps the login button for the spinner; INVISIBLE keeps the button's space so the layout does
   * not shift.
   */
  final void setLoading(boolean loading) {
    progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    loginButton.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
  }

  /**
   * The dialog cannot be cancelled; the user has to press OK.
   */
  final void showErrorWithMessage(String message) {
    new AlertDialog.Builder(this)
        .setMessage(message)
        .setCancelable(false)
        .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
        .create().show();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  /**
   * One watcher serves both fields. Each edit re-checks both values to decide whether the button
   * is enabled, but only the field being edited gets its error set or cleared. For example, typing
   * a password while the email reads "ana@" disables the button without adding an error to the
   * email field.
   */
  TextWatcher afterTextChangeListener = new TextWatcher() {

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void afterTextChanged(Editable s) {
      String email = emailInput.getEditText().getText().toString();
      String password = passwordInput.getEditText().getText().toString();

      // Compares Editable identity to find which field fired the event.
      boolean checkEmail = s == emailInput.getEditText().getEditableText();
      boolean checkPassword = s == passwordInput.getEditText().getEditableText();

      // Starts enabled, and each failing check turns it off, so it ends enabled only when both
      // checks pass.
      loginButton.setEnabled(true);

      if(checkEmail){
        emailInput.setError(null);
      }
      if(checkPassword){
        passwordInput.setError(null);
      }

      if (email == null || !Patterns.EMAIL_ADDRESS.matcher(email).matches() ) {
        loginButton.setEnabled(false);
        if(checkEmail){
          emailInput.setError(getString(R.string.invalid_email));
        }
      }

      if (password == null || password.length() == 0) {
        loginButton.setEnabled(false);
        if(checkPassword){
          passwordInput.setError(getString(R.string.invalid_password));
        }
      }
    }
  };
}
