package com.norvavan.video;

/**
 * The one error an export reports when it was cancelled.
 */
public final class AVQueueCancelledException extends Exception {
    public static final AVQueueCancelledException INSTANCE = new AVQueueCancelledException();

    private AVQueueCancelledException() {
        super("Export cancelled.");
    }
}
