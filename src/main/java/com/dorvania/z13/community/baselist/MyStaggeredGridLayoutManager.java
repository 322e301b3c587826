/*
 * Adapts StaggeredGridLayoutManager to the paging interface, reducing its per-span visible
 * positions to one last visible position for the load-more check.
 */
package com.dorvania.z13.community.baselist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

public class MyStaggeredGridLayoutManager extends StaggeredGridLayoutManager implements PagedLayoutManager {


    public MyStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public MyStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
        // The largest entry of the returned per-span array is used as the last visible
        // position.
        int[] positions = findLastVisibleItemPositions((int[]) null);
        // Stays NO_POSITION when every span reports no visible item.
        int last = RecyclerView.NO_POSITION;
        for (int position : positions) {
            if (position > last) {
                last = position;
            }
        }
        return last;
    }

}
