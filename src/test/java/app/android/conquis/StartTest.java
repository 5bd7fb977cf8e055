/*
 * Runs the launch path under Robolectric against the StandIn server. ConfigActivity is built from
 * the launcher intent. The test waits for the promo image and the stored config, and checks that
 * no screen has opened yet. It then advances the main looper, builds MainActivity from the intent
 * ConfigActivity started, and waits for the home list to fill.
 */
package app.android.conquis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.android.conquis.preferences.ConquisPreferenceManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, as the launcher does it: the config is fetched and stored, the promo image
 * shows for its seconds, and the home lists its entries and highlights.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheHomeThroughTheConfig() {
        StandIn.host();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class, launch).setup().get();

        // The image turns visible only after the config answer is handled; by then the config must
        // be stored and the next screen still held back.
        StandIn.waitFor(() -> config.findViewById(R.id.image).getVisibility() == View.VISIBLE);
        assertNotNull(ConquisPreferenceManager.getConfig(context));
        assertNull(shadowOf(config).getNextStartedActivity());
        // Advancing the main looper's clock lets ConfigActivity start the next screen, which
        // StandIn.next then requires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        MainActivity main = StandIn.next(config, MainActivity.class);
        RecyclerView list = main.findViewById(R.id.recyclerview);
        StandIn.waitFor(() -> list.getAdapter().getItemCount() > 5);
    }
}
