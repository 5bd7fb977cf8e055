/*
 * Binds each view field of DirectoPlaylistCountdownActivity to its view in the layout by id and
 * clears them again. The one-argument constructor searches the activity's decor view. Each lookup
 * must find a view of the stated class; the description string names the field in the error raised
 * when it does not. unbind works once; a second call throws.
 */
package app.android.conquis;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DirectoPlaylistCountdownActivity_ViewBinding implements Unbinder {
  private DirectoPlaylistCountdownActivity target;

  @UiThread
  public DirectoPlaylistCountdownActivity_ViewBinding(DirectoPlaylistCountdownActivity target) {
    // Uses the window's decor view as the search root, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DirectoPlaylistCountdownActivity_ViewBinding(DirectoPlaylistCountdownActivity target,
      View source) {
    // Kept so unbind can find the fields to clear; null afterwards marks the binding as cleared.
    this.target = target;

    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'frameLayout'", FrameLayout.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.countdownLayout = Utils.findRequiredViewAsType(source, R.id.countdown_layout, "field 'countdownLayout'", LinearLayout.class);
    target.hoursText = Utils.findRequiredViewAsType(source, R.id.hours, "field 'hoursText'", TextView.class);
    target.minutesText = Utils.findRequiredViewAsType(source, R.id.minutes, "field 'minutesText'", TextView.class);
    target.secondsText = Utils.findRequiredViewAsType(source, R.id.seconds, "field 'secondsText'", TextView.class);
    target.liveCard = Utils.findRequiredViewAsType(source, R.id.live_card, "field 'liveCard'", CardView.class);
    target.liveText = Utils.findRequiredViewAsType(source, R.id.live_text, "field 'liveText'", TextView.class);
    target.programName = Utils.findRequiredViewAsType(source, R.id.program_name, "field 'programName'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DirectoPlaylistCountdownActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any repeated call fails at the check above.
    this.target = null;

    target.loading = null;
    target.frameLayout = null;
    target.text = null;
    target.countdownLayout = null;
    target.hoursText = null;
    target.minutesText = null;
    target.secondsText = null;
    target.liveCard = null;
    target.liveText = null;
    target.programName = null;
    target.image = null;
  }
}
