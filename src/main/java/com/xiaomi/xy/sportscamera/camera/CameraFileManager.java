package com.xiaomi.xy.sportscamera.camera;

import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.module.PhotoFileItem;
import com.dorvania.z13.util.CameraFileControlUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The album's view of the files on the camera card, as listed by CameraFileControlUtil: photos
 * picked by their name type (a burst or timelapse group such as "C001", optionally with the
 * card folder in front: "/tmp/fuse_d/DCIM/100MEDIA/C001").
 */
public class CameraFileManager {
    private static CameraFileManager instance;

    public static synchronized CameraFileManager getInstance() {
        if (instance == null) {
            instance = new CameraFileManager();
        }
        return instance;
    }

    /** Stops the card's listing work: queued commands and thumbnail loads are dropped. */
    public void release() {
        CameraFileControlUtil files = CameraFileControlUtil.getInstance();
        files.clearWorkingQueue();
        files.clearThumbnailQueue();
        files.stop();
    }

    /** The listed photos of one group, in the listing's order; empty when none match. */
    public ArrayList<PhotoFileItem> getPhotosByType(String type) {
        ArrayList<PhotoFileItem> result = new ArrayList<PhotoFileItem>();
        CameraFileControlUtil files = CameraFileControlUtil.getInstance();
        String realType = FileItem.getRealNameType(type);
        for (int i = 0; i < files.getPhotoFileCount(); i++) {
            PhotoFileItem item = files.getPhotoFileItem(i);
            if (!realType.equals(item.getNameType())) {
                continue;
            }
            if (type.contains("/") && !item.getPath().startsWith(type.substring(0, type.lastIndexOf('/') + 1))) {
                continue;
            }
            result.add(item);
        }
        return result;
    }

    public ArrayList<FileItem> getVideoFiles() {
        ArrayList<FileItem> result = new ArrayList<FileItem>();
        CameraFileControlUtil files = CameraFileControlUtil.getInstance();
        for (int i = 0; i < files.getVideoFileCount(); i++) {
            result.add(files.getVideoFileItem(i));
        }
        return result;
    }

    public ArrayList<FileItem> getPhotoFiles() {
        ArrayList<FileItem> result = new ArrayList<FileItem>();
        CameraFileControlUtil files = CameraFileControlUtil.getInstance();
        for (int i = 0; i < files.getPhotoFileCount(); i++) {
            result.add(files.getPhotoFileItem(i));
        }
        return result;
    }

    /** The videos, then the photos, each in the listing's order. */
    public ArrayList<FileItem> getAllFiles() {
        ArrayList<FileItem> result = getVideoFiles();
        result.addAll(getPhotoFiles());
        return result;
    }

    public int getFileCount() {
        CameraFileControlUtil files = CameraFileControlUtil.getInstance();
        return files.getVideoFileCount() + files.getPhotoFileCount();
    }

    /** Lists the card anew (ls 1282 over DCIM); listeners hear onLoadFinished when it is done. */
    public void startLoading() {
        CameraFileControlUtil.getInstance().initFileList();
    }

    /** Drops the listing and delete commands still waiting. */
    public void stopLoading() {
        CameraFileControlUtil.getInstance().clearWorkingQueue();
    }

    public boolean isFileListLoaded() {
        return CameraFileControlUtil.getInstance().isInitFileListCompleted();
    }

    /** Forgets the listing and every queue, so the next startLoading lists from scratch. */
    public void clear() {
        CameraFileControlUtil.getInstance().clear();
    }

    /** Deletes the file on the camera (command 1281); listeners hear onFileDeleted or onDeleteFailed. */
    public void deleteFile(FileItem item) {
        CameraFileControlUtil.getInstance().delete(item);
    }

    public void cancelDelete() {
        CameraFileControlUtil.getInstance().cancelDelete();
    }

    /** A size in bytes as text: "512B", "1.5KB", "2.0MB", "1.2GB". */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return String.format(Locale.US, "%.1fKB", size / 1024f);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", size / (1024f * 1024));
        }
        return String.format(Locale.US, "%.1fGB", size / (1024f * 1024 * 1024));
    }
}
