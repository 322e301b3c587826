package com.dorvania.z13.moments;

import android.view.MotionEvent;
import android.view.View;

/** A finger on the banner pauses its auto-scroll; lifting it resumes. The touch goes on to the pager. */
class BannerTouchListener implements View.OnTouchListener {
    private final SearchV2Activity activity;

    BannerTouchListener(SearchV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        activity.autoScroll = action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE;
        return false;
    }
}
