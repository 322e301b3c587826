/*
 * Carries one percent, fixed when it is built. Running it writes that value after the uploading
 * text, so 42 gives the uploading string, a space and "42%".
 */
package com.dorvania.z13.sns;

import com.xiaomi.xy.sportscamera.R;

/** Shows the upload's percent in the progress dialog's message. */
class ShareProgressRunnable implements Runnable {
    private final ShareVideoFragmentV2 fragment;
    private final int percent;

    ShareProgressRunnable(ShareVideoFragmentV2 fragment, int percent) {
        this.fragment = fragment;
        this.percent = percent;
    }

    @Override
    public void run() {
        // Skips a detached fragment, because getString has no resources to read there.
        if (fragment.isAdded()) {
            fragment.uploadProgressDialog.setMessage(fragment.getString(R.string.uploading) + " " + percent + "%");
        }
    }
}
