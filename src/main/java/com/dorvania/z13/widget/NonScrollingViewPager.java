/*
 * Blocks swiping by returning false from both touch hooks while scrollEnable is off. The ViewPager
 * then neither takes gestures from its children nor handles them itself, and setCurrentItem still
 * changes pages. With scrollEnable true, both hooks fall through to ViewPager.
 */
package com.dorvania.z13.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that pages only through setCurrentItem: swiping is off until setScrollEnable(true).
 */
public class NonScrollingViewPager extends ViewPager {
    private boolean scrollEnable;

    public NonScrollingViewPager(Context context) {
        super(context);
    }

    public NonScrollingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnable(boolean enable) {
        scrollEnable = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnable && super.onTouchEvent(ev);
    }
}
