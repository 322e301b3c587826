/*
 * Hosts a ProfileFragment for one user, taking the user id from the launching Intent and passing
 * it on as the fragment's userId argument.
 */
package com.dorvania.z13.discover;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.fragment.ProfileFragment;
import com.xiaomi.xy.sportscamera.R;

public class ProfileActivity extends BaseActivity{
	
	public String userId;
	private ProfileFragment profileFragment;
	private FragmentTransaction transaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_activity_layout);
		initFragment();
	}

	private void initFragment() {
		Intent intent = getIntent();
		// The extra is read under the key "CommunityModel" but holds a string id; getStringExtra
		// returns null when the caller did not set it.
		userId = intent.getStringExtra("CommunityModel");
		transaction = getSupportFragmentManager().beginTransaction();
		profileFragment = new ProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        profileFragment.setArguments(bundle);
		transaction.add(R.id.fragment_container, profileFragment);
		transaction.commit();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
