package app.android.conquis.video;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.android.conquis.R;
import app.android.conquis.StandIn;
import app.android.conquis.view.HighlightPager;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Steps the video tests share: taps on list entries, highlights and sheets, and playing time. */
final class VideoSteps {

    private VideoSteps() {
    }

    /** Taps the entry with this title in a home or subhome list, once the list shows it. */
    static void tapEntry(Activity screen, String title) {
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        View[] entry = new View[1];
        StandIn.waitFor(() -> {
            for (int p = 0; p < list.getAdapter().getItemCount() && entry[0] == null; p++) {
                View row = row(list, p);
                TextView text = row == null || row instanceof HighlightPager ? null : row.findViewById(R.id.title);
                entry[0] = text != null && title.contentEquals(text.getText()) ? row : null;
            }
            return entry[0] != null;
        });
        entry[0].performClick();
    }

    /** Pages the home's highlights until the one with this title is built, and taps it. */
    static void tapHighlight(FragmentActivity main, String title) {
        row(main.findViewById(R.id.recyclerview), 0);
        ViewPager pager = main.findViewById(R.id.viewpager);
        View[] page = new View[1];
        StandIn.waitFor(() -> {
            for (int i = 0; pager.getAdapter() != null && i < pager.getAdapter().getCount() && page[0] == null; i++) {
                pager.setCurrentItem(i, false);
                shadowOf(Looper.getMainLooper()).idle();
                for (Fragment highlight : main.getSupportFragmentManager().getFragments()) {
                    View view = highlight.getView();
                    TextView text = view == null ? null : view.findViewById(R.id.title);
                    page[0] = text != null && title.contentEquals(text.getText()) ? view : page[0];
                }
            }
            return page[0] != null;
        });
        page[0].findViewById(R.id.highlight).performClick();
    }

    /** The row at this position, scrolled into view (null while the list has not laid it out). */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    static String text(RecyclerView list, int position, int id) {
        View row = row(list, position);
        TextView text = row == null ? null : row.findViewById(id);
        return text == null ? null : text.getText().toString();
    }

    /** Taps a button of the bottom sheet the screen shows (a ButterKnife click). */
    static void tapSheet(FragmentActivity screen, int button) {
        StandIn.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        screen.getSupportFragmentManager().findFragmentByTag("dialog").getView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Player player(Activity screen) {
        return ((StyledPlayerView) screen.findViewById(R.id.player_view)).getPlayer();
    }

    /** Lets time pass, 100 ms a step, while players and the server work, until the condition holds. */
    static void play(BooleanSupplier condition) {
        StandIn.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Waits until the stand-in server has been asked for this media file ("mp4/a.mp4"). */
    static void requested(String file) {
        play(() -> StandIn.server().content.mediaRequests.contains(file));
    }

    /** Waits until the server has been asked for this file with a query, and returns the request. */
    static String requestedWithQuery(String file) {
        play(() -> StandIn.server().content.mediaRequests.stream().anyMatch(r -> r.startsWith(file + "?")));
        return StandIn.server().content.mediaRequests.stream().filter(r -> r.startsWith(file + "?")).findFirst().get();
    }

    /** Checks a time the server gave after its clock read `before`, shifted by offset, against the clock now. */
    static void assertServerTime(long before, long offset, long value) {
        long after = StandIn.server().now();
        assertTrue(value + " not in " + before + ".." + after, value >= before + offset && value <= after + offset);
    }

    /** The number a request's query gives this name, or -1 when it has none. */
    static long param(String request, String name) {
        Matcher matcher = Pattern.compile("[?&]" + name + "=(-?\\d+)").matcher(request);
        return matcher.find() ? Long.parseLong(matcher.group(1)) : -1;
    }
}
