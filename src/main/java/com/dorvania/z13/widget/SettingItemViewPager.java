/*
 * A pager of setting items, each a string array, served by one adapter built with the view.
 * Replacing the list re-attaches that adapter so the pages are rebuilt.
 */
package com.dorvania.z13.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

public class SettingItemViewPager extends NonScrollingViewPager {
    LayoutInflater inflater;
    List<String[]> items = new ArrayList<>();
    /**
     * Field initializers run before the constructor body, so the adapter already exists when the
     * constructor sets it.
     */
    public PagerAdapter adapter = new SettingItemPagerAdapter(this);

    public SettingItemViewPager(Context context) {
        this(context, null);
    }

    public SettingItemViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        setAdapter(adapter);
    }

    public void selectItem(final int index, final boolean smoothScroll) {
        setCurrentItem(index, smoothScroll);
    }

    public void setItems(List<String[]> items) {
        // A null list is ignored and the current items stay.
        if (items != null) {
            this.items = items;
            // Clearing the child views and setting the adapter again drops pages built from the
            // old list.
            removeAllViews();
            setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    public void setSelectedItem(int index) {
        // Always scrolls smoothly to the item.
        selectItem(index, true);
    }

}
