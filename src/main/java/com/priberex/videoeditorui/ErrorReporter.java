package com.priberex.videoeditorui;

import android.content.Context;

import com.priberex.common.util.Logger;

/**
 * Reports an error met by the editor (an export, a media export). A null error is ignored, so
 * callers can pass the error of a completion that succeeded.
 */
public class ErrorReporter {
    private static final String TAG = "VideoEditor";

    public static void report(Context context, Throwable error) {
        if (error == null) {
            return;
        }
        Logger.log(TAG, "%s: %s", context == null ? "" : context.getClass().getSimpleName(), error);
        EventLogger.logException(error);
    }
}
