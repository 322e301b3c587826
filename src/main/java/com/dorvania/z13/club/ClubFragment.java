/*
 * Club screen with two tabs, backed by MyClubFragment at position 0 and RecommendClubFragment at 1
 * in a ViewPager. Tapping a tab that is not current switches the page. Tapping the tab that is
 * already current opens a drop-down list of club tags, and picking a tag passes its id as a
 * keyword to that tab's fragment. Tags are loaded from CommunityApi when the tabs are set up, with
 * a local "all" entry put first. The fragment stays registered with the default EventBus from
 * onCreate to onDestroy.
 */
package com.dorvania.z13.club;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvania.z13.community.BasePageFragment;
import com.dorvania.z13.community.model.ClubTagModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.params.PositionParam;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.http.HttpCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ClubFragment extends BasePageFragment {
	/**
	 * Titles indexed by tab position. createTabView reads them, so setupTabs fills them first.
	 */
	private ArrayList<String> tabTitles = new ArrayList<String>();
	/**
	 * Backs the popup's ClubTagAdapter. After a successful load, position 0 holds the local "all"
	 * tag.
	 */
	private ArrayList<ClubTagModel> clubTags = new ArrayList<ClubTagModel>();

	@BindView(R.id.tabLayout)
	TabLayout mTabLayout;
	@BindView(R.id.viewpager)
	ViewPager mViewPager;
	@BindView(R.id.titleBar)
	CustomTitleBar titleBar;

	@BindView(R.id.gray_layout)
	View grayLayout;

	/**
	 * Child fragments shown by the pager. They are created in setupTabs on a fresh start, or
	 * captured from the pager in setPrimaryItem after a restore.
	 */
	ClubListPagerAdapter pagerAdapter;
	MyClubFragment myClubFragment;
	RecommendClubFragment recommendFragment;

	/**
	 * Position of the selected tab, set by updateTabStyle. Both tab clicks and tag clicks branch
	 * on it.
	 */
	private int currentTab = 0;

	/**
	 * Most recently opened popup, kept so a tag click can dismiss it.
	 */
	PopupWindow popupWindow;

	@Override
	public void loadData() {

	}

	/**
	 * Only a non-empty response that arrives while the fragment has its activity refills the
	 * list: a local "all" tag goes first, then the parsed tags. A failure leaves the list
	 * unchanged.
	 */
	private void loadClubTags() {
		CommunityApi.getInstance().fetchClubTags(new HttpCallback() {
			@Override
			public void onSuccess(Object obj) {
				String result = (String) obj;
				if (!TextUtils.isEmpty(result) && getActivity() != null) {
					clubTags.clear();
					clubTags.add(createAllTag());
					clubTags.addAll(ClubTagModel.parse(result));
				}
			}

			@Override
			public void onFailure(String s) {
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.club_layout, container, false);
		ButterKnife.bind(this, view);
		setupTabs(savedInstanceState);


		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void setupTabs(Bundle savedInstanceState) {
		// When restoring, the child fragment manager already holds both fragments, so new ones are
		// made only on a fresh start. The existing ones come back through setPrimaryItem.
		if (savedInstanceState == null) {
			myClubFragment = new MyClubFragment();
			recommendFragment = new RecommendClubFragment();
		}

		tabTitles.add(this.getResources().getString(R.string.my_join_club));
		tabTitles.add(this.getResources().getString(R.string.unjoined));

		pagerAdapter = new ClubListPagerAdapter(getChildFragmentManager());
		mViewPager.setAdapter(pagerAdapter);
		// Keeps the tab indicator in step with swipes between pages.
		mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));

		mTabLayout.setupWithViewPager(mViewPager);
		// Custom views are set after setupWithViewPager, which rebuilds the tabs from the adapter.
		// getTabAt(0) and getTabAt(1) rely on the adapter's count of 2.
		mTabLayout.getTabAt(0).setCustomView(createTabView(0));
		mTabLayout.getTabAt(1).setCustomView(createTabView(1));
		mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				updateTabStyle(tab, true);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				updateTabStyle(tab, false);
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});

		// Starts on position 1. Through the page listeners this selects tab 1, which runs
		// updateTabStyle and sets currentTab to 1.
		mViewPager.setCurrentItem(1);

		titleBar.setRightBackground(R.drawable.share_btn);

		// The load is asynchronous, so the popup shows whatever clubTags holds at the moment it
		// opens.
		loadClubTags();
	}

	/**
	 * Sets the arrow icon and title color of a tab built by createTabView. Only the selected tab
	 * updates currentTab.
	 */
	private void updateTabStyle(TabLayout.Tab tab, boolean selected) {
		View view = tab.getCustomView();
		ImageView arrowView = (ImageView) view.findViewById(R.id.img_title);
		TextView titleView = (TextView) view.findViewById(R.id.txt_title);
		if (selected) {
			currentTab = tab.getPosition();
			arrowView.setImageResource(R.drawable.my_club_arror_down_s);
			titleView.setTextColor(getResources().getColor(com.belterex.pic.R.color.tag_text_color));
		} else {
			arrowView.setImageResource(R.drawable.my_club_arror_down_n);
			titleView.setTextColor(getResources().getColor(com.belterex.pic.R.color.tag_title_color));

		}
		updateSelectStatus(true);

	}

	/**
	 * Opens the tag list under the tab bar and shows grayLayout for as long as it is open. The
	 * dismiss listener puts the arrow and grayLayout back.
	 */
	private void showTagPopup(final ImageView arrowView) {
		animateArrow(arrowView, true);
		grayLayout.setVisibility(View.VISIBLE);

		View tagLayout = LayoutInflater.from(getActivity()).inflate(R.layout.clublist_pop_layout, null);
		popupWindow = new PopupWindow(tagLayout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		ListView list = (ListView) tagLayout.findViewById(R.id.list);
		ClubTagAdapter adapter = new ClubTagAdapter();
		list.setAdapter(adapter);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				com.belterex.pic.R.color.transparent));
		// An outside touch dismisses the popup and is consumed. Any other touch returns false so
		// the list handles it.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				animateArrow(arrowView, false);
				grayLayout.setVisibility(View.GONE);
			}
		});

		popupWindow.showAsDropDown(mTabLayout);
	}

	private void animateArrow(final ImageView arrowView, final boolean up) {
		// The rotation goes from 0 to 0 over 100 ms, so the visible change is the update listener
		// setting the up or down arrow image on each frame.
		ObjectAnimator animator = ObjectAnimator.ofFloat(arrowView, "rotation", 0.00f, 0.00f);
		animator.setDuration(100);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {

				if (up == true) {
					arrowView.setImageResource(R.drawable.my_club_arror_up_s);
				} else {
					arrowView.setImageResource(R.drawable.my_club_arror_down_s);
				}

			}
		});
		animator.start();
	}

	private void updateSelectStatus(boolean clearAll) {
		if (clubTags != null) {
			for (int i = 0; i < clubTags.size(); i++) {
				if (clearAll) {
					clubTags.get(0).selectStatus = 1;
				}
				clubTags.get(i).selectStatus = 0;
			}
		}
	}

	/**
	 * Local first entry. It starts selected, its isJoin of 1 lets it be picked on tab 0, and its
	 * id is passed as the keyword like any other tag's.
	 */
	private ClubTagModel createAllTag() {
		ClubTagModel tag = new ClubTagModel();
		tag.selectStatus = 1;
		tag.id = "";
		tag.name = getResources().getString(R.string.local_album_all);
		tag.isJoin = 1;
		return tag;
	}


	/**
	 * Serves the two child fragment fields by position.
	 */
	public class ClubListPagerAdapter extends FragmentPagerAdapter {

		public ClubListPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// After a restore the pager hands over existing fragments here rather than through
			// getItem. This fills a field only if it is still null, so instances made in setupTabs
			// are kept.
			switch (position) {
				case 0:

					if (myClubFragment == null) {
						myClubFragment = (MyClubFragment) object;
					}

					break;
				case 1:

					if (recommendFragment == null) {
						recommendFragment = (RecommendClubFragment) object;
					}
					break;
			}
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// Positions other than 0 and 1 yield null. getCount of 2 keeps the pager from asking
			// for them.
			switch (position) {
				case 0:
					fragment = myClubFragment;
					break;
				case 1:
					fragment = recommendFragment;
					break;
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}

	}

	/**
	 * Builds the custom view for one tab, with position 0 styled as selected at first. Example:
	 * with currentTab 1, tapping tab 0 switches to page 0, and tapping tab 0 again opens the tag
	 * popup.
	 */
	public View createTabView(int position) {
		final int index = position;
		View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.item_tab, null);
		TextView txt_title = (TextView) tabView.findViewById(R.id.txt_title);
		final ImageView arrowView = (ImageView) tabView.findViewById(R.id.img_title);
		txt_title.setText(tabTitles.get(position));
		if (position == 0) {
			arrowView.setImageResource(R.drawable.my_club_arror_down_s);
			txt_title.setTextColor(getResources().getColor(com.belterex.pic.R.color.tag_text_color));
		} else {
			arrowView.setImageResource(R.drawable.my_club_arror_down_n);
			txt_title.setTextColor(getResources().getColor(com.belterex.pic.R.color.tag_title_color));

		}
		tabView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentTab == index) {
					showTagPopup(arrowView);
				} else {
					mViewPager.setCurrentItem(index);
				}
			}
		});
		return tabView;
	}

	public class ClubTagAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return clubTags.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the tag. getView reads clubTags directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ClubTagModel tag = clubTags.get(position);
			ListItemHolder holder;
			// Inflates a row only when there is no recycled view. Otherwise it reuses the holder
			// stored in the view's tag.
			if (convertView == null) {
				holder = new ListItemHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.club_pop_list_item, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.tag_name);
				holder.checkIcon = (ImageView) convertView.findViewById(R.id.icon);
				convertView.setTag(holder);
			} else {
				holder = (ListItemHolder) convertView.getTag();
			}
			holder.nameView.setText(tag.name);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On tab 0, a tag with isJoin of 0 or less, or a missing fragment, shows a
					// toast and leaves the popup open. Otherwise the tag id becomes the fragment's
					// keyword, the tag is marked selected and the popup closes.
					if (currentTab == 0) {
						if (myClubFragment == null || tag.isJoin <= 0) {
							showToast(R.string.no_this_type_club);
						} else {
							myClubFragment.keyword = tag.id;
							myClubFragment.setKeyword(myClubFragment.keyword);
							updateSelectStatus(false);
							tag.selectStatus = 1;

							if (popupWindow != null) {
								popupWindow.dismiss();
							}
						}
					} else {
						if (recommendFragment != null) {
							recommendFragment.keyword = tag.id;
							recommendFragment.search(recommendFragment.keyword);
							updateSelectStatus(false);
							tag.selectStatus = 1;
						}
						// On tab 1 the popup closes even when recommendFragment is null.
						if (popupWindow != null) {
							popupWindow.dismiss();
						}
					}
					// Redraws the rows so the check marks follow the new selectStatus values.
					notifyDataSetChanged();
				}
			});
			if (tag.selectStatus > 0) {
				holder.nameView.setTextColor(getResources().getColor(com.belterex.pic.R.color.tag_bg_color));
				holder.checkIcon.setVisibility(View.VISIBLE);
			} else {
				holder.nameView.setTextColor(getResources().getColor(com.belterex.pic.R.color.main_ui_content_color));
				holder.checkIcon.setVisibility(View.GONE);
			}

			// On tab 0 the text color is set again from join status, overriding the selection
			// color set above. There the check icon alone shows selection.
			if (currentTab == 0) {
				if (tag.isJoin > 0) {
					holder.nameView.setTextColor(getResources().getColor(com.belterex.pic.R.color.tag_bg_color));
				} else {
					holder.nameView.setTextColor(getResources().getColor(com.belterex.pic.R.color.main_ui_content_color));
				}
			}
			return convertView;
		}
	}


	/**
	 * Caches a row's views so recycled rows skip findViewById.
	 */
	static class ListItemHolder {
		public TextView nameView;
		public ImageView checkIcon;
	}

	/**
	 * EventBus delivers posted PositionParam events here because of the onEvent method name. The
	 * body does nothing.
	 */
	public void onEvent(PositionParam positionParam) {
	}
}
