/*
 * Drives each contest job through the app's screens under Robolectric, signed in, against the
 * server that StandIn runs, and then checks both what the screens show and what the server kept.
 * Each test signs in through ContestSteps and walks from the home to the phase list, questions,
 * re-answer or ranking screens by tapping rows. It then reads answers and data-transfer decisions
 * back from the server by session token. The server's clock offset is shared state: tests shift it
 * to reach later windows, and resetClock sets it back around every test. The ranking tests add
 * their own users because accounts stay on the server from test to test.
 */
package app.android.conquis.contest;

import static app.android.conquis.contest.ContestSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.android.conquis.MainActivity;
import app.android.conquis.PhasesActivity;
import app.android.conquis.QuestionsActivity;
import app.android.conquis.R;
import app.android.conquis.RankingActivity;
import app.android.conquis.ReanswerQuestionsActivity;
import app.android.conquis.StandIn;
import app.android.conquis.content.Phase;
import app.android.conquis.view.AnswerAgainSheet;
import app.android.conquis.view.ParticipateContestSheet;
import app.android.conquis.view.PhaseCompleteSheet;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Each contest job from the app's start, signed in, against the stand-in server. Contest 1 has an
 * ended phase ("Fase 1: Junio"), an open one ("Fase 2: Julio", results visible, re-answer window of
 * an hour) and one not yet begun ("Fase 3: Agosto").
 */
@RunWith(RobolectricTestRunner.class)
public class ContestJobsTest {

    /**
     * Running before and after each test keeps a shifted server clock from leaking into the next
     * test, whatever the order JUnit picks.
     */
    @Before
    @After
    public void resetClock() {
        StandIn.server().setClockOffsetSeconds(0);
    }

    @Test
    public void phaseListOpensAPhaseWithItsExtras() throws Exception {
        // The first element of the returned array is the session token used for server reads.
        String[] me = signIn();
        PhasesActivity phases = tap(StandIn.startApp(), CONTEST, PhasesActivity.class);
        RecyclerView list = list(phases);
        // Contest 1 has three phases, so three rows are expected.
        assertEquals(3, list.getAdapter().getItemCount());
        View open = row(list, OPEN);
        // Only the ended phase shows the alpha view; the open phase and the one not yet begun keep
        // it hidden.
        assertEquals(View.VISIBLE, row(list, "Fase 1: Junio").findViewById(R.id.alpha).getVisibility());
        assertEquals(View.GONE, open.findViewById(R.id.alpha).getVisibility());
        assertEquals(View.GONE, row(list, "Fase 3: Agosto").findViewById(R.id.alpha).getVisibility());
        // The server sends ISO-like dates with a zone offset, and the row shows them in the
        // default zone. Formatting the parsed server value keeps the expectation independent of
        // the zone the test runs in.
        SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ"), shown = new SimpleDateFormat("yyyy-MM-dd (HH:mm)");
        JsonObject phase = phase(me[0], 1, 1);
        assertEquals("Inicio: " + shown.format(server.parse(phase.get("start").getAsString())), text(open, R.id.date_start));
        assertEquals("Fin: " + shown.format(server.parse(phase.get("end").getAsString())), text(open, R.id.date_end));

        click(open);
        Intent intent = StandIn.nextIntent(phases, QuestionsActivity.class);
        // The phase travels as a Serializable inside a nested bundle, not as a top-level extra.
        Phase sent = (Phase) intent.getBundleExtra("bundle").getSerializable("phase");
        assertEquals(1, sent.getPhaseId());
        assertEquals(5, sent.getQuestions().size());
        assertEquals(1, intent.getIntExtra("contest_id", 0));
        // show_results is a string flag: "1" for the open phase, whose results are visible, and
        // "0" for the phase not yet begun.
        assertEquals("1", intent.getStringExtra("show_results"));
        click(row(list, "Fase 3: Agosto"));
        assertEquals("0", StandIn.nextIntent(phases, QuestionsActivity.class).getStringExtra("show_results"));
    }

