/*
 * Shows the media for one tag in a three-column grid, using the tag id and name from the launching
 * intent. When a tag id is present, initViews starts the first load before it sets up the layout
 * manager and listeners. loadMedia requests the page in pageNumber, and onMediaLoaded, which takes
 * no argument, reads the page from mediaList and copies it into allMedia, the list the adapter
 * shows. mediaList must therefore hold the newly loaded page before onMediaLoaded runs.
 */
package com.dorvania.z13.community;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.adapter.MediaListAdapter;
import com.dorvania.z13.community.model.CommunityModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

import java.util.ArrayList;
import java.util.List;

public class CommunityMediaListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private String tagId;
    private String tagName;
    /**
     * Holds only the most recent page; onMediaLoaded copies it into allMedia.
     */
    List<CommunityModel> mediaList;
    private CustomTitleBar titleBar;
    BaseSwipeRefreshLayout swipeRefresh;
    int pageNumber = 0, lastPosition;
    private final int pageSize = 20;
    MediaListAdapter mediaAdapter;
    /**
     * Accumulated items across pages, created on the first call to onMediaLoaded.
     */
    private List<CommunityModel> allMedia;
    private final int adapterMode = 1;
    GridLayoutManager gridLayoutManager;

    private void initViews() {
        mediaList = new ArrayList<>();
        titleBar = (CustomTitleBar) findViewById(R.id.titleBar);
        swipeRefresh = (BaseSwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        recyclerView = (RecyclerView) findViewById(R.id.list_view);
        tagId = getIntent().getStringExtra("TAG_ID");
        tagName = getIntent().getStringExtra("TAG_NAME");
        // Without a tag id nothing is loaded and the title is not set, even when a tag name was
        // passed.
        if (tagId != null) {
            loadMedia();
            if (tagName != null) {
                titleBar.setMiddleTitle(tagName);
            }
        }
        gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        swipeRefresh.setOnRefreshListener(new MediaRefreshListener(this));
        recyclerView.a(new MediaScrollListener(this));
        titleBar.setTitleClickListener(new MediaTitleClickListener(this));
    }

    final void loadMedia() {
        swipeRefresh.setRefreshing(true);
        CommunityApi communityApi = new CommunityApi();
        communityApi.requestTagMedia(tagId, pageNumber, pageSize, new MediaLoadCallback(this));
    }


    final void onMediaLoaded() {
        // On the first call the list is created empty; on later calls with pageNumber 0 it is
        // cleared, so a refresh replaces the items instead of appending.
        if (allMedia == null) {
            allMedia = new ArrayList<>();
        } else if (pageNumber == 0) {
            allMedia.clear();
        }
        // Example: page 0 returns 20 items, allMedia holds 20 and pageNumber becomes 1; an empty
        // page shows the no-content message and leaves pageNumber unchanged.
        if (mediaList != null && mediaList.size() > 0) {
            allMedia.addAll(mediaList);
            pageNumber++;
        } else {
            showMessage(getResources().getString(R.string.remind_no_content));
        }
        // Adapter is created once and then only given the updated list.
        if (mediaAdapter == null) {
            mediaAdapter = new MediaListAdapter(this, adapterMode);
            recyclerView.setAdapter(mediaAdapter);
        }
        mediaAdapter.setData(allMedia);
        mediaAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_list_layout);
        initViews();
    }

}
