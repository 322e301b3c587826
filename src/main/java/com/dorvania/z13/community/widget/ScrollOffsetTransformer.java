/*
 * Shifts each page horizontally by 100 pixels per unit of pager position, for example -100 pixels
 * at position -1.
 */
package com.dorvania.z13.community.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScrollOffsetTransformer implements ViewPager.PageTransformer{

    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(position * 100);
    }
}
