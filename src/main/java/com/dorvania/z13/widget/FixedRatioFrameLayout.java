/*
 * Measures itself to the width its parent offers and forces its height to three quarters of that
 * width. It then measures its children with those exact sizes.
 */
package com.dorvania.z13.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 用于满足约束控件用宽度的3/4计算高度的画面大小
 */
public class FixedRatioFrameLayout extends FrameLayout {

    public FixedRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedRatioFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Gives a measured width to read. The call to super below sets the final dimensions from
        // exact specs.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        int childHeightSize = getMeasuredHeight();
        // For example, a width of 800 gives an exact height of 600, and the cast to int drops any
        // fraction, so 799 gives 599.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (childWidthSize * 3.0 / 4.0), MeasureSpec.EXACTLY);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
