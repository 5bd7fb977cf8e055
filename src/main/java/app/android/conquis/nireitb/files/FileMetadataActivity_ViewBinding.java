/*
 * Binds FileMetadataActivity's title, description, province spinner and Next button fields to
 * views in the layout. It routes clicks on Next to nextClicked, and clicks on both back_button and
 * back to backButtonPressed. Each clicked view is kept in a field so unbind can remove its
 * listener. unbind then nulls the activity's fields and fails on a second call.
 */
package app.android.conquis.nireitb.files;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.android.conquis.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

public class FileMetadataActivity_ViewBinding implements Unbinder {
  private FileMetadataActivity target;

  private View view2131362333;

  private View view2131361894;

  private View view2131361893;

  @UiThread
  public FileMetadataActivity_ViewBinding(FileMetadataActivity target) {
    // With no view given, the search starts at the window's decor view, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FileMetadataActivity_ViewBinding(final FileMetadataActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextInputLayout.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextInputLayout.class);
    target.provinces = Utils.findRequiredViewAsType(source, R.id.provinces, "field 'provinces'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.next, "field 'nextButton' and method 'nextClicked'");
    target.nextButton = Utils.castView(view, R.id.next, "field 'nextButton'", Button.class);
    view2131362333 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextClicked();
      }
    });
    // Two separate views both forward to backButtonPressed. Each has its own listener and its own
    // field, so each can be detached on its own.
    view = Utils.findRequiredView(source, R.id.back_button, "method 'backButtonPressed'");
    view2131361894 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backButtonPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'backButtonPressed'");
    view2131361893 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backButtonPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FileMetadataActivity target = this.target;
    // target is nulled first, so calling unbind twice throws rather than clearing already released
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.description = null;
    target.provinces = null;
    target.nextButton = null;

    view2131362333.setOnClickListener(null);
    view2131362333 = null;
    view2131361894.setOnClickListener(null);
    view2131361894 = null;
    view2131361893.setOnClickListener(null);
    view2131361893 = null;
  }
}
