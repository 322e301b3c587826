/*
 * LinearLayout that sets its width to an exact size equal to the height spec's size and passes the
 * height spec through.
 */
package com.priberex.videoeditorui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class VEVerticalSquareLinearLayout extends LinearLayout{

    public VEVerticalSquareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The width copies whatever size the parent passed. For example, UNSPECIFIED with size 0 gives
     * a width of EXACTLY 0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY), heightMeasureSpec);
    }
}
