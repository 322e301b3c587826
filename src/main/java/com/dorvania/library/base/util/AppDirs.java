package com.dorvania.library.base.util;

import android.content.Context;

import com.priberex.common.util.Constant;
import com.priberex.common.util.FileUtil;

import java.io.File;

/**
 * The app's working directories, created on first use: the frame cache and the videos on shared
 * storage, the temp directory in the app's cache.
 */
public class AppDirs {
    public static File getCacheDir() {
        return mkdirs(new File(Constant.CACHE_DIR));
    }

    public static File getVideoDir() {
        return mkdirs(new File(Constant.APP_DIR, "video"));
    }

    public static File getTempDir(Context context) {
        return FileUtil.getCacheDir(context, "temp");
    }

    /** The extension with its dot (".mp4"), or "" when the name has none. */
    public static String getExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    private static File mkdirs(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
