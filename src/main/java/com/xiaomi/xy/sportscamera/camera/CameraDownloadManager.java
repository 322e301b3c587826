package com.xiaomi.xy.sportscamera.camera;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.module.PhotoFileItem;
import com.dorvania.z13.util.CameraFileControlUtil;
import com.dorvania.library.base.util.StorageStats;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Puts files the album saves (downloads, merges, collages) into the phone's media store, and
 * holds the download queue's state: every file of the current run (totalList), those still to
 * come (downloadList, the one in progress first) and those done (finishedList). The downloads
 * themselves are CameraFileControlUtil's (Range requests); downloadList and finishedList are its
 * downloading and downloaded lists.
 */
public class CameraDownloadManager {
    private static CameraDownloadManager instance;

    public final List<FileItem> totalList = new ArrayList<FileItem>();
    public final List<FileItem> downloadList = CameraFileControlUtil.getInstance().mDownLoadingList;
    public final List<FileItem> finishedList = CameraFileControlUtil.getInstance().mDownLoadedList;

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

    /**
     * Asks the media scanner to add the file; the callback, when given, hears when it is done. The
     * album tab lists it when it shows next.
     */
    public static void scanFile(String path, MediaScannerConnection.OnScanCompletedListener callback) {
        CameraApplication.instance.setAlbumChanged(true);
        MediaScannerConnection.scanFile(CameraApplication.getAppContext(), new String[]{path}, null, callback);
    }

    /** Whether the file waits in the download queue or is being downloaded. */
    public boolean isQueued(FileItem item) {
        return CameraFileControlUtil.getInstance().isDownloading(item);
    }

    public void addToQueue(FileItem item) {
        totalList.add(item);
        CameraFileControlUtil.getInstance().download(item);
    }

    /** Queues the files; with hd a video's high-definition file is taken where it has one. */
    public void addDownloads(List<FileItem> items, boolean hd) {
        for (FileItem item : items) {
            addToQueue(hd && item.getHDVideoFileItem() != null ? item.getHDVideoFileItem() : item);
        }
    }

    public void downloadAll(List<PhotoFileItem> items) {
        totalList.addAll(items);
        CameraFileControlUtil.getInstance().download(items);
    }

    /** Ends the current run: the run's list and the finished list start empty again. */
    public void clear() {
        totalList.clear();
        finishedList.clear();
    }

    public static boolean hasStorageFor(FileItem item) {
        return hasStorageForAll(java.util.Collections.singletonList(item));
    }

    public static boolean hasStorageForAll(List<? extends FileItem> items) {
        return hasEnoughSpace(false, items);
    }

    /** Whether the phone's storage holds the files (their HD files with hd). */
    public static boolean hasEnoughSpace(boolean hd, List<? extends FileItem> items) {
        long size = 0;
        for (FileItem item : items) {
            size += hd && item.getHDVideoFileItem() != null ? item.getHDVideoFileItem().getSize() : item.getSize();
        }
        return StorageStats.getStorageSize(Environment.getExternalStorageDirectory().getPath()) > size;
    }
}
