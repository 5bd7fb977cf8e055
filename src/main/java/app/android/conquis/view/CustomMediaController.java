/*
 * Media controller whose back key finishes the hosting activity instead of only hiding the
 * controls. All three constructors go through init, and the context must be an Activity, because
 * the code casts it to one.
 */
package app.android.conquis.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.MediaController;

public class CustomMediaController extends MediaController {
    public CustomMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomMediaController(Context context, boolean useFastForward) {
        super(context, useFastForward);
        init();
    }

    public CustomMediaController(Context context) {
        super(context, true);
        init();
    }

    private void init() {
        // From API 28, key events nothing else handled also reach this listener. Back on release
        // hides the controls and finishes the activity, and returning true marks every such event
        // as handled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            addOnUnhandledKeyEventListener((v, event) -> {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    hide();
                    ((Activity)getContext()).finish();
                }
                return true;
            });
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back finishes the activity on any action, key down as well as up, before normal dispatch
        // continues.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            ((Activity)getContext()).finish();
        }
        return super.dispatchKeyEvent(event);
    }
}
