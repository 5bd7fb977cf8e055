/*
 * Drives the app from the home screen into a program's episode screen and checks it against the
 * content served through StandIn. The checks cover the season spinner, row texts, error toasts,
 * row progress bars tied to stored watching progress, playback in VideoActivity, the
 * continue-or-restart sheet, sharing and likes. Before every test the server's recorded media
 * requests are cleared and the app is started. This way each test's requested and contains checks
 * see only its own requests. The private helpers open a program and wait until its list holds more
 * than one row, so tests can read rows 0 and 1 right away.
 */
package app.android.conquis.video;

import static app.android.conquis.video.VideoSteps.play;
import static app.android.conquis.video.VideoSteps.player;
import static app.android.conquis.video.VideoSteps.requested;
import static app.android.conquis.video.VideoSteps.row;
import static app.android.conquis.video.VideoSteps.tapEntry;
import static app.android.conquis.video.VideoSteps.tapSheet;
import static app.android.conquis.video.VideoSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import app.android.conquis.FragmentContainerActivity;
import app.android.conquis.MainActivity;
import app.android.conquis.R;
import app.android.conquis.StandIn;
import app.android.conquis.VideoActivity;
import app.android.conquis.realm.RealmUtils;

import com.google.android.exoplayer2.Player;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** A program's episodes: browsing them, playing one, sharing it and voting on it. */
@RunWith(RobolectricTestRunner.class)
public class EpisodesTest {

    /**
     * Kept so tests can read what the server recorded: media requests and stored reaction
     * documents.
     */
    private StandInServer server;
    private MainActivity main;

    @Before
    public void startApp() {
        server = StandIn.server();
        // Cleared so that requests left over from earlier tests cannot satisfy this test's media
        // checks.
        server.content.mediaRequests.clear();
        main = StandIn.startApp();
    }

    /** Taps the home entry of a program and waits for its episode rows. */
    private FragmentContainerActivity program(String title) {
        tapEntry(main, title);
        return episodes(StandIn.next(main, FragmentContainerActivity.class));
    }

    private static FragmentContainerActivity episodes(FragmentContainerActivity screen) {
        RecyclerView rows = rows(screen);
        // Waits until the adapter reports at least two rows, not merely any, before the screen is
        // handed back.
        StandIn.waitFor(() -> rows.getAdapter().getItemCount() > 1);
        return screen;
    }

    private static RecyclerView rows(FragmentContainerActivity screen) {
        // The list is looked up by id on each call, so helpers always read the current view.
        return screen.findViewById(R.id.chapters_recyclerview);
    }

