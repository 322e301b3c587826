/*
 * Lists and deletes media-store rows by file path, without touching the files themselves.
 * queryMediaFiles runs one path-prefix query on the video table, then on the image table, and
 * sorts the combined list. The two delete methods each remove rows from one table whose stored
 * path equals the given one.
 */
package com.dorvania.z13.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and removes the media store's rows for the app's own media folders.
 */
public class MediaStoreUtil {
    /**
     * query reads the cursor by index 0 to 6 in exactly this order, so a column added or moved
     * here must be mirrored there.
     */
    private static final String[] PROJECTION = {
            MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT};

    /**
     * Images and videos stored under dirPath, newest first. time is in milliseconds.
     */
    public static List<MediaFileEntry> queryMediaFiles(Context context, String dirPath) {
        List<MediaFileEntry> list = new ArrayList<>();
        query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, dirPath, list);
        query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, dirPath, list);
        // Descending by time; the sort is stable, so entries with equal times keep their order,
        // videos before images.
        java.util.Collections.sort(list, (a, b) -> Long.compare(b.time, a.time));
        return list;
    }

    private static void query(Context context, Uri uri, String dirPath, List<MediaFileEntry> out) {
        // The trailing slash keeps sibling folders out: "/DCIM/cam" gives "/DCIM/cam/%", which
        // skips "/DCIM/camera/x.mp4" but includes subfolders.
        String prefix = dirPath.endsWith("/") ? dirPath : dirPath + "/";
        Cursor cursor = context.getContentResolver().query(uri, PROJECTION,
                MediaStore.MediaColumns.DATA + " LIKE ?", new String[]{prefix + "%"}, null);
        // A null cursor adds nothing, so the caller just gets fewer entries.
        if (cursor == null)
            return;
        try {
            while (cursor.moveToNext()) {
                MediaFileEntry entry = new MediaFileEntry();
                entry.id = cursor.getInt(0);
                entry.name = cursor.getString(1);
                entry.path = cursor.getString(2);
                // The store keeps DATE_MODIFIED in seconds; 1500 becomes 1500000 ms.
                entry.time = cursor.getLong(3) * 1000L;
                entry.size = cursor.getLong(4);
                entry.width = cursor.getInt(5);
                entry.height = cursor.getInt(6);
                out.add(entry);
            }
        } finally {
            cursor.close();
        }
    }

    public static int deleteVideoRecord(Context context, String path) {
        return delete(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path);
    }

    public static int deleteImageRecord(Context context, String path) {
        return delete(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path);
    }

    private static int delete(Context context, Uri uri, String path) {
        ContentResolver resolver = context.getContentResolver();
        // Returns the number of rows removed, 0 when no row's path matches exactly.
        return resolver.delete(uri, MediaStore.MediaColumns.DATA + " = ?", new String[]{path});
    }
}
