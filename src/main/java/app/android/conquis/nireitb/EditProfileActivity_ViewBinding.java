/*
 * Binds the edit-profile screen's views to the fields of an EditProfileActivity and wires its save
 * button, then undoes both in unbind. The constructors look up each required view by id under a
 * source view, which is the window's decor view by default. Each view is cast to the field's type
 * and stored on the target. The save button's clicks pass through a debouncing listener to
 * saveClicked. unbind can run only once: it clears the target's fields and the click listener, and
 * a second call throws.
 */
package app.android.conquis.nireitb;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;

import app.android.conquis.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

public class EditProfileActivity_ViewBinding implements Unbinder {
  private EditProfileActivity target;

  /**
   * Keeps the save button so unbind can detach its listener even though the target's saveButton
   * field has already been nulled.
   */
  private View view7f0a027b;

  public EditProfileActivity_ViewBinding(EditProfileActivity target) {
    // Searches the whole window, so the activity's layout must be set before this constructor
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public EditProfileActivity_ViewBinding(final EditProfileActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has another type; the quoted text names the field in
    // that error.
    target.bio = Utils.findRequiredViewAsType(source, R.id.bio, "field 'bio'", TextInputLayout.class);
    target.web = Utils.findRequiredViewAsType(source, R.id.web, "field 'web'", TextInputLayout.class);
    target.facebook = Utils.findRequiredViewAsType(source, R.id.facebook, "field 'facebook'", TextInputLayout.class);
    target.instagram = Utils.findRequiredViewAsType(source, R.id.instagram, "field 'instagram'", TextInputLayout.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextInputLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextInputLayout.class);
    target.lastname = Utils.findRequiredViewAsType(source, R.id.lastname, "field 'lastname'", TextInputLayout.class);
    target.birthdate = Utils.findRequiredViewAsType(source, R.id.birthdate, "field 'birthdate'", TextInputLayout.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextInputLayout.class);
    target.provincesSpinner = Utils.findRequiredViewAsType(source, R.id.province, "field 'provincesSpinner'", Spinner.class);
    target.citiesSpinner = Utils.findRequiredViewAsType(source, R.id.town, "field 'citiesSpinner'", Spinner.class);
    target.customCity = Utils.findRequiredViewAsType(source, R.id.customtown, "field 'customCity'", TextInputLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    // The button is looked up once and then cast, so the same view feeds both the field and the
    // click listener.
    view = Utils.findRequiredView(source, R.id.save_button, "field 'saveButton' and method 'saveClicked'");
    target.saveButton = Utils.castView(view, R.id.save_button, "field 'saveButton'", Button.class);
    view7f0a027b = view;
    // The debouncing listener ignores repeat clicks that arrive while one is being handled, so a
    // double tap calls saveClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveClicked();
      }
    });
  }

  @Override
  public void unbind() {
    EditProfileActivity target = this.target;
    // Nulling target on the line below is what makes this check fire on any second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bio = null;
    target.web = null;
    target.facebook = null;
    target.instagram = null;
    target.username = null;
    target.name = null;
    target.lastname = null;
    target.birthdate = null;
    target.phone = null;
    target.provincesSpinner = null;
    target.citiesSpinner = null;
    target.customCity = null;
    target.progressBar = null;
    target.saveButton = null;

    // Removing the listener drops the anonymous class's hold on the activity.
    view7f0a027b.setOnClickListener(null);
    view7f0a027b = null;
  }
}
