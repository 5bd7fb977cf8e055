/*
 * Robolectric tests that start the app through StandIn and drive its home, sub-menus, settings and
 * pushes, checking which intent or screen each tap starts. Rows are read by binding a fresh view
 * holder through the list's adapter (row), and tapped by title (tap), which finds the position
 * from titles; on the home both shift by one, because position 0 holds the highlights pager.
 * Network answers arrive asynchronously, so helpers poll StandIn.waitFor while idling the main
 * looper, and settle also waits on the OkHttp dispatcher of ServiceFactory. The Topics shadow
 * records FirebaseMessaging's topic calls in a static list, which a test clears before it asserts
 * on them.
 */
package app.android.conquis.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.android.conquis.ConfigActivity;
import app.android.conquis.DirectoPlaylistCountdownActivity;
import app.android.conquis.EzarpenakActivity;
import app.android.conquis.FragmentContainerActivity;
import app.android.conquis.MainActivity;
import app.android.conquis.NoConnectionActivity;
import app.android.conquis.PhasesActivity;
import app.android.conquis.R;
import app.android.conquis.RankingActivity;
import app.android.conquis.SimpleVideoActivity;
import app.android.conquis.StandIn;
import app.android.conquis.SubhomeActivity;
import app.android.conquis.content.HomeResponse;
import app.android.conquis.nireitb.LoginActivity;
import app.android.conquis.nireitb.ProfileActivity;
import app.android.conquis.preferences.ConquisPreferenceManager;
import app.android.conquis.service.ConquisMessagingService;
import app.android.conquis.service.ServiceFactory;
import app.android.conquis.view.HighlightPager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The home and its navigation, run from the app's start against the stand-in server: the entries
 * and highlights it shows, where each one leads, the sub-menus, the notification settings, pushes
 * and the no-connection screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeTest.Topics.class)
public class HomeTest {

    /**
     * The application context, used for preferences and the connectivity service outside any
     * activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    // ---- jobs

    /**
     * Of the data's home, the live entry that started 5 minutes ago, the playlists with a medium
     * inside its window and every other type show; tomorrow's and yesterday's live entries and
     * last week's playlist don't. The live highlights lead the pager.
     */
    @Test
    public void homeShowsEntriesByTheirRulesUnderTheHighlights() {
        MainActivity main = StandIn.startApp();
        // shown waits until both live playlists have turned visible, so the list compared here is
        // the complete one.
        assertEquals(List.of("Sukalde Kontuak", "Herriz Herri", "Bertso Saioak", "Nire kontua",
                "Zuzenean: Goizeko Albisteak", "Saio Nagusia zuzenean", "Gaueko Galdeketa", "Udako Lehiaketa",
                "Kirol Lehiaketa", "Sailkapena", "Gehiago", "Programazioa"), shown(main));

        // highlights returns only once the adapter holds all 8 pages, so the count below checks
        // that none is dropped.
        ViewPager pager = highlights(main);
        assertEquals(8, pager.getAdapter().getCount());
        // Pages 0 and 1 are the live highlights, which lead; page 2 is the first of the other
        // types.
        assertEquals("Saio Nagusia zuzenean", text(page(pager, 0), R.id.title));
        assertEquals("Zuzenean: Goizeko Albisteak", text(page(pager, 1), R.id.title));
        assertEquals("Denboraldi berriaren aurkezpena", text(page(pager, 2), R.id.title));
        // Nobody is signed in yet, so the profile menu item still carries the drawable built from
        // the ic_user2 resource.
        assertEquals("signed out", R.drawable.ic_user2, shadowOf(profileIcon(main)).getCreatedFromResId());
    }

