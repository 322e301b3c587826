package com.dorvania.z13.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame of the camera preview, which the control screens slide and resize by its layout
 * params and animations.
 */
public class ScrollableFrameLayout extends FrameLayout {
    public ScrollableFrameLayout(Context context) {
        super(context);
    }

    public ScrollableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
