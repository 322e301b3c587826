/*
 * RelativeLayout that measures as a square with side equal to its own measured width, whatever
 * height its parent offers.
 */
package com.priberex.videoeditorui.videoClip.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {
    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with a 0 minimum takes the spec size for AT_MOST and EXACTLY but 0 for
        // UNSPECIFIED, so an unspecified width yields a 0 x 0 square.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        int childWidthSize = measuredWidth;

        //宽高设置为一样
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // Both dimensions get the same exact spec, e.g. a 720 pixel width gives 720 x 720, and
        // super.onMeasure then sets the final measured size.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);

    }
}
