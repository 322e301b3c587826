/*
 * Base screen for a paged list. onCreate inflates the layout, wires the title bar, list and error
 * text, then starts a pull-to-refresh whose callback reaches the subclass through onLoadMore. The
 * subclass fetches a page and passes it to setData, which appends it to items, advances pageIndex
 * and tells the list whether more pages may follow. The inner adapter reads items and asks the
 * activity for view holders and view types, so items and pageIndex are the state shared between
 * loading and display.
 */
package com.dorvania.z13.community.baselist;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

import java.util.ArrayList;

/**
 * T is the element type of one page; subclasses supply the decoration, header, row view holders
 * and the page loading in onLoadMore.
 */
public abstract class BaseListActivity<T> extends BaseActivity implements BaseRecyclerView.LoadMoreListener {

    protected CustomTitleBar titleBar;
    protected BaseRecyclerView recyclerView;
    /**
     * Count of non-empty pages applied so far; while it is zero the next setData replaces the list
     * instead of appending to it.
     */
    protected int pageIndex;
    protected ArrayList<T> items = new ArrayList<>();

    protected TextView errorView;
    protected HeaderRecyclerAdapter adapter;

    protected boolean hideErrorView = false;

    //各项设置，继承后重定义设置
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置页面布局
        initLayout();
        // 初始化其下层子控件
        initViews();
        // 初始化列表页面相关的控件
        initList();
    }

    // 设置页面布局
    protected void initLayout() {
        setContentView(R.layout.activity_baselist_layout);
    }

    // 初始化其下层子控件
    protected void initViews() {
        titleBar = (CustomTitleBar) findViewById(R.id.titleBar);
        recyclerView = (BaseRecyclerView) findViewById(R.id.mrecycler);
        errorView = (TextView) findViewById(R.id.error_view);
        recyclerView.addItemDecoration(createItemDecoration());
    }

    // 初始化列表页面相关的控件
    protected void initList() {
        // refresh posts its work, so the spinner and the onLoadMore(1) call run only after this
        // method has set the listener, layout manager and adapter.
        recyclerView.refresh();
        initAdapter();
        recyclerView.setOnRefreshListener(this);
        // The layout manager must be set before the adapter, because setAdapter hands the adapter
        // to the layout manager.
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(adapter);
    }

    protected abstract RecyclerView.ItemDecoration createItemDecoration();

    protected abstract View getHeaderView();

    //一些配置项
    protected void initAdapter() {
        adapter = new ActivityListAdapter();
        adapter.setHeaderView(getHeaderView());
    }

    protected PagedLayoutManager createLayoutManager() {
        return new MyLinearLayoutManager(getApplicationContext());
    }

    protected abstract BaseViewHolder createViewHolder(ViewGroup parent, int viewType);

    /**
     * Gives the view type for a data position, header already excluded; by default the position
     * itself is used as the type.
     */
    protected int mapPosition(int position) {
        return position;
    }

    protected void setData(ArrayList<T> data) {
        if (adapter == null) {
            adapter = new ActivityListAdapter();
            recyclerView.setAdapter(adapter); //将adapter 装载进入RecyclerView
        }

        // Example: with pageIndex 0 and a page of 10, items is cleared, refilled with those 10 and
        // pageIndex becomes 1. A later empty page leaves both as they are and only turns load-more
        // off.
        if (pageIndex == 0) {
            items.clear();
        }

        boolean needMorePage = true;
        if (data == null || data.size() == 0) {
            needMorePage = false;
        } else {
            errorView.setVisibility(View.GONE);
            recyclerView.setHasMore(true);
        }
        if (!needMorePage) {
            recyclerView.setHasMore(false);
            // The error text is shown only when the first page is empty, not when a later page
            // comes back empty.
            if (pageIndex == 0) {
                if (hideErrorView) {
                    errorView.setVisibility(View.GONE);
                } else {
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            items.addAll(data);
            pageIndex++;
        }
        // Re-applying the same header view sends no change notice; the adapter only notifies when
        // the header is added, removed or replaced.
        if (getHeaderView() != null) {
            adapter.setHeaderView(getHeaderView());
        }
        adapter.notifyDataSetChanged();
    }

    public class ActivityListAdapter extends HeaderRecyclerAdapter {
        @Override
        protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return BaseListActivity.this.createViewHolder(parent, viewType);
        }

        @Override
        protected RecyclerView.LayoutManager provideLayoutManager() {
            return createLayoutManager().toLayoutManager();
        }

        @Override
        protected int getDataCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        protected int getDataViewType(int position) {
            return mapPosition(position);
        }
    }

}
