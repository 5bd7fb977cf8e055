/*
 * Exercises three players. SimpleVideoActivity plays highlight videos, HLS or MP4, through
 * ExoPlayer with 15 s jump buttons. HlsVideoActivity adds a stored or newly fetched token as the
 * hdnts query before giving the URL to its VideoView, and on completion returns the order it was
 * started with. The Cast menu item is looked up on each screen that has it and must stay hidden
 * with no device. storeToken writes tokens through ConquisPreferenceManager with an end of
 * validity formatted as yyyy-MM-dd HH:mm:ss.
 */
package app.android.conquis.video;

import static app.android.conquis.video.VideoSteps.play;
import static app.android.conquis.video.VideoSteps.player;
import static app.android.conquis.video.VideoSteps.requested;
import static app.android.conquis.video.VideoSteps.tapEntry;
import static app.android.conquis.video.VideoSteps.tapSheet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;

import app.android.conquis.DirectoActivity;
import app.android.conquis.DirectoPlaylistCountdownActivity;
import app.android.conquis.HlsVideoActivity;
import app.android.conquis.MainActivity;
import app.android.conquis.R;
import app.android.conquis.SimpleVideoActivity;
import app.android.conquis.StandIn;
import app.android.conquis.VideoActivity;
import app.android.conquis.cast.ExpandedControlsActivity;
import app.android.conquis.content.TokenResponse;
import app.android.conquis.preferences.ConquisPreferenceManager;

