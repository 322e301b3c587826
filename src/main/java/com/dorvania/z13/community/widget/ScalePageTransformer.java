/*
 * Scales ViewPager pages between minScale and maxScale according to their distance from the
 * centered position.
 */
package com.dorvania.z13.community.widget;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer{

    public float minScale = 0.9f;
    public float maxScale = 1.0f;

    @Override
    public void transformPage(View page, float position) {

        if (position < -1)//[-Infinity,-1)
        {
            position = -1;
        }
        else if (position > 1)//(1,+Infinity]
        {
            position = 1;
        }

        // tempScale is 1 minus the distance from center, so with the default scales position 0.5
        // gives 0.9 + 0.5 × 0.1 = 0.95, and any page one or more widths away stays at 0.9.
        float tempScale = position < 0 ? 1 + position : 1 - position;
        float slope = (maxScale - minScale) / 1;
        float scaleValue = minScale + tempScale * slope;
        page.setScaleX(scaleValue);
        page.setScaleY(scaleValue);
        if (Build.VERSION.SDK_INT < 19) {
            page.getParent().requestLayout();
        }

    }
}
