/*
 * Adapts GridLayoutManager to the paging interface, so the list widget can read the last visible
 * position for its load-more check. bindAdapter does nothing here.
 */
package com.dorvania.z13.community.baselist;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MyGridLayoutManager extends GridLayoutManager implements PagedLayoutManager {

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public MyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public MyGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void bindAdapter(HeaderRecyclerAdapter adapter) {
    }

    @Override
    public RecyclerView.LayoutManager toLayoutManager() {
        return this;
    }

    @Override
    public int getLastVisiblePosition() {
        // Returns RecyclerView.NO_POSITION when no item is visible, which keeps the load-more
        // distance large.
        return findLastVisibleItemPosition();
    }
}
