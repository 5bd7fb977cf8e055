/*
 * Wires FileCategoryActivity's annotated fields and click handlers to views in the layout, and
 * undoes that wiring on unbind. The constructor looks up each required view by id, casts it and
 * stores it in the activity. It then attaches debouncing click listeners that forward to
 * nextClicked and backClicked. The two clicked views are kept in fields so their listeners can be
 * detached later, and unbind clears everything once and fails if called again.
 */
package app.android.conquis.nireitb.files;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.android.conquis.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FileCategoryActivity_ViewBinding implements Unbinder {
  private FileCategoryActivity target;

  /**
   * Held only so unbind can remove this view's click listener; the next field does the same for
   * the back view.
   */
  private View view2131362333;

  private View view2131361893;

  @UiThread
  public FileCategoryActivity_ViewBinding(FileCategoryActivity target) {
    // With no view given, the search starts at the window's decor view, so the activity's content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FileCategoryActivity_ViewBinding(final FileCategoryActivity target, View source) {
    this.target = target;

    View view;
    target.radioButton1 = Utils.findRequiredViewAsType(source, R.id.radiobutton1, "field 'radioButton1'", RadioButton.class);
    target.radioButton2 = Utils.findRequiredViewAsType(source, R.id.radiobutton2, "field 'radioButton2'", RadioButton.class);
    target.radioButton3 = Utils.findRequiredViewAsType(source, R.id.radiobutton3, "field 'radioButton3'", RadioButton.class);
    target.radioButton4 = Utils.findRequiredViewAsType(source, R.id.radiobutton4, "field 'radioButton4'", RadioButton.class);
    target.radioButton5 = Utils.findRequiredViewAsType(source, R.id.radiobutton5, "field 'radioButton5'", RadioButton.class);
    target.radioButton6 = Utils.findRequiredViewAsType(source, R.id.radiobutton6, "field 'radioButton6'", RadioButton.class);
    target.radioButton7 = Utils.findRequiredViewAsType(source, R.id.radiobutton7, "field 'radioButton7'", RadioButton.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
    // Looked up once as a plain View because it serves both as the next field and as the click
    // target.
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'nextClicked'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", Button.class);
    view2131362333 = view;
    // The debouncing listener filters rapid repeated taps, so one quick double tap does not start
    // the next screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'backClicked'");
    view2131361893 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FileCategoryActivity target = this.target;
    // target is set to null before anything is cleared, so a second unbind throws instead of
    // touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioButton1 = null;
    target.radioButton2 = null;
    target.radioButton3 = null;
    target.radioButton4 = null;
    target.radioButton5 = null;
    target.radioButton6 = null;
    target.radioButton7 = null;
    target.radioGroup = null;
    target.next = null;

    view2131362333.setOnClickListener(null);
    view2131362333 = null;
    view2131361893.setOnClickListener(null);
    view2131361893 = null;
  }
}
