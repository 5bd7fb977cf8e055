/*
 * Finds the row's label and value TextViews and stores them in ProfileRow's fields; unbind sets
 * both fields back to null.
 */
package app.android.conquis.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.android.conquis.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ProfileRow_ViewBinding implements Unbinder {
  private ProfileRow target;

  @UiThread
  public ProfileRow_ViewBinding(ProfileRow target) {
    // The row is its own source, because its inner views are the children that inflate adds to it.
    this(target, target);
  }

  @UiThread
  public ProfileRow_ViewBinding(ProfileRow target, View source) {
    this.target = target;

    target.label = Utils.findRequiredViewAsType(source, R.id.row_label, "field 'label'", TextView.class);
    target.value = Utils.findRequiredViewAsType(source, R.id.row_value, "field 'value'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileRow target = this.target;
    // A second unbind throws instead of passing unnoticed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.label = null;
    target.value = null;
  }
}
