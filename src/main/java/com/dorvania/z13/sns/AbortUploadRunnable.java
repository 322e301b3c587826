package com.dorvania.z13.sns;

/** Stops the upload connection (off the UI thread). */
class AbortUploadRunnable implements Runnable {
    private final ShareVideoFragmentV2 fragment;

    AbortUploadRunnable(ShareVideoFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.uploadClient.getConnectionManager().shutdown();
    }
}
