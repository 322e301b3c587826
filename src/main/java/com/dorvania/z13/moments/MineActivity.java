/*
 * Builds the profile header, a three-page ViewPager and the options menu, and keeps the tab label
 * colours in step with the page shown. The user field, read from the intent before initViews runs,
 * decides the title, whether the head icon opens the editor, which menu items appear, and whether
 * onResume reloads the header from preferences. Tab taps and page swipes both end in highlightTab,
 * so either way the active tab is drawn in white.
 */
package com.dorvania.z13.moments;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvania.z13.activity.BaseFragmentActivity;
import com.dorvania.z13.activity.SettingActivity;
import com.dorvania.z13.util.UserPrefsHelper;
import com.priberex.common.util.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiaomi.xy.sportscamera.R;

/**
 * Profile screen with three tabs: posts, following and followers. A null user means the signed-in
 * user's own profile, read from UserPrefsHelper. Otherwise it shows the user passed in the intent.
 */
public class MineActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,View.OnClickListener {

	private ImageView headIcon;
	/**
	 * Null on the signed-in user's own profile; set from the "user_bean" extra when another
	 * profile is shown.
	 */
	UserBean user;
	
	/**
	 * MineFragmentPagerAdapter.getItem returns these fields directly, so they must be set before
	 * the pager asks for its pages.
	 */
	PostFragment postFragment;
	FollowingerFragment followingFragment;
	FollowingerFragment followersFragment;
	
	private ViewPager viewPager;
	private MineFragmentPagerAdapter pagerAdapter;

	private TextView postTabTitle;
	private TextView postCountView;
	
	private TextView followingCountView;
	private TextView followingTabTitle;
	
	private TextView followersTabTitle;
	private TextView followersCountView;
	
	private void initViews() {
		headIcon = (ImageView) findViewById(R.id.iconHead);
		headIcon.setOnClickListener(this);
		
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			if(user == null){
				actionBar.setTitle(R.string.sns_home_my);
			}else{
				actionBar.setTitle(user.getName());
			}
		}
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		pagerAdapter = new MineFragmentPagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		// A limit of 2 on each side keeps all three pages alive, so swiping between tabs does not
		// rebuild them.
		viewPager.setOffscreenPageLimit(2);

		postTabTitle = (TextView) findViewById(R.id.tvPost);
		postCountView = (TextView) findViewById(R.id.tvPostCount);
		
		followingCountView = (TextView) findViewById(R.id.tvFollowingCount);
		followingTabTitle = (TextView) findViewById(R.id.tvFollowing);
		
		followersCountView = (TextView) findViewById(R.id.tvFollowersCount);
		followersTabTitle =  (TextView) findViewById(R.id.tvFollowers);
		
		findViewById(R.id.postTabLayout).setOnClickListener(this);
		findViewById(R.id.followingTabLayout).setOnClickListener(this);
		findViewById(R.id.followerTabLayout).setOnClickListener(this);
		
		// The two list tabs get separate FollowingerFragment instances.
		postFragment = PostFragment.newInstance(FeedType.TYPE_MINE_FEED.name());
		followingFragment = new FollowingerFragment();
		followersFragment = new FollowingerFragment();
	}
     
	/**
	 * Refreshes the user's own profile. The title and head image come from stored preferences, and
	 * an empty nickname closes the screen. supportInvalidateOptionsMenu makes onPrepareOptionsMenu
	 * rebuild the menu.
	 */
	private void updateHeaderInfo() {
		UserPrefsHelper reader = UserPrefsHelper.getInstance();
		String nickName = reader.getString("nickname");
		reader.getString("sex");
		String headIconUrl = reader.getString("headimgurl");
		Logger.log("debug_switch_fragment", "invalidateOptionsMenu MiniActivity updateHeaderInfo");
		supportInvalidateOptionsMenu();
		if (nickName == null || nickName.length() <= 0) {
			finish();
		} else {
			ActionBar actionBar = getActionBar();
			if (actionBar != null) {
				actionBar.setTitle(nickName);
			}
			if (headIconUrl != null && headIconUrl.length() > 0)
				ImageLoader.getInstance().displayImage(headIconUrl, headIcon);
		}
	}
	
	/**
	 * The chosen tab's title and count turn full white, and the other two use 0x90ffffff, which is
	 * white at alpha 0x90 (144 of 255, about 56%). An index outside 0 to 2 changes nothing.
	 */
	public void highlightTab(int index) {
		switch (index) {
		case 0:
			postTabTitle.setTextColor(Color.WHITE);
			postCountView.setTextColor(Color.WHITE);
			
			followingCountView.setTextColor(0x90ffffff);
			followingTabTitle.setTextColor(0x90ffffff);
			
			followersTabTitle.setTextColor(0x90ffffff);
			followersCountView.setTextColor(0x90ffffff);
			break;
		case 1:
			postTabTitle.setTextColor(0x90ffffff);
			postCountView.setTextColor(0x90ffffff);
			
			followingTabTitle.setTextColor(Color.WHITE);
			followingCountView.setTextColor(Color.WHITE);
			
			followersTabTitle.setTextColor(0x90ffffff);
			followersCountView.setTextColor(0x90ffffff);
			break;
		case 2:
			postTabTitle.setTextColor(0x90ffffff);
			postCountView.setTextColor(0x90ffffff);
			
			followingTabTitle.setTextColor(0x90ffffff);
			followingCountView.setTextColor(0x90ffffff);
			
			followersTabTitle.setTextColor(Color.WHITE);
			followersCountView.setTextColor(Color.WHITE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.iconHead:
			// The head icon opens the editor only on the user's own profile; on another user's
			// profile the tap does nothing.
			if (user == null)
				intent = new Intent(this, EditPersonalActivity.class);
			break;
		case R.id.postTabLayout:
			// Highlighting here, as well as in onPageSelected, sets the colours at once, before
			// the smooth scroll ends.
			highlightTab(0);
			viewPager.setCurrentItem(0,true);
			break;
		case R.id.followingTabLayout:
			highlightTab(1);
			viewPager.setCurrentItem(1,true);
			break;
		case R.id.followerTabLayout:
			highlightTab(2);
			viewPager.setCurrentItem(2,true);
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine);
		// user must be set before initViews, which picks the title from it.
		user = (UserBean) getIntent().getParcelableExtra("user_bean");
		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared and rebuilt on each prepare. Id 2 opens settings on the own profile.
		// Id 1 appears on another user's profile, and onOptionsItemSelected only passes it to the
		// superclass.
		menu.clear();
		if (user == null) {
			menu.add(0, 2, 0, R.string.setting).setIcon(R.drawable.btn_camera_setting)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		
		if (user != null) {
			menu.add(0, 1, 0, "关注").setIcon(R.drawable.icon_love).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The own profile reloads its header on each resume, so stored changes show on return.
		if(user == null)
			updateHeaderInfo();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int index) {
		// Swipes highlight the matching tab; other indices are ignored.
		switch (index) {
		case 0:
			highlightTab(0);
			break;
		case 1:
			highlightTab(1);
			break;
		case 2:
			highlightTab(2);
			break;
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 2:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
