package com.syvolin.camera.callback;

/** Progress of one device's firmware download in the device upgrade list: start, bytes so far, finish. */
public interface DownloadCallback {
    void onStart();

    void onProgress(int progress);

    void onFinish();
}
