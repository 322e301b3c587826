/*
 * A three-column grid of recent media that loads page by page, under a header with an
 * auto-scrolling banner carousel and a horizontal row of categories. getData checks the network
 * and requests page pageIndex, 24 items at a time, with RecentListCallback. getBannerData asks
 * CommunityApi for banners with BannerCallback. showItems, parseBanners and parseClassify turn
 * parsed data into adapter contents, and showItems hands the header to the grid adapter on every
 * call. The refresh, retry, scroll, category-click and banner-click listeners are each built with
 * this view.
 */
package com.dorvania.z13.discover;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvania.z13.adapter.ClassifyAdapter;
import com.dorvania.z13.adapter.ProfileGridAdapter;
import com.dorvania.z13.community.BaseSwipeRefreshLayout;
import com.dorvania.z13.community.EmptyView;
import com.dorvania.z13.community.model.BannerModel;
import com.dorvania.z13.community.model.ClassifyModel;
import com.dorvania.z13.community.model.CommunityModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.util.NetworkUtils;
import com.dorvania.z13.widget.ImageCycleView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiaomi.xy.sportscamera.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecentView extends LinearLayout {

	public List<CommunityModel> items;
	List<ClassifyModel> classifyItems;
	BaseSwipeRefreshLayout refreshLayout;
	private ClassifyAdapter classifyAdapter;
	ProfileGridAdapter recentAdapter;
	private LinearLayout headerView;
	long loadStartTime;
	/**
	 * 24 fills exactly 8 rows of the 3-column grid.
	 */
	private final int pageSize = 24;
	int gridSpan;
	/**
	 * Public so DiscoverFragment.showRecentPage can reset it to 0 before reloading.
	 */
	public int pageIndex = 0;
	GridLayoutManager gridManager;
	private RecyclerView listView;
	private RecyclerView classifyList;
	private LinearLayoutManager classifyManager;
	ImageLoader imageLoader;
	long lastLoadTime;
	EmptyView emptyView;
	/**
	 * banners and bannerUrls are filled in the same order, so index i of the carousel's URL list
	 * describes banners.get(i).
	 */
	ArrayList<BannerModel> banners;
	private ArrayList<String> bannerUrls;
	private ImageCycleView bannerView;
	private final int initialPage = 0;

	public RecentView(Context context) {
		super(context);
		init();
	}

	public RecentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RecentView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Same merge rule as DiscoverView: page 0 clears and replaces the list, and later non-empty
	 * pages append and advance pageIndex. With 24 per page, a second full page leaves 48 items and
	 * pageIndex 2.
	 */
	private void showItems(List<CommunityModel> list) {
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

		if (recentAdapter == null) {
			recentAdapter = new ProfileGridAdapter(getContext(), 0);
			listView.setAdapter(recentAdapter);
		}
		recentAdapter.setItems(items);
		recentAdapter.setDefaultBackground(R.drawable.default_bg_white);
		// The header and default background are set again on every call, not only when the adapter
		// is created.
		recentAdapter.setHeaderView(headerView);
		recentAdapter.notifyDataSetChanged();
	}

	/**
	 * A null or empty array returns early, leaving any earlier banners and carousel as they were.
	 * Missing fields default to an empty string or 0 through optString and optInt.
	 */
	private void parseBanners(JSONArray jsonArray) {
		if (jsonArray == null || jsonArray.length() == 0) {
			return;
		}
		bannerUrls = new ArrayList<String>();
		banners = new ArrayList<BannerModel>();
		for (int i = 0; i < jsonArray.length(); i++) {
			BannerModel bannerModel = new BannerModel();
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			bannerModel.setImageUrl(jsonObject.optString("imageUrl"));
			bannerModel.setLinkUrl(jsonObject.optString("linkUrl"));
			bannerModel.setClickType(jsonObject.optInt("clickType"));
			bannerModel.setMediaId(jsonObject.optInt("mediaId"));
			bannerModel.setTagId(jsonObject.optInt("tagId"));
			bannerModel.setName(jsonObject.optString("name"));
			bannerUrls.add(jsonObject.optString("imageUrl"));
			banners.add(bannerModel);
		}
		showBanners(bannerUrls);
	}

	/**
	 * Rebuilds classifyItems from scratch on each call and sets the click listener again each
	 * time. As in parseBanners, an empty input keeps the previous list on screen.
	 */
	final void parseClassify(JSONArray jArray) {
		if (jArray == null || jArray.length() == 0) {
			return;
		}
		classifyItems = new ArrayList<ClassifyModel>();
		for (int i = 0; i < jArray.length(); i++) {
			ClassifyModel classifyModel = new ClassifyModel();
			JSONObject json = jArray.optJSONObject(i);
			classifyModel.setImg(json.optString("img"));
			classifyModel.setName(json.optString("name"));
			classifyModel.setId(json.optString("id"));
			classifyModel.setTags(json.optString("tags"));
			classifyItems.add(classifyModel);
		}
		if (classifyAdapter == null) {
			classifyAdapter = new ClassifyAdapter();
			classifyList.setAdapter(classifyAdapter);
		}
		classifyAdapter.setItems(classifyItems);
		classifyAdapter.notifyDataSetChanged();
		classifyAdapter.setOnItemClickListener(new ClassifyClickListener(this));
	}

	public void init() {
		imageLoader = ImageLoader.getInstance();
		LayoutInflater.from(getContext()).inflate(R.layout.discover_layout, this, true);
		// Inflated with a null parent, so it is not attached to this view and the layout
		// attributes on its XML root are not applied.
		headerView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.discover_head_layout, null);
		emptyView = (EmptyView) findViewById(R.id.error_view);
		bannerView = (ImageCycleView) headerView.findViewById(R.id.cycleView);
		classifyList = (RecyclerView) headerView.findViewById(R.id.classify);
		refreshLayout = (BaseSwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
		listView = (RecyclerView) findViewById(R.id.list_view);
		gridManager = new GridLayoutManager(getContext(), 3);
		classifyManager = new LinearLayoutManager(getContext());
		classifyManager.setOrientation(OrientationHelper.HORIZONTAL);
		classifyList.setLayoutManager(classifyManager);
		classifyList.setItemAnimator(new DefaultItemAnimator());
		classifyList.setHasFixedSize(true);
		listView.setLayoutManager(gridManager);
		listView.setItemAnimator(new DefaultItemAnimator());
		listView.setHasFixedSize(true);
		// items has no initializer, so this always creates the list during construction.
		if (items == null) {
			items = new ArrayList<CommunityModel>();
		}
		refreshLayout.setOnRefreshListener(new RecentRefreshListener(this));
		emptyView.setOnRefreshListener(new RecentRetryListener(this));
		listView.a(new RecentScrollListener(this));
		classifyList.a(new ClassifyScrollListener(this));
	}

	/**
	 * A new BannerClickListener is made on each call, and auto-scroll is resumed after the images
	 * are set.
	 */
	public void showBanners(ArrayList<String> urls) {
		BannerClickListener loadImageCallback = new BannerClickListener(this);
		bannerView.setImageResources(urls, loadImageCallback);
		bannerView.resumeAutoScroll();
	}

	public void getBannerData() {
		new CommunityApi().getBanners(new BannerCallback(this));
	}

	/**
	 * Unlike DiscoverView.getData, this sends the request at once with no delay.
	 */
	public void getData() {
		if (!NetworkUtils.isNetworkAvailable(getContext())) {
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setRefreshing(false);
			refreshLayout.setVisibility(View.GONE);
			refreshLayout.setRefreshing(false);
			emptyView.setEmptyLabel(R.string.prompt_no_network_connection);
		} else {
			lastLoadTime = System.currentTimeMillis();
			new CommunityApi().getMediaList(0, pageIndex, pageSize, null, null, new RecentListCallback(this));
		}
	}
}
