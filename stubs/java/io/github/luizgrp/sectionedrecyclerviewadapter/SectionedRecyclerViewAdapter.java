// Stand-in for SectionedRecyclerViewAdapter of the sectioned RecyclerView adapter
// (io.github.luizgrp.sectionedrecyclerviewadapter), which replaces that library (not served
// here). It lays its sections one after another, maps each adapter position to a section's
// header or item, gives every section its own pair of view types (so holders are never reused
// across sections with different layouts) and inflates each section's own layouts.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int HEADER = 0, ITEM = 1, TYPES_PER_SECTION = 2;

    private final List<Section> sections = new ArrayList<>();
    private final Map<Section, Integer> baseTypes = new IdentityHashMap<>();
    private final Map<Integer, Section> sectionsByBaseType = new HashMap<>();
    private int nextBaseType;

    public void addSection(Section section) {
        if (baseTypes.containsKey(section)) {
            throw new IllegalArgumentException("section already added");
        }
        sections.add(section);
        baseTypes.put(section, nextBaseType);
        sectionsByBaseType.put(nextBaseType, section);
        nextBaseType += TYPES_PER_SECTION;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections) {
            count += section.rowCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        Section section = sectionAt(position);
        boolean header = section.hasHeader() && rowInSection(position, section) == 0;
        return baseTypes.get(section) + (header ? HEADER : ITEM);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Section section = sectionsByBaseType.get(viewType - viewType % TYPES_PER_SECTION);
        boolean header = viewType % TYPES_PER_SECTION == HEADER;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(header ? section.headerResourceId : section.itemResourceId, parent, false);
        return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Section section = sectionAt(position);
        int row = rowInSection(position, section);
        if (section.hasHeader()) {
            if (row == 0) {
                section.onBindHeaderViewHolder(holder);
                return;
            }
            row--;
        }
        section.onBindItemViewHolder(holder, row);
    }

    private Section sectionAt(int position) {
        int start = 0;
        for (Section section : sections) {
            int end = start + section.rowCount();
            if (position >= start && position < end) {
                return section;
            }
            start = end;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    /** The row of the position within the given section, header (if any) at 0. */
    private int rowInSection(int position, Section section) {
        int start = 0;
        for (Section s : sections) {
            if (s == section) {
                return position - start;
            }
            start += s.rowCount();
        }
        throw new IllegalArgumentException("section not in this adapter");
    }
}
