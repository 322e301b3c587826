package com.dorvania.z13.moments;

/** Reloads the moments feed in place, as FeedLoadTask does. */
class FeedRefreshTask extends FeedLoadTask {
    FeedRefreshTask(MomentsFragment fragment) {
        super(fragment);
    }
}
