package com.priberex.common.util;

import android.os.StatFs;

public class StorageUtil {

    /** Free bytes on the volume that holds path. */
    public static long getAvailableSize(String path) {
        StatFs statFs = new StatFs(path);
        return statFs.getAvailableBytes();
    }
}
