/*
 * Lists the media for one tag with pull-to-refresh and loading at the end of the list. initViews
 * reads the tag id and name from the intent, sets up the list, its listeners and the title bar,
 * and starts the first load. loadMedia asks CommunityApi for the current page of 20 items, and
 * showMediaList either replaces or extends the list. The page counter and mediaList are shared by
 * refresh, scroll-to-end loading and the response handler: a refresh resets the page to 0, and
 * each non-empty response moves it forward by one.
 */
package com.dorvania.z13.community;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.adapter.CommunityListAdapter;
import com.dorvania.z13.community.model.IndexModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.yi.player.util.NetworkUtil2;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.http.HttpCallback;

import java.util.ArrayList;
import java.util.List;

public class TagMediaActivity extends BaseActivity {

    private TextView errorView;

    private BaseSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mediaRecyclerView;
    private CommunityListAdapter mediaAdapter;
    private List<IndexModel> mediaList;
    private LinearLayoutManager layoutManager;
    /**
     * Updated on every scroll event and read when scrolling stops, to tell whether the last item
     * is on screen.
     */
    private int lastVisiblePosition;

    private String tagId;
    private String tagName;
    private CustomTitleBar titleBar;

    /**
     * Number of the next page to request. It starts at 0 and increases only when a response brings
     * items.
     */
    private int page = 0;

    /**
     * On page 0 old items are replaced, and later pages are appended. For example, with page 0 and
     * 20 items the list is cleared, filled and page becomes 1. An empty reply on page 1 keeps the
     * list and page stays 1, so the next scroll to the end asks for page 1 again.
     */
    private void showMediaList(List<IndexModel> list) {
        swipeRefreshLayout.setRefreshing(false);
        if (list != null && list.size() > 0) {
            errorView.setVisibility(View.GONE);
            if (page == 0) {
                mediaList.clear();
            }
            mediaList.addAll(list);
            page++;
        } else {
            // An empty first page clears the list and shows the no-content message. An empty later
            // page leaves both as they are.
            if (page == 0) {
                mediaList.clear();
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(R.string.remind_no_content);
            }
        }
        // The adapter is created on the first response and reused after that. setModels plus a
        // full refresh redraws every row.
        if (mediaAdapter == null) {
            mediaAdapter = new CommunityListAdapter(this);
            mediaRecyclerView.setAdapter(mediaAdapter);
        }
        mediaAdapter.setModels(mediaList);
        mediaAdapter.notifyDataSetChanged();
    }

    private void initViews() {
        tagId = getIntent().getStringExtra("TAG");
        tagName = getIntent().getStringExtra("NAME");

        errorView = (TextView) findViewById(R.id.error_view);
        swipeRefreshLayout = (BaseSwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mediaRecyclerView = (RecyclerView) findViewById(R.id.list);
        titleBar = (CustomTitleBar) findViewById(R.id.titleBar);
        if (tagName != null) {
            titleBar.setMiddleTitle(tagName);
        }

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mediaRecyclerView.setLayoutManager(layoutManager);
        mediaRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mediaRecyclerView.setHasFixedSize(true);
        // Must be created before the first loadMedia call below, because loadMedia reads mediaList
        // when offline and showMediaList writes to it.
        if (mediaList == null) {
            mediaList = new ArrayList<>();
        }
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Resetting to 0 makes the next response replace the list instead of appending to
                // it.
                page = 0;
                loadMedia(tagId);
            }
        });
        mediaRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load the next page once scrolling stops on the last item
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && mediaAdapter != null
                        && !swipeRefreshLayout.isRefreshing()
                        && lastVisiblePosition + 1 == mediaAdapter.getItemCount()) {
                    swipeRefreshLayout.setRefreshing(true);
                    loadMedia(tagId);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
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

        // Without the "TAG" extra nothing loads and the list stays empty with no message.
        if (tagId != null) {
            loadMedia(tagId);
        }
    }

    public void loadMedia(String searchContent) {
        // Offline, this stops the spinner and sends no request. The message shows only when
        // nothing is listed.
        if (!NetworkUtil2.isNetworkAvailable(TagMediaActivity.this)) {
            errorView.setText(R.string.remind_no_content);
            if (mediaList.isEmpty()) {
                errorView.setVisibility(View.VISIBLE);
            }
            swipeRefreshLayout.setRefreshing(false);
        } else {
            swipeRefreshLayout.setRefreshing(true);
            // Asks for the current page with a size of 20, using the tag id as the search value.
            CommunityApi.getInstance().fetchMediasByTags(searchContent, page, 20, new HttpCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleSuccess((String) o);
                }

                public void handleSuccess(String body) {
                    final ArrayList<IndexModel> models = new ArrayList<>();
                    // parse fills the given list in place, and the list then goes to
                    // showMediaList.
                    IndexModel.parse(body, models);
                    showMediaList(models);
                }

                @Override
                public void onFailure(String msg) {
                    // A failed request only stops the spinner. page and mediaList stay the same,
                    // so a retry asks for the same page.
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_layout);
        initViews();
    }
}
