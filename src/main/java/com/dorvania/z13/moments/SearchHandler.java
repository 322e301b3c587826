package com.dorvania.z13.moments;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/** Turns the search screen's banner to the next page on the main thread, wrapping after the last. */
class SearchHandler extends Handler {
    private final WeakReference<SearchV2Activity> activityRef;

    SearchHandler(SearchV2Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        SearchV2Activity activity = activityRef.get();
        if (msg.what != BannerTimerTask.MSG_NEXT_PAGE || activity == null || activity.bannerPager == null) {
            return;
        }
        activity.pageIndex++;
        if (activity.pageIndex >= activity.bannerPager.getAdapter().getCount()) {
            activity.pageIndex = 0;
        }
        activity.bannerPager.setCurrentItem(activity.pageIndex);
    }
}
