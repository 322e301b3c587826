/*
 * Shows the media of one community category as a vertical list, taking the category tag and
 * display name from the launching intent. onCreate inflates the layout and calls initViews, which
 * attaches the refresh, scroll and title listeners and starts the first load when a tag is
 * present. loadCategory requests the page held in pageNumber, and onListLoaded takes a loaded
 * page: it replaces the list on page 0, appends on later pages, and advances pageNumber only when
 * the page is non-empty.
 */
package com.dorvania.z13.community;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.adapter.CommunityListAdapter;
import com.dorvania.z13.community.model.CommunityModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.community.net.CommunityApiConstants;
import com.dorvania.z13.util.NetworkUtils;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends BaseActivity {
    /**
     * Created by onListLoaded on the first result, so it stays null until a load completes.
     */
    CommunityListAdapter adapter;
    private RecyclerView recyclerView;
    private String categoryName;
    private TextView emptyView;
    /**
     * Backing list handed to the adapter; it is kept across pages and cleared only when page 0
     * returns items.
     */
    private List<CommunityModel> models;
    BaseSwipeRefreshLayout refreshLayout;
    int scrollPosition;
    /**
     * Zero-based page index sent with each request; onListLoaded also uses it to tell a first page
     * from a later one.
     */
    int pageNumber = 0;
    private final int adapterMode = 1;
    LinearLayoutManager layoutManager;
    String categoryTag;
    private CustomTitleBar titleBar;

    private void initViews() {
        // Either extra may be missing: without a tag no request is made, and without a name the
        // title bar keeps its existing title.
        categoryTag = getIntent().getStringExtra("TAG");
        categoryName = getIntent().getStringExtra("NAME");
        emptyView = (TextView) findViewById(R.id.error_view);
        refreshLayout = (BaseSwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        titleBar = (CustomTitleBar) findViewById(R.id.titleBar);
        if (categoryName != null) {
            titleBar.setMiddleTitle(categoryName);
        }
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        if (models == null) {
            models = new ArrayList<>();
        }
        refreshLayout.setOnRefreshListener(new CategoryRefreshListener(this));
        recyclerView.addOnScrollListener(new CategoryScrollListener(this));
        titleBar.setTitleClickListener(new CategoryTitleClickListener(this));
        if (categoryTag != null) {
            loadCategory(categoryTag);
        }
    }

    public void loadCategory(String category) {
        // With no network, only the empty view's text is set; its visibility is left unchanged and
        // no spinner is started.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            emptyView.setText(R.string.remind_no_content);
            return;
        }
        // Spinner started here is stopped at the top of onListLoaded.
        refreshLayout.setRefreshing(true);
        CommunityApi communityApi = new CommunityApi();
        communityApi.requestMediaList(0, pageNumber, CommunityApiConstants.PAGE_SIZE, category, null, new CategoryLoadListener(this));
    }

    final void onListLoaded(List<CommunityModel> communityModels) {
        refreshLayout.setRefreshing(false);
        // An empty or null page shows the empty view only on page 0; on later pages the loaded
        // items stay and pageNumber is not advanced, so the next load asks for the same page
        // again.
        if (communityModels == null || communityModels.size() <= 0) {
            if (pageNumber == 0) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(R.string.remind_no_content);
            }
        } else {
            emptyView.setVisibility(View.GONE);
            // Example: the first result arrives with pageNumber 0, stale items are cleared and
            // pageNumber becomes 1; the next scroll load appends page 1 and moves it to 2.
            if (pageNumber == 0) {
                models.clear();
            }
            models.addAll(communityModels);
            pageNumber++;
        }
        // The adapter is attached even when the first result is empty, so the list has an adapter
        // from the first response on.
        if (adapter == null) {
            adapter = new CommunityListAdapter(this, adapterMode);
            recyclerView.setAdapter(adapter);
        }
        adapter.setData(models);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_layout);
        initViews();
    }
}
