/*
 * Fills SubhomeActivity's recyclerView and loading fields by id, failing if either view is missing
 * or of the wrong type, and clears them on unbind.
 */
package app.android.conquis;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SubhomeActivity_ViewBinding implements Unbinder {
    private SubhomeActivity target;

    public SubhomeActivity_ViewBinding(SubhomeActivity target) {
        // Searches the activity's decor view, so the content view must be set first.
        this(target, target.getWindow().getDecorView());
    }

    public SubhomeActivity_ViewBinding(SubhomeActivity target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
        target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        SubhomeActivity target = this.target;
        // Unbinding twice throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.loading = null;
    }
}
