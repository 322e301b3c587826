package com.priberex.videoeditorui;

import android.content.Context;

/**
 * Reports an editor error through EventLogger; a null error (a run that succeeded) is skipped.
 */
public class ErrorReporter {
    public static void report(Context context, Throwable error) {
        if (error == null) {
            return;
        }
        EventLogger.init(context);
        EventLogger.logException(error);
    }
}
