package app.android.conquis;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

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
            System.setProperty("conquis.server", server.baseUrl());
        }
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
}
