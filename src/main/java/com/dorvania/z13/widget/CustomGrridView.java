package com.dorvania.z13.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CustomGrridView extends GridView {

    public CustomGrridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGrridView(Context context) {
        super(context);
    }

    /**
     * Integer.MAX_VALUE >> 2 = 536870911 fits the
     * 30-bit size field, so the grid reports its full content height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge height lets the grid measure all of its rows
        int spec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,  MeasureSpec.AT_MOST);   
        super.onMeasure(widthMeasureSpec, spec);
    }
}
