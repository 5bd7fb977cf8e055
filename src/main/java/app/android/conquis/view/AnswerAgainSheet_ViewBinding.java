/*
 * Wires an AnswerAgainSheet to its inflated layout. It fills title, body and the re-answer button,
 * and sends clicks on that button and on the results button to answerClicked and dismissDialog.
 * unbind undoes all of this and may run once; a second call throws.
 */
package app.android.conquis.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.android.conquis.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AnswerAgainSheet_ViewBinding implements Unbinder {
  private AnswerAgainSheet target;

  private View volverAResponderView;
  private View verResultadosView;

  @UiThread
  public AnswerAgainSheet_ViewBinding(AnswerAgainSheet target, View source) {
    this.target = target;

    // These lookups throw if an id is missing from the layout or its view has another type, so the
    // layout must hold all four ids used here.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.body = Utils.findRequiredViewAsType(source, R.id.body, "field 'body'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.volver_a_responder, "field 'volverAResponder' and method 'answerClicked'");
    target.volverAResponder = Utils.castView(view, R.id.volver_a_responder, "field 'volverAResponder'", Button.class);
    volverAResponderView = view;
    // DebouncingOnClickListener drops a click that arrives right after another one, so a double
    // tap does not call the sheet twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.answerClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ver_resultados, "method 'dismissDialog'");
    verResultadosView = view;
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
    AnswerAgainSheet target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.body = null;
    target.volverAResponder = null;

    // Removing the click listeners drops their hold on the sheet, and clearing the fields drops
    // the sheet's hold on the views.
    volverAResponderView.setOnClickListener(null);
    volverAResponderView = null;
    verResultadosView.setOnClickListener(null);
    verResultadosView = null;
  }
}
