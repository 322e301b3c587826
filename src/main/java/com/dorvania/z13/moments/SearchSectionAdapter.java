/*
 * Flattens several adapters into one list, where each section takes one header position followed
 * by its adapter's positions. Each lookup walks the sections in order and subtracts each section's
 * size until the position falls inside one. View types are kept apart: headers use type 0, and
 * each section's types are shifted past those of the sections before it.
 */
package com.dorvania.z13.moments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xiaomi.xy.sportscamera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of sections, in the order added: each a header row with its title, then the rows of the
 * section's own adapter. Headers are not clickable.
 */
public class SearchSectionAdapter extends BaseAdapter {
    private static final int TYPE_HEADER = 0;
    private final Context context;
    private final List<String> headers = new ArrayList<>();
    private final List<Adapter> sections = new ArrayList<>();

    public SearchSectionAdapter(Context context) {
        this.context = context;
    }

    public void addSection(String header, Adapter adapter) {
        headers.add(header);
        sections.add(adapter);
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Adapter section : sections) {
            // The +1 counts the header: sections of 2 and 3 rows give 7 positions.
            count += section.getCount() + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Example with sections of 2 and 3 rows, sizes 3 and 4 with headers: position 4 is not 0
        // and not below 3, so it becomes 1; in the second section it is below 4, so item 0 of that
        // section is returned. Position 3 becomes 0 and returns the second header.
        for (int i = 0; i < sections.size(); i++) {
            int size = sections.get(i).getCount() + 1;
            if (position == 0) {
                return headers.get(i);
            }
            if (position < size) {
                return sections.get(i).getItem(position - 1);
            }
            position -= size;
        }
        // A position past the last section gives null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Starts at 1 for the header type.
        int count = 1;
        for (Adapter section : sections) {
            count += section.getViewTypeCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // With two sections of one type each, the header is 0, the first section's rows are 1 and
        // the second's are 2, which matches a getViewTypeCount of 3.
        int typeOffset = TYPE_HEADER + 1;
        for (Adapter section : sections) {
            int size = section.getCount() + 1;
            if (position == 0) {
                return TYPE_HEADER;
            }
            if (position < size) {
                return typeOffset + section.getItemViewType(position - 1);
            }
            position -= size;
            typeOffset += section.getViewTypeCount();
        }
        return -1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only header positions are disabled, so taps on headers are ignored.
        return getItemViewType(position) != TYPE_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (int i = 0; i < sections.size(); i++) {
            Adapter section = sections.get(i);
            int size = section.getCount() + 1;
            if (position == 0) {
                // A recycled view is reused only when it is a TextView; otherwise a new header row
                // is inflated.
                TextView header = convertView instanceof TextView ? (TextView) convertView
                        : (TextView) View.inflate(context, R.layout.moments_search_list_item_single_line, null);
                header.setText(headers.get(i));
                return header;
            }
            if (position < size) {
                // The section builds the row from its own local position, with the header slot
                // taken off.
                return section.getView(position - 1, convertView, parent);
            }
            position -= size;
        }
        return null;
    }
}
