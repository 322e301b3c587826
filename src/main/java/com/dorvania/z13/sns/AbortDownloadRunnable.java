package com.dorvania.z13.sns;

/** Stops the download connection (off the UI thread). */
class AbortDownloadRunnable implements Runnable {
    private final ShareVideoFragmentV2 fragment;

    AbortDownloadRunnable(ShareVideoFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.downloadClient.getConnectionManager().shutdown();
    }
}
