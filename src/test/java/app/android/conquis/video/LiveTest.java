/*
 * Covers live playlists through DirectoPlaylistCountdownActivity and DirectoActivity. It tests the
 * countdown built from the server's clock and the playlist's start, and that the countdown still
 * shows when the time server fails. It also tests the closing error when the playlist fails, the
 * sheet offered once a live has started, and seeking in the live player. The last test checks
 * which medium the player picks for a given time. Most checks read the start and end parameters of
 * the recorded DASH manifest request and compare them with the server's clock through
 * assertServerTime. Recorded media requests are cleared before every test.
 */
package app.android.conquis.video;

import static app.android.conquis.video.VideoSteps.play;
import static app.android.conquis.video.VideoSteps.player;
import static app.android.conquis.video.VideoSteps.assertServerTime;
import static app.android.conquis.video.VideoSteps.param;
import static app.android.conquis.video.VideoSteps.requested;
import static app.android.conquis.video.VideoSteps.requestedWithQuery;
import static app.android.conquis.video.VideoSteps.tapEntry;
import static app.android.conquis.video.VideoSteps.tapSheet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.android.conquis.DirectoActivity;
import app.android.conquis.DirectoPlaylistCountdownActivity;
import app.android.conquis.MainActivity;
import app.android.conquis.R;
import app.android.conquis.StandIn;
import app.android.conquis.SubhomeActivity;

