package app.android.conquis.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.android.conquis.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * timeout_button is bound only as a click target.
 */
public class TimeoutSheet_ViewBinding implements Unbinder {
  private TimeoutSheet target;

  private View timeoutButtonView;

  @UiThread
  public TimeoutSheet_ViewBinding(final TimeoutSheet target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.timeout_button, "method 'timeoutClicked'");
    timeoutButtonView = view;
    // The debouncing listener drops rapid repeat clicks, so the listener isn't called twice by a
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.timeoutClicked();
      }
    });
  }

  /**
   * May run only once; a second call throws. It clears the listener so the view no longer holds
   * the fragment.
   */
  @Override
  @CallSuper
  public void unbind() {
    TimeoutSheet target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    timeoutButtonView.setOnClickListener(null);
    timeoutButtonView = null;
  }
}
