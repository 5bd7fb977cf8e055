/*
 * Shows one profile link as an icon beside a text, inflated from the profile_link layout into this
 * view. init binds both children and, when XML attributes are given, sets the icon resource and
 * link text from them; setIcon, setLink and getLink change or read them at runtime.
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

public class ProfileLink extends ConstraintLayout {

  @BindView(R.id.icon) ImageView icon;
  @BindView(R.id.link) TextView link;

  public ProfileLink(Context context) {
    super(context);
    init(null, 0);
  }

  public ProfileLink(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs, 0);
  }

  public ProfileLink(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(attrs, defStyle);
  }

  private void init(AttributeSet attrs, int defStyle) {
    inflate(getContext(), R.layout.profile_link, this);
    ButterKnife.bind(this);

    if (attrs != null) {
      // Load attributes
      final TypedArray a = getContext().obtainStyledAttributes(
          attrs, R.styleable.ProfileLink, defStyle, 0);

      try {
        // getResourceId returns the default 0 when the icon attribute is absent.
        icon.setImageResource(a.getResourceId(R.styleable.ProfileLink_icon, 0));
        link.setText(a.getString(R.styleable.ProfileLink_link));
      } finally {
        a.recycle();
      }
    }
  }

  public void setIcon(int icon) {
    this.icon.setImageResource(icon);
  }

  public void setLink(String link) {
    this.link.setText(link);
  }

  public String getLink() {
    // Reads back the displayed text, which ProfileHeader checks for length zero to hide the link.
    return this.link.getText().toString();
  }
}
