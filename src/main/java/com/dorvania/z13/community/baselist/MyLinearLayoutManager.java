/*
 * Adapts LinearLayoutManager to the paging interface used by the list widget, and is the default
 * manager for the list activity and fragment.
 */
package com.dorvania.z13.community.baselist;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MyLinearLayoutManager extends LinearLayoutManager implements PagedLayoutManager {
    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public MyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * No adapter state is needed, so binding is a no-op.
     */
    @Override
    public void bindAdapter(HeaderRecyclerAdapter adapter) {
    }

    // 布局子项时忽略越界异常
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The exception's stack trace is printed and the layout pass returns without rethrowing,
        // so the app keeps running.
        try {
            super.onLayoutChildren(recycler, state);
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.LayoutManager toLayoutManager() {
        return this;
    }

    @Override
    public int getLastVisiblePosition() {
        // Position of the last at least partly visible item, or NO_POSITION when the list is
        // empty.
        return findLastVisibleItemPosition();
    }
}
