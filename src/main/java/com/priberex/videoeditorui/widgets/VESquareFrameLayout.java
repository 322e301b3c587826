/*
 * Measure override that makes a frame layout's height follow its width.
 */
package com.priberex.videoeditorui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout that stays square, taking its height from its width
 */
public class VESquareFrameLayout extends FrameLayout{

    public VESquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the width spec's size is reused; its mode passes through unchanged. Under AT_MOST 400
     * the height becomes EXACTLY 400, while the width may measure smaller.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(
                        MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY));
    }
}
