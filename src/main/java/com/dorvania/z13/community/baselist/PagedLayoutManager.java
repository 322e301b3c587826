/*
 * Layout manager contract used by the list widget for paging and adapter binding.
 */
package com.dorvania.z13.community.baselist;

import android.support.v7.widget.RecyclerView;

public interface PagedLayoutManager {
    void bindAdapter(HeaderRecyclerAdapter adapter);

    RecyclerView.LayoutManager toLayoutManager();
    
    int getLastVisiblePosition();
}