    @Test
    public void eachEntryTypeOpensItsScreen() {
        MainActivity main = StandIn.startApp();
        // The base URL is read from the running server, so the expected links below follow
        // whichever port it got.
        String server = StandIn.server().baseUrl();
        // Waits before tapping: tap computes positions from titles, and live rows turning visible
        // afterwards would shift those positions.
        shown(main);

        tap(main, "Nire kontua");
        // Signed out, the account entry opens the login screen.
        StandIn.nextIntent(main, LoginActivity.class);
        tap(main, "Sukalde Kontuak");
        assertEquals("Sukalde Kontuak", menu(StandIn.nextIntent(main, FragmentContainerActivity.class)).title);
        tap(main, "Programazioa");
        assertView(main, server + "/media/page/programazioa.html");
        tap(main, "Udako Lehiaketa");
        // A contest tapped while signed out shows a dialog whose message is the literal the stored
        // config holds under getLehiaketa().getLogeatuBarik(), and it starts no screen.
        assertEquals(ConquisPreferenceManager.getConfig(main).getCodeConfig().getInfoGeneral().getLiteralak()
                .getLehiaketa().getLogeatuBarik().getEs(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(main).getNextStartedActivity());
        tap(main, "Zuzenean: Goizeko Albisteak");
        assertView(main, server + "/media/hls/zuzenean-albisteak.m3u8");
        tap(main, "Saio Nagusia zuzenean");
        Intent countdown = StandIn.nextIntent(main, DirectoPlaylistCountdownActivity.class);
        // The countdown screen gets its extras as strings: the playlist link and the windows
        // before and after, 1800 and 7200.
        assertEquals(List.of("101", "1800", "7200"), List.of(countdown.getStringExtra("link"),
                countdown.getStringExtra("window_pre"), countdown.getStringExtra("window_post")));
        tap(main, "Gehiago");
        // "Gehiago" opens a sub-home for container 20, the first of the nested containers used in
        // subMenusListTheirEntriesAndOpenThem.
        assertEquals("20", menu(StandIn.nextIntent(main, SubhomeActivity.class)).link.toString());
        tap(main, "Sailkapena");
        Intent ranking = StandIn.nextIntent(main, RankingActivity.class);
        // getIntExtra falls back to 0, so a missing extra shows up as a 0 in the list instead of
        // 45, 1 or 1.
        assertEquals(List.of(45, 1, 1), List.of(ranking.getIntExtra("id_mnk", 0),
                ranking.getIntExtra("id_contest", 0), ranking.getIntExtra("id_phase", 0)));

        // On the home the toolbar's navigation button is the settings icon, which opens the
        // settings screen.
        tapNavigation(main);
        StandIn.nextIntent(main, EzarpenakActivity.class);
        // Signed out, the profile icon leads to login, like the account entry.
        tapProfile(main);
        StandIn.nextIntent(main, LoginActivity.class);
    }

    /** The user's avatar (480x270 as served) shows cut to a 270x270 circle; login and contests open. */
    @Test
    public void signedInHomeShowsTheAvatarAndOpensProfileAndContests() throws IOException {
        // The user and the avatar upload are made before the app starts, so the home finds a
        // session and loads that avatar.
        signIn("home-" + System.nanoTime() + "@example.com");
        MainActivity main = StandIn.startApp();
        // The avatar loads asynchronously; the looper is advanced 250 ms per poll until the icon's
        // bitmap has the cut width of 270.
        StandIn.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return ((BitmapDrawable) profileIcon(main)).getBitmap().getWidth() == 270;
        });
        Bitmap avatar = ((BitmapDrawable) profileIcon(main)).getBitmap();
        // A height of 270 as well shows that the 480x270 image was cut to a square rather than
        // scaled.
        assertEquals(List.of(270, 270), List.of(avatar.getWidth(), avatar.getHeight()));

