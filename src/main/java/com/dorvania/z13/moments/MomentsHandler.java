/*
 * Routes feed messages to a fragment on the handler's thread, and drops them once that fragment is
 * gone or no longer added.
 */
package com.dorvania.z13.moments;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/** Main-thread messages of the moments feed: 1 loads it, 2 refreshes it. */
class MomentsHandler extends Handler {
    /**
     * Held weakly, so a message still in the queue does not keep a closed fragment in memory.
     */
    private final WeakReference<MomentsFragment> fragmentRef;

    MomentsHandler(MomentsFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        MomentsFragment fragment = fragmentRef.get();
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        // Any other what value is ignored.
        switch (msg.what) {
            case 1:
                fragment.loadFeed();
                break;
            case 2:
                fragment.refreshFeed();
                break;
        }
    }
}
