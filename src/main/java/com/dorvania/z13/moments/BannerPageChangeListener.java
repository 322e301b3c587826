package com.dorvania.z13.moments;

import android.support.v4.view.ViewPager;

import com.xiaomi.xy.sportscamera.R;

import java.util.List;

/** Keeps the banner's page index and its focused dot in step with the page shown. */
class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
    private final SearchV2Activity activity;
    private final List<?> slides;

    BannerPageChangeListener(SearchV2Activity activity, List<?> slides) {
        this.activity = activity;
        this.slides = slides;
    }

    @Override
    public void onPageSelected(int position) {
        activity.bannerIndex.set(position);
        activity.pageIndex = position;
        for (int i = 0; i < slides.size(); i++) {
            activity.indicatorViews[i].setBackgroundResource(i == position ? R.drawable.point_focused : R.drawable.point_unfocused);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