        shown(main);
        tap(main, "Nire kontua");
        StandIn.nextIntent(main, ProfileActivity.class);
        // Signed in, the contest entries open the phases screen with their contest ids, 1 and 2,
        // instead of the dialog.
        tap(main, "Udako Lehiaketa");
        assertEquals(1, StandIn.nextIntent(main, PhasesActivity.class).getIntExtra("contest_id", 0));
        tap(main, "Kirol Lehiaketa");
        assertEquals(2, StandIn.nextIntent(main, PhasesActivity.class).getIntExtra("contest_id", 0));
        // With a session, the profile icon now opens the profile instead of login.
        tapProfile(main);
        StandIn.nextIntent(main, ProfileActivity.class);
    }

    /** Containers 20 > 21 > 22 of the data; 22 holds no live playlist and an ended live entry. */
    @Test
    public void subMenusListTheirEntriesAndOpenThem() {
        MainActivity main = StandIn.startApp();
        String server = StandIn.server().baseUrl();
        shown(main);
        tap(main, "Gehiago");
        SubhomeActivity first = StandIn.next(main, SubhomeActivity.class);
        // The count reaches 4 only once the live playlist "Saio Nagusia zuzenean" has turned
        // visible, so the wait covers that answer.
        StandIn.waitFor(() -> titles(first).size() == 4);
        assertEquals(List.of("Saio Nagusia zuzenean", "Bertso Saioak", "Kirol Lehiaketa", "Artxiboa"), titles(first));
        tap(first, "Bertso Saioak");
        assertEquals("Bertso Saioak", menu(StandIn.nextIntent(first, FragmentContainerActivity.class)).title);
        tap(first, "Kirol Lehiaketa");
        // A contest entry inside a sub-menu, tapped while signed out, also shows the dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        tap(first, "Artxiboa");
        SubhomeActivity second = StandIn.next(first, SubhomeActivity.class);
        StandIn.waitFor(() -> titles(second).size() == 6);
        assertEquals(List.of("Gaueko Galdeketa", "Herriz Herri", "Sailkapena", "Zuzenean: Goizeko Albisteak",
                "Artxiboa webgunean", "Iazko denboraldia"), titles(second));
        tap(second, "Gaueko Galdeketa");
        // The second live playlist of the data carries link 102, against 101 for the one on the
        // home.
        assertEquals("102", StandIn.nextIntent(second, DirectoPlaylistCountdownActivity.class).getStringExtra("link"));
        tap(second, "Sailkapena");
        assertEquals(1, StandIn.nextIntent(second, RankingActivity.class).getIntExtra("id_contest", 0));
        tap(second, "Zuzenean: Goizeko Albisteak");
        assertView(second, server + "/media/hls/zuzenean-albisteak.m3u8");
        tap(second, "Artxiboa webgunean");
        assertView(second, server + "/media/page/artxiboa.html");

        tap(second, "Iazko denboraldia");
        SubhomeActivity third = StandIn.next(second, SubhomeActivity.class);
        // This container lists fewer entries than it holds, so the wait is on the spinner going
        // away instead of on a count.
        StandIn.waitFor(() -> third.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals(List.of("Nire kontua"), titles(third));
        tap(third, "Nire kontua");
        StandIn.nextIntent(third, LoginActivity.class);
        // Up closes only the innermost sub-menu; the one below it stays open.
        tapNavigation(third);
        assertTrue(third.isFinishing());
        assertFalse(second.isFinishing());
    }

    @Test
    public void eachHighlightTypeOpensItsTarget() {
        MainActivity main = StandIn.startApp();
        String server = StandIn.server().baseUrl();
        ViewPager pager = highlights(main);

        // Each page is brought on screen before the click on its highlight view; page 3 is not
        // tapped.
        page(pager, 0).getView().findViewById(R.id.highlight).performClick();
        Intent countdown = StandIn.nextIntent(main, DirectoPlaylistCountdownActivity.class);
        assertEquals(List.of("101", "1800"), List.of(countdown.getStringExtra("link"), countdown.getStringExtra("window_pre")));
        page(pager, 1).getView().findViewById(R.id.highlight).performClick();
        assertView(main, server + "/media/hls/zuzenean-albisteak.m3u8");
        page(pager, 2).getView().findViewById(R.id.highlight).performClick();
        Intent video = StandIn.nextIntent(main, SimpleVideoActivity.class);
        assertEquals(List.of(server + "/media/hls/aurkezpena.m3u8", "Denboraldi berriaren aurkezpena"),
                List.of(video.getStringExtra("video"), video.getStringExtra("title")));
        page(pager, 4).getView().findViewById(R.id.highlight).performClick();
        HomeResponse videos = menu(StandIn.nextIntent(main, FragmentContainerActivity.class));
        assertEquals(List.of("Sukalde Kontuak", HomeResponse.TipoHome.VIDEO, "3101"),
                List.of(videos.title, videos.type, videos.link.toString()));
        page(pager, 5).getView().findViewById(R.id.highlight).performClick();
        page(pager, 6).getView().findViewById(R.id.highlight).performClick();
        // Neither click on pages 5 and 6 may leave a started activity behind;
        // getNextStartedActivity would return it.
        assertNull("image and ranking highlights open nothing", shadowOf(main).getNextStartedActivity());
        page(pager, 7).getView().findViewById(R.id.highlight).performClick();
        assertView(main, server + "/media/page/programazioa.html");
    }

    /** FCM can't sync topics here (no Play services), so its two topic calls are recorded. */
    @Test
    public void notificationSwitchIsStoredAndFollowsTheTopics() {
        MainActivity main = StandIn.startApp();
        tapNavigation(main);
        EzarpenakActivity settings = StandIn.next(main, EzarpenakActivity.class);
        // The label beside the switch is the notifications literal taken from the stored config.
        assertEquals(ConquisPreferenceManager.getConfig(main).getCodeConfig().getInfoGeneral().getLiteralak()
                .getJakinarazpenak().getEs(), text(settings.findViewById(android.R.id.content), R.id.notification_text));
        Switch general = settings.findViewById(R.id.notif_switch);
        // With fresh preferences the general notifications switch starts off.
        assertFalse(general.isChecked());
        // Start-up may already have made topic calls; clearing leaves only those caused by the
        // switch.
        Topics.calls.clear();

        general.performClick();
        assertTrue(ConquisPreferenceManager.getGeneralNotifications(main));
        // Turning the switch on records one unsubscribe and one subscribe, in this order.
        assertEquals(List.of("-eu_orokorra", "+es_orokorra"), Topics.calls);
        // Up closes the settings screen; it is reopened below to check that the choice was stored.
        tapNavigation(settings);
        assertTrue(settings.isFinishing());
        tapNavigation(main);
        // The reopened switch reads the stored preference and shows it on.
        Switch again = StandIn.next(main, EzarpenakActivity.class).findViewById(R.id.notif_switch);
        assertTrue(again.isChecked());
        again.performClick();
        assertFalse(ConquisPreferenceManager.getGeneralNotifications(main));
        // The list keeps growing: turning off appends an unsubscribe from both topics after the
        // first two calls.
        assertEquals(List.of("-eu_orokorra", "+es_orokorra", "-eu_orokorra", "-es_orokorra"), Topics.calls);
    }

    /** A data-only push shows nothing; one with a notification shows its title, body and image. */
    @Test
    public void pushShowsOnTheOpenScreen() {
        MainActivity main = StandIn.startApp();
        // The service is built on its own and onMessageReceived is called directly, with no FCM
        // delivery involved.
        ConquisMessagingService service = Robolectric.buildService(ConquisMessagingService.class).create().get();
        Bundle data = new Bundle();
        data.putString("zuzenean", "101");
        service.onMessageReceived(new RemoteMessage(data));
        shadowOf(Looper.getMainLooper()).idle();
        // A bundle with only a data key leaves the home without a fragment tagged "dialog".
        assertNull(main.getSupportFragmentManager().findFragmentByTag("dialog"));

        Bundle push = new Bundle();
        // In FCM's bundle format the "gcm.n.e" flag marks the message as carrying a notification,
        // which the title, body and image keys fill.
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.title", "Zuzenean orain");
        push.putString("gcm.n.body", "Saio Nagusia hasi da");
        push.putString("gcm.n.image", StandIn.server().baseUrl() + "/media/img/push.png");
        service.onMessageReceived(new RemoteMessage(push));
        // The sheet is added asynchronously, so the test polls for the tagged fragment.
        StandIn.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        View sheet = main.getSupportFragmentManager().findFragmentByTag("dialog").getView();
        assertEquals("Zuzenean orain", text(sheet, R.id.title));
        assertEquals("Saio Nagusia hasi da", text(sheet, R.id.body));
        ImageView image = sheet.findViewById(R.id.image);
        // The image is downloaded from the server; the looper is advanced 100 ms per poll until a
        // bitmap drawable is set.
        StandIn.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return image.getDrawable() instanceof BitmapDrawable;
        });
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.imagecard).getVisibility());
    }

    /** Without a network the home hands over to the no-connection screen, which shows its toolbar. */
    @Test
    public void noNetworkShowsTheNoConnectionScreen() {
        ConfigActivity config = StandIn.launch();
        // The active network is cleared after the config has loaded and before the home is
        // created.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The home is built by hand and only created, so the check in onCreate decides what
        // happens next.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, StandIn.nextIntent(config, MainActivity.class)).create().get();
        // The home finishes at once and hands over to the no-connection screen.
        assertTrue(main.isFinishing());
        NoConnectionActivity screen = StandIn.next(main, NoConnectionActivity.class);
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(screen.getString(R.string.app_name), toolbar.getTitle());
    }

    // ---- rules

    /** The home call fails once the config is in (its server is gone): no-connection screen. */
    @Test
    public void failedHomeCallShowsTheNoConnectionScreen() {
        ConfigActivity config = StandIn.launch();
        // The property is saved so the finally block can put it back for the tests that follow.
        String server = System.getProperty("conquis.server");
        // Port 1 on the loopback address, where the home's call is expected to fail.
        System.setProperty("conquis.server", "http://127.0.0.1:1");
        try {
            MainActivity main = StandIn.next(config, MainActivity.class);
            StandIn.waitFor(main::isFinishing);
            StandIn.nextIntent(main, NoConnectionActivity.class);
        } finally {
            System.setProperty("conquis.server", server);
        }
    }

    /** A token the server doesn't know (401) is dropped: the user is signed out again. */
    @Test
    public void unknownTokenIsDroppedOn401() {
        // A token and user id the server does not know are stored before the app starts.
        ConquisPreferenceManager.setAuthToken(context, "caducado");
        ConquisPreferenceManager.setUserId(context, "999");
        MainActivity main = StandIn.startApp();
        // The 401 answer clears the token asynchronously; the user id, checked next, goes with it.
        StandIn.waitFor(() -> ConquisPreferenceManager.getUserToken(context) == null);
        assertNull(ConquisPreferenceManager.getUserId(context));
        shown(main);
        // Having been signed out again, both the account entry and the profile icon lead back to
        // login.
        tap(main, "Nire kontua");
        StandIn.nextIntent(main, LoginActivity.class);
        tapProfile(main);
        StandIn.nextIntent(main, LoginActivity.class);
    }

    /** The config, the home and a sub-menu answered with an error status: no-connection screen. */
    @Test
    public void errorStatusesShowTheNoConnectionScreen() {
        // While the config route answers 500, launching goes straight to the no-connection screen.
        StandIn.failing("android_app/getConfig", 500, () -> StandIn.nextIntent(StandIn.launch(), NoConnectionActivity.class));
        // A failed config is not stored, so the next launch below fetches it again.
        assertNull(ConquisPreferenceManager.getConfig(context));
        ConfigActivity config = StandIn.launch();
        StandIn.failing("android_app/getHome", 500, () -> {
            MainActivity main = StandIn.next(config, MainActivity.class);
            StandIn.waitFor(main::isFinishing);
            StandIn.nextIntent(main, NoConnectionActivity.class);
        });
        // The app is started while every route works; only the container call made by the sub-home
        // built inside the block is failed.
        MainActivity main = StandIn.startApp();
        tap(main, "Gehiago");
        StandIn.failing("android_app/getModulosContainer", 500, () -> {
            SubhomeActivity subhome = StandIn.next(main, SubhomeActivity.class);
            StandIn.waitFor(subhome::isFinishing);
            StandIn.nextIntent(subhome, NoConnectionActivity.class);
        });
    }

    /** The time server answers with an error status: the home and a sub-menu load on the device clock. */
    @Test
    public void timeErrorStatusFallsBackToTheDeviceClock() {
        // Both the home and a sub-menu must still list their entries while the route given as the
        // empty string answers 500.
        StandIn.failing("", 500, () -> {
            MainActivity main = StandIn.startApp();
            tap(main, "Gehiago");
            SubhomeActivity subhome = StandIn.next(main, SubhomeActivity.class);
            StandIn.waitFor(() -> titles(subhome).contains("Bertso Saioak"));
        });
    }

    /**
     * Live playlists answered with an error status stay hidden and the rest shows; highlights
     * answered with one leave the pager's spinner up under a full home.
     */
    @Test
    public void errorStatusesOfPlaylistsAndHighlightsLeaveTheRest() {
        // With the playlist route failing, the live rows never turn visible, so settle is used
        // here; shown would wait for rows that never come.
        StandIn.failing("mam/REST/ServiceMultiweb/Playlist4", 500, () -> {
            MainActivity main = StandIn.startApp();
            settle();
            // The list equals the full home minus the two live playlist entries.
            assertEquals(List.of("Sukalde Kontuak", "Herriz Herri", "Bertso Saioak", "Nire kontua",
                    "Zuzenean: Goizeko Albisteak", "Udako Lehiaketa", "Kirol Lehiaketa", "Sailkapena", "Gehiago",
                    "Programazioa"), titles(main));
            tap(main, "Gehiago");
            SubhomeActivity subhome = StandIn.next(main, SubhomeActivity.class);
            settle();
            assertEquals(List.of("Bertso Saioak", "Kirol Lehiaketa", "Artxiboa"), titles(subhome));
        });
        StandIn.failing("android_app/getHighlighted", 500, () -> {
            MainActivity main = StandIn.startApp();
            settle();
            // With the highlights route failing, all 12 entries still show while the pager's
            // spinner stays visible.
            assertEquals(12, titles(main).size());
            assertEquals(View.VISIBLE, main.findViewById(R.id.progress).getVisibility());
        });
    }

    /** A push is shown by the resumed screen only: while the home is stopped none shows, then one does. */
    @Test
    public void pushWaitsUntilTheScreenIsBack() {
        // setup takes the home through create, start and resume, so it begins as the resumed
        // screen.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                StandIn.nextIntent(StandIn.launch(), MainActivity.class)).setup();
        ConquisMessagingService service = Robolectric.buildService(ConquisMessagingService.class).create().get();
        Bundle push = new Bundle();
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.title", "Zuzenean orain");
        // Pause, state save and stop take the home to the background as the system would.
        home.pause().saveInstanceState(new Bundle()).stop();
        service.onMessageReceived(new RemoteMessage(push));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(home.get().getSupportFragmentManager().findFragmentByTag("dialog"));

        // Once the home is resumed again, the same push shows its dialog.
        home.restart().resume();
        service.onMessageReceived(new RemoteMessage(push));
        StandIn.waitFor(() -> home.get().getSupportFragmentManager().findFragmentByTag("dialog") != null);
    }

    /** The highlights page on every 5 s while the home is there and stop once it is destroyed. */
    @Test
    public void highlightsStopPagingWithTheScreen() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                StandIn.nextIntent(StandIn.launch(), MainActivity.class)).setup();
        ViewPager pager = highlights(home.get());
        settle();
        // The expected page wraps at 8: from page 7 the pager moves to page 0.
        int next = (pager.getCurrentItem() + 1) % 8;
        // Advancing the looper by one SCROLL_DURATION must move the pager by exactly one page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(HighlightPager.SCROLL_DURATION));
        assertEquals(next, pager.getCurrentItem());

        // After destroy, three more periods pass and the page must stay where it was.
        home.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3 * HighlightPager.SCROLL_DURATION));
        assertEquals(next, pager.getCurrentItem());
    }

    // ---- steps

    /** Records FirebaseMessaging's topic calls ("+topic", "-topic") in place of the FCM sync. */
    @Implements(FirebaseMessaging.class)
    public static class Topics {
        /**
         * Static and shared by every test in the class; a test clears it before it checks the
         * calls.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected Task<Void> subscribeToTopic(String topic) {
            calls.add("+" + topic);
            // An already completed task, so any listener the app attaches to the call sees
            // success.
            return Tasks.forResult(null);
        }

        @Implementation
        protected Task<Void> unsubscribeFromTopic(String topic) {
            calls.add("-" + topic);
            return Tasks.forResult(null);
        }
    }

    /** Creates a user (see StandIn.signIn) with an uploaded avatar, whose session the app keeps. */
    private static void signIn(String email) {
        // Element 0 of the returned pair is the session token.
        String token = StandIn.signIn(email)[0];
        // The avatar's bytes are fetched from the server's media path, then uploaded as the
        // multipart field "fileAvatar" to the user update route.
        RequestBody png = RequestBody.create(StandIn.call("media/img/avatar.png", null, null), MediaType.get("image/png"));
        StandIn.call(StandIn.USERS + "updateData/", token, new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("fileAvatar", "avatar.png", png).build());
    }

    /**
     * Runs the main looper until no call of the app's services is in flight and every answer has
     * been handled, so answers that change nothing on screen have come in too.
     */
    private static void settle() {
        Dispatcher calls;
        try {
            // ServiceFactory keeps its OkHttpClient in a private static field named CLIENT;
            // reflection reaches it to read the dispatcher's counters.
            Field client = ServiceFactory.class.getDeclaredField("CLIENT");
            client.setAccessible(true);
            calls = ((OkHttpClient) client.get(null)).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Each poll idles the looper first, so answers that have come in get handled before the
        // counters are read.
        StandIn.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            // Settled only when no call is running or queued and the looper has nothing left,
            // since a handled answer can start another call.
            return calls.runningCallsCount() + calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    /** The row at a position as the list binds it. */
    @SuppressWarnings("unchecked")
    private static View row(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // The view holder is created and bound outside the list, so no layout is needed and the
        // click listeners set at bind time still work.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The titles of the entries a home or sub-menu lists, below the home's highlights row. */
    private static List<String> titles(Activity screen) {
        // Idling first applies adapter changes posted by answers that have already come in.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> titles = new ArrayList<>();
        int count = ((RecyclerView) screen.findViewById(R.id.recyclerview)).getAdapter().getItemCount();
        // On the home, position 0 is the highlights row, so the titles start at position 1.
        for (int p = screen instanceof MainActivity ? 1 : 0; p < count; p++) {
            titles.add(text(row(screen, p), R.id.title));
        }
        return titles;
    }

    /** The home's entries once both live playlists of the data have turned visible. */
    private static List<String> shown(MainActivity main) {
        // The titles are read again after the wait, so the returned list is the one that met the
        // condition.
        StandIn.waitFor(() -> titles(main).containsAll(List.of("Saio Nagusia zuzenean", "Gaueko Galdeketa")));
        return titles(main);
    }

    private static void tap(Activity screen, String title) {
        // The one-row offset on the home undoes the skip that titles makes for the highlights row.
        int position = titles(screen).indexOf(title) + (screen instanceof MainActivity ? 1 : 0);
        row(screen, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the toolbar's navigation button (the home's settings icon, a sub-screen's Up). */
    private static void tapNavigation(Activity screen) {
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        // Every ImageButton child of the toolbar is clicked; the navigation button is one of them.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapProfile(Activity screen) {
        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_profile, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Drawable profileIcon(Activity screen) {
        // The icon is read off the menu item, so the avatar test can watch it change from the
        // resource to the downloaded bitmap.
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_profile).getIcon();
    }

    /** The home's highlights pager (its first row) once the live playlist's highlight is in. */
    private static ViewPager highlights(FragmentActivity main) {
        ViewPager pager = main.findViewById(R.id.viewpager);
        StandIn.waitFor(() -> {
            // The looper is advanced 100 ms per poll until the adapter holds all 8 pages.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return pager.getAdapter() != null && pager.getAdapter().getCount() == 8;
        });
        return pager;
    }

    /** The highlight page at a position, brought on screen. */
    private static Fragment page(ViewPager pager, int position) {
        // Switching without smooth scroll puts the page in place at once, so instantiateItem
        // returns its fragment with a view.
        pager.setCurrentItem(position, false);
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    private static String text(Object parent, int id) {
        // Accepts either a fragment, using its view, or a view.
        View view = parent instanceof Fragment ? ((Fragment) parent).getView() : (View) parent;
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static HomeResponse menu(Intent intent) {
        // The screens opened from entries receive the tapped entry as the parcelable extra "menu".
        return intent.getParcelableExtra("menu");
    }

    private static void assertView(Activity screen, String url) {
        // Takes the next started activity, which must be a view intent whose data is the expected
        // URL.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }
}
