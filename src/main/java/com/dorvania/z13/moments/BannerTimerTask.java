package com.dorvania.z13.moments;

import java.util.TimerTask;

/** Each tick asks the main thread to turn the banner one page, unless a finger is on it. */
class BannerTimerTask extends TimerTask {
    static final int MSG_NEXT_PAGE = 1;
    private final SearchV2Activity activity;

    BannerTimerTask(SearchV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.autoScroll) {
            activity.bannerHandler.sendEmptyMessage(MSG_NEXT_PAGE);
        }
    }
}
