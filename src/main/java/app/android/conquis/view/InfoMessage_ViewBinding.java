/*
 * Connects an InfoMessage to its layout by looking up the TextView with id message and storing it
 * in the target's message field, and undoes that link on unbind.
 */
package app.android.conquis.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.android.conquis.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class InfoMessage_ViewBinding implements Unbinder {
  private InfoMessage target;

  @UiThread
  public InfoMessage_ViewBinding(InfoMessage target) {
    // Uses the target itself as the view to search, for a target that is its own layout root.
    this(target, target);
  }

  @UiThread
  public InfoMessage_ViewBinding(InfoMessage target, View source) {
    this.target = target;

    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InfoMessage target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.message = null;
  }
}
