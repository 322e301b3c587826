package com.norvavan.video;

/**
 * The error an export ends with when it was cancelled; one shared instance, compared by identity.
 */
public class AVQueueCancelledException extends Exception {
    public static final AVQueueCancelledException INSTANCE = new AVQueueCancelledException();

    private AVQueueCancelledException() {
        super("export cancelled");
    }
}
