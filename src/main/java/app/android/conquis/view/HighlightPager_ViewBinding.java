/*
 * Binds the pager and progress views from the inflated highlight_pager layout. The one-argument
 * constructor takes the view as its own source, matching a view that binds itself. unbind clears
 * both fields and throws if it is called twice.
 */
package app.android.conquis.view;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import app.android.conquis.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class HighlightPager_ViewBinding implements Unbinder {
  private HighlightPager target;

  @UiThread
  public HighlightPager_ViewBinding(HighlightPager target) {
    this(target, target);
  }

  @UiThread
  public HighlightPager_ViewBinding(HighlightPager target, View source) {
    this.target = target;

    // Throws if either id is missing from the layout or its view has another type.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HighlightPager target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.progressBar = null;
  }
}
