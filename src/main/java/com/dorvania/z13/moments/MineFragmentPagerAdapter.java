/*
 * Supplies MineActivity's three fixed pages from its fragment fields: 0 is posts, 1 is following,
 * and any other position is followers.
 */
package com.dorvania.z13.moments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

public class MineFragmentPagerAdapter extends FragmentPagerAdapter {

	final MineActivity activity;

	public MineFragmentPagerAdapter(MineActivity activity,FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		return position == 0 ? activity.postFragment : (position == 1 ? activity.followingFragment : activity.followersFragment);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		// FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for
		// this position; otherwise it reattaches the stored one.
		return super.instantiateItem(container, position);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Logs each removed position to standard output before the superclass detaches it.
		System.out.println("position Destory" + position);
		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		return 3;
	}
}
