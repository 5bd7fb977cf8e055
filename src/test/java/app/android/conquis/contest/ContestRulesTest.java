/*
 * Checks the rules the contest jobs depend on, driving the app under Robolectric against the
 * server StandIn runs and reading results back through ContestSteps. It covers ended and
 * not-yet-begun phases, timing windows for answering again, read-only answered phases, per-type
 * selection behaviour, and sheets that survive recreation. Time-dependent cases shift the server's
 * clock offset, which resetClock clears around every test so no shift carries over. Screens are
 * reached by tapping from the home or phase list. The open helper builds a questions screen from
 * the started intent so a test can recreate it.
 */
package app.android.conquis.contest;

import static app.android.conquis.contest.ContestSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.android.conquis.MainActivity;
import app.android.conquis.PhasesActivity;
import app.android.conquis.QuestionsActivity;
import app.android.conquis.R;
import app.android.conquis.ReanswerQuestionsActivity;
import app.android.conquis.StandIn;
import app.android.conquis.view.AnswerAgainSheet;
import app.android.conquis.view.ParticipateContestSheet;
import app.android.conquis.view.PhaseCompleteSheet;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The rules the contest jobs rest on, through the app against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ContestRulesTest {

    /**
     * A month in seconds (31 × 86400 = 2,678,400). Shifted by this, the open phase reads as ended
     * to the server.
     */
    private static final int MONTH = 31 * 86400;

    /**
     * Before and after each test, so a shifted clock from a failing test cannot reach the next
     * one.
     */
    @Before
    @After
    public void resetClock() {
        StandIn.server().setClockOffsetSeconds(0);
    }

    @Test
    public void endedPhasesShowTheExpiredTexts() throws Exception {
        String[] me = signIn();
        answer(me[0], 1, 1, "[" + WRONG_101 + "," + WRONG_102 + "]");
        PhasesActivity phases = tap(StandIn.startApp(), CONTEST, PhasesActivity.class);
        QuestionsActivity notAnswered = tap(phases, "Fase 1: Junio", QuestionsActivity.class);
        // Reached for its effect of waiting for the questions list before the dialog is read; the
        // returned list is not used.
        list(notAnswered);
        assertEquals("Este concurso ya ha terminado y no participaste.\n", dialog());
        assertEquals(View.GONE, notAnswered.findViewById(R.id.submit).getVisibility());

        // With the clock a month ahead, the answered open phase shows the ended text together with
        // this user's score.
        StandIn.server().setClockOffsetSeconds(MONTH);
        list(tap(phases, OPEN, QuestionsActivity.class));
        assertEquals("Este concurso ya ha terminado. Gracias por participar.\nHas acertado 0 de 2 preguntas.", dialog());
    }

    @Test
    public void submitsOutsideTheOpenPhaseAreRefused() throws Exception {
        String[] me = signIn();
        PhasesActivity phases = tap(StandIn.startApp(), CONTEST, PhasesActivity.class);
        QuestionsActivity open = tap(phases, OPEN, QuestionsActivity.class);
        RecyclerView list = list(open);
        click(row(list, "Araba"));
        click(row(list, "Azul"));
        // The answers were picked while the phase was open; moving the clock past its end before
        // submitting makes the server refuse them.
        StandIn.server().setClockOffsetSeconds(MONTH);
        click(open.findViewById(R.id.submit));
        StandIn.waitFor(() -> "Este concurso ya ha terminado y no participaste.".equals(dialog()));

        // The clock goes back to zero so the refusal below comes from the phase not having begun,
        // not from time past its end.
        StandIn.server().setClockOffsetSeconds(0);
        QuestionsActivity notBegun = tap(phases, "Fase 3: Agosto", QuestionsActivity.class);
        click(row(list(notBegun), "Agosto"));
        click(notBegun.findViewById(R.id.submit));
        StandIn.waitFor(() -> "Esta fase aún no ha empezado.".equals(dialog()));
        // Neither refused submit left anything stored, in phase 1 or phase 3.
        assertEquals("", stored(me[0], 1, 1));
        assertEquals("", stored(me[0], 1, 3));
    }

    @Test
    public void answeringAgainWaitsForTheNextWindow() throws Exception {
        String[] me = signIn();
        MainActivity home = StandIn.startApp();
        QuestionsActivity first = tap(tap(home, "Kirol Lehiaketa", PhasesActivity.class), "Jornada 2", QuestionsActivity.class);
        click(row(list(first), "Empate"));
        click(first.findViewById(R.id.submit));
        View sent = sheet(first, PhaseCompleteSheet.class);
        assertEquals("¡Gracias por tu pronóstico!", text(sent, R.id.title));
        // This predictive contest's completion sheet has no ranking button.
        assertEquals(View.GONE, sent.findViewById(R.id.show_ranking).getVisibility());
        click(sent.findViewById(R.id.go_back_button));
        assertTrue(first.isFinishing());

        QuestionsActivity answered = tap(tap(home, "Kirol Lehiaketa", PhasesActivity.class), "Jornada 2", QuestionsActivity.class);
        View empate = row(list(answered), "Empate");
        // Reopened, the chosen response stays selected but shows no result.
        assertEquals(color(R.color.selected_response), color(empate));
        assertEquals(View.GONE, empate.findViewById(R.id.result).getVisibility());
        assertEquals(View.GONE, answered.findViewById(R.id.submit).getVisibility());
        View sheet = sheet(answered, AnswerAgainSheet.class);
        assertFalse(sheet.findViewById(R.id.volver_a_responder).isEnabled());
        JsonObject phase = phase(me[0], 2, 4);
        SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        long init = server.parse(phase.get("period_init").getAsString()).getTime(), day = 86400000L;
        long last = server.parse(phase.get("last_answer_date").getAsString()).getTime();
        // The next window starts a whole number of days after period_init. Example: if init is day
        // 0 at 10:00 and the last answer is 2.5 days later, (last − init) / day truncates to 2,
        // plus 1 gives 3, so the window opens on day 3 at 10:00.
        String next = new SimpleDateFormat("dd MMMM, HH:mm").format(init + ((last - init) / day + 1) * day);
        assertTrue(text(sheet, R.id.body).endsWith("\n\nPodrás volver a responder el " + next));

        // One day on, the next window has opened for an answer given just now, so the button
        // becomes enabled.
        StandIn.server().setClockOffsetSeconds(86400);
        QuestionsActivity nextDay = tap(tap(home, "Kirol Lehiaketa", PhasesActivity.class), "Jornada 2", QuestionsActivity.class);
        assertTrue(sheet(nextDay, AnswerAgainSheet.class).findViewById(R.id.volver_a_responder).isEnabled());
    }

    @Test
    public void answeredPhaseOpensReadOnlyWithItsResults() throws Exception {
        // Another user's answers are stored in the same phase before this user's, so the phase
        // holds answers from two users when its results are shown.
        answer(user()[0], 1, 1, "[{\"id_question\":101,\"answers\":[{\"id_response\":1012}]}," + WRONG_102 + "]");
        String[] me = signIn();
        answer(me[0], 1, 1, "[" + WRONG_101 + ",{\"id_question\":102,\"answers\":[{\"id_response\":1021}]},"
                + "{\"id_question\":104,\"answers\":[{\"id_response\":1043}]},{\"id_question\":105,\"answers\":[{\"text\":\"Mi plan\"}]}]");
        QuestionsActivity questions = openPhase(OPEN);
        RecyclerView list = list(questions);
        sheet(questions, AnswerAgainSheet.class);
        assertEquals(View.GONE, questions.findViewById(R.id.submit).getVisibility());
        // The screen is read-only, so tapping another response leaves the stored selection
        // unchanged.
        click(row(list, "Gipuzkoa"));
        assertEquals(color(R.color.selected_response), color(row(list, "Araba")));
        assertEquals(color(R.color.white), color(row(list, "Gipuzkoa")));
        EditText freeText = (EditText) rowWithId(list, R.id.text);
        assertEquals("Mi plan", freeText.getText().toString());
        assertFalse(freeText.isEnabled());
        View favourite = row(list, "¿Cuál es tu plan favorito de verano?");
        // The text answer shown is the child just below the question row in the list.
        assertEquals("Las fiestas", text(list.getChildAt(list.indexOfChild(favourite) + 1), R.id.text));

        // Each response of every normal-style question that is not free text must show the result
        // value the server sends for it.
        for (JsonElement q : phase(me[0], 1, 1).getAsJsonArray("questions")) {
            if (q.getAsJsonObject().get("question_style").getAsString().equals("normal")
                    && !q.getAsJsonObject().get("question_type").getAsString().equals("texto_libre")) {
                for (JsonElement r : q.getAsJsonObject().getAsJsonArray("responses")) {
                    View row = row(list, r.getAsJsonObject().get("texto_es").getAsString());
                    assertEquals(View.VISIBLE, row.findViewById(R.id.result).getVisibility());
                    assertEquals(r.getAsJsonObject().get("resultado_valor_es").getAsString(), text(row, R.id.result));
                }
            }
        }
    }

    @Test
    public void eachQuestionTypeTakesItsAnswersAndRefusingIsStored() throws Exception {
        String[] me = signIn();
        QuestionsActivity questions = openPhase(OPEN);
        RecyclerView list = list(questions);
        View submit = questions.findViewById(R.id.submit);
        click(row(list, "Gipuzkoa"));
        // In a single-choice question, the second tap replaces the first selection; results stay
        // hidden while answering.
        click(row(list, "Araba"));
        assertEquals(color(R.color.white), color(row(list, "Gipuzkoa")));
        assertEquals(View.GONE, row(list, "Araba").findViewById(R.id.result).getVisibility());
        assertFalse(submit.isEnabled());
        click(row(list, "Rojo"));
        click(row(list, "Verde"));
        // Tapping Rojo again deselects it, leaving only Verde for that multiple-choice question.
        click(row(list, "Rojo"));
        assertEquals(color(R.color.white), color(row(list, "Rojo")));
        // Submit becomes enabled here, before the layout question below is answered.
        assertTrue(submit.isEnabled());
        click(((ViewGroup) rowWithId(list, R.id.layout)).getChildAt(0));
        // In the layout question, the later tap moves the selection from child 0 to child 3.
        click(((ViewGroup) rowWithId(list, R.id.layout)).getChildAt(3));
        assertEquals(color(R.color.selected_response), color(((ViewGroup) rowWithId(list, R.id.layout)).getChildAt(3)));
        assertEquals(color(R.color.white), color(((ViewGroup) rowWithId(list, R.id.layout)).getChildAt(0)));
        click(submit);

        click(sheet(questions, ParticipateContestSheet.class).findViewById(R.id.no_quiero_participar_button));
        StandIn.waitFor(questions::isFinishing);
        // Refusing still stores the answers; only the data-transfer decision differs.
        assertEquals("1011,1022,1034", stored(me[0], 1, 1));
        JsonObject decision = http("api/user/getUserDataTransferContest?id_contest=1", me[0], null).getAsJsonObject();
        // After a refusal, both the data and the language message are null.
        assertTrue(decision.get("data").isJsonNull() && decision.get("lang").isJsonNull());
    }

    @Test
    public void freeTextWithoutResponsesAndEmptyImagesCanBeAnswered() throws Exception {
        String[] me = signIn();
        QuestionsActivity questions = tap(tap(StandIn.startApp(), "Kirol Lehiaketa", PhasesActivity.class), "Jornada 3", QuestionsActivity.class);
        RecyclerView list = list(questions);
        View none = row(list, "Ninguno");
        // A response without an image hides its image view, and the layout question shows only its
        // two options.
        assertEquals(View.GONE, none.findViewById(R.id.image).getVisibility());
        assertEquals(2, ((ViewGroup) rowWithId(list, R.id.layout)).getChildCount());
        click(none);
        View submit = questions.findViewById(R.id.submit);
        // A chosen response alone does not enable submit; the free-text question still needs text.
        assertFalse(submit.isEnabled());
        ((EditText) rowWithId(list, R.id.text)).setText("El portero");
        assertTrue(submit.isEnabled());
        click(submit);
        assertEquals("¡Gracias por tu pronóstico!", text(sheet(questions, PhaseCompleteSheet.class), R.id.title));
        assertEquals("6021", stored(me[0], 2, 6));
    }

    /** Each sheet keeps working when the system recreates its screen (as on a rotation). */
    @Test
    public void sheetsWorkAfterTheScreenIsRecreated() throws Exception {
        String[] me = signIn();
        MainActivity home = StandIn.startApp();
        ActivityController<QuestionsActivity> sent = open(tap(home, "Kirol Lehiaketa", PhasesActivity.class), "Jornada 2");
        click(row(list(sent.get()), "Empate"));
        click(sent.get().findViewById(R.id.submit));
        sheet(sent.get(), PhaseCompleteSheet.class);
        // recreate() rebuilds the screen through the controller, as on a rotation, and returns the
        // new instance. The restored sheet must still act on that new instance.
        QuestionsActivity recreated = sent.recreate().get();
        click(sheet(recreated, PhaseCompleteSheet.class).findViewById(R.id.go_back_button));
        assertTrue(recreated.isFinishing());

        ActivityController<QuestionsActivity> consent = open(tap(home, CONTEST, PhasesActivity.class), OPEN);
        click(row(list(consent.get()), "Araba"));
        click(row(list(consent.get()), "Azul"));
        click(consent.get().findViewById(R.id.submit));
        sheet(consent.get(), ParticipateContestSheet.class);
        recreated = consent.recreate().get();
        click(sheet(recreated, ParticipateContestSheet.class).findViewById(R.id.no_quiero_participar_button));
        // Refusing on a recreated screen must still reach the server and close the screen.
        StandIn.waitFor(recreated::isFinishing);
        assertTrue(http("api/user/getUserDataTransferContest?id_contest=1", me[0], null).getAsJsonObject().get("data").isJsonNull());

        // One hour later the answered open phase allows answering again, so its sheet offers the
        // button.
        StandIn.server().setClockOffsetSeconds(3600);
        ActivityController<QuestionsActivity> answered = open(tap(home, CONTEST, PhasesActivity.class), OPEN);
        sheet(answered.get(), AnswerAgainSheet.class);
        recreated = answered.recreate().get();
        list(recreated);
        // After recreation, the fragment manager is searched for the restored AnswerAgainSheet
        // that has a view, and its button is clicked.
        for (Fragment fragment : recreated.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AnswerAgainSheet && fragment.getView() != null) {
                click(fragment.getView().findViewById(R.id.volver_a_responder));
            }
        }
        StandIn.nextIntent(recreated, ReanswerQuestionsActivity.class);
    }

    /** Taps the phase and builds the questions screen it opens, keeping its controller. */
    private static ActivityController<QuestionsActivity> open(PhasesActivity phases, String phase) {
        // The phase list starts the questions screen only as an intent; it is not launched.
        click(row(list(phases), phase));
        // Building the screen from that intent through Robolectric gives the caller the
        // controller, which the recreate calls above need.
        return Robolectric.buildActivity(QuestionsActivity.class, StandIn.nextIntent(phases, QuestionsActivity.class)).setup();
    }
}
