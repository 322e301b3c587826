/*
 * Hosts LiveListFragment pages in a ViewPager beneath a back button that finishes the activity. On
 * a fresh start it creates a type 1 fragment for position 0 and a type 0 fragment for position 1.
 * After recreation both fields start null and are refilled in setPrimaryItem from the fragments
 * the pager supplies, with the same types set again. getCount returns 1, so only position 0 is
 * displayed.
 */
package com.dorvania.z13.community;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dorvania.z13.activity.BaseActivity;
import com.xiaomi.xy.sportscamera.R;

public class LiveListActivity extends BaseActivity implements View.OnClickListener {

  private ViewPager viewPager;
  private LiveListPagerAdapter pagerAdapter;
  private LiveListFragment firstFragment;
  private LiveListFragment secondFragment;

  private void initViews(Bundle savedInstanceState) {
    viewPager = (ViewPager) findViewById(R.id.viewpager);
    findViewById(R.id.back).setOnClickListener(this);
    setupPager(savedInstanceState);
  }

  private void setupPager(Bundle savedInstanceState) {
    // After recreation, FragmentPagerAdapter reattaches the saved fragments by tag instead of
    // calling getItem, so no new fragments are created here.
    if (savedInstanceState == null) {
      firstFragment = new LiveListFragment();
      firstFragment.setType(1);

      secondFragment = new LiveListFragment();
      secondFragment.setType(0);
    }
    pagerAdapter = new LiveListPagerAdapter(getSupportFragmentManager());
    viewPager.setAdapter(pagerAdapter);
  }


  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back:
        finish();
        break;
    }
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.live_list_layout);
    initViews(savedInstanceState);
  }

  public class LiveListPagerAdapter extends FragmentPagerAdapter {

    public LiveListPagerAdapter(FragmentManager fm) {
      super(fm);
    }


    @Override
    public int getCount() {
      return 1;
    }

    @Override
    public Fragment getItem(int position) {
      if (position == 0) {
        return firstFragment;
      } else if (position == 1) {
        return secondFragment;
      }
      return null;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
      // Recovers the reference and type for a fragment the pager restored without calling getItem;
      // fields that are already set are left as they are.
      switch (position) {
        case 0:
          if (firstFragment == null) {
            firstFragment = (LiveListFragment) object;
            firstFragment.setType(1);
          }
          break;
        case 1:
          if (secondFragment == null) {
            secondFragment = (LiveListFragment) object;
            secondFragment.setType(0);
          }
          break;
      }
      super.setPrimaryItem(container, position, object);
    }
  }
}
