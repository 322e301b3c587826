/*
 * Shows a pull-to-refresh list of community posts fetched page by page from the server. Pulling
 * down resets pageIndex to 0 and requests again, and pulling up requests the current pageIndex;
 * requestList sends each request with a CommunityListCallback. setData merges a page into
 * communityList, clearing first on page 0 and advancing pageIndex only when posts arrive. Flags
 * read from the arguments in onCreate shape the list view and adapter in onCreateView, and
 * currentPosition, when not -1, marks the row refreshLikeAndComment updates.
 */
package com.dorvania.z13.community;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorvania.z13.activity.BaseFragmentActivity;
import com.dorvania.z13.community.model.CommunityModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.community.net.CommunityNetClient;
import com.dorvania.z13.community.net.NoNetWorkView;
import com.dorvania.z13.community.refresh.OnRefreshListener;
import com.dorvania.z13.community.refresh.PullToRefreshLayout;
import com.dorvania.z13.community.refresh.PullableListView;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.util.NetworkUtil;
import com.dorvania.z13.util.UserPrefsHelper;
import com.xiaomi.xy.sportscamera.R;

import java.util.ArrayList;
import java.util.List;

public class CommunityListFragment extends Fragment implements OnRefreshListener
{
	public static String AD_ARG = "community_ad";
	public static String ITEM_HEAD_ARG = "community_item_head";
	public static String ITEM_TIME_ARG = "community_item_time";
	
	/**
	 * -1 means no row is selected; refreshLikeAndComment consumes the value and resets it to -1.
	 */
	int currentPosition = -1;
	
	Context context;
	public List<CommunityModel> communityList;
	boolean isItemHead;
	boolean isOwnerItem = false;
	
	PullToRefreshLayout refreshLayout;
	private PullableListView listView;
	private CommunityListAdapter adapter;
	private NoNetWorkView noNetWorkView;
	private LinearLayout contentLayout;
	
	private boolean canPullDown = true;
	private boolean canPullUp = true;
	private boolean isAdArg;
	private boolean listFocusable = true;
	private boolean isItemTime;
	private boolean hasPulledRefresh;
	
	/**
	 * Next page to request; 0 makes the next successful setData replace the list instead of
	 * appending.
	 */
	private int pageIndex = 0;
	
	/**
	 * Creates the no-content footer once and reuses it; setData removes it and nulls the field
	 * when posts arrive.
	 */
	private void addNoNetWorkFooter(Context context) {
		if (noNetWorkView == null) {
			noNetWorkView = new NoNetWorkView(context);
			noNetWorkView.setRemindContent(R.string.remind_no_content);
		}
		listView.addFooterView(noNetWorkView);
	}
	
	public void clearList()
	{
		// Empties the list in place and pushes it to the adapter; does nothing if no data has ever
		// arrived.
		if (communityList != null)
		{
			communityList.clear();
			adapter.setData(communityList);
		}
	}
	
	public void showItemDialog(final CommunityModel model)
	{
		Bundle bundle = new Bundle();
		String message = getString(R.string.report_community_remind);
		String assemblyId = model.getUserId();
		isOwnerItem = false;
		// Posts by the signed-in user get a delete prompt and button, any other post a report
		// prompt and button; isOwnerItem records which case applied.
		if (assemblyId != null && assemblyId.equals(UserPrefsHelper.getInstance().getUserId()))
		{
			message = getString(R.string.delete_community_remind);
			isOwnerItem = true;
		}
		bundle.putString("message", message);
		if (isOwnerItem)
		{
			bundle.putString("right_button", getString(R.string.prompt_photo_delete_button));
		} else
		{
			bundle.putString("right_button", getString(R.string.report_community));
		}
		
		CustomBottomDialogFragment dialogFragment = (CustomBottomDialogFragment)CustomBottomDialogFragment.instantiate(context, CustomBottomDialogFragment.class.getName(), bundle);
		dialogFragment.setOnButtonClickListener(new CommunityDialogClickListener(this, model));
		// The cast needs the hosting context to be a BaseFragmentActivity.
		dialogFragment.showDialog((BaseFragmentActivity)context);
	}
	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownRefresh(PullToRefreshLayout pullToRefreshLayout)
	{
		// Resetting to 0 makes setData clear the old list when the fresh first page arrives.
		pageIndex = 0;
		requestList(isAdArg);
	}
	
