/*
 * Screen titled with the community theme string that places one CommunityListFragment into its
 * layout container.
 */
package com.dorvania.z13.community;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dorvania.z13.activity.BaseFragmentActivity;
import com.xiaomi.xy.sportscamera.R;

public class CommunityThemeActivity extends BaseFragmentActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_theme);

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setTitle(R.string.community_theme);
		}
		
		// The bundle holds none of the boolean flags CommunityListFragment.onCreate reads, so the
		// fragment keeps its defaults: both pulls enabled, a focusable list, and ad, head and time
		// modes off.
		Bundle bundle = new Bundle();
		bundle.putInt("", 1);
		CommunityListFragment fragment = new CommunityListFragment();
		fragment.setArguments(bundle);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// replace swaps out whatever fragment the container already holds.
		transaction.replace(R.id.llLinearLayout, fragment);
		transaction.commit();
	}
}
