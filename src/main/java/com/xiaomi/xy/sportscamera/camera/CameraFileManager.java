package com.xiaomi.xy.sportscamera.camera;

import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.module.PhotoFileItem;
import com.dorvania.z13.util.CameraFileControlUtil;

import java.util.ArrayList;
import java.util.List;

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
    public List<PhotoFileItem> getPhotosByType(String type) {
        List<PhotoFileItem> result = new ArrayList<PhotoFileItem>();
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
}
