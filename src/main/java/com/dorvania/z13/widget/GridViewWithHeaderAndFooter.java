/*
 * Gives a GridView header and footer rows by wrapping the caller's adapter in an inner adapter.
 * The wrapper adds columns() cells for each header before the items and for each footer after
 * them. setAdapter keeps the caller's adapter and swaps in a fresh wrapper. addHeaderView and
 * addFooterView call setAdapter again so the counts are rebuilt. The wrapper passes item positions
 * to the inner adapter, shifted by the header cells. Each extra cell gets either a header or
 * footer view in a full-width holder, or an invisible filler.
 */
package com.dorvania.z13.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with full-width header and footer views above and below the items. Each header or
 * footer takes a whole row: its view stands in the row's first cell, measured to the grid's
 * width, and the other cells of the row stay empty.
 */
public class GridViewWithHeaderAndFooter extends GridView {
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    /**
     * The adapter last passed to setAdapter, kept so that adding a header or footer later can wrap
     * it again.
     */
    private ListAdapter original;
    /** Set from the constructor too (android:numColumns), so it has no initializer. */
    private int requestedColumns;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        headers.add(view);
        if (original != null)
            setAdapter(original);
    }

    public void addFooterView(View view) {
        footers.add(view);
        if (original != null)
            setAdapter(original);
    }

    public int getHeaderViewCount() {
        return headers.size();
    }

    public int getFooterViewCount() {
        return footers.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        original = adapter;
        ListAdapter current = getAdapter();
        // Unregisters the old wrapper from its inner adapter, so that adapter's changes stop
        // reaching a wrapper the grid no longer uses.
        if (current instanceof Wrapper)
            ((Wrapper) current).release();
        // Wraps only when there are extra rows and an adapter to wrap. With no headers or footers
        // the grid gets the caller's adapter unchanged, and a null adapter stays null.
        super.setAdapter(headers.isEmpty() && footers.isEmpty() || adapter == null ? adapter : new Wrapper(adapter));
    }

    /** The adapter given to setAdapter, without the header and footer rows. */
    public ListAdapter getOriginalAdapter() {
        return original;
    }

    @Override
    public void setNumColumns(int numColumns) {
        // Remembered for columns(), which falls back to it while getNumColumns is not yet
        // positive.
        requestedColumns = numColumns;
        super.setNumColumns(numColumns);
    }

    /** The laid-out column count, or before layout the one asked for. */
    private int columns() {
        int n = getNumColumns();
        if (n <= 0)
            n = requestedColumns;
        // Never less than 1, so the wrapper's divisions and modulo by the column count cannot
        // divide by zero.
        return n > 0 ? n : 1;
    }

    /** Holds a header or footer at the grid's full width. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Measures the holder exactly to the grid's inner width, wider than one cell, so the
            // header or footer spans the whole row.
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft() - GridViewWithHeaderAndFooter.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    private class Wrapper extends BaseAdapter {
        private final ListAdapter inner;

        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        Wrapper(ListAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(observer);
        }

        void release() {
            inner.unregisterDataSetObserver(observer);
        }

        private int headerCells() {
            return headers.size() * columns();
        }

        /** Items, padded to a whole row, so the footers start on a row of their own. */
        private int itemCells() {
            int n = inner.getCount();
            int c = columns();
            // Rounds the item count up to whole rows only when footers follow. For example, 7
            // items in 3 columns give 9 cells, so the first footer starts a new row.
            return footers.isEmpty() ? n : (n + c - 1) / c * c;
        }

        @Override
        public int getCount() {
            // With 1 header, 7 items, 1 footer and 3 columns, this gives 3 + 9 + 3 = 15 cells.
            return headerCells() + itemCells() + footers.size() * columns();
        }

        @Override
        public Object getItem(int position) {
            int item = position - headerCells();
            return item >= 0 && item < inner.getCount() ? inner.getItem(item) : null;
        }

        @Override
        public long getItemId(int position) {
            int item = position - headerCells();
            return item >= 0 && item < inner.getCount() ? inner.getItemId(item) : -1;
        }

        @Override
        public boolean isEnabled(int position) {
            int item = position - headerCells();
            // Header, footer and padding cells are disabled, so they take no clicks.
            return item >= 0 && item < inner.getCount() && inner.isEnabled(item);
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int item = position - headerCells();
            // Extra cells report IGNORE_ITEM_VIEW_TYPE, so the grid does not recycle their
            // holders.
            return item >= 0 && item < inner.getCount() ? inner.getItemViewType(item) : IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int item = position - headerCells();
            if (item >= 0 && item < inner.getCount())
                return inner.getView(item, convertView, parent);
            int c = columns();
            View fixed = null;
            // Only the first cell of each header row gets the header. With 3 columns, positions 0,
            // 3 and 6 map to headers 0, 1 and 2, and the other cells become fillers. Footers are
            // placed the same way, counted from the end of the padded items.
            if (item < 0 && position % c == 0)
                fixed = headers.get(position / c);
            int footerCell = position - headerCells() - itemCells();
            if (footerCell >= 0 && footerCell % c == 0)
                fixed = footers.get(footerCell / c);
            FullWidthLayout holder = new FullWidthLayout(parent.getContext());
            if (fixed != null) {
                // A header can still sit in a holder from an earlier getView call. It is detached
                // first because a view can have only one parent.
                if (fixed.getParent() instanceof ViewGroup)
                    ((ViewGroup) fixed.getParent()).removeView(fixed);
                holder.addView(fixed);
            } else {
                View filler = new View(parent.getContext());
                holder.addView(filler);
                holder.setVisibility(INVISIBLE);
            }
            return holder;
        }
    }
}
