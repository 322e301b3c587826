/*
 * Shows a paged community feed in a vertical RecyclerView with pull-to-refresh and loading as the
 * list is scrolled. initViews wires the views and listeners and makes the first requestData call.
 * Each request fetches 20 items for the current page, and showIndexList adds the parsed results to
 * items and advances page. The fields page and requestedPage are shared by the refresh listener,
 * both scroll callbacks and the failure handler. page counts pages already received, while
 * requestedPage marks the page already asked for, so scrolling does not fetch it twice.
 */
package com.dorvania.z13.community;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.adapter.CommunityListAdapter;
import com.dorvania.z13.community.model.IndexModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.http.HttpCallback;

import java.util.ArrayList;
import java.util.List;

public class RecommendActivity extends BaseActivity {
    CustomTitleBar titleBar;
    BaseSwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;
    private TextView errorView;
    LinearLayoutManager layoutManager;
    private CommunityListAdapter adapter;
    private List<IndexModel> items;
    private int firstVisiblePosition;
    private int page = 0;
    private int requestedPage = -1;

    /**
     * Runs on each successful fetch, and only a non-empty result changes state. On page 0 it
     * replaces the old list, as after a pull-to-refresh; otherwise it appends, then page moves on.
     * An empty result leaves page unchanged, so the next trigger asks for the same page again. The
     * adapter is created on the first result and is then handed the same items list each time.
     */
    private void showIndexList(List<IndexModel> mediaIndexModels) {
        swipeRefresh.setRefreshing(false);

        if (mediaIndexModels != null && mediaIndexModels.size() > 0) {
            if (page == 0) {
                items.clear();
            }
            items.addAll(mediaIndexModels);
            page++;
        }

        if (items != null && items.size() > 0) {
            errorView.setVisibility(View.GONE);
        } else {
            showEmptyMessage(R.string.remind_no_content);
        }

        if (adapter == null) {
            adapter = new CommunityListAdapter(this);
            recyclerView.setAdapter(adapter);
        }
        adapter.setModels(items);
    }

    private void showEmptyMessage(int id) {
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(id);
    }


    /**
     * items is created only if absent, so a second call keeps the loaded list. The closing
     * requestData call needs swipeRefresh, which is looked up here first.
     */
    private void initViews() {
        if (items == null) {
            items = new ArrayList<>();
        }
        errorView = (TextView) findViewById(R.id.error_view);
        swipeRefresh = (BaseSwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);

        recyclerView = (RecyclerView) findViewById(R.id.list_view);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new EquipmentItemAnimator());
        recyclerView.setHasFixedSize(true);

        titleBar = (CustomTitleBar) findViewById(R.id.titleBar);

        titleBar.setMiddleTitle(R.string.my_attention);
        titleBar.setTitleClickListener(new CustomTitleBar.CustomTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onMiddleClick() {
            }

            @Override
            public void onRightClick() {
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page to 0 makes showIndexList clear items before adding the fresh
                // first page. Setting requestedPage to -1 lets scrolling request again.
                page = 0;
                requestedPage = -1;
                requestData();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (swipeRefresh.isRefreshing()) {
                    return;
                }
                // Dragging while the last visible item is the final adapter item forces a fetch of
                // the current page. Clearing requestedPage first makes this work even if that page
                // was already requested.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && adapter != null && firstVisiblePosition + 1 == adapter.getItemCount()) {
                    requestedPage = -1;
                    requestData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // firstVisiblePosition receives the last visible position here, and
                // lastVisiblePosition holds the item count.
                firstVisiblePosition = layoutManager.findLastVisibleItemPosition();
                int lastVisiblePosition = layoutManager.getItemCount();
                if (swipeRefresh.isRefreshing()) {
                    return;
                }
                // Skips the fetch when this page was already requested and no result has advanced
                // page yet.
                if (requestedPage == page) {
                    return;
                }
                // Load the next page when close to the end of the list
                if (firstVisiblePosition >= lastVisiblePosition - 5 && dy > 0) {
                    // Example: with 40 items loaded, a downward scroll showing position 35 or
                    // later triggers the fetch, since 35 >= 40 - 5. requestedPage then records the
                    // page just requested.
                    requestData();
                    requestedPage = page;
                }
            }
        });

        requestData();
    }

    private void requestData(){
        // The spinner also acts as a busy flag: both scroll callbacks return early while it is on,
        // and both the success and failure paths turn it off.
        swipeRefresh.setRefreshing(true);
        CommunityApi.getInstance().fetchMediaIndex(page, 20, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                String data = (String) result;
                ArrayList<IndexModel> mediaModels = new ArrayList<IndexModel>();
                IndexModel.parse(data, mediaModels);
                showIndexList(mediaModels);
            }

            @Override
            public void onFailure(String message) {
                swipeRefresh.setRefreshing(false);
                // Clearing requestedPage lets the next scroll retry the failed page. The failure
                // text appears only when nothing has loaded yet, so items already shown stay
                // visible.
                requestedPage = -1;
                if (items.isEmpty()) {
                    showEmptyMessage(R.string.http_failed);
                }
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_list_layout);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
