/*
 * Connects QuestionsActivity's annotated fields to views found under a root view and routes clicks
 * on the submit view to checkTimeAndSubmit through a debouncing listener; unbind clears fields and
 * listener again.
 */
package app.android.conquis;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class QuestionsActivity_ViewBinding implements Unbinder {
  private QuestionsActivity target;

  /**
   * Kept so unbind can remove the submit view's click listener.
   */
  private View view7f0a02c6;

  public QuestionsActivity_ViewBinding(QuestionsActivity target) {
    // Uses the window's decor view as the root, so all views must be in the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  public QuestionsActivity_ViewBinding(final QuestionsActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if a view is missing or of another type, naming the field in the
    // message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.submit, "field 'submitButton' and method 'checkTimeAndSubmit'");
    target.submitButton = Utils.castView(view, R.id.submit, "field 'submitButton'", Button.class);
    view7f0a02c6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkTimeAndSubmit();
      }
    });
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    QuestionsActivity target = this.target;
    // A second unbind throws because the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.submitButton = null;
    target.loading = null;

    view7f0a02c6.setOnClickListener(null);
    view7f0a02c6 = null;
  }
}
