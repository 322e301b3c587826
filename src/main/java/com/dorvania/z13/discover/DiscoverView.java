/*
 * A vertical list of media items that loads page by page from CommunityApi and switches to an
 * EmptyView when offline or when the first page is empty. getData schedules loadItems one second
 * later through LoadRunnable, and loadItems requests page pageIndex with LoadCallback. showItems
 * merges a returned page into items and refreshes the adapter. The refresh, retry and scroll
 * listeners are each built with this view.
 */
package com.dorvania.z13.discover;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvania.z13.adapter.DiscoverAdapter;
import com.dorvania.z13.community.BaseSwipeRefreshLayout;
import com.dorvania.z13.community.EmptyView;
import com.dorvania.z13.community.model.CommunityModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.community.net.CommunityUrls;
import com.dorvania.z13.util.NetworkUtils;
import com.xiaomi.xy.sportscamera.R;

import java.util.ArrayList;
import java.util.List;

public class DiscoverView extends LinearLayout{

	BaseSwipeRefreshLayout refreshLayout;
	public List<CommunityModel> items;
	long loadStartTime;
	DiscoverAdapter adapter;
	private RecyclerView recyclerView;
	long lastLoadTime;
	int pageSize;
	int pageIndex = 0;
	LinearLayoutManager layoutManager;
	EmptyView emptyView;
	private final int initialPage = 0;

	public DiscoverView(Context context) {
		super(context);
		init();
	}

	public DiscoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DiscoverView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public void init(){
		LayoutInflater.from(getContext()).inflate(R.layout.discover_layout, this, true);
		refreshLayout = (BaseSwipeRefreshLayout)findViewById(R.id.swipe_refresh_widget);
		recyclerView = (RecyclerView)findViewById(R.id.list_view);
		emptyView = (EmptyView) findViewById(R.id.error_view);
		layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(OrientationHelper.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setHasFixedSize(true);
		// items has no initializer, so it is still null here and the list is always created during
		// construction.
		if(items == null){
			items = new ArrayList<CommunityModel>();
		}
		refreshLayout.setOnRefreshListener(new RefreshListener(this));
		emptyView.setOnRefreshListener(new EmptyRetryListener(this));
		recyclerView.a(new ScrollListener(this));
	}

	public void getData(){
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one, usually the main thread. Each call queues its own delayed load.
		new Handler().postDelayed(new LoadRunnable(this), 1000);
	}

	final void loadItems() {
		if (!NetworkUtils.isNetworkAvailable(getContext())) {
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setRefreshing(false);
			refreshLayout.setVisibility(View.GONE);
			refreshLayout.setRefreshing(false);
			emptyView.setEmptyLabel(R.string.prompt_no_network_connection);
		} else {
			lastLoadTime = System.currentTimeMillis();
			// The page size comes from CommunityUrls.PAGE_SIZE, whereas RecentView uses its own
			// 24.
			new CommunityApi().getMediaList(1, pageIndex, CommunityUrls.PAGE_SIZE, null, null, new LoadCallback(this));
		}
	}

	/**
	 * Example: with pageIndex 0, a page of 10 clears the old list, leaves 10 items and sets
	 * pageIndex to 1; a further page of 10 gives 20 items and pageIndex 2. An empty page at index
	 * 2 changes nothing and shows no empty state, which appears only when page 0 comes back empty.
	 */
	final void showItems(List<CommunityModel> list) {
		refreshLayout.setVisibility(View.VISIBLE);
		refreshLayout.setRefreshing(false);
		if (!list.isEmpty()) {
			emptyView.setVisibility(View.GONE);
			emptyView.setRefreshing(false);
			if (pageIndex == initialPage) {
				items.clear();
			}
			items.addAll(list);
			pageIndex++;
		} else if (pageIndex == initialPage) {
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setRefreshing(false);
			refreshLayout.setVisibility(View.GONE);
			emptyView.setEmptyLabel(R.string.remind_no_content);
		}

		// Created on the first result and reused afterwards; the adapter receives the same items
		// list each time.
		if (adapter == null) {
			adapter = new DiscoverAdapter(getContext(), 0);
			recyclerView.setAdapter(adapter);
		}
		adapter.setItems(items);
		adapter.notifyDataSetChanged();
	}
}
