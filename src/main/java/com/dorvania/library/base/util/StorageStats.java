package com.dorvania.library.base.util;

import android.os.StatFs;

/**
 * Free space of a storage volume.
 */
public class StorageStats {
    /** Bytes available to the app on the volume holding path. */
    public static long getStorageSize(String path) {
        StatFs stat = new StatFs(path);
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }
}
