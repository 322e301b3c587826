package com.norvavan.video.enc;

/**
 * An export that reports progress from 0 to 1 and, once, whether it succeeded.
 */
public interface VEAVExportSession {
    interface Callback {
        void onProgress(float progress);

        void onComplete(boolean success);
    }
}
