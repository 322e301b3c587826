/*
 * Context-based getters build on getBaseDirectory or getCacheDir, while the two context-free ones
 * build on Constant.APP_DIR. Besides directories, it maps download URLs to hashed local names and
 * content URIs to file paths, and it sizes, copies and deletes files and directory trees.
 */
package com.priberex.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * The app's working directories. Each lives under the app's external files directory (internal
 * files directory when there is no external storage) and is created on first use.
 */
public class FileUtil {

    public static File getBaseDirectory(Context context) {
        // This is null when shared storage is not available, so the internal files directory is
        // used instead.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        if (!base.exists()) {
            // The mkdirs result is ignored; callers get the File either way.
            base.mkdirs();
        }
        return base;
    }

    /** The sub-directory, not created. */
    public static File getSubDir(Context context, String name) {
        return new File(getBaseDirectory(context), name);
    }

    public static File getDirectory(Context context, String name) {
        File dir = getSubDir(context, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getDir(Context context, String name) {
        return getDirectory(context, name);
    }

    public static File getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getCacheDir(Context context, String name) {
        // A null or empty name returns the cache root itself; a name such as "thumbs" gives
        // <cache>/thumbs.
        File dir = name == null || name.isEmpty() ? getCacheDir(context) : new File(getCacheDir(context), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getDefaultDir(Context context) {
        return getBaseDirectory(context);
    }

    public static File getPictureDir(Context context) {
        return getDirectory(context, "picture");
    }

    public static File getStorageDir(Context context) {
        return getDirectory(context, "storage");
    }

    public static File getShareDir(Context context) {
        return getDirectory(context, "share");
    }

    public static File getUploadTempDir(Context context) {
        return getDirectory(context, "upload_temp");
    }

    public static File getTempDir(Context context) {
        return getDirectory(context, "temp");
    }

    public static File getOutputDir(Context context) {
        return getDirectory(context, "output");
    }

    public static File getAudioDir(Context context) {
        return getDirectory(context, "audio");
    }

    public static File getImageDir(Context context) {
        return getDirectory(context, "image");
    }

    public static File getStickerDir(Context context) {
        return getDirectory(context, "sticker");
    }

    public static File getCoverDir(Context context) {
        return getDirectory(context, "sticker_cover");
    }

    public static File getSummaryDir(Context context) {
        return getDirectory(context, "sticker_summary");
    }

    /** For callers without a context: the app's folder on shared storage. */
    public static File getTempDir() {
        // Being context-free, this directory sits under Constant.APP_DIR rather than the
        // app-private base, and is created on each call when missing.
        return mkdirs(new File(Constant.APP_DIR, "temp"));
    }

    public static File getOutputDir() {
        return mkdirs(new File(Constant.APP_DIR, "output"));
    }

    /** Where a downloaded URL is kept: the tag's directory, named after the URL's hash. */
    public static String getLocalPath(Context context, String url, String tag) {
        // The file name is the MD5 hex of the URL; a null URL hashes as the text "null" and gets
        // no extension.
        String name = HashUtil.hash(url);
        int dot = url == null ? -1 : url.lastIndexOf('.');
        // The extension is kept only when the last dot comes after the last slash and runs, dot
        // included, to at most five characters: ".../pic.jpeg" keeps ".jpeg", while ".../a.b/file"
        // and ".../x.json5x" keep none.
        if (dot > 0 && dot > url.lastIndexOf('/') && url.length() - dot <= 5) {
            name += url.substring(dot);
        }
        // getDirectory creates the tag directory, so the returned path's parent exists even though
        // the file itself may not.
        return new File(getDirectory(context, tag), name).getAbsolutePath();
    }

    /** The second (removable) storage volume, or null when there is none. */
    public static String getExternalSdPath() {
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (secondary == null || secondary.isEmpty()) {
            return null;
        }
        // The variable may list several volumes separated by colons; only the first is tried.
        String path = secondary.split(":")[0];
        return new File(path).exists() ? path : null;
    }

    /** A file path for a content or file URI. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // Both file URIs and URIs without a scheme are returned as their path, with no query made.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            // The result is null when the provider has no row or no data column, or when the query
            // throws; the cursor is closed in every case.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            Logger.log("FileUtil", "getPathFromUri: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static String getPath(Context context, Uri uri) {
        return getPathFromUri(context, uri);
    }

    public static String getFilePath(Context context, Uri uri) {
        return getPathFromUri(context, uri);
    }

    /** Size in bytes of a file, or of everything under a directory. */
    public static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null for an unreadable directory, which then adds nothing to the total.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /** Deletes a file, or a directory with all it holds. */
    /** Copies the file, replacing the target; false when it could not be copied. */
    public static boolean copyFile(String from, String to) {
        try {
            // Only IOException is turned into false; any other exception reaches the caller.
            org.apache.commons.io.FileUtils.copyFile(new File(from), new File(to));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        // Children are removed first because File.delete fails on a non-empty directory; the
        // result is only that of the top-level delete, which is false if any child remained.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    private static File mkdirs(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
