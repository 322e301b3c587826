/*
 * Lays out every view of a ListAdapter in one horizontal LinearLayout inside a scroll view,
 * without recycling. fill() rebuilds the whole row from adapter.getView(i, null, row). It runs on
 * setAdapter and on every change or invalidation the adapter reports. Each child gets a click
 * listener that passes its position and item id to the OnItemClickListener, with a null
 * AdapterView.
 */
package com.dorvania.z13.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of adapter views that scrolls sideways (the filter and music strips). A tap on an item
 * reports its position to the OnItemClickListener; setEnabled(false) ignores taps.
 */
public class HorizontalListView extends HorizontalScrollView {
    private final LinearLayout row;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        // Stops listening to the previous adapter, so its later changes no longer rebuild this
        // row.
        if (this.adapter != null)
            this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null)
            adapter.registerDataSetObserver(observer);
        fill();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    private void fill() {
        row.removeAllViews();
        if (adapter == null)
            return;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied into a final local so each click listener keeps its own position.
            final int position = i;
            View child = adapter.getView(i, null, row);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at click time, so setEnabled and the listener may change after the
                    // row is built. The item id is read from the adapter current at the time of
                    // the click.
                    if (isEnabled() && itemClickListener != null)
                        itemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
                }
            });
            row.addView(child);
        }
    }
}
