package com.priberex.videoeditorui;

import android.content.Context;
import android.util.Log;

/**
 * The editor's event log: clip and export events and errors go to the log under one tag.
 */
public class EventLogger {
    private static final String TAG = "VideoEditorEvent";
    private static String packageName;

    public static void init(Context context) {
        packageName = context.getApplicationContext().getPackageName();
    }

    public static void logEvent(String event) {
        Log.i(TAG, packageName + " " + event);
    }

    public static void logError(String message) {
        Log.e(TAG, packageName + " error: " + message);
    }

    /**
     * A null exception, as handed over by a successful export, is not logged.
     */
    public static void logException(Throwable throwable) {
        if (throwable != null) {
            Log.e(TAG, packageName + " exception", throwable);
        }
    }

    public static void logExportStarted() {
        logEvent("video_export_started");
    }

    public static void logExportSucceeded() {
        logEvent("video_export_succeeded");
    }

    public static void logExportFailed() {
        logEvent("video_export_failed");
    }

    public static void logExportCancelled() {
        logEvent("video_export_cancelled");
    }
}
