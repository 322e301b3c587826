package com.dorvania.z13.logging;

import com.dorvania.z13.activity.CameraApplication;
import com.priberex.common.AppFlags;
import com.priberex.common.util.Logger;

/**
 * The app's log switch: the app logs in debug builds and while a log dump is on, so the dump
 * holds the app's own lines.
 */
public class LogSettings {
    public static void reload() {
        Logger.setEnabled(AppFlags.debug || CameraApplication.instance.isLogDumpEnabled());
    }
}
