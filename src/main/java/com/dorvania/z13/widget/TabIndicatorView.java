/*
 * A plain View that keeps a width value and, through setIndicatorWidth, writes the same width into
 * its current layout params.
 */
package com.dorvania.z13.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TabIndicatorView extends View {
    private int indicatorWidth;

    public TabIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TabIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
    }

    public void setIndicatorWidth(int width) {
        indicatorWidth = width;
        // getLayoutParams() is null until the view has layout params, usually from XML inflation
        // or being added to a parent, so call this only after that; nothing here requests a new
        // layout.
        getLayoutParams().width = width;
    }


}
