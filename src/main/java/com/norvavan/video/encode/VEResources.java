/*
 * Bundled raw resources copied on demand into a "veres" folder in the app's private files
 * directory. file returns a resource's path, first copying every resource when that file is
 * absent.
 */
package com.norvavan.video.encode;

import android.content.Context;

import com.norvavan.video.R;
import com.norvavan.video.util.ResourceCopier;

import java.io.File;

public enum VEResources {

    ANULL("anull.aac", R.raw.anull);

    /**
     * 60,000,000 microseconds, that is 60 seconds.
     */
    public static final long ANULL_DURATION_US = 60_000_000;

    private static final String DIR = "veres";

    private final String fileName;

    private final int resId;

    private VEResources(String s, int res) {
        this.fileName = s;
        this.resId = res;
    }

    private static void copyFiles(Context c) {
        String path = getResPath(c);
        File dir = new File(path);
        // File.delete removes the directory only when it is empty; mkdirs then makes sure it
        // exists before copying.
        dir.delete();
        dir.deleteOnExit();
        dir.mkdirs();

        for (VEResources res : values()) {
            ResourceCopier.copyRawResource(res.resId,
                    fullPath(c, res.fileName), c.getResources());
        }
    }

    private static String fullPath(Context c, String s) {
        return getPath(c, DIR) + "/" + s;
    }

    private static String getPath(Context c, String s) {
        return c.getFileStreamPath(s).toString();
    }

    private static String getResPath(Context c) {
        return getPath(c, DIR);
    }

    public File file(Context c) {
        File ret = new File(fullPath(c, fileName));
        // Only a missing file triggers the copy, so an existing file is returned as it is.
        if (!ret.exists()) {
            copyFiles(c);
        }
        return ret;
    }
}
