/*
 * Attaches click listeners to the sheet's start_from_beginning and watch_live buttons, each
 * calling the matching method, and remembers both views so unbind can take the listeners off
 * again.
 */
package app.android.conquis.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.android.conquis.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * start_from_beginning and watch_live are bound only as click targets.
 */
public class WatchFromStartSheet_ViewBinding implements Unbinder {
  private WatchFromStartSheet target;

  private View startFromBeginningView;
  private View watchLiveView;

  @UiThread
  public WatchFromStartSheet_ViewBinding(final WatchFromStartSheet target, View source) {
    this.target = target;

    View view;
    // Both ids are looked up in the view returned by onCreateView; a layout without either one
    // makes the constructor throw, naming the method it was meant for.
    view = Utils.findRequiredView(source, R.id.start_from_beginning, "method 'startFromBeginningClicked'");
    startFromBeginningView = view;
    // Each anonymous listener captures the final target, so a click reaches the fragment without
    // reading the target field that unbind later clears.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startFromBeginningClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.watch_live, "method 'watchLiveClicked'");
    watchLiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.watchLiveClicked();
      }
    });
  }

  /**
   * May run only once; a second call throws. It clears the listeners so the views no longer hold
   * the fragment.
   */
  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    startFromBeginningView.setOnClickListener(null);
    startFromBeginningView = null;
    watchLiveView.setOnClickListener(null);
    watchLiveView = null;
  }
}
