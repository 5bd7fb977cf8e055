/*
 * Checks the rules and failure branches behind the account flows: the password rules and required
 * checkboxes of the credentials step, the known-email dialog and the 14-year birth limit, the
 * login form's checks and its error, timeout and connection branches, and the profile's reaction
 * to reload errors and ended sessions. It uses the same StandIn and Accounts helpers as the flow
 * tests, reaching the credentials step through openCredentials and setting failures with
 * StandIn.failing for one block at a time.
 */
package app.android.conquis.account;

import static app.android.conquis.StandIn.*;
import static app.android.conquis.account.Accounts.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;

import androidx.fragment.app.Fragment;

import app.android.conquis.R;
import app.android.conquis.StandIn;
import app.android.conquis.nireitb.LoginActivity;
import app.android.conquis.nireitb.ProfileActivity;
import app.android.conquis.nireitb.RegisterAgeActivity;
import app.android.conquis.nireitb.RegisterBirthActivity;
import app.android.conquis.nireitb.RegisterCredentialsActivity;
import app.android.conquis.view.TimeoutSheet;

import com.facebook.FacebookActivity;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules and branches the account jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    /** The registration's credentials step, once its policies have loaded. */
    private static RegisterCredentialsActivity openCredentials() {
        LoginActivity login = openLogin();
        tap(login, R.id.create_account_button);
        RegisterAgeActivity age = StandIn.next(login, RegisterAgeActivity.class);
        tap(age, R.id.more_14, R.id.next_button);
        RegisterCredentialsActivity credentials = StandIn.next(age, RegisterCredentialsActivity.class);
        // The policy layout must show before the checkboxes inside it are tapped.
        StandIn.waitFor(() -> credentials.findViewById(R.id.policy_layout).getVisibility() == View.VISIBLE);
        return credentials;
    }

    /** The config asks for 8 to 20 characters with a lowercase, an uppercase, a digit and a special. */
    @Test
    public void passwordFollowsTheConfigRules() {
        RegisterCredentialsActivity credentials = openCredentials();
        type(credentials, R.id.username_editText, email("rules"));
        tap(credentials, R.id.policy_checkbox, R.id.legal_checkbox, R.id.contact_me_checkbox);
        // Each case gives a password, the error resource and its number; "Ab1!xyz" has 7
        // characters against a minimum of 8, the next has 21 against 20, and each other misses one
        // character class.
        Object[][] cases = {{"Ab1!xyz", R.string.password_min, 8}, {"Abcdefgh1!Abcdefgh1!x", R.string.password_max, 20},
                {"ABCDEFG1!", R.string.lowercase_min, 1}, {"abcdefg1!", R.string.uppercase_min, 1},
                {"Abcdefgh!", R.string.digit_min, 1}, {"Abcdefgh1", R.string.special_min, 1}};
        TextInputLayout password = credentials.findViewById(R.id.password_editText);
        for (Object[] c : cases) {
            type(credentials, R.id.password_editText, (String) c[0]);
            // The expected text is the resource formatted with the case's number, such as the
            // minimum 8.
            assertEquals(credentials.getString((Integer) c[1], c[2]), password.getError().toString());
            assertFalse(credentials.findViewById(R.id.next_button).isEnabled());
        }
        type(credentials, R.id.password_editText, PASSWORD);
        assertNull(password.getError());
        assertTrue(credentials.findViewById(R.id.next_button).isEnabled());
        // Tapping contact_me again unchecks it, and next turns disabled although the password is
        // valid.
        tap(credentials, R.id.contact_me_checkbox);
        assertFalse(credentials.findViewById(R.id.next_button).isEnabled());
    }

    /**
     * A failed email check shows the error; a known email offers the login or another email; the
     * birth date is at least 14 years back.
     */
    @Test
    public void knownEmailAndAgeLimit() {
        String known = email("known");
        user(known, false, "Ama", "Aita");
        RegisterCredentialsActivity credentials = openCredentials();
        type(credentials, R.id.username_editText, known);
        type(credentials, R.id.password_editText, PASSWORD);
        tap(credentials, R.id.policy_checkbox, R.id.legal_checkbox, R.id.contact_me_checkbox);
        // While existUser fails the generic error shows and no screen starts.
        StandIn.failing(USERS + "existUser", 500, () -> {
            tap(credentials, R.id.next_button);
            assertEquals(credentials.getString(R.string.error_message), dialogMessage());
        });
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertNull(shadowOf(credentials).getNextStartedActivity());
        // With the check answering, the known email brings the email-exists dialog, and its
        // positive button stays on this screen.
        tap(credentials, R.id.next_button);
        assertEquals(credentials.getString(R.string.email_exists_message), dialogMessage());
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertNull(shadowOf(credentials).getNextStartedActivity());
        tap(credentials, R.id.next_button);
        // The message is read only to wait for the dialog before its negative button opens the
        // login with FLAG_ACTIVITY_CLEAR_TOP.
        dialogMessage();
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, StandIn.nextIntent(credentials, LoginActivity.class).getFlags());

        type(credentials, R.id.username_editText, email("young"));
        tap(credentials, R.id.next_button);
        waitStarted(credentials);
        RegisterBirthActivity birth = StandIn.next(credentials, RegisterBirthActivity.class);
        Calendar limit = Calendar.getInstance();
        limit.add(Calendar.YEAR, -14);
        // The birth picker's maximum must be within a minute of now minus 14 years.
        assertEquals(limit.getTimeInMillis(), ((DatePicker) birth.findViewById(R.id.birth_picker)).getMaxDate(), 60000);
    }

    /**
     * The form's checks, a refused password, the 408 and 401 branches of the logins, and the Google
     * and Facebook logins when the connection drops.
     */
    @Test
    public void loginBranches() throws Exception {
        String email = email("branches");
        user(email, true, "Peru", "Urkiza");
        LoginActivity login = openLogin();
        TextInputLayout emailInput = login.findViewById(R.id.username_editText);
        TextInputLayout passwordInput = login.findViewById(R.id.password_editText);
        // A text that is no email sets the email error.
        type(login, R.id.username_editText, "ez-da-emaila");
        assertEquals(login.getString(R.string.invalid_email), emailInput.getError().toString());
        type(login, R.id.username_editText, email);
        // The password is typed and then cleared, so the error is checked after the field has
        // changed.
        type(login, R.id.password_editText, "x");
        type(login, R.id.password_editText, "");
        assertEquals(login.getString(R.string.invalid_password), passwordInput.getError().toString());
        assertFalse(login.findViewById(R.id.login_button).isEnabled());

        // A well-formed but wrong password passes the form and is refused by the server in a
        // dialog.
        type(login, R.id.password_editText, "Okerra1!");
        tap(login, R.id.login_button);
        assertEquals("Email o contraseña incorrectos.", dialogMessage());
        dialogButton(DialogInterface.BUTTON_POSITIVE);

        Intent signIn = googleSignIn(login);
        // A login timeout of zero makes both the email login and the Google login show the timeout
        // sheet; the finally block puts back 60000 even if an assertion fails.
        StandIn.server().accounts.loginTimeoutMillis = 0;
        try {
            type(login, R.id.password_editText, PASSWORD);
            tap(login, R.id.login_button);
            timeoutSheet(login);
            shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, googleResult("g-" + email, email));
            timeoutSheet(login);
        } finally {
            StandIn.server().accounts.loginTimeoutMillis = 60000;
        }
        assertNull(session());
        // A Google result with an empty uid gives the E_LOGIN_DATA error and no session.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, googleResult("", email));
        assertEquals("E_LOGIN_DATA", dialogMessage());
        assertNull(session());
        dialogButton(DialogInterface.BUTTON_POSITIVE);

        Intent google = googleResult("g-" + email, email);
        // With loginGoogle failing, the dialog shown is read to wait for it; after it the login
        // button is visible again.
        StandIn.failing(USERS + "loginGoogle", 0, () -> {
            shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, google);
            dialogMessage();
        });
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_button).getVisibility());
        tap(login, R.id.facebook_login);
        Intent facebook = StandIn.nextIntent(login, FacebookActivity.class);
        // The Facebook login fails the same way, leaving the login button visible and no session.
        StandIn.failing(USERS + "loginFacebook", 0, () -> {
            shadowOf(login).receiveResult(facebook, Activity.RESULT_OK, facebookResult("fb-" + email));
            dialogMessage();
        });
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_button).getVisibility());
        assertNull(session());
    }

    /** Waits for the timeout sheet and closes it with its button. */
    private static void timeoutSheet(LoginActivity login) {
        // The sheet is looked up by its tag "dialog" and is done once no fragment holds that tag.
        StandIn.waitFor(() -> login.getSupportFragmentManager().findFragmentByTag("dialog") instanceof TimeoutSheet);
        Fragment sheet = login.getSupportFragmentManager().findFragmentByTag("dialog");
        sheet.getView().findViewById(R.id.timeout_button).performClick();
        StandIn.waitFor(() -> login.getSupportFragmentManager().findFragmentByTag("dialog") == null);
    }

    /**
     * A server error on reload shows the error and keeps the session; a session the server no
     * longer knows is dropped by the profile, which closes.
     */
    @Test
    public void profileDropsAnEndedSession() {
        String token = user(email("ended"), true, "Josu", "Altuna");
        ProfileActivity profile = openProfile(token);
        // A failed reload of the user data shows the error but keeps the profile open and the
        // session.
        StandIn.failing(USERS + "data", 500, () -> {
            resume(profile);
            assertEquals(profile.getString(R.string.error_message), dialogMessage());
        });
        assertFalse(profile.isFinishing());
        assertEquals(token, session());
        // Logging the token out on the server ends it, so the next reload makes the profile clear
        // the session and close.
        call(USERS + "logout/", token, null);
        resume(profile);
        StandIn.waitFor(profile::isFinishing);
        assertNull(session());
    }
}