    @Test
    public void programListsTheEpisodesOfItsNewestSeason() {
        FragmentContainerActivity screen = program("Sukalde Kontuak");
        RecyclerView rows = rows(screen);

        assertEquals("Sukalde Kontuak", screen.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.season_container).getVisibility());
        // The newest season is preselected on opening.
        assertEquals("2. denboraldia", ((Spinner) screen.findViewById(R.id.spinner)).getSelectedItem().toString());
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("Txipiroiak bere tintan", text(rows, 0, R.id.chapterTitle));
        // Durations are shown as hours, minutes and seconds, each with two digits.
        assertEquals("00:28:17", text(rows, 0, R.id.chapterDuration));
        assertEquals("Con queso Idiazabal", text(rows, 2, R.id.chapterTitle));
        // No progress is stored for this episode, so its bar is hidden.
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.progress).getVisibility());
        // The row's thumbnail was fetched from the server's image path for episode 5004.
        requested("img/atala-5004-txikia.png");
    }

    @Test
    public void seasonsComeNewestFirstWithTheSpinnerOnlyForSeveral() {
        FragmentContainerActivity screen = program("Sukalde Kontuak");
        Spinner spinner = screen.findViewById(R.id.spinner);
        // Position 1 holds the older season, which confirms the newest-first order.
        assertEquals("1. denboraldia", spinner.getItemAtPosition(1).toString());
        spinner.setSelection(1);
        // Choosing another season reloads the list asynchronously, so the test polls for the new
        // first title instead of reading it at once.
        StandIn.waitFor(() -> "Babarrunak Tolosako erara".equals(text(rows(screen), 0, R.id.chapterTitle)));

        FragmentContainerActivity single = program("Herriz Herri");
        // With a single season the picker is hidden, and the rows of this program hide their vote
        // buttons too.
        assertEquals(View.GONE, single.findViewById(R.id.season_container).getVisibility());
        assertEquals(4, rows(single).getAdapter().getItemCount());
        assertEquals(View.GONE, row(rows(single), 0).findViewById(R.id.vote_layout).getVisibility());

        // VIEW_MODE 0: every season's episodes in one list, with no season to pick.
        FragmentContainerActivity grouped = program("Bertso Saioak");
        assertEquals(View.GONE, grouped.findViewById(R.id.season_container).getVisibility());
        assertEquals(4, rows(grouped).getAdapter().getItemCount());
        assertEquals("Azpeitiko saioa", text(rows(grouped), 0, R.id.chapterTitle));
        assertEquals("Tolosako finala", text(rows(grouped), 3, R.id.chapterTitle));

        // A program highlight opens the same screen.
        VideoSteps.tapHighlight(main, "Sukalde Kontuak");
        // The highlight opens the same activity, and episodes() waits for its rows before they are
        // read.
        FragmentContainerActivity highlighted = episodes(StandIn.next(main, FragmentContainerActivity.class));
        assertEquals("Txipiroiak bere tintan", text(rows(highlighted), 0, R.id.chapterTitle));
    }

    /** A season list answered with an error status shows the error message, as a failed one does. */
    @Test
    public void aSeasonListWithAnErrorStatusShowsTheErrorMessage() {
        // Runs the steps while requests to the season-list path are answered with status 500.
        StandIn.failing("mam/REST/ServiceMultiweb/Grouplist/MULTIWEBTV", 500, () -> {
            tapEntry(main, "Sukalde Kontuak");
            FragmentContainerActivity screen = StandIn.next(main, FragmentContainerActivity.class);
            String error = screen.getString(R.string.error_message);
            // The toast appears only after the failed answer is handled, so the test polls for it.
            StandIn.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
            // With no seasons received, the season picker stays hidden.
            assertEquals(View.GONE, screen.findViewById(R.id.season_container).getVisibility());
        });
    }

    /** Once a program's screen is closed, watching progress no longer reaches its list. */
    @Test
    public void aClosedProgramNoLongerFollowsTheWatchingProgress() {
        tapEntry(main, "Sukalde Kontuak");
        // The activity is built from the launch intent with its own controller, unlike in
        // program(), so the test can drive its lifecycle to destroy.
        ActivityController<FragmentContainerActivity> controller = Robolectric.buildActivity(
                FragmentContainerActivity.class, StandIn.nextIntent(main, FragmentContainerActivity.class)).setup();
        FragmentContainerActivity screen = episodes(controller.get());
        // The season asked for last is the one shown, so no other answer changes the list after it.
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(1);
        StandIn.waitFor(() -> "Babarrunak Tolosako erara".equals(text(rows(screen), 0, R.id.chapterTitle)));
        // A one-element array lets the anonymous observer increment the count.
        int[] changes = new int[1];
        rows(screen).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // Episode 5001 belongs to the season now shown, so this write should reach the list.
        RealmUtils.addOrUpdateWatchingVideo(5001, 3000, 0.3f);
        // The change notice is delivered on the main looper, so the test idles it before counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(changes[0] > 0);

        changes[0] = 0;
        // The lifecycle is stepped in order, from pause through stop to destroy.
        controller.pause().stop().destroy();
        RealmUtils.addOrUpdateWatchingVideo(5001, 6000, 0.6f);
        shadowOf(Looper.getMainLooper()).idle();
        // After destroy, the same kind of write must cause no change notice on the list.
        assertEquals(0, changes[0]);
    }

    @Test
    public void episodePlaysTheServersFileAndKeepsItsProgressUntilTheEnd() {
        FragmentContainerActivity screen = program("Sukalde Kontuak");
        // Row 0 is episode 5004, whose thumbnail and file names carry that id.
        row(rows(screen), 0).performClick();
        VideoActivity video = StandIn.next(screen, VideoActivity.class);
        Player player = player(video);

        // Playback runs until the stored position reaches 3000 ms.
        play(() -> RealmUtils.getCurrentVideoMs(5004) >= 3000);
        // The player asked the server for the 720 file of the same episode.
        assertTrue(server.content.mediaRequests.contains("mp4/atala-5004-720.mp4"));
        ProgressBar progress = row(rows(screen), 0).findViewById(R.id.progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The row's bar shows the stored progress value while the screen stays open.
        assertEquals(RealmUtils.getCurrentVideoProgress(5004), progress.getProgress());

        play(() -> player.getPlaybackState() == Player.STATE_ENDED);
        // The served media is 10000 ms long.
        assertEquals(10000, player.getDuration());
        // Reaching the end drops the watching record, so the row's bar is hidden again.
        assertFalse(RealmUtils.isWatchingVideo(5004));
        assertEquals(View.GONE, row(rows(screen), 0).findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void aStartedEpisodeOffersToContinueOrStartOver() {
        // Seeds episode 5005, which is row 1, and the 0.4f fraction shows as 40 on its bar.
        RealmUtils.addOrUpdateWatchingVideo(5005, 4000, 0.4f);
        FragmentContainerActivity screen = program("Sukalde Kontuak");
        assertEquals(40, ((ProgressBar) row(rows(screen), 1).findViewById(R.id.progress)).getProgress());

        row(rows(screen), 1).performClick();
        // A started episode does not open the player directly; a sheet appears first.
        assertNull(shadowOf(screen).peekNextStartedActivity());
        tapSheet(screen, R.id.start_from_beginning);
        // Starting over sends no "continue" extra at all.
        assertFalse(StandIn.nextIntent(screen, VideoActivity.class).hasExtra("continue"));

        row(rows(screen), 1).performClick();
        tapSheet(screen, R.id.continue_watching);
        Intent resume = StandIn.nextIntent(screen, VideoActivity.class);
        assertTrue(resume.getBooleanExtra("continue", false));
        // The player is built from the resume intent, and the test waits for it to be ready before
        // reading the position.
        Player player = player(Robolectric.buildActivity(VideoActivity.class, resume).setup().get());
        play(() -> player.getPlaybackState() == Player.STATE_READY);
        // Playback resumes at or after the stored 4000 ms.
        assertTrue(player.getCurrentPosition() >= 4000);
    }

    @Test
    public void shareSendsTheConfiguredTextAndTheStoreLink() {
        FragmentContainerActivity screen = program("Sukalde Kontuak");
        row(rows(screen), 0).findViewById(R.id.share).performClick();

        // The share button starts a chooser whose EXTRA_INTENT holds the actual ACTION_SEND
        // intent.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text is the configured sentence followed by the store page URL on the server.
        assertEquals("Mira este vídeo en la app: " + server.baseUrl() + "/media/page/aplikazioa-android.html",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void likesAndDislikesAreCountedByTheServerAndShown() {
        RecyclerView rows = rows(program("Sukalde Kontuak"));
        // Row 2 starts with no likes.
        assertEquals("0", text(rows, 2, R.id.like_count));

        row(rows, 2).findViewById(R.id.like).performClick();
        StandIn.waitFor(() -> "1".equals(text(rows, 2, R.id.like_count)));
        row(rows, 2).findViewById(R.id.dislike).performClick();
        // The second dislike tap is counted too, giving 2 dislikes, while the like count stays 1.
        row(rows, 2).findViewById(R.id.dislike).performClick();
        StandIn.waitFor(() -> "2".equals(text(rows, 2, R.id.dislike_count)));

        assertEquals("1", text(rows, 2, R.id.like_count));
        // The server's reaction document for 5006, the episode in row 2, holds the same dislike
        // count.
        assertEquals(Long.valueOf(2), server.content.document("reactions/5006").get("REACTION2"));
        // Other rows keep their own counts.
        assertEquals("0", text(rows, 1, R.id.like_count));
    }
}
