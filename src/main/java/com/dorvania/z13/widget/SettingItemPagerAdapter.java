/*
 * Reads its pages from the pager's items list: one centred TextView per position, showing the
 * first string of that array, or an empty label if the array is empty. getItemPosition always
 * returns POSITION_NONE, so every notifyDataSetChanged destroys and rebuilds all live pages.
 */
package com.dorvania.z13.widget;

import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The pages of a SettingItemViewPager: one centred label per item, the item's first string (its
 * display name).
 */
class SettingItemPagerAdapter extends PagerAdapter {
    private final SettingItemViewPager pager;

    SettingItemPagerAdapter(SettingItemViewPager pager) {
        this.pager = pager;
    }

    @Override
    public int getCount() {
        return pager.items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the label itself as the page's key, so identity is the correct
        // test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView label = new TextView(container.getContext());
        String[] item = pager.items.get(position);
        label.setText(item.length > 0 ? item[0] : "");
        label.setGravity(Gravity.CENTER);
        container.addView(label);
        return label;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
