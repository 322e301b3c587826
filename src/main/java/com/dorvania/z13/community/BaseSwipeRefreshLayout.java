/*
 * A SwipeRefreshLayout with a fixed spinner position and a green spinner color, which stays out of
 * nested scrolling while a refresh is running.
 */
package com.dorvania.z13.community;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

import com.priberex.common.util.DensityUtil;
import com.belterex.pic.R;

public class BaseSwipeRefreshLayout extends SwipeRefreshLayout {
    public BaseSwipeRefreshLayout(Context context) {
        super(context);
        setupRefreshStyle();
    }

    public BaseSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupRefreshStyle();
    }

    private void setupRefreshStyle() {
        // The spinner starts 50dp above the top edge and settles 30dp below it; false turns off
        // scaling of the indicator.
        setProgressViewOffset(false, DensityUtil.dpToPx(getContext(), -50), DensityUtil.dpToPx(getContext(), 30));
        setColorSchemeColors(getContext().getResources().getColor(R.color.primary_green));
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Returning false while refreshing lets nested scrolling children scroll without starting
        // another pull.
        return !isRefreshing() && super.onStartNestedScroll(child, target, nestedScrollAxes);
    }
}
