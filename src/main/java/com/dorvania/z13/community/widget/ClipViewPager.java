package com.dorvania.z13.community.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 解决ViewPager高度固定问题
 */
public class ClipViewPager extends ViewPager {
    private HashMap<Integer, View> pageViews = new LinkedHashMap<>();
    private int currentPosition;
    int measuredHeight = 0;

    {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                requestLayout();
            }
        });
    }

    public ClipViewPager(Context context) {
        super(context);
    }

    public ClipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void putPageView(View view, int position) {
        pageViews.put(position, view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The page height is measured without a vertical limit and then forced as an EXACTLY spec.
        // With the current page not registered, the last measured height is reused (0 at first).
        if(pageViews.containsKey(currentPosition)) {
            View view = pageViews.get(currentPosition);
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            measuredHeight = view.getMeasuredHeight();
        }
        int height = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, height);
    }
}