    @Test
    public void answeringEveryQuestionTypeStoresThePhase() throws Exception {
        String[] me = signIn();
        // Recording a data-transfer decision first makes submitting go straight to the completion
        // sheet. Without it, the consent sheet appears, as acceptingTheDataTransferIsStored shows.
        consent(me[0], 1, 0);
        QuestionsActivity questions = openPhase(OPEN);
        RecyclerView list = list(questions);
        View submit = questions.findViewById(R.id.submit);
        // Submit stays disabled until every question has an answer.
        assertFalse(submit.isEnabled());
        click(row(list, "Araba"));
        click(row(list, "Rojo"));
        click(row(list, "Azul"));
        // This question's options sit as children of one layout; the second child is tapped.
        click(((ViewGroup) rowWithId(list, R.id.layout)).getChildAt(1));
        click(row(list, "El monte"));
        ((EditText) rowWithId(list, R.id.text)).setText("Ir al monte");
        assertTrue(submit.isEnabled());
        click(submit);

        View sheet = sheet(questions, PhaseCompleteSheet.class);
        assertEquals("¡Gracias por participar en el Concurso de verano!", text(sheet, R.id.title));
        assertEquals("¡Gracias por participar!\nHas acertado 0 de 2 preguntas.", text(sheet, R.id.body));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.show_ranking).getVisibility());
        // The answers the server keeps for contest 1, phase 1, as one string, with the free text
        // last.
        assertEquals("1011,1021,1023,1032,1042,1051=Ir al monte", stored(me[0], 1, 1));
    }

    @Test
    public void reansweringInANewWindowReplacesTheAnswers() throws Exception {
        String[] me = signIn();
        // This decision differs from the one recorded in the previous test, and the completion
        // sheet then shows the prize draw text instead of a score.
        consent(me[0], 1, 1);
        answer(me[0], 1, 1, "[" + WRONG_101 + "," + RIGHT_102 + ",{\"id_question\":105,\"answers\":[{\"text\":\"Antes\"}]}]");
        // One hour on, the phase's re-answer window opens for answers given at offset zero.
        StandIn.server().setClockOffsetSeconds(3600);
        QuestionsActivity questions = openPhase(OPEN);
        View again = sheet(questions, AnswerAgainSheet.class).findViewById(R.id.volver_a_responder);
        assertTrue(again.isEnabled());
        click(again);

        ReanswerQuestionsActivity reanswer = StandIn.next(questions, ReanswerQuestionsActivity.class);
        RecyclerView list = list(reanswer);
        View submit = reanswer.findViewById(R.id.submit);
        assertFalse(submit.isEnabled());
        // The re-answer screen starts empty, so the earlier free text is not carried over.
        assertEquals("", ((EditText) rowWithId(list, R.id.text)).getText().toString());
        click(row(list, "Bizkaia"));
        click(row(list, "Azul"));
        ((EditText) rowWithId(list, R.id.text)).setText("Otra vez");
        click(submit);

        View sheet = sheet(reanswer, PhaseCompleteSheet.class);
        assertEquals("Ya estás en el sorteo del premio del verano. ¡Suerte!", text(sheet, R.id.body));
        // Only the new answers remain, so re-answering replaces the earlier ones rather than
        // adding to them.
        assertEquals("1012,1023,1051=Otra vez", stored(me[0], 1, 1));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.show_ranking).getVisibility());
        click(sheet.findViewById(R.id.show_ranking));
        Intent ranking = StandIn.nextIntent(reanswer, RankingActivity.class);
        assertEquals(1, ranking.getIntExtra("id_contest", 0));
        assertEquals(1, ranking.getIntExtra("id_phase", 0));
    }

    @Test
    public void acceptingTheDataTransferIsStored() throws Exception {
        String[] me = signIn();
        QuestionsActivity questions = openPhase(OPEN);
        RecyclerView list = list(questions);
        click(row(list, "Araba"));
        click(row(list, "Azul"));
        click(questions.findViewById(R.id.submit));

        // With no decision recorded, submitting shows the consent sheet instead of the completion
        // sheet.
        View sheet = sheet(questions, ParticipateContestSheet.class);
        assertEquals("¡Gracias por participar!", text(sheet, R.id.title));
        assertEquals("¿Quieres entrar en el sorteo del premio del verano?", text(sheet, R.id.body));
        assertTrue(text(sheet, R.id.checkbox_text).startsWith("Acepto ceder mi nombre"));
        View accept = sheet.findViewById(R.id.quiero_participar_button);
        // Accepting stays disabled until the checkbox is ticked.
        assertFalse(accept.isEnabled());
        click(sheet.findViewById(R.id.checkbox));
        click(accept);
        StandIn.waitFor(questions::isFinishing);
        // The decision is read back from the server. After accepting, data is null but the
        // language map carries the draw message; refusing leaves both null.
        JsonObject decision = http("api/user/getUserDataTransferContest?id_contest=1", me[0], null).getAsJsonObject();
        assertTrue(decision.get("data").isJsonNull());
        assertEquals("Ya estás en el sorteo del premio del verano. ¡Suerte!", decision.getAsJsonObject("lang").get("es").getAsString());
    }

    /** Every other contest test leaves 0 points in phase 1, so the top rows are this test's users. */
    @Test
    public void rankingListsUsersByPoints() throws Exception {
        // Worked case: the first user gets both right (2 points), the second and third get one
        // each (1 point), and the other four and this user get none. The first three rows must
        // therefore hold users 0, 1 and 2 in that order, with the 1-point tie in creation order.
        String[] answers = {RIGHT_101 + "," + RIGHT_102, RIGHT_101 + "," + WRONG_102, WRONG_101 + "," + RIGHT_102};
        String[][] users = new String[7][];
        for (int i = 0; i < users.length; i++) {
            users[i] = user();
            answer(users[i][0], 1, 1, "[" + (i < 3 ? answers[i] : WRONG_101 + "," + WRONG_102) + "]");
        }
        String[] me = signIn();
        answer(me[0], 1, 1, "[" + WRONG_101 + "," + WRONG_102 + "]");
        RankingActivity ranking = tap(StandIn.startApp(), "Sailkapena", RankingActivity.class);
        RecyclerView list = list(ranking);
        int count = list.getAdapter().getItemCount();
        // The participant count sits outside the list, so it is looked up from the window's decor
        // view.
        assertEquals(count + " participantes", text(ranking.getWindow().getDecorView(), R.id.participants));
        // Lets the main looper's queued work run for a second so the first rows are laid out
        // before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LinearLayoutManager rows = (LinearLayoutManager) list.getLayoutManager();
        int[] medals = {R.drawable.first_place, R.drawable.second_place, R.drawable.third_place};
        for (int i = 0; i < 3; i++) {
            View row = rows.findViewByPosition(i);
            assertEquals("Erabiltzailea " + users[i][1], text(row, R.id.name));
            assertEquals((i == 0 ? 2 : 1) + " puntos", text(row, R.id.points));
            assertEquals(medals[i], shadowOf(row.findViewById(R.id.position).getBackground()).getCreatedFromResId());
        }
        // This user's row, last at count − 1, starts off screen, so the button below has to scroll
        // to it.
        assertTrue(rows.findLastVisibleItemPosition() < count - 1);

        click(ranking.findViewById(R.id.my_position));
        // Two seconds of looper time let the scroll to this user's row finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View mine = rows.findViewByPosition(count - 1);
        assertEquals("Erabiltzailea " + me[1], text(mine, R.id.name));
        assertEquals("" + count, text(mine, R.id.position));
        assertEquals(R.drawable.your_place, shadowOf(mine.findViewById(R.id.position).getBackground()).getCreatedFromResId());
        // This user's row is highlighted with grey_900.
        assertEquals(color(R.color.grey_900), color(mine));
    }

    /** The ranking closes on an error status; a row never keeps the photo of the user it showed before. */
    @Test
    public void rankingClosesOnAnErrorAndShowsEachUsersOwnPhoto() throws Exception {
        // Twelve extra users make the list long enough that row holders get recycled while
        // scrolling.
        for (int i = 0; i < 12; i++) {
            answer(user()[0], 1, 1, "[" + WRONG_101 + "," + WRONG_102 + "]");
        }
        String[] me = signIn();
        // The avatar bytes come from the server's media path and are uploaded as the fileAvatar
        // form part, so only this user has a photo.
        RequestBody png = RequestBody.create(StandIn.call("media/img/avatar.png", null, null), MediaType.get("image/png"));
        StandIn.call(StandIn.USERS + "updateData/", me[0], new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("fileAvatar", "avatar.png", png).build());
        answer(me[0], 1, 1, "[" + WRONG_101 + "," + WRONG_102 + "]");
        MainActivity home = StandIn.startApp();
        // While the lambda runs, the ranking route answers 500 and the screen must finish. A fresh
        // tap afterwards gets the normal route.
        StandIn.failing("android_app/getUserRanking", 500, () -> {
            RankingActivity failed = tap(home, "Sailkapena", RankingActivity.class);
            StandIn.waitFor(failed::isFinishing);
        });

        RankingActivity ranking = tap(home, "Sailkapena", RankingActivity.class);
        RecyclerView list = list(ranking);
        click(ranking.findViewById(R.id.my_position));
        String mine = "Erabiltzailea " + me[1];
        // Polls until this user's row shows a loaded photo that is not the placeholder. Each poll
        // advances the looper 250 ms so the image loader's delayed handover can arrive.
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (text(row, R.id.name).equals(mine) && ((ImageView) row.findViewById(R.id.photo)).getDrawable() != null) {
                    return !placeholder(row);
                }
            }
            return false;
        });
        // Rows scroll back up one step at a time, so the holders that leave are bound again.
        while (list.canScrollVertically(-1)) {
            list.scrollBy(0, -40);
            idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                // Every other user has no avatar, so any row that is not this user's must show the
                // placeholder. A recycled holder still showing this user's photo fails here.
                assertTrue(text(row, R.id.name) + " shows another user's photo", text(row, R.id.name).equals(mine) || placeholder(row));
            }
        }
    }

    /**
     * A null drawable counts as not a placeholder, so a row with no image at all fails the check
     * above.
     */
    private static boolean placeholder(View row) {
        ImageView photo = row.findViewById(R.id.photo);
        return photo.getDrawable() != null && shadowOf(photo.getDrawable()).getCreatedFromResId() == R.drawable.placeholder;
    }
}
