/*
 * Box that shows one line of text, set from the message XML attribute or later through setMessage.
 * Every constructor inflates the info_message layout into this view and binds the text field
 * before any attribute is read.
 */
package app.android.conquis.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.android.conquis.R;

import butterknife.BindView;
import butterknife.ButterKnife;

public class InfoMessage extends ConstraintLayout {

    @BindView(R.id.message)
    TextView message;


    public InfoMessage(Context context) {
        super(context);
        init(null, 0);
    }

    public InfoMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public InfoMessage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.info_message, this);
        ButterKnife.bind(this);

        // Load attributes
        if(attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(
                    attrs, R.styleable.InfoMessage, defStyle, 0);

            try {
                // If the message attribute isn't set, the text is null.
                message.setText(a.getString(R.styleable.InfoMessage_message));
            } finally {
                // A TypedArray must be recycled after use, and the finally block does so even if
                // setText throws.
                a.recycle();
            }
        }
    }

    public void setMessage(String msg) {
        message.setText(msg);
    }

}
