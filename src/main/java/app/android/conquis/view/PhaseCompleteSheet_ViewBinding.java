/*
 * Binds PhaseCompleteSheet's go-back button, title, body and ranking button to views found by id,
 * sending go-back clicks to dismissDialog and ranking clicks to showRanking. The two button views
 * are kept as fields so unbind can detach their listeners after nulling the target's fields;
 * unbind throws if the bindings are already cleared.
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

public class PhaseCompleteSheet_ViewBinding implements Unbinder {
  private PhaseCompleteSheet target;

  private View goBackButtonView;

  private View showRankingView;

  @UiThread
  public PhaseCompleteSheet_ViewBinding(final PhaseCompleteSheet target, View source) {
    this.target = target;

    View view;
    // The message text names both the field and the method, so a missing view reports what it was
    // needed for.
    view = Utils.findRequiredView(source, R.id.go_back_button, "field 'goBackButton' and method 'dismissDialog'");
    target.goBackButton = Utils.castView(view, R.id.go_back_button, "field 'goBackButton'", Button.class);
    goBackButtonView = view;
    // The debouncing listener ignores a tap that follows another before the main thread's next
    // posted task, so a double tap calls dismissDialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismissDialog();
      }
    });
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.bodyTextView = Utils.findRequiredViewAsType(source, R.id.body, "field 'bodyTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.show_ranking, "field 'showRankingButton' and method 'showRanking'");
    target.showRankingButton = Utils.castView(view, R.id.show_ranking, "field 'showRankingButton'", Button.class);
    showRankingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showRanking();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhaseCompleteSheet target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.goBackButton = null;
    target.titleTextView = null;
    target.bodyTextView = null;
    target.showRankingButton = null;

    goBackButtonView.setOnClickListener(null);
    goBackButtonView = null;
    showRankingView.setOnClickListener(null);
    showRankingView = null;
  }
}
