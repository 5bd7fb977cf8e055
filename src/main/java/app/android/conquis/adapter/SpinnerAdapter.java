/*
 * Spinner adapter whose count, item lookup and position lookup read its own target list, which
 * updateItems can swap for a new list before refreshing; drop-down rows use the platform's simple
 * spinner drop-down layout.
 */
package app.android.conquis.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class SpinnerAdapter<T> extends ArrayAdapter<T> {

    List<T> target;

    public SpinnerAdapter(Context context, int resource, List<T> target) {
        super(context, resource, target);
        this.target = target;
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public int getCount() {
        return target.size();
    }

    @Override
    public T getItem(int position) {
        return target.get(position);
    }

    @Override
    public int getPosition(T item) {
        return target.indexOf(item);
    }

    public void updateItems(List<T> target) {
        this.target = target;
        notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
