/*
 * List widget that wraps a RecyclerView in a pull-to-refresh layout and drives paging. A pull
 * calls onRefresh, and scrolling down near the end calls the listener for another page. Each call
 * first sets refreshState, which blocks further load-more triggers until finishRefresh resets it.
 * The paging layout manager and the listener must be set before data scrolls, since the scroll
 * check reads both, and setLayoutManager must precede setAdapter.
 */
package com.dorvania.z13.community.baselist;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.dorvania.z13.community.BaseSwipeRefreshLayout;
import com.xiaomi.xy.sportscamera.R;

public class BaseRecyclerView extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Only while this is 0 does scrolling start a load-more; the pull-to-refresh path sets it
     * without checking it.
     */
    private int refreshState = 0; //0 :没有下拉和上拉  1:下拉刷新 2:上拉加载

    private RecyclerView recyclerView;
    private HeaderRecyclerAdapter adapter;
    private BaseSwipeRefreshLayout swipeRefreshLayout;
    private boolean hasMore = false;
    private boolean loadMoreEnabled = true;

    public BaseRecyclerView(Context context) {
        super(context);
        initView();
    }

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BaseRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private LoadMoreListener loadMoreListener;
    private PagedLayoutManager layoutManager;

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_pull_to_refresh, this, true);
        swipeRefreshLayout = (BaseSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        // Turns off change animations so notified row changes redraw in place without a
        // cross-fade.
        itemAnimator.setSupportsChangeAnimations(false);
        //滚动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() { //RecyclerView 滚动时间监听
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy > 0 limits this to scrolling down, so reaching the end by layout alone loads
                // nothing.
                if (refreshState == 0 && hasMore && shouldLoadMore() && dy > 0 ) {//向上滑动且接近底部时加载更多
                    refreshState = 2;
                    swipeRefreshLayout.setRefreshing(true);
                    loadMoreListener.onLoadMore(2);
                }
            }
        });
    }

    //判断是否加载更多.当最后须看的item 距离视图的底部小于5 (这个数值越大，提前加载越明显)
    private boolean shouldLoadMore() {
        int lastVisibleItemPosition = layoutManager.getLastVisiblePosition();
        int totalItemCount = layoutManager.toLayoutManager().getItemCount();
        return totalItemCount - lastVisibleItemPosition < 5 && totalItemCount >= 20;
    }

    /**
     * post defers the work to the view's message queue, so callers can finish setting up listener
     * and adapter first.
     */
    public void refresh() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        });
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Must be called once a load ends, or later scrolls never load more pages.
     */
    public void finishRefresh() {
        swipeRefreshLayout.setRefreshing(false);
        refreshState = 0;
    }

    @Override
    public void onRefresh() {
        refreshState = 1;
        loadMoreListener.onLoadMore(1);
    }

    public void setAdapter(HeaderRecyclerAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(this.adapter);
        // Relies on setLayoutManager having been called first; layoutManager is null until then.
        layoutManager.bindAdapter(adapter);
    }

    public void setLayoutManager(PagedLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        recyclerView.setLayoutManager(layoutManager.toLayoutManager());
    }

    public void setOnRefreshListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setSelection(int index) {
        recyclerView.scrollToPosition(index);
    }

    public interface LoadMoreListener {
        /**
         * loadType is 1 for pull-to-refresh and 2 for loading the next page.
         */
        void onLoadMore(int loadType);
    }
}
