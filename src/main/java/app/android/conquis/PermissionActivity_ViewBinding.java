/*
 * Connects PermissionActivity's mLayout field to the view with id content_view, and clears it
 * again on unbind. The one-argument constructor searches the window's decor view, and
 * findRequiredView throws if that id is missing.
 */
package app.android.conquis;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PermissionActivity_ViewBinding implements Unbinder {
  private PermissionActivity target;

  public PermissionActivity_ViewBinding(PermissionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PermissionActivity_ViewBinding(PermissionActivity target, View source) {
    this.target = target;

    target.mLayout = Utils.findRequiredView(source, R.id.content_view, "field 'mLayout'");
  }

  @Override
  public void unbind() {
    PermissionActivity target = this.target;
    // unbind may run only once, because a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayout = null;
  }
}
