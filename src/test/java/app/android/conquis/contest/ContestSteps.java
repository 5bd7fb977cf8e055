package app.android.conquis.contest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.android.conquis.PhasesActivity;
import app.android.conquis.QuestionsActivity;
import app.android.conquis.R;
import app.android.conquis.StandIn;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.StringJoiner;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Shared steps of the contest tests: users made through the server's routes, and the screens. */
class ContestSteps {

    static final int MNK = 45;
    static final String CONTEST = "Udako Lehiaketa", OPEN = "Fase 2: Julio";
    static final String RIGHT_101 = "{\"id_question\":101,\"answers\":[{\"id_response\":1013}]}";
    static final String WRONG_101 = "{\"id_question\":101,\"answers\":[{\"id_response\":1011}]}";
    static final String RIGHT_102 = "{\"id_question\":102,\"answers\":[{\"id_response\":1021},{\"id_response\":1022},{\"id_response\":1024}]}";
    static final String WRONG_102 = "{\"id_question\":102,\"answers\":[{\"id_response\":1023}]}";

    private static final AtomicInteger USERS = new AtomicInteger();

    /** Opens the phase of contest 1 with the title, from the app's start. */
    static QuestionsActivity openPhase(String phase) {
        return tap(tap(StandIn.startApp(), CONTEST, PhasesActivity.class), phase, QuestionsActivity.class);
    }

    /** A new active account: registered, activated and logged in; returns {token, id_user}. */
    static String[] user() {
        return StandIn.user(email(), true);
    }

    /** A new account whose session the app keeps, as after logging in. */
    static String[] signIn() {
        return StandIn.signIn(email());
    }

    private static String email() {
        return "lehiaketa" + USERS.incrementAndGet() + "." + System.nanoTime() + "@example.com";
    }

    static JsonElement http(String path, String token, RequestBody body) {
        return JsonParser.parseString(new String(StandIn.call(path, token, body), StandardCharsets.UTF_8));
    }

    static RequestBody json(String json) {
        return RequestBody.create(json, MediaType.get("application/json"));
    }

    /** Answers a phase through the route, e.g. answer(token, 1, 1, "[{...}]"). */
    static void answer(String token, int contest, int phase, String answers) {
        http("app_multimedia/setAnswers/" + MNK + "/" + contest + "/" + phase + "/", token, json(answers));
    }

    static void consent(String token, int contest, int status) {
        http("api/user/setUserDataTransferContest/", token, json("{\"id_contest\":" + contest + ",\"status\":" + status + "}"));
    }

    /** The phase as the server sends it to the user. */
    static JsonObject phase(String token, int contest, int phase) {
        for (JsonElement element : http("app_multimedia/getAnswers/" + MNK + "/" + contest, token, null).getAsJsonArray()) {
            if (element.getAsJsonObject().get("id_phase").getAsInt() == phase) {
                return element.getAsJsonObject();
            }
        }
        throw new AssertionError("no phase " + phase);
    }

    /** The user's stored answers to a phase, e.g. "1011,1051=text". */
    static String stored(String token, int contest, int phase) {
        StringJoiner answers = new StringJoiner(",");
        for (JsonElement question : phase(token, contest, phase).getAsJsonArray("questions")) {
            for (JsonElement r : question.getAsJsonObject().getAsJsonArray("responses")) {
                JsonObject response = r.getAsJsonObject();
                if (response.get("UserAnsweredThis").getAsInt() == 1) {
                    JsonElement text = response.get("UserAnswer");
                    answers.add(response.get("id_response").getAsInt() + (text.isJsonNull() ? "" : "=" + text.getAsString()));
                }
            }
        }
        return answers.toString();
    }

    /** Idles the main looper, as a ButterKnife click needs before the next one. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    /** Lays the list out tall enough for every row and returns the row that shows the text. */
    static View row(RecyclerView list, String text) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The first row with the given id (e.g. the reactions row, or the free-text field). */
    static View rowWithId(RecyclerView list, int id) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getId() == id) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with id " + id);
    }

    static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 30000);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The background colour of a response card. */
    static int color(View card) {
        return ((CardView) card).getCardBackgroundColor().getDefaultColor();
    }

    static int color(int id) {
        return RuntimeEnvironment.getApplication().getColor(id);
    }

    /** The message of the last dialog shown, or null. */
    static String dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for the list to be filled and returns it. */
    static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Waits for the bottom sheet of the given class and returns its view. */
    static <T extends Fragment> View sheet(AppCompatActivity activity, Class<T> type) {
        Fragment[] found = new Fragment[1];
        StandIn.waitFor(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.getView() != null) {
                    found[0] = fragment;
                }
            }
            return found[0] != null;
        });
        return found[0].getView();
    }

    /** Taps the row with the title (a home entry, a phase) and builds the screen it opens. */
    static <T extends Activity> T tap(Activity from, String title, Class<T> screen) {
        click(row(list(from), title));
        return StandIn.next(from, screen);
    }
}
