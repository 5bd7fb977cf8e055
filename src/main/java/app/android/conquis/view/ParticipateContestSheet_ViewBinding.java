/*
 * Binds ParticipateContestSheet's two buttons, title, body, image, checkbox and checkbox text to
 * views found by id, and routes the decline button to noParticiparClicked and the accept button to
 * participarClicked. Each button view is kept so unbind can remove its listener; unbind also nulls
 * all bound fields and throws if called a second time.
 */
package app.android.conquis.view;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.android.conquis.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ParticipateContestSheet_ViewBinding implements Unbinder {
  private ParticipateContestSheet target;

  private View noQuieroParticiparView;

  private View quieroParticiparView;

  @UiThread
  public ParticipateContestSheet_ViewBinding(final ParticipateContestSheet target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the layout has no view with that id, and castView throws if
    // the view is not a Button, so a layout change fails at bind time rather than on first use.
    view = Utils.findRequiredView(source, R.id.no_quiero_participar_button, "field 'noQuieroParticipar' and method 'noParticiparClicked'");
    target.noQuieroParticipar = Utils.castView(view, R.id.no_quiero_participar_button, "field 'noQuieroParticipar'", Button.class);
    noQuieroParticiparView = view;
    // Debounced: a tap right after another is ignored until the main thread runs its next posted
    // task.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.noParticiparClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.quiero_participar_button, "field 'quieroParticipar' and method 'participarClicked'");
    target.quieroParticipar = Utils.castView(view, R.id.quiero_participar_button, "field 'quieroParticipar'", Button.class);
    quieroParticiparView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.participarClicked();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.bodyTextView = Utils.findRequiredViewAsType(source, R.id.body, "field 'bodyTextView'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    target.checkboxText = Utils.findRequiredViewAsType(source, R.id.checkbox_text, "field 'checkboxText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParticipateContestSheet target = this.target;
    // this.target is cleared first, so a repeated unbind hits the null check and throws instead of
    // nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noQuieroParticipar = null;
    target.quieroParticipar = null;
    target.title = null;
    target.bodyTextView = null;
    target.image = null;
    target.checkbox = null;
    target.checkboxText = null;

    noQuieroParticiparView.setOnClickListener(null);
    noQuieroParticiparView = null;
    quieroParticiparView.setOnClickListener(null);
    quieroParticiparView = null;
  }
}
