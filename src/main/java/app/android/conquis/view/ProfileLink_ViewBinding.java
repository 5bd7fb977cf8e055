/*
 * Binds ProfileLink's icon and link fields to its ImageView and TextView children found by id, and
 * nulls them again on unbind.
 */
package app.android.conquis.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.android.conquis.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ProfileLink_ViewBinding implements Unbinder {
  private ProfileLink target;

  @UiThread
  public ProfileLink_ViewBinding(ProfileLink target) {
    // The link view is its own search root, because its layout is inflated into itself.
    this(target, target);
  }

  @UiThread
  public ProfileLink_ViewBinding(ProfileLink target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.link = Utils.findRequiredViewAsType(source, R.id.link, "field 'link'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileLink target = this.target;
    // A second unbind throws, since target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.link = null;
  }
}
