package com.priberex.videoeditorui;

import android.content.Context;

import com.priberex.common.stats.UploadStatsManager;
import com.priberex.common.util.Logger;

/**
 * Usage events of the clip and decorate editors, sent to the app's statistics under the
 * "VideoEditor" category and written to the log.
 */
public class EventLogger {
    private static final String CATEGORY = "VideoEditor";

    public static void init(Context context) {
        UploadStatsManager.init(context.getApplicationContext());
    }

    public static void logEvent(String event) {
        Logger.log(CATEGORY, event);
        UploadStatsManager.onEvent(CATEGORY, event);
    }

    public static void logError(String message) {
        Logger.log(CATEGORY, "error: %s", message);
        UploadStatsManager.onEventWithLabel(CATEGORY, "error", String.valueOf(message));
    }

    public static void logException(Throwable error) {
        logError(error.getClass().getSimpleName() + ": " + error.getMessage());
    }

    public static void logExportStarted() {
        logEvent("export_started");
    }

    public static void logExportSucceeded() {
        logEvent("export_succeeded");
    }

    public static void logExportFailed() {
        logEvent("export_failed");
    }

    public static void logExportCancelled() {
        logEvent("export_cancelled");
    }
}
