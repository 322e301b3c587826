package com.syvolin.camera.callback;

/** Progress of one firmware download: bytes so far, then failure or completion. */
public interface DownloadListener {
    void onProgress(int size);

    void onFailure();

    void onComplete();
}
