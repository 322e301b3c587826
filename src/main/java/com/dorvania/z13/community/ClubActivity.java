/*
 * Shows one ClubFragment page per club tag passed in the launching intent. A TabLayout and a
 * ViewPager are kept in step by listeners on both. The title bar's right button opens
 * CreateClubActivity unless the region config makes the screen read-only. onCreate uses the bound
 * views right after setContentView, so they must already be assigned by then.
 */
package com.dorvania.z13.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.club.CreateClubActivity;
import com.dorvania.z13.community.model.ClubTagModel;
import com.dorvania.z13.module.AppConfig;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ClubActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    CustomTitleBar customTitleBar;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    /**
     * Built in the same order as clubTags, so page and tab positions line up.
     */
    private List<ClubFragment> fragments = new ArrayList<>();
    private ArrayList<ClubTagModel> clubTags;
    /**
     * True when the region config forbids creating clubs. It hides the right title icon and makes
     * its click do nothing.
     */
    private boolean isReadOnly;

    private void setupTabs() {
        // With no tags, no tabs or pages are created and the adapter reports zero pages.
        if (clubTags != null) {
            fragments.clear();
            for (ClubTagModel model : clubTags) {
                ClubFragment fragment = new ClubFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("CLUB_MODEL", model);
                fragment.setArguments(bundle);
                fragments.add(fragment);
                tabLayout.addTab(tabLayout.newTab().setText(model.name));
            }
        }
        Logger.log("tab count = " + tabLayout.getTabCount());
        ClubPagerAdapter mAdapter = new ClubPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // The offscreen limit equals the page count, so every page stays alive and switching tabs
        // does not rebuild fragments.
        viewPager.setOffscreenPageLimit(fragments.size());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club);

        clubTags = getIntent().getParcelableArrayListExtra("CLUB_MODEL");
        // China builds check dontCreateClubCn and others check dontCreateClubUs; if the flag that
        // applies is set, the screen becomes read-only.
        if (CameraApplication.instance.isChinaVersion() && AppConfig.dontCreateClubCn) {
            isReadOnly = true;
        } else if (!CameraApplication.instance.isChinaVersion() && AppConfig.dontCreateClubUs) {
            isReadOnly = true;
        }
        if (!isReadOnly) {
            customTitleBar.setRightBackground(R.drawable.share_btn);
        }
        customTitleBar.setTitleClickListener(new CustomTitleBar.CustomTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onRightClick() {
                if (!isReadOnly) {
                    startActivity(new Intent(ClubActivity.this, CreateClubActivity.class));
                }
            }
        });

        setupTabs();
    }

    /**
     * Serves the prebuilt fragments. getCount reads clubTags, which has the same size as fragments
     * after setupTabs.
     */
    class ClubPagerAdapter extends FragmentPagerAdapter {
        public ClubPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return clubTags == null ? 0 : clubTags.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
