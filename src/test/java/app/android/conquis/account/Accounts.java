package app.android.conquis.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import app.android.conquis.MainActivity;
import app.android.conquis.R;
import app.android.conquis.StandIn;
import app.android.conquis.nireitb.LoginActivity;
import app.android.conquis.nireitb.ProfileActivity;
import app.android.conquis.preferences.ConquisPreferenceManager;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginClient;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Steps the account tests share: accounts made through the stand-in's HTTP routes, the screens
 * reached from the home, what Google's and Facebook's screens return, typing, tapping, dialogs.
 */
final class Accounts {

    private static final AtomicInteger next = new AtomicInteger();

    /** A fresh email for each call, so tests never meet each other's accounts. */
    static String email(String name) {
        return name + next.incrementAndGet() + "@proba.eus";
    }

    /** A new account (see StandIn.user), activated when asked and named; returns a session token. */
    static String user(String email, boolean active, String name, String surnames) {
        String token = StandIn.user(email, active)[0];
        StandIn.call(StandIn.USERS + "updateData/", token, new FormBody.Builder().add("name", name).add("surnames", surnames).build());
        return token;
    }

    static byte[] jpeg(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** What the server keeps for a session token, or null once the token is gone. */
    static JsonObject stored(String token) {
        return StandIn.server().accounts.userForToken(token);
    }

    /** The session token the app keeps. */
    static String session() {
        return ConquisPreferenceManager.getUserToken(RuntimeEnvironment.getApplication());
    }

    /** The login screen, from the home's profile button with no session. */
    static LoginActivity openLogin() {
        MainActivity main = StandIn.startApp();
        shadowOf(main).clickMenuItem(R.id.action_profile);
        return StandIn.next(main, LoginActivity.class);
    }

    /** The loaded profile of a session, from the home's profile button; camera and storage granted. */
    static ProfileActivity openProfile(String token) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConquisPreferenceManager.setAuthToken(RuntimeEnvironment.getApplication(), token);
        MainActivity main = StandIn.startApp();
        shadowOf(main).clickMenuItem(R.id.action_profile);
        ProfileActivity profile = StandIn.next(main, ProfileActivity.class);
        StandIn.waitFor(() -> !row(profile, R.id.email).isEmpty());
        return profile;
    }

    /** Brings a screen back to the front, as when the one above it closes. */
    static void resume(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    /** Taps Google's sign-in button and returns the sign-in intent it started. */
    static Intent googleSignIn(LoginActivity login) {
        ((ViewGroup) login.findViewById(R.id.sign_in_button)).getChildAt(0).performClick();
        return StandIn.nextIntent(login, SignInHubActivity.class);
    }

    /** What Google's sign-in screen returns: an account whose ID token carries the email. */
    static Intent googleResult(String id, String email) throws Exception {
        String idToken = "h." + Base64.getUrlEncoder().encodeToString(("{\"email\":\"" + email + "\"}").getBytes()) + ".s";
        JSONObject account = new JSONObject().put("id", id).put("tokenId", idToken).put("email", email)
                .put("expirationTime", "4102444800").put("obfuscatedIdentifier", email).put("grantedScopes", new JSONArray());
        return new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zab(account.toString()));
    }

    /** What Facebook's login screen returns: a token with the "email" permission asked for. */
    static Intent facebookResult(String userId) {
        String app = FacebookSdk.getApplicationId();
        Set<String> email = Collections.singleton("email");
        LoginClient.Request request = new LoginClient.Request(LoginBehavior.NATIVE_WITH_FALLBACK, email,
                DefaultAudience.FRIENDS, "rerequest", app, "auth");
        AccessToken token = new AccessToken("token-" + userId, app, userId, email, null, null, null, null, null, null);
        return new Intent().putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(request, token));
    }

    /** The value a profile row shows. */
    static String row(Activity profile, int id) {
        return ((TextView) profile.findViewById(id).findViewById(R.id.row_value)).getText().toString();
    }

    /** The text of a TextView, or of a TextInputLayout's field. */
    static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        return (view instanceof TextInputLayout ? ((TextInputLayout) view).getEditText() : (TextView) view).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextInputLayout) activity.findViewById(id)).getEditText().setText(text);
    }

    /** Taps an enabled view and lets the main looper run (ButterKnife re-enables clicks there). */
    static void tap(Activity activity, int... ids) {
        for (int id : ids) {
            View view = activity.findViewById(id);
            assertTrue("not enabled", view.isEnabled());
            view.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void waitStarted(Activity activity) {
        StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
    }

    /** Waits for an image: Picasso hands results over after a delay that the clock must pass. */
    static void waitForImage(BooleanSupplier loaded) {
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            return loaded.getAsBoolean();
        });
    }

    /** The message of the next dialog to show (android.app.AlertDialog, as the app uses). */
    static String dialogMessage() {
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps a button of the dialog shown last. */
    static void dialogButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
