/*
 * Shows two pages of daily-best content in a ViewPager: a hot list at position 0 and a new list at
 * position 1. Each page is a DailyBestFragment, told which list it shows by its "type" argument.
 * The category label switches between the pages, and the page-change listener keeps the label in
 * step with swipes. The title bar's right button shows a loading indicator and asks the
 * DailyBestPresenter to share. showError hides that indicator and opens a share panel built from a
 * region-dependent page link.
 */
package com.dorvania.z13.community;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.base.BaseCompatPresentActivity;
import com.dorvania.z13.community.model.IndexModel;
import com.dorvania.z13.community.net.RegionConfig;
import com.dorvania.z13.community.presenter.DailyBestPresenter;
import com.dorvania.z13.community.view.IndexPageView;
import com.dorvania.z13.fragment.ShareFragment;
import com.dorvania.z13.module.UserSession;
import com.dorvania.z13.util.StatisticHelper;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

import java.util.List;

public class TodayBestActivity extends BaseCompatPresentActivity implements IndexPageView {
    @BindView(R.id.titleBar)
    CustomTitleBar titleBar;
    @BindView(R.id.category)
    TextView category;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    private DailyBestFragment newFragment;
    private DailyBestFragment hotFragment;
    private DailyBestPagerAdapter pagerAdapter;

    private int currentPage = 0;

    /**
     * All view setup is done in onCreate.
     */
    @Override
    protected void initViews() {

    }

    /**
     * Switches to the other page and sets the label to name the page now on screen, so leaving
     * page 0 shows the new text. The page-change listener sets the same text, so a swipe and a tap
     * leave the label in the same state.
     */
    @OnClick(R.id.category)
    public void onClickCategory() {
        if (mViewPager.getCurrentItem() == 0) {
            currentPage = 1;
            category.setText(R.string.best_new);
            mViewPager.setCurrentItem(1);
        } else {
            currentPage = 0;
            category.setText(R.string.best_hot);
            mViewPager.setCurrentItem(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_best_today);

        // Both pages use the same fragment class. Only the "type" argument tells them apart: 1 for
        // the new list and 0 for the hot list, matching adapter positions 1 and 0.
        newFragment = new DailyBestFragment();
        hotFragment = new DailyBestFragment();
        Bundle newBundle = new Bundle();
        newBundle.putInt("type", 1);
        newFragment.setArguments(newBundle);
        Bundle hotBundle = new Bundle();
        hotBundle.putInt("type", 0);
        hotFragment.setArguments(hotBundle);

        pagerAdapter = new DailyBestPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        // With two pages, a limit of 2 keeps both fragments alive, so switching pages does not
        // recreate either list.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // No other position occurs, because the adapter reports two pages.
                if (position == 0){
                    category.setText(R.string.best_hot);
                } else if (position == 1){
                    category.setText(R.string.best_new);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The right button shows a share icon and starts the share request; the left button acts
        // as back.
        titleBar.setRightVisible(true);
        titleBar.setRightEnabled(true);
        titleBar.setRightBackground(R.drawable.icon_share_white);
        titleBar.setTitleClickListener(new CustomTitleBar.CustomTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onRightClick() {
                reloadData();
            }
        });
    }

    /**
     * The loading indicator shown here is hidden again in showError.
     */
    private void reloadData() {
        showDefaultLoading();
        ((DailyBestPresenter) getPresenter()).shareDailyBest();
    }

    @Override
    protected void createPresenter() {
        presenter = new DailyBestPresenter();
    }

    /**
     * Left empty; this screen shows no index list itself.
     */
    @Override
    public void showIndexList(List<IndexModel> indexModelList) {

    }

    @Override
    public void showEmpty() {

    }

    /**
     * Builds the shared link. Users in China get a fixed host, others get RegionConfig.baseUrl,
     * and "/media" is appended in both cases.
     */
    private String buildShareUrl() {
        boolean isChina = UserSession.getInstance().isChina();
        String homePageUrl = "http://v.videohub.example";
        if (!isChina) {
            homePageUrl = RegionConfig.baseUrl;
        }
        return homePageUrl + "/media";
    }

    /**
     * Hides the loading indicator and opens the share panel. The page link goes in filePath and
     * the shareUrl argument in thumb. The localized today-best title, in brackets, is used as both
     * content and name, with type 1. The info is passed to ShareFragment under the "info" key, and
     * the share is then reported to statistics.
     */
    @Override
    public void showError(String shareUrl) {
        hideLoading();


        LocalMediaInfo localMediaInfo = new LocalMediaInfo();
        localMediaInfo.filePath = buildShareUrl();
        localMediaInfo.thumb = shareUrl;
        localMediaInfo.content = "[" + getString(R.string.today_best) + "] ";
        localMediaInfo.name = "[" + getString(R.string.today_best) + "] ";
        localMediaInfo.type = 1;
        Bundle args = new Bundle();
        args.putSerializable("info", localMediaInfo);
        ShareFragment shareFragment = (ShareFragment) ShareFragment.instantiate(this, ShareFragment.class.getName(), args);
        shareFragment.showPanel(this);

        StatisticHelper.reportShareH5("dailybest_vote_share");
    }

    private class DailyBestPagerAdapter extends FragmentPagerAdapter {

        public DailyBestPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Fixed at two pages, one for each fragment.
         */
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int pos) {
            // Position 0 is hot and 1 is new. Any other position falls back to the hot fragment.
            switch (pos) {
                case 0:
                    return hotFragment;
                case 1:
                    return newFragment;
            }
            return hotFragment;
        }
    }

}
