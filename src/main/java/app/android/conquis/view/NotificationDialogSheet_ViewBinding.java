/*
 * Binds NotificationDialogSheet's title, body, image card, image and dismiss button to views found
 * by id in the inflated sheet, and routes clicks on the dismiss button to dismissDialog. unbind
 * clears the same fields and removes the click listener; a second unbind throws.
 */
package app.android.conquis.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import app.android.conquis.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NotificationDialogSheet_ViewBinding implements Unbinder {
  private NotificationDialogSheet target;

  private View dismissButtonView;

  @UiThread
  public NotificationDialogSheet_ViewBinding(final NotificationDialogSheet target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.bodyTextView = Utils.findRequiredViewAsType(source, R.id.body, "field 'bodyTextView'", TextView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.imagecard, "field 'cardView'", CardView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    View view;
    // The dismiss button is looked up once as a plain View, then cast to Button for the field and
    // kept in dismissButtonView so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.dismiss_button, "field 'dismissButton' and method 'dismissDialog'");
    target.dismissButton = Utils.castView(view, R.id.dismiss_button, "field 'dismissButton'", Button.class);
    dismissButtonView = view;
    // The debouncing listener ignores taps that follow the first before the main thread's next
    // posted task runs, so a double tap calls dismissDialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismissDialog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationDialogSheet target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.bodyTextView = null;
    target.cardView = null;
    target.imageView = null;
    target.dismissButton = null;

    dismissButtonView.setOnClickListener(null);
    dismissButtonView = null;
  }
}