import com.google.android.exoplayer2.Player;
import com.squareup.picasso.Picasso;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Live playlists: the countdown before the start, the choice after it, and the live player. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    private static String text(DirectoPlaylistCountdownActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Adds up the three fields in seconds; for example, 0 h, 14 min and 59 s gives 899.
     */
    private static long secondsLeft(DirectoPlaylistCountdownActivity screen) {
        return Long.parseLong(text(screen, R.id.hours)) * 3600 + Long.parseLong(text(screen, R.id.minutes)) * 60
                + Long.parseLong(text(screen, R.id.seconds));
    }

    @Before
    public void clearRequests() {
        StandIn.server().content.mediaRequests.clear();
    }

    /** The playlist's first medium starts 900 s after the server's clock, inside its 3600 s window. */
    @Test
    public void countdownRunsToTheStartAndThenOpensThePlayer() {
        MainActivity main = StandIn.startApp();
        long before = StandIn.server().now();
        tapEntry(main, "Gaueko Galdeketa");
        DirectoPlaylistCountdownActivity countdown = StandIn.next(main, DirectoPlaylistCountdownActivity.class);
        StandIn.waitFor(() -> countdown.findViewById(R.id.countdown_layout).getVisibility() == View.VISIBLE);

        // 900 s after the server's clock at its answer, less the first tick, from its clock before.
        long left = secondsLeft(countdown);
        // One tick has already removed a second from 900. The start can also be later by as many
        // seconds as the server's clock moved since before; for example, a 2 s move allows 899 to
        // 901.
        assertTrue(left + " s", left >= 899 && left <= 899 + StandIn.server().now() - before);
        assertEquals("El concurso de la noche", text(countdown, R.id.program_name));
        requested("img/zuzenekoa-9003.png");
        long shown = secondsLeft(countdown);
        // idleFor moves the main looper's clock forward one second, which runs exactly one tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(shown - 1, secondsLeft(countdown));

        // The minute refreshes may move the start by the server's real seconds meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(left));
        // Waits until the countdown has launched the next activity.
        play(() -> shadowOf(countdown).peekNextStartedActivity() != null);
        Intent live = StandIn.nextIntent(countdown, DirectoActivity.class);
        // Opened at the end of the countdown, the player goes to the live point instead of the
        // beginning.
        assertFalse(live.getBooleanExtra("start", true));
        before = StandIn.server().now();
        Robolectric.buildActivity(DirectoActivity.class, live).setup();
        // The manifest's start must be the server time 900 s ahead, asked for 10 s early.
        assertServerTime(before, 900 - 10, param(requestedWithQuery("dash/zuzenekoa-9003.mpd"), "start"));
    }

    /** With the time server answering an error status, the countdown runs on the device clock. */
    @Test
    public void countdownRunsOnTheDeviceClockWhenTheTimeServerFails() {
        MainActivity main = StandIn.startApp();
        StandIn.failing("", 500, () -> {
            tapEntry(main, "Gaueko Galdeketa");
            DirectoPlaylistCountdownActivity countdown = StandIn.next(main, DirectoPlaylistCountdownActivity.class);
            StandIn.waitFor(() -> countdown.findViewById(R.id.countdown_layout).getVisibility() == View.VISIBLE);
            // Even with the time server failing, the countdown appears with the program name, and
            // the activity stays open.
            assertEquals("El concurso de la noche", text(countdown, R.id.program_name));
            assertFalse(countdown.isFinishing());
            // Picasso keeps the still in memory: once it is shown, it is dropped for later tests.
            ImageView still = countdown.findViewById(R.id.image);
            play(() -> still.getDrawable() != null);
            Picasso.get().invalidate(StandIn.server().baseUrl() + "/media/img/zuzenekoa-9003.png");
        });
    }

    /** A playlist answered with an error status, or not at all, shows the video error and closes. */
    @Test
    public void countdownShowsTheErrorWhenThePlaylistFails() {
        MainActivity main = StandIn.startApp();
        // Status 500 covers an error answer and 0 covers no answer, as the Javadoc describes.
        for (int status : new int[] {500, 0}) {
            // Resets the toasts so the second round reads its own toast, not the one left by the
            // first.
            ShadowToast.reset();
            StandIn.failing("mam/REST/ServiceMultiweb/Playlist4/MULTIWEBTV/101", status, () -> {
                tapEntry(main, "Saio Nagusia zuzenean");
                DirectoPlaylistCountdownActivity countdown = StandIn.next(main, DirectoPlaylistCountdownActivity.class);
                StandIn.waitFor(countdown::isFinishing);
                assertEquals(countdown.getString(R.string.video_error), ShadowToast.getTextOfLatestToast());
            });
        }
    }

    /** Once started, the sheet opens the player from the beginning or at the live point. */
    @Test
    public void startedLiveOffersTheBeginningOrTheLivePoint() {
        MainActivity main = StandIn.startApp();
        VideoSteps.tapHighlight(main, "Saio Nagusia zuzenean");
        DirectoPlaylistCountdownActivity fromHighlight = StandIn.next(main, DirectoPlaylistCountdownActivity.class);
        // The live has already started, so a sheet is shown, and "from the beginning" sets the
        // start extra to true.
        tapSheet(fromHighlight, R.id.start_from_beginning);
        Intent beginning = StandIn.nextIntent(fromHighlight, DirectoActivity.class);
        assertTrue(beginning.getBooleanExtra("start", false));
        Player player = player(Robolectric.buildActivity(DirectoActivity.class, beginning).setup().get());
        play(() -> player.getPlaybackState() == Player.STATE_READY);
        // Position must be within 1000 ms of zero.
        assertEquals(0, player.getCurrentPosition(), 1000);

        // The same entry is also reached through the "Gehiago" subhome.
        tapEntry(main, "Gehiago");
        SubhomeActivity subhome = StandIn.next(main, SubhomeActivity.class);
        tapEntry(subhome, "Saio Nagusia zuzenean");
        DirectoPlaylistCountdownActivity fromSubhome = StandIn.next(subhome, DirectoPlaylistCountdownActivity.class);
        tapSheet(fromSubhome, R.id.watch_live);
        Intent atLive = StandIn.nextIntent(fromSubhome, DirectoActivity.class);
        assertFalse(atLive.getBooleanExtra("start", true));
        // Cleared so that requestedWithQuery finds the request made by this player and not an
        // earlier one.
        StandIn.server().content.mediaRequests.clear();
        long before = StandIn.server().now();
        Robolectric.buildActivity(DirectoActivity.class, atLive).setup();
        // At the live point the start is 600 s before the server's clock, minus the 10 s lead.
        assertServerTime(before, -600 - 10, param(requestedWithQuery("dash/zuzenekoa-9001.mpd"), "start"));
    }

    /** The player plays the live DASH stream from its start; its buttons seek in it. */
    @Test
    public void livePlayerPlaysTheStreamAndItsButtonsSeek() {
        MainActivity main = StandIn.startApp();
        tapEntry(main, "Saio Nagusia zuzenean");
        DirectoPlaylistCountdownActivity countdown = StandIn.next(main, DirectoPlaylistCountdownActivity.class);
        tapSheet(countdown, R.id.watch_live);
        long before = StandIn.server().now();
        DirectoActivity live = StandIn.next(countdown, DirectoActivity.class);
        Player player = player(live);
        play(() -> player.getPlaybackState() == Player.STATE_READY);
        String request = requestedWithQuery("dash/zuzenekoa-9001.mpd");
        assertServerTime(before, -600 - 10, param(request, "start"));
        // The running medium's request gives an end of -1 from param.
        assertEquals(-1, param(request, "end"));
        long duration = player.getDuration();
        // The window spans at least the 610 s from the requested start to now, which is 610000 ms.
        assertTrue(duration >= 610000);

        live.findViewById(R.id.live).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The live button seeks to the end of the window, within 100 ms.
        assertEquals(duration, player.getCurrentPosition(), 100);
        live.findViewById(R.id.exo_rew_with_amount).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Rewinding moves back 15000 ms, and the label shows the jump with a minus sign.
        assertEquals(duration - 15000, player.getCurrentPosition(), 100);
        assertEquals("-15 s", ((TextView) live.findViewById(R.id.seconds)).getText().toString());
        live.findViewById(R.id.exo_ffwd_with_amount).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Fast-forwarding from there returns to the end of the window.
        assertEquals(duration, player.getCurrentPosition(), 100);
    }

    private static void openLive(String link, long timestamp) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DirectoActivity.class)
                .putExtra("link", link).putExtra("window_post", "7200").putExtra("timestamp", timestamp);
        Robolectric.buildActivity(DirectoActivity.class, intent).setup();
    }

    /**
     * The player takes the first medium whose window (10 s before its start to window_post after)
     * holds the time it is given, and asks for its end too when the medium was modified after it.
     */
    @Test
    public void livePlayerPicksTheMediumWhoseWindowHoldsTheTime() {
        StandIn.host();
        long now = StandIn.server().now();
        // The time falls one hour into the window of the medium that starts 85800 s from now. That
        // is past 9001's window, which ends 7200 s after its start 600 s ago.
        openLive("101", now + 85800 + 3600);
        String tomorrow = requestedWithQuery("dash/zuzenekoa-9002.mpd");
        assertServerTime(now, 85800 - 10, param(tomorrow, "start"));
        assertEquals(-1, param(tomorrow, "end"));
        // No request for medium 9001 may appear, which shows the first window holding the time
        // won.
        assertFalse(String.valueOf(StandIn.server().content.mediaRequests), StandIn.server().content.mediaRequests
                .stream().anyMatch(r -> r.startsWith("dash/zuzenekoa-9001")));

        // Falls one hour into the window of the medium that started 259200 s ago.
        openLive("103", now - 259200 + 3600);
        String ended = requestedWithQuery("dash/zuzenekoa-9004.mpd");
        assertServerTime(now, -259200 - 10, param(ended, "start"));
        // The end lies 5400 s after the medium's start, so 5410 s after the requested start, which
        // is 10 s early.
        assertEquals(5400 + 10, param(ended, "end") - param(ended, "start"));
    }
}
