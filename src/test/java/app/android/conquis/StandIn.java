package app.android.conquis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;

import java.io.IOException;
import java.time.Duration;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * The stand-in server, started once for all tests with the app pointed at it through the
 * "conquis.server" setting, and the part of the host that a phone does at start.
 */
public class StandIn {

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

    /** Runs the main looper until the condition holds, while the server answers on its threads. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    /**
     * Starts the app as the launcher does (ConfigActivity, then the promo image for its seconds)
     * and returns the home once its list is filled.
     */
    public static MainActivity startApp() {
        host();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class, launch).setup().get();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(config).peekNextStartedActivity() != null;
        });
        MainActivity main = next(config, MainActivity.class);
        RecyclerView list = main.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        return main;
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