	public void setData(List<CommunityModel> models) 
	{
		// Skipped once the fragment is detached; when offline only a toast is shown and the list
		// stays as it was.
		if (isAdded())
		{
			if (!NetworkUtil.isNetworkAvailable(context)) 
			{
				Toast.makeText(context, R.string.remind_net_exception, Toast.LENGTH_LONG).show();
			}
			else
			{
				// Example: after a pull down pageIndex is 0, so a 10-post response clears the
				// list, adds 10 posts and sets pageIndex to 1 for the next pull up.
				if (communityList == null) {
					communityList = new ArrayList<>();
				} else if (pageIndex == 0) {
					communityList.clear();
				}
				
				if (models != null && models.size() > 0) {
					communityList.addAll(models);
					pageIndex++;
					if (noNetWorkView != null) {
						listView.removeFooterView(noNetWorkView);
						noNetWorkView = null;
					}
					adapter.setData(communityList);
				} else if (!NetworkUtil.isNetworkAvailable(context)) {
					Toast.makeText(context, R.string.remind_net_exception, Toast.LENGTH_LONG).show();
				} else if (noNetWorkView == null) {
					addNoNetWorkFooter(context);
				}
			}
		}
	}
	
	public void requestList(boolean isAdArg)
	{
		int nTag;
		// Tag 1 requests the ad list and 0 the normal one; the page sent is whatever pageIndex
		// holds now.
		if (isAdArg) {
			nTag = 1;
		} else {
			nTag = 0;
		}
		CommunityNetClient client = new CommunityNetClient();
		client.getCommunityList(nTag, pageIndex, CommunityApi.COMMUNITY_LIST, null, null, new CommunityListCallback(this));
	}
	
	public void refreshLikeAndComment()
	{
		if (currentPosition != -1 && adapter != null)
		{
			UserPrefsHelper userPrefs = UserPrefsHelper.getInstance();
			int commentCount = userPrefs.getCommentCount();
			// Zero is read as no update, so a stored count of 0 leaves the model's value as it is;
			// a nonzero like count also marks the post liked.
			if (commentCount != 0)
			{
				communityList.get(currentPosition).setComments(commentCount);
			}
			int likeCount = userPrefs.getLikeCount();
			if (likeCount != 0)
			{
				communityList.get(currentPosition).setLikeStatus(1);
				communityList.get(currentPosition).setLikes(likeCount);
			}
			adapter.notifyDataSetChanged();
			currentPosition = -1;
		}
	}
	
	/**
	 * 上拉加载更多
	 */
	@Override
	public void onPullUpLoad(PullToRefreshLayout pullToRefreshLayout)
	{
		requestList(isAdArg);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			// Each default applies when the arguments omit that key, and all of them apply when
			// there are no arguments.
			canPullDown = bundle.getBoolean("pull_down_refresh", true);
			canPullUp = bundle.getBoolean("pull_up_load", true);
			listFocusable = bundle.getBoolean("ListFocusable", true);
			isAdArg = bundle.getBoolean(AD_ARG, false);
			isItemHead = bundle.getBoolean(ITEM_HEAD_ARG, false);
			isItemTime = bundle.getBoolean(ITEM_TIME_ARG, false);
		}
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new CommunityItemClickListener(this);
	
	private View.OnClickListener adapterClickListener = new CommunityViewClickListener(this);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_community_list,
				container, false);
		
		contentLayout = (LinearLayout) view.findViewById(R.id.llFragmentLayout);
		if (isItemHead)
		{
			contentLayout.setBackgroundColor(getResources().getColor(R.color.white));
		}
		
		refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.prRefreshLayout);
		refreshLayout.setOnRefreshListener(this);
		
		listView = (PullableListView) view.findViewById(R.id.lvCommunityList);
		listView.setFocusable(listFocusable);
		listView.setOnItemClickListener(itemClickListener);
		listView.setCanPullDown(canPullDown);
		listView.setCanPullUp(canPullUp);
		// communityList may still be null here; data reaches the adapter later through setData.
		adapter = new CommunityListAdapter(context, communityList, isAdArg, isItemHead, isItemTime, adapterClickListener);
		listView.setAdapter(adapter);
		
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only head-mode lists react, and only the first time they become visible, handing the
		// current list to the adapter once.
		if (!isItemHead || hasPulledRefresh || !isVisibleToUser) return;
		hasPulledRefresh = true;
		adapter.setData(communityList);
	}
}
