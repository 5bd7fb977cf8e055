package app.android.conquis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.android.conquis.preferences.ConquisPreferenceManager;

import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.PicassoProvider;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * The stand-in server, started once for all tests with the app pointed at it through the
 * "conquis.server" setting, and the part of the host that a phone does at start.
 */
public class StandIn {

    public static final String PASSWORD = "Sekretu1!", USERS = "app_multimedia/user/";
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static StandInServer server;

    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = StandInServer.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        // Set on every call: a test class that Robolectric loads in a sandbox of its own (other
        // shadows) has its own server, and later classes must not talk to that one.
        System.setProperty("conquis.server", server.baseUrl());
        return server;
    }

    /**
     * Starts the server and creates the content providers that a phone creates before the app's
     * first screen (Robolectric creates none by itself).
     */
    public static StandInServer host() {
        server();
        Robolectric.setupContentProvider(PicassoProvider.class, "app.android.conquis.com.squareup.picasso");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "app.android.conquis.firebaseinitprovider");
        Robolectric.setupContentProvider(FacebookInitProvider.class, "app.android.conquis.FacebookInitProvider");
        return server;
    }

    /** Runs the steps while the server answers the path with the status (0: drops the connection). */
    public static void failing(String path, int status, Runnable steps) {
        server().failures.put(path, status);
        try {
            steps.run();
        } finally {
            server().failures.remove(path);
        }
    }

    /** Runs the main looper until the condition holds, while the server answers on its threads. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    /** Starts ConfigActivity as the launcher does and waits until it opens the next screen. */
    public static ConfigActivity launch() {
        host();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class, intent).setup().get();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(config).peekNextStartedActivity() != null;
        });
        return config;
    }

    /**
     * Starts the app as the launcher does (ConfigActivity, then the promo image for its seconds)
     * and returns the home once its list is filled.
     */
    public static MainActivity startApp() {
        MainActivity main = next(launch(), MainActivity.class);
        RecyclerView list = main.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        return main;
    }

    /** Calls the server as the app or a person would (GET without a body) and checks it succeeded. */
    public static byte[] call(String path, String token, RequestBody body) {
        Request.Builder request = new Request.Builder().url(server().baseUrl() + "/" + path);
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        try (Response response = CLIENT.newCall(body == null ? request.build() : request.post(body).build()).execute()) {
            assertTrue(path, response.isSuccessful());
            return response.body().bytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Registers an account in the config's community (born 1990-05-17 in Donostia), activates it
     * when asked and logs it in; returns {token, id_user}.
     */
    public static String[] user(String email, boolean active) {
        call(USERS + "register/", null, new FormBody.Builder().add("email", email).add("password", PASSWORD)
                .add("lang", "eu").add("id_mnk", "45").add("birthday", "1990/05/17")
                .add("province", "gipuzkoa").add("city", "donostia").build());
        if (active) {
            call("standin/activate?email=" + email, null, null);
        }
        JsonObject login = JsonParser.parseString(new String(call(USERS + "login/", null, new FormBody.Builder()
                .add("email", email).add("password", PASSWORD).add("id_mnk", "45").build()), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("success");
        return new String[] {login.get("token").getAsString(), login.get("id_user").getAsString()};
    }

    /** A new active account whose session the app keeps, as after logging in; returns {token, id_user}. */
    public static String[] signIn(String email) {
        String[] user = user(email, true);
        Context context = RuntimeEnvironment.getApplication();
        ConquisPreferenceManager.setAuthToken(context, user[0]);
        ConquisPreferenceManager.setUserId(context, user[1]);
        return user;
    }

    /** The intent that the activity started last, checked to open the given screen. */
    public static Intent nextIntent(Activity from, Class<? extends Activity> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Builds, creates, starts and resumes the screen that the activity started last. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, nextIntent(from, screen)).setup().get();
    }
}
