package app.android.conquis.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.android.conquis.R;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * One labelled line of the profile: a fixed label, set from XML, above the value the screen fills
 * in. The inner ids are row_label and row_value so that they never shadow the ids the profile
 * screen gives the rows themselves.
 */
public class ProfileRow extends ConstraintLayout {

    @BindView(R.id.row_label)
    TextView label;
    @BindView(R.id.row_value)
    TextView value;

    public ProfileRow(Context context) {
        super(context);
        init(null, 0);
    }

    public ProfileRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ProfileRow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Inflates and binds first, because the label view must exist before the attribute text is
     * applied.
     */
    private void init(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.profile_row, this);
        ButterKnife.bind(this);

        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(
                    attrs, R.styleable.ProfileRow, defStyle, 0);

            try {
                // If the label attribute isn't set, the label is empty.
                label.setText(a.getString(R.styleable.ProfileRow_label));
            } finally {
                a.recycle();
            }
        }
    }

    /**
     * Accepts null, which shows an empty value.
     */
    public void setValue(String value) {
        this.value.setText(value);
    }
}
