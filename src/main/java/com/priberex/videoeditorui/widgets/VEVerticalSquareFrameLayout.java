/*
 * FrameLayout that sets its width to an exact size equal to the height spec's size, leaving the
 * height spec unchanged.
 */
package com.priberex.videoeditorui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VEVerticalSquareFrameLayout extends FrameLayout{

    public VEVerticalSquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Under a height spec of AT_MOST 300 the width is EXACTLY 300, but the height may measure
     * smaller.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY), heightMeasureSpec);
    }
}
