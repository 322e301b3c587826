package com.xiaomi.xy.sportscamera.camera;

import android.media.MediaScannerConnection;

import com.dorvania.z13.activity.CameraApplication;

/**
 * Puts files the album saves (downloads, merges, collages) into the phone's media store.
 */
public class CameraDownloadManager {

    /** Asks the media scanner to add the file; the callback, when given, hears when it is done. */
    public static void scanFile(String path, MediaScannerConnection.OnScanCompletedListener callback) {
        MediaScannerConnection.scanFile(CameraApplication.getAppContext(), new String[]{path}, null, callback);
    }
}
