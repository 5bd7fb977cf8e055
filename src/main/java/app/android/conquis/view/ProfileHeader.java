/*
 * Shows a profile header: photo, username, name, bio, facebook, instagram and web links, and a
 * change-photo control. init inflates the profile_header layout into this view and binds its
 * children, then fills them from XML attributes when given; the setters change them at runtime.
 * updateViews hides the bio and each link whose text is empty, and change-photo taps go to an
 * optional listener.
 */
package app.android.conquis.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.android.conquis.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

public class ProfileHeader extends ConstraintLayout {

  @BindView(R.id.profile_header_image)     ImageView image;
  @BindView(R.id.profile_header_username)  TextView username;
  @BindView(R.id.profile_header_name)      TextView name;
  @BindView(R.id.profile_header_bio)       TextView bio;
  @BindView(R.id.profile_header_facebook)  ProfileLink facebook;
  @BindView(R.id.profile_header_instagram) ProfileLink instagram;
  @BindView(R.id.profile_header_web)       ProfileLink web;

  ProfileHeaderListener profileHeaderListener;

  public ProfileHeader(Context context) {
    super(context);
    init(null, 0);
  }

  public ProfileHeader(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs, 0);
  }

  public ProfileHeader(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(attrs, defStyle);
  }

  private void init(AttributeSet attrs, int defStyle) {
    // The layout is inflated with this view as its parent, so binding must come after it or the
    // ids would not be found.
    inflate(getContext(), R.layout.profile_header, this);
    ButterKnife.bind(this);

    if (attrs != null) {
      // Load attributes
      final TypedArray a = getContext().obtainStyledAttributes(
          attrs, R.styleable.ProfileHeader, defStyle, 0);

      try {
        // Picasso loads the photo URL asynchronously; every value is read before the TypedArray is
        // recycled in finally, since a recycled array must not be read.
        Picasso.get().load(a.getString(R.styleable.ProfileHeader_photo)).into(image);
        username.setText(a.getString(R.styleable.ProfileHeader_username));
        name.setText(a.getString(R.styleable.ProfileHeader_name));
        bio.setText(a.getString(R.styleable.ProfileHeader_bio));
        facebook.setLink(a.getString(R.styleable.ProfileHeader_facebook));
        instagram.setLink(a.getString(R.styleable.ProfileHeader_instagram));
        web.setLink(a.getString(R.styleable.ProfileHeader_web));
      } finally {
        a.recycle();
      }

      // Construction without attributes skips updateViews, so the bio and links keep the layout's
      // own visibility until a setter runs.
      updateViews();
    }
  }

  private void updateViews() {
    // Example: a bio of "" gives length 0 and the bio is GONE; any other text makes it VISIBLE.
    // Links are judged the same way by the text from ProfileLink.getLink.
    bio.setVisibility(bio.getText().length() == 0 ? GONE : VISIBLE);
    facebook.setVisibility(facebook.getLink().length() == 0 ? GONE : VISIBLE);
    instagram.setVisibility(instagram.getLink().length() == 0 ? GONE : VISIBLE);
    web.setVisibility(web.getLink().length() == 0 ? GONE : VISIBLE);
  }

  @OnClick(R.id.change_photo) public void onChangePhotoClicked() {
    // Without a listener a tap on change photo does nothing.
    if(profileHeaderListener != null ) {
      profileHeaderListener.changePhotoClicked();
    }
  }

  public void setProfileHeaderListener(ProfileHeaderListener profileHeaderListener) {
    this.profileHeaderListener = profileHeaderListener;
  }

  public void setImage(String imageUrl) {
    Picasso.get().load(imageUrl).into(image);
  }

  public void setUsername(String username) {
    this.username.setText(username);
  }

  public void setName(String name) {
    this.name.setText(name);
  }

  /**
   * Setters that change the bio or a link rerun updateViews so visibility follows the new text;
   * image, username and name need no such step.
   */
  public void setBio(String bio) {
    this.bio.setText(bio);
    updateViews();
  }

  public void setFacebook(String facebook) {
    this.facebook.setLink(facebook);
    updateViews();
  }

  public void setInstagram(String instagram) {
    this.instagram.setLink(instagram);
    updateViews();
  }

  public void setWeb(String web) {
    this.web.setLink(web);
    updateViews();
  }

  public interface ProfileHeaderListener {
    void changePhotoClicked();
  }
}
