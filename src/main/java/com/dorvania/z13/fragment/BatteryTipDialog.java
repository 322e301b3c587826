/*
 * Shows a dialog with three swipeable battery tips, each an image plus text, under a circle page
 * indicator. The layout comes from getLayoutId and is inflated by the parent's onCreateView. This
 * class then routes the middle button's clicks to the fragment and installs an action listener
 * that closes the dialog on either confirm or middle. The pager adapter builds pages on demand,
 * and the indicator follows the pager once it is attached to it.
 */
package com.dorvania.z13.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.util.DensityUtil;

public class BatteryTipDialog extends DimPanelFragment {
    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_battery_tip;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.middle_button).setOnClickListener(this);

        // Both callbacks use dismissAllowingStateLoss, so closing does not throw if the activity
        // state has already been saved.
        setActionListener(new OnActionListener() {
            @Override
            public void onConfirm(DialogFragment fragment) {
                dismissAllowingStateLoss();
            }

            @Override
            public void onMiddle(DialogFragment fragment) {
                dismissAllowingStateLoss();
            }
        });

        viewPager = (ViewPager) view.findViewById(R.id.vpBat);
        BatteryTipPagerAdapter pagerAdapter = new BatteryTipPagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        pageIndicator = (CirclePageIndicator) view.findViewById(R.id.piBat);
        pageIndicator.setViewPager(viewPager);
        // The radius is given in pixels, so 3 dp is converted first; on a screen density of 2.0
        // that is 6 px.
        pageIndicator.setRadius(DensityUtil.dpToPx(getActivity(), 3.0F));
        pageIndicator.setPageColor(getResources().getColor(R.color.primary_grey));
        pageIndicator.setFillColor(getResources().getColor(R.color.primary_white));
        pageIndicator.setStrokeColor(getResources().getColor(R.color.primary_grey));
        return view;
    }

    private class BatteryTipPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Fixed at three pages, matching the three cases in instantiateItem, so a position
            // outside 0..2 never reaches the switch.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key object, so an identity
            // comparison matches a page to its view.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View v = inflater.inflate(R.layout.battery_tip_item, null);
            ImageView ivBat = (ImageView) v.findViewById(R.id.ivBat);
            TextView tvBat = (TextView) v.findViewById(R.id.tvBat);

            switch (position) {
                case 0:
                    ivBat.setImageResource(R.drawable.battery1);
                    tvBat.setText(R.string.tutorial_battery_tip1);
                    break;
                case 1:
                    ivBat.setImageResource(R.drawable.battery2);
                    tvBat.setText(R.string.tutorial_battery_tip2);
                    break;
                case 2:
                    ivBat.setImageResource(R.drawable.battery3);
                    tvBat.setText(R.string.tutorial_battery_tip3);
                    break;
            }

            // The adapter must add the page to the container itself; the pager does not do it.
            container.addView(v);
            return v;
        }

        /**
         * Each page's root view is removed from the container here.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
