/*
 * Turns CameraFileControlUtil's callbacks on a CameraFileControl into optional hooks named for the
 * album screens. A static list tracks registered callbacks so clearAll can detach them all at
 * once. Each base hook does nothing. A delete, whether it succeeds or fails, reaches
 * onFileCompleted after its specific hook.
 */
package com.syvolin.camera.callback;

import android.widget.ImageView;

import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.util.CameraFileControl;
import com.dorvania.z13.util.CameraFileControlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The album screens' view of CameraFileControlUtil's events (listing done, thumbnail loaded,
 * file downloaded or deleted); subclasses override what they need. register/unregister hook the
 * callback into CameraFileControlUtil.
 */
public abstract class CameraMediaCallback extends CameraFileControl {
    /**
     * Guarded by the class lock, since all three static methods that touch it are synchronized.
     */
    private static final List<CameraMediaCallback> registered = new ArrayList<CameraMediaCallback>();

    public static synchronized void register(CameraMediaCallback callback) {
        // The list holds a callback once, but registerController is still called on every
        // register.
        if (!registered.contains(callback)) {
            registered.add(callback);
        }
        CameraFileControlUtil.getInstance().registerController(callback);
    }

    public static synchronized void unregister(CameraMediaCallback callback) {
        registered.remove(callback);
        CameraFileControlUtil.getInstance().unregisterController(callback);
    }

    public static synchronized void clearAll() {
        for (CameraMediaCallback callback : registered) {
            // Detaches only callbacks in this list, then empties it; controllers registered with
            // CameraFileControlUtil directly stay attached.
            CameraFileControlUtil.getInstance().unregisterController(callback);
        }
        registered.clear();
    }

    public void onLoadFinished() {
    }

    public void onThumbnailLoaded(FileItem item, ImageView imageView) {
    }

    /** A download of the file started. */
    public void onFileAdded(FileItem item) {
    }

    /** The file's download finished. */
    public void onFileChanged(FileItem item) {
    }

    public void onFileDeleted(FileItem item) {
    }

    public void onDeleteFailed(FileItem item) {
    }

    /** A delete request ended, deleted or not. */
    public void onFileCompleted(FileItem item) {
    }

    @Override
    public void initFileListComplete() {
        onLoadFinished();
    }

    @Override
    public void loadThumbnailSuccess(FileItem fileItem, ImageView imageview) {
        onThumbnailLoaded(fileItem, imageview);
    }

    @Override
    public void startDownLoad(FileItem fileItem) {
        onFileAdded(fileItem);
    }

    @Override
    public void downloadSuccess(FileItem fileItem) {
        onFileChanged(fileItem);
    }

    @Override
    public void deleteSuccess(FileItem fileItem) {
        onFileDeleted(fileItem);
        // Runs second, after the outcome hook, on both delete paths.
        onFileCompleted(fileItem);
    }

    @Override
    public void deleteFailed(FileItem fileItem) {
        onDeleteFailed(fileItem);
        onFileCompleted(fileItem);
    }
}
