/*
 * Binds EzarpenakActivity's switch, list and text fields by view id and clears them on unbind. The
 * one-argument form searches the activity's decor view. A missing view, or one of the wrong class,
 * fails the lookup with an error naming the field. unbind can run only once.
 */
package app.android.conquis;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EzarpenakActivity_ViewBinding implements Unbinder {
  private EzarpenakActivity target;

  @UiThread
  public EzarpenakActivity_ViewBinding(EzarpenakActivity target) {
    // Delegates with the decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EzarpenakActivity_ViewBinding(EzarpenakActivity target, View source) {
    this.target = target;

    target.generalSwitch = Utils.findRequiredViewAsType(source, R.id.notif_switch, "field 'generalSwitch'", Switch.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.notificationText = Utils.findRequiredViewAsType(source, R.id.notification_text, "field 'notificationText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EzarpenakActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of nulling fields twice.
    this.target = null;

    target.generalSwitch = null;
    target.recyclerView = null;
    target.notificationText = null;
  }
}
