package com.dorvania.z13.moments;

import android.view.View;

/** The detail's "use this effect" bar hides while the page scrolls down and shows again going up. */
class ScrollListener implements ScrollViewListener {
    private final MomentsDetailActivity activity;

    ScrollListener(MomentsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        View bar = activity.findViewById(com.xiaomi.xy.sportscamera.R.id.bottomUseEffectLayout);
        bar.setVisibility(y > oldy ? View.GONE : View.VISIBLE);
    }
}
