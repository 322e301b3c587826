package com.xiaomi.xy.sportscamera.camera;

import android.media.MediaScannerConnection;

import com.dorvania.z13.activity.CameraApplication;

/**
 * Downloads from the camera into the app album. Here only its media-scan helper: a saved file is
 * handed to the media scanner so that galleries see it.
 */
public class CameraDownloadManager {

    public static void scanFile(String path, MediaScannerConnection.OnScanCompletedListener listener) {
        MediaScannerConnection.scanFile(CameraApplication.getAppContext(), new String[]{path}, null, listener);
    }
}
