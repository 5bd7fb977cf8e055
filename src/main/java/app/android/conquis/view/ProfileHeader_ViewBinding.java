/*
 * Binds ProfileHeader's image, username, name, bio and three ProfileLink fields to child views
 * found by id, and sends clicks on the change_photo view to onChangePhotoClicked. The change_photo
 * view has no field on the target, so this binding keeps it itself to remove the listener in
 * unbind. unbind clears every bound field and throws if run twice.
 */
package app.android.conquis.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.android.conquis.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ProfileHeader_ViewBinding implements Unbinder {
  private ProfileHeader target;

  private View changePhotoView;

  @UiThread
  public ProfileHeader_ViewBinding(ProfileHeader target) {
    // The header searches its own children, since its layout is inflated into itself.
    this(target, target);
  }

  @UiThread
  public ProfileHeader_ViewBinding(final ProfileHeader target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.profile_header_image, "field 'image'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.profile_header_username, "field 'username'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.profile_header_name, "field 'name'", TextView.class);
    target.bio = Utils.findRequiredViewAsType(source, R.id.profile_header_bio, "field 'bio'", TextView.class);
    target.facebook = Utils.findRequiredViewAsType(source, R.id.profile_header_facebook, "field 'facebook'", ProfileLink.class);
    target.instagram = Utils.findRequiredViewAsType(source, R.id.profile_header_instagram, "field 'instagram'", ProfileLink.class);
    target.web = Utils.findRequiredViewAsType(source, R.id.profile_header_web, "field 'web'", ProfileLink.class);
    View view;
    // Only a View is required for change_photo, as nothing casts it; any view type with that id
    // works.
    view = Utils.findRequiredView(source, R.id.change_photo, "method 'onChangePhotoClicked'");
    changePhotoView = view;
    // Debounced so a quick second tap is ignored until the main thread's next posted task.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangePhotoClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileHeader target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.username = null;
    target.name = null;
    target.bio = null;
    target.facebook = null;
    target.instagram = null;
    target.web = null;

    changePhotoView.setOnClickListener(null);
    changePhotoView = null;
  }
}
