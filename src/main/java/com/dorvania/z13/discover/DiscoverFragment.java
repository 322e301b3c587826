/*
 * Shows two pages in a ViewPager under a two-tab header, a DiscoverView at index 0 and a
 * RecentView at index 1, and fetches a page's data the first time it is selected. onCreate
 * registers the fragment with EventBus and onDestroy unregisters it, so the two calls stay paired
 * over the fragment's life. Tab clicks and page swipes are handled by TabClickListener and
 * PageChangeListener, both given this fragment.
 */
package com.dorvania.z13.discover;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvania.z13.adapter.DiscoverViewPagerAdapter;
import com.dorvania.z13.community.BasePageFragment;
import com.dorvania.z13.event.CommunityDeleteEvent;
import com.dorvania.z13.util.StatisticHelper;
import com.xiaomi.xy.sportscamera.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class DiscoverFragment extends BasePageFragment{

	public DiscoverView discoverView;
	public RecentView recentView;
	ViewPager viewPager;
	private XYTabView tabView;
	private DiscoverViewPagerAdapter pagerAdapter;
	private ArrayList<View> pageViews;
	private Context activity;
	ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
		EventBus.getDefault().register(this);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		View view = inflater.inflate(R.layout.fragment_community, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.vpNonScrollingViewPager);
		tabView = (XYTabView) view.findViewById(R.id.xyTabView);
		pageViews = new ArrayList<View>();
		discoverView = new DiscoverView(activity);
		recentView = new RecentView(activity);
		// The add order fixes the page indices that selectTab switches on, which line up with the
		// two tab labels set below.
		pageViews.add(discoverView);
		pageViews.add(recentView);
		pagerAdapter = new DiscoverViewPagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(pageChangeListener);
		
		tabView.setTabText(new String[]{getString(R.string.popular), getString(R.string.sns_home_found)});
		tabView.setOnTabViewClickListener(new TabClickListener(this));
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Fetches only when the page's items list is empty, so going back to a tab that has content
	 * sends no request. For index 1 the banners are fetched together with the first page.
	 */
	private void selectTab(int position) {
		StatisticHelper.logDiscoverTab(position);
		tabView.setSelectedTab(position);
		viewPager.setCurrentItem(position);
		switch (position) {
		case 0:
			if (discoverView.items.isEmpty()) {
				discoverView.getData();
			}
			break;
		case 1:
			if (recentView.items.isEmpty()) {
				recentView.getData();
				recentView.getBannerData();
			}
			break;
		default:
			break;
		}
	}


	@Override
	public void onPageShown() {
		selectTab(0);
	}

	/**
	 * Setting pageIndex to 0 makes the next result replace RecentView's list rather than append to
	 * it; the tab highlight is not changed here.
	 */
	public void showRecentPage() {
		viewPager.setCurrentItem(1);
		recentView.pageIndex = 0;
		recentView.getData();
	}

	/**
	 * EventBus in the de.greenrobot package finds subscriber methods by the onEvent name, and
	 * register fails for a class that has none. This method is what lets the call in onCreate
	 * succeed.
	 */
	public void onEvent(CommunityDeleteEvent event){

	}

}
