/*
 * Connects ProfileActivity's fields and click methods to views under a root view, and detaches
 * them again. The constructor looks up each required view by id and assigns it to the matching
 * field. It gives the logout, upload-media, edit-profile and delete-account views click listeners
 * that call the matching activity method. Those four views are kept, so unbind can remove their
 * listeners and null every field. The superclass binds first and unbinds last, and unbind may run
 * only once per binding.
 */
package app.android.conquis.nireitb;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.android.conquis.PermissionActivity_ViewBinding;
import app.android.conquis.R;
import app.android.conquis.view.InfoMessage;
import app.android.conquis.view.ProfileHeader;
import app.android.conquis.view.ProfileRow;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class ProfileActivity_ViewBinding extends PermissionActivity_ViewBinding {
  private ProfileActivity target;

  private View logoutView;

  private View editProfileView;

  private View deleteAccountView;

  private View uploadMediaView;

  public ProfileActivity_ViewBinding(ProfileActivity target) {
    // Uses the window's decor view, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    // Binds the superclass's views before this class's own.
    super(target, source);

    this.target = target;

    View view;
    // Throws when the id is absent or the view has another type; the quoted description is used in
    // that error message.
    target.profileHeader = Utils.findRequiredViewAsType(source, R.id.profile_header, "field 'profileHeader'", ProfileHeader.class);
    target.infoMessage = Utils.findRequiredViewAsType(source, R.id.info_message, "field 'infoMessage'", InfoMessage.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", ProfileRow.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", ProfileRow.class);
    target.lastname = Utils.findRequiredViewAsType(source, R.id.lastname, "field 'lastname'", ProfileRow.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", ProfileRow.class);
    target.birthdate = Utils.findRequiredViewAsType(source, R.id.birthdate, "field 'birthdate'", ProfileRow.class);
    target.province = Utils.findRequiredViewAsType(source, R.id.province, "field 'province'", ProfileRow.class);
    target.town = Utils.findRequiredViewAsType(source, R.id.town, "field 'town'", ProfileRow.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", ProfileRow.class);
    // The logout view is both a field and a click target, so it is found once, cast for the field,
    // and kept for unbind.
    view = Utils.findRequiredView(source, R.id.logout, "field 'logoutButton' and method 'logout'");
    target.logoutButton = Utils.castView(view, R.id.logout, "field 'logoutButton'", Button.class);
    logoutView = view;
    // The debouncing listener ignores further clicks until the current one is handled, so a double
    // tap does not start two logouts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.logout();
      }
    });
    target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'loadingProgress'", ProgressBar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.datosPersonalesLayout = Utils.findRequiredViewAsType(source, R.id.datos_personales_layout, "field 'datosPersonalesLayout'", LinearLayout.class);
    target.uploadMediaLayout = Utils.findRequiredViewAsType(source, R.id.upload_media_layout, "field 'uploadMediaLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.upload_media, "field 'uploadMediaButton' and method 'uploadMediaClicked'");
    target.uploadMediaButton = Utils.castView(view, R.id.upload_media, "field 'uploadMediaButton'", Button.class);
    uploadMediaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.uploadMediaClicked();
      }
    });
    // Edit profile and delete account bind only a click method, with no field in the activity.
    view = Utils.findRequiredView(source, R.id.edit_profile, "method 'editProfile'");
    editProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.editProfile();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_account, "method 'deleteAccount'");
    deleteAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.deleteAccount();
      }
    });
  }

  @Override
  public void unbind() {
    ProfileActivity target = this.target;
    // A second unbind throws, because the first one already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any work, so a repeated call is caught by the check above.
    this.target = null;

    target.profileHeader = null;
    target.infoMessage = null;
    target.username = null;
    target.name = null;
    target.lastname = null;
    target.email = null;
    target.birthdate = null;
    target.province = null;
    target.town = null;
    target.phone = null;
    target.logoutButton = null;
    target.loadingProgress = null;
    target.tabLayout = null;
    target.datosPersonalesLayout = null;
    target.uploadMediaLayout = null;
    target.uploadMediaButton = null;

    // Removing the listeners drops the views' references to the activity through the click
    // handlers.
    logoutView.setOnClickListener(null);
    logoutView = null;
    uploadMediaView.setOnClickListener(null);
    uploadMediaView = null;
    editProfileView.setOnClickListener(null);
    editProfileView = null;
    deleteAccountView.setOnClickListener(null);
    deleteAccountView = null;

    // The superclass unbinds last, the reverse of the constructor's order.
    super.unbind();
  }
}