import com.google.android.exoplayer2.Player;
import com.google.android.gms.cast.framework.CastContext;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** The highlight player, the HLS player with a token, and Cast where no device is found. */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest {

    @Before
    public void clearRequests() {
        StandIn.server().content.mediaRequests.clear();
    }

    @Test
    public void highlightVideosPlayHlsOrProgressiveWithJumps() {
        MainActivity main = StandIn.startApp();
        VideoSteps.tapHighlight(main, "Denboraldi berriaren aurkezpena");
        SimpleVideoActivity hls = StandIn.next(main, SimpleVideoActivity.class);
        requested("hls/aurkezpena/index.m3u8");
        Player player = player(hls);
        play(() -> player.getPlaybackState() == Player.STATE_READY);
        assertEquals(60000, player.getDuration());
        long position = player.getCurrentPosition();
        hls.findViewById(R.id.exo_ffwd_with_amount).performClick();
        // Fast-forward moves 15000 ms, and its label carries no sign, unlike the live player's
        // rewind.
        assertEquals(position + 15000, player.getCurrentPosition(), 100);
        assertEquals("15 s", ((TextView) hls.findViewById(R.id.seconds)).getText().toString());
        hls.findViewById(R.id.exo_rew_with_amount).performClick();
        assertEquals(position, player.getCurrentPosition(), 100);

        VideoSteps.tapHighlight(main, "Sukalde Kontuak: errezeta berria");
        Player progressive = player(StandIn.next(main, SimpleVideoActivity.class));
        play(() -> progressive.getPlaybackState() == Player.STATE_READY);
        assertTrue(StandIn.server().content.mediaRequests.contains("mp4/errezeta-laburra.mp4"));
        assertEquals(10000, progressive.getDuration());
    }

    private static String played(HlsVideoActivity screen) {
        VideoView video = screen.findViewById(R.id.video);
        // The VideoView gets its URI only once a token is known, so the test polls for it.
        StandIn.waitFor(() -> shadowOf(video).getVideoURIString() != null);
        return shadowOf(video).getVideoURIString();
    }

    private static HlsVideoActivity hls(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HlsVideoActivity.class)
                .putExtra("url", url).putExtra("title", "Zuzenean");
        return Robolectric.buildActivity(HlsVideoActivity.class, intent).setup().get();
    }

    private static void storeToken(String token, long validForMs) {
        TokenResponse stored = new TokenResponse();
        stored.token = token;
        // The end of validity is the device time plus validForMs; for example, -60000 gives a time
        // one minute in the past.
        stored.finValidez = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(System.currentTimeMillis() + validForMs));
        ConquisPreferenceManager.setToken(RuntimeEnvironment.getApplication(), stored);
    }

    @Test
    public void hlsPlayerFetchesATokenOnlyWhenNoneValidIsStored() {
        StandIn.host();
        Context context = RuntimeEnvironment.getApplication();
        String url = StandIn.server().baseUrl() + "/media/hls/atala-5001.m3u8";
        String fetched = played(hls(url));
        String token = ConquisPreferenceManager.getToken(context);
        // A fetched token is stored in preferences and must match this st, exp, acl and hmac
        // layout.
        assertTrue(token, token.matches("st=\\d+~exp=\\d+~acl=/\\*~hmac=[0-9a-f]{64}"));
        assertEquals(url + "?hdnts=" + token, fetched);

        storeToken("still-valid", 60000);
        // A token still valid for another minute is used as it is.
        assertEquals(url + "?hdnts=still-valid", played(hls(url)));

        storeToken("expired", -60000);
        String refetched = played(hls(url));
        // An expired token is replaced: the new URL does not contain it and carries the newly
        // stored token.
        assertFalse(refetched.contains("expired"));
        assertEquals(url + "?hdnts=" + ConquisPreferenceManager.getToken(context), refetched);
    }

    @Test
    public void hlsPlayerClosesWithTheErrorWhenTheTokenServerFails() {
        StandIn.host();
        StandIn.failing("mam/REST/ServiceMultiweb/Security/TokenAuth", 500, () -> {
            HlsVideoActivity screen = hls(StandIn.server().baseUrl() + "/media/hls/atala-5001.m3u8");
            StandIn.waitFor(screen::isFinishing);
            assertEquals(screen.getString(R.string.video_error), ShadowToast.getTextOfLatestToast());
            // When the token request fails, the VideoView is never given a URI.
            assertNull(shadowOf((VideoView) screen.findViewById(R.id.video)).getVideoURIString());
        });
    }

    /** At the end of the video the player hands its caller back the order it was started with. */
    @Test
    public void hlsPlayerReturnsTheOrderOfTheVideoItFinished() {
        StandIn.host();
        // A valid stored token lets the player start without a token request.
        storeToken("still-valid", 60000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HlsVideoActivity.class)
                .putExtra("url", StandIn.server().baseUrl() + "/media/hls/atala-5001.m3u8").putExtra("orden", 3);
        HlsVideoActivity screen = Robolectric.buildActivity(HlsVideoActivity.class, intent).setup().get();
        played(screen);
        // Calls the completion listener directly instead of playing the stream to its end; the
        // MediaPlayer argument is null.
        shadowOf((VideoView) screen.findViewById(R.id.video)).getOnCompletionListener().onCompletion(null);

        assertTrue(screen.isFinishing());
        assertEquals(HlsVideoActivity.RESULT_FINISHED_VIDEO, shadowOf(screen).getResultCode());
        // The order 3 comes back in the result intent; the default -1 would show that it is
        // missing.
        assertEquals(3, shadowOf(screen).getResultIntent().getIntExtra("orden", -1));
    }

    private static MenuItem castItem(Activity screen) {
        // Idles so the toolbar menu is built before the item is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem item = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.media_route_menu_item);
        assertNotNull(item);
        // Each call asserts that the item exists but is hidden.
        assertFalse(item.isVisible());
        return item;
    }

    /** With no cast device around, every cast button stays hidden and no session connects. */
    @Test
    public void castButtonsStayHiddenWithNoDevice() {
        MainActivity main = StandIn.startApp();
        castItem(main);
        tapEntry(main, "Saio Nagusia zuzenean");
        DirectoPlaylistCountdownActivity countdown = StandIn.next(main, DirectoPlaylistCountdownActivity.class);
        tapSheet(countdown, R.id.watch_live);
        castItem(StandIn.next(countdown, DirectoActivity.class));
        // The episode player is opened directly with episode 5001.
        Intent episode = new Intent(main, VideoActivity.class).putExtra("kapituloa", 5001);
        castItem(Robolectric.buildActivity(VideoActivity.class, episode).setup().get());
        // No cast session was started by any of these screens.
        assertNull(CastContext.getSharedInstance(main).getSessionManager().getCurrentCastSession());

        ExpandedControlsActivity controls = Robolectric.buildActivity(ExpandedControlsActivity.class).setup().get();
        castItem(controls);
        // Selecting the home item finishes the expanded controls activity.
        controls.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(controls.isFinishing());
    }
}
