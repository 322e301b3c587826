package com.xiaomi.xy.sportscamera.camera;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.module.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Puts files the album saves (downloads, merges, collages) into the phone's media store, and
 * holds the download queue's state: every file of the current run (totalList), those still to
 * come (downloadList, the one in progress first) and those done (finishedList).
 */
public class CameraDownloadManager {
    private static CameraDownloadManager instance;

    public final List<FileItem> totalList = new ArrayList<FileItem>();
    public final List<FileItem> downloadList = new ArrayList<FileItem>();
    public final List<FileItem> finishedList = new ArrayList<FileItem>();

    public static synchronized CameraDownloadManager getInstance() {
        if (instance == null) {
            instance = new CameraDownloadManager();
        }
        return instance;
    }

    /** Makes a directory the album has just created known to the phone's media store. */
    public static void prepareDirectory(Context context, File dir) {
        MediaScannerConnection.scanFile(context, new String[]{dir.getAbsolutePath()}, null, null);
    }

    /** Asks the media scanner to add the file; the callback, when given, hears when it is done. */
    public static void scanFile(String path, MediaScannerConnection.OnScanCompletedListener callback) {
        MediaScannerConnection.scanFile(CameraApplication.getAppContext(), new String[]{path}, null, callback);
    }
}
