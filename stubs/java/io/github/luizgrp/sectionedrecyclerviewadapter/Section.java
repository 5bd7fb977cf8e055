// Stand-in for Section of the sectioned RecyclerView adapter
// (io.github.luizgrp.sectionedrecyclerviewadapter), which replaces that library (not served
// here). One block of a SectionedRecyclerViewAdapter: an optional header and its content items,
// with the layouts given in its SectionParameters.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class Section {
    final int itemResourceId;
    final Integer headerResourceId;

    public Section(SectionParameters parameters) {
        itemResourceId = parameters.itemResourceId;
        headerResourceId = parameters.headerResourceId;
    }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    /** Position is relative to the section's items, header excluded. */
    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        throw new UnsupportedOperationException("You need to override getHeaderViewHolder() if you set headerResourceId");
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }

    boolean hasHeader() {
        return headerResourceId != null;
    }

    /** Rows the section takes in the adapter: its header, if any, and its items. */
    int rowCount() {
        return (hasHeader() ? 1 : 0) + getContentItemsTotal();
    }
}
