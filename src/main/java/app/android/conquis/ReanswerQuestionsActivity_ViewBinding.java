/*
 * Binds the recycler view, submit button and progress bar from a layout into the activity's
 * package-visible fields. It also makes a submit click call checkTimeAndSubmit through a
 * debouncing listener. The constructor fills these fields, and unbind clears them again.
 */
package app.android.conquis;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ReanswerQuestionsActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind; null afterwards marks the bindings as cleared.
     */
    private ReanswerQuestionsActivity target;

    /**
     * Kept so that unbind can detach the click listener from the submit button.
     */
    private View view7f0a02c6;

    public ReanswerQuestionsActivity_ViewBinding(ReanswerQuestionsActivity target) {
        // Without an explicit source view, lookups search the activity's whole window decor view.
        this(target, target.getWindow().getDecorView());
    }

    public ReanswerQuestionsActivity_ViewBinding(final ReanswerQuestionsActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails with an exception naming the field when the view is absent or
        // of the wrong type.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.submit, "field 'submitButton' and method 'checkTimeAndSubmit'");
        target.submitButton = Utils.castView(view, R.id.submit, "field 'submitButton'", Button.class);
        view7f0a02c6 = view;
        // DebouncingOnClickListener filters rapid repeat clicks before calling checkTimeAndSubmit.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.checkTimeAndSubmit();
            }
        });
        target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        ReanswerQuestionsActivity target = this.target;
        // A second unbind call throws instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.submitButton = null;
        target.loading = null;

        // Removing the listener drops the button's reference to this binding and the activity.
        view7f0a02c6.setOnClickListener(null);
        view7f0a02c6 = null;
    }
}
