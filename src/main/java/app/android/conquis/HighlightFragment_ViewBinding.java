/*
 * Binds HighlightFragment's views by id inside the fragment's inflated view and clears them on
 * unbind. Only the constructor that takes the source view is provided, since a fragment has no
 * window of its own. A missing view, or one of the wrong class, fails the lookup with an error
 * naming the field. unbind can run only once.
 */
package app.android.conquis;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class HighlightFragment_ViewBinding implements Unbinder {
  private HighlightFragment target;

  @UiThread
  public HighlightFragment_ViewBinding(HighlightFragment target, View source) {
    this.target = target;

    // Looked up without a type check because the field is a plain View, used only as the click
    // target.
    target.highlightContainer = Utils.findRequiredView(source, R.id.highlight, "field 'highlightContainer'");
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.play = Utils.findRequiredViewAsType(source, R.id.play, "field 'play'", ImageView.class);
    target.liveCard = Utils.findRequiredViewAsType(source, R.id.live_card, "field 'liveCard'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HighlightFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw.
    this.target = null;

    target.highlightContainer = null;
    target.image = null;
    target.title = null;
    target.play = null;
    target.liveCard = null;
  }
}
