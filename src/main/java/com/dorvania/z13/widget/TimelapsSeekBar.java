/*
 * A SeekBar that only displays progress: it refuses all touch input, so its position changes only
 * from code.
 */
package com.dorvania.z13.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class TimelapsSeekBar extends SeekBar {
    public TimelapsSeekBar(Context context) {
        super(context);
    }

    public TimelapsSeekBar(Context context, AttributeSet attrs) {
        // Passing the platform seekBarStyle as the default style keeps an XML-declared bar looking
        // like a normal SeekBar.
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public TimelapsSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设备只能播放，不能进行拖动
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false skips SeekBar's drag handling and leaves the touch unconsumed, so the
        // thumb never moves under a finger.
        return false;
    }
}
