/*
 * Checks, under Robolectric, that the Retrofit services built by ServiceFactory parse what the
 * server from StandIn.server() returns. The config is read with its nested literals. The home
 * entries and highlights are fetched with the config's web code. The time arrives as a plain
 * string on the main looper, and an unknown bearer token gets a 401. Every test goes through the
 * real factory methods, and setUp calls StandIn.server() before each one.
 */
package app.android.conquis.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.android.conquis.StandIn;
import app.android.conquis.content.Highlight;
import app.android.conquis.content.HomeResponse;
import app.android.conquis.content.UserDataResponse;
import app.android.conquis.content.configdata.ConfigResponse;
import app.android.conquis.content.configdata.InfoGeneral;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ServiceFactoryTest {

    @Before
    public void setUp() {
        StandIn.server();
    }

    @Test
    public void configIsParsedWithItsLiterals() throws Exception {
        // execute() runs the call synchronously, so body() is already parsed here. A non-2xx
        // answer would leave it null, and the next line would fail with a NullPointerException
        // rather than an assertion.
        ConfigResponse config = ServiceFactory.getConquisService().getConfig().execute().body();
        InfoGeneral info = config.getCodeConfig().getInfoGeneral();
        assertNotNull(config.getIdWebCode());
        assertEquals("on", info.getPromoSplash().getStatus());
        // Only the sign of the password minimum is checked, not a particular value.
        assertTrue(info.getPasahitza().getMinimo() > 0);
        assertNotNull(info.getMinikomunitatea().getId());
        // The chain goes four levels into the literals tree, and a level missing from the JSON
        // throws a NullPointerException before the assertion.
        assertNotNull(info.getLiteralak().getLehiaketa().getLogeatuBarik().getEs());
    }

    @Test
    public void homeEntriesCarryTheirParamsThroughTheDeserializers() throws Exception {
        // The home and highlight calls take the web code from the config, so the config has to be
        // fetched first.
        Integer code = ServiceFactory.getConquisService().getConfig().execute().body().getIdWebCode();
        List<HomeResponse> home = ServiceFactory.getConquisService().getHome(code).execute().body();
        boolean sawDirecto = false, sawRanking = false;
        for (HomeResponse entry : home) {
            if (entry.type == HomeResponse.TipoHome.DIRECTO) {
                sawDirecto = true;
                // parseLong acts as an assertion here: a start that is not a whole number throws
                // NumberFormatException and fails the test.
                Long.parseLong(entry.getParams().getStart());
                assertTrue(entry.getParams().getUrl().startsWith("http"));
            } else if (entry.type == HomeResponse.TipoHome.RANKING) {
                sawRanking = true;
                assertTrue(entry.getParams().getId_contest() > 0);
            } else if (entry.type == HomeResponse.TipoHome.VIDEO) {
                // In the same way, a VIDEO entry's link must print as an int. VIDEO entries are
                // checked only when present, since the final assertion requires only DIRECTO and
                // RANKING.
                Integer.parseInt(entry.link.toString());
            }
        }
        assertTrue(sawDirecto && sawRanking);
        List<Highlight> highlights = ServiceFactory.getConquisService().getDestacados(code).execute().body();
        assertFalse(highlights.isEmpty());
    }

    @Test
    public void timeComesAsAStringOnTheMainThread() {
        // AtomicReference lets the anonymous callback store values that the test thread reads
        // after the wait loop.
        AtomicReference<String> time = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        // enqueue runs the call off the test thread. Retrofit on Android posts callbacks to the
        // main looper, and under Robolectric that looper runs only when idled.
        ServiceFactory.getTimeService().getCurrentTime().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                time.set(response.body());
                thread.set(Thread.currentThread());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
        // Caps the wait at five seconds of wall-clock time.
        long deadline = System.currentTimeMillis() + 5000;
        while (time.get() == null && System.currentTimeMillis() < deadline) {
            // Each idle runs the main looper's pending tasks, which is where onResponse gets
            // delivered.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The body is seconds since the epoch, compared with the device clock in seconds. For
        // example, a body of 1000 against a clock of 1005000 ms differs by 5, which is inside 60.
        assertTrue(Math.abs(Long.parseLong(time.get()) - System.currentTimeMillis() / 1000) < 60);
        // Confirms that onResponse ran on the main thread and not on a worker thread.
        assertEquals(Looper.getMainLooper().getThread(), thread.get());
    }

    @Test
    public void unknownTokenGets401() throws Exception {
        // A 401 comes back as a response, not an exception, so code() can be read and body() is
        // null.
        Response<UserDataResponse> response = ServiceFactory.getNireitbService().getData("Bearer unknown").execute();
        assertEquals(401, response.code());
        assertNull(response.body());
    }
}
