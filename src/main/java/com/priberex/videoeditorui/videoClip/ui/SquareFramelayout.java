/*
 * FrameLayout that forces itself and its children into a square whose side is the width it is
 * given; the incoming height spec is ignored.
 */
package com.priberex.videoeditorui.videoClip.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFramelayout extends FrameLayout {
    public SquareFramelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareFramelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        //宽高设置为一样
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // The width is passed as an exact spec for both dimensions, so a width of 1080 measures as
        // 1080 x 1080.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);

    }
}
