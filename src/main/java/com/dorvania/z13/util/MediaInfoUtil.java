/*
 * Queries the Android MediaStore for images and videos on external storage and turns each row into
 * a FileInfo record. loadImages and loadVideos scan the whole store, drop rows whose path starts
 * with Constant.MEDIA_DIR, and keep only names ending in a jpg/png or mp4 suffix. loadMediaByPath
 * does the reverse: it collects videos and then images whose path starts with a given prefix, with
 * no suffix filter. deleteVideo and deleteImage remove store rows that match a path exactly.
 */
package com.dorvania.z13.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.priberex.common.util.Constant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MediaInfoUtil {

    public static List<FileInfo> loadImages(Context activity) {
        List<FileInfo> fileList = new ArrayList<FileInfo>();

        String[] _data = new String[]{
                MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED
        };
        // The trailing % makes LIKE match every path that begins with MEDIA_DIR, so that directory
        // and all its subfolders are left out.
        String where = MediaStore.Images.Media.DATA + "  not like '" + Constant.MEDIA_DIR + "%'";
        // No sort order is passed, so the list follows whatever order the provider returns.
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, _data, where,
                null, null);

        // Testing the cursor for null in the loop condition makes a failed query yield an empty
        // list rather than throw.
        while (cursor != null && cursor.moveToNext()) {
            FileInfo info = new FileInfo();
            info.fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
            info.filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            info.time = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
            // DATE_ADDED is in seconds, so it is scaled to milliseconds first; the day is yyyyMMdd.
            info.day = Long.parseLong(TimeFormatter.getDateId(info.time * 1000));
            info.id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            // The name test guards isImageFile against an empty name; for example, "photo.jpeg" is
            // dropped because it ends in "jpeg", not "jpg".
            if (!TextUtils.isEmpty(info.fileName) && isImageFile(info.fileName)) {
                fileList.add(info);
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return fileList;
    }

    /**
     * Videos are appended before images, so the result is grouped by kind rather than by time.
     */
    public static List<FileInfo> loadMediaByPath(Context activity, String path) {
        List<FileInfo> fileList = new ArrayList<FileInfo>();
        String[] mediaDirName = new String[]{
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media._ID, MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT
        };
        String where = MediaStore.Video.Media.DATA + " like ?";
        // The prefix is bound as an argument with % appended, so "/sdcard/X" matches
        // "/sdcard/X/a.mp4" and also "/sdcard/X2/b.mp4".
        String[] whereArgs = new String[]{path + "%"};
        Cursor cursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaDirName,
                where, whereArgs, null);
        // If the video query returns null, the image query is skipped as well and an empty list
        // comes back.
        if (cursor != null) {
            while (cursor != null && cursor.moveToNext()) {
                FileInfo info = new FileInfo();
                info.fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                info.filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                info.time = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
                info.day = Long.parseLong(TimeFormatter.getDateId(info.time * 1000));
                info.id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                info.size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                info.width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
                info.height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
                info.duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                // Unlike loadVideos, no name check is made here, so every matching row is kept
                // whatever its suffix.
                fileList.add(info);
            }
            cursor.close();

            String[] _data = new String[]{
                    MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATE_ADDED
            };
            where = MediaStore.Images.Media.DATA + "  like ?";
            // The same whereArgs are reused, so images are matched by the same path prefix as the
            // videos.
            cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, _data, where,
                    whereArgs, null);

            while (cursor != null && cursor.moveToNext()) {
                FileInfo info = new FileInfo();
                info.fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                info.filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                info.time = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                info.day = Long.valueOf(TimeFormatter.getDateId(info.time * 1000));
                info.id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                // Image rows leave size, width, height and duration at their default of 0.
                fileList.add(info);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return fileList;
    }

    /**
     * Matching is case-sensitive and needs no dot, so "a.PNG" and "xpng" pass but "a.Png" does
     * not; a null name would throw.
     */
    public static boolean isImageFile(String fileName) {
        return fileName.endsWith("jpg") || fileName.endsWith("JPG") ||
                fileName.endsWith("png") || fileName.endsWith("PNG");
    }

    public static List<FileInfo> loadVideos(Context activity) {
        List<FileInfo> fileList = new ArrayList<FileInfo>();
        String[] mediaDirName = new String[]{
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media._ID, MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT
        };
        // The same MEDIA_DIR prefix exclusion as loadImages, applied to the video table.
        String where = MediaStore.Video.Media.DATA + " not like '" + Constant.MEDIA_DIR + "%'";
        Cursor cursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaDirName,
                where, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                FileInfo info = new FileInfo();
                info.fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                info.filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                info.time = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
                info.day = Long.parseLong(TimeFormatter.getDateId(info.time * 1000));
                info.id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                info.size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                info.width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
                info.height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
                info.duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                // Only names ending in "mp4" or "MP4" are kept, so other video formats in the
                // store never appear.
                if (!TextUtils.isEmpty(info.fileName) && isVideoFile(info.fileName)) {
                    fileList.add(info);
                }
            }
            cursor.close();
        }

        return fileList;
    }

    /**
     * Matches the DATA column exactly, so mediaPath must be the stored path, as found in
     * FileInfo.filePath. Returns true when at least one row was removed.
     */
    public static boolean deleteVideo(Context context, String mediaPath) {
        int deleteRows = context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.DATA + " = ?",
                new String[]{mediaPath});

        return deleteRows > 0;
    }

    public static boolean isVideoFile(String fileName) {
        return fileName.endsWith("mp4") || fileName.endsWith("MP4");
    }

    /**
     * Although the parameter is named uri, it is compared with the DATA column, so callers must
     * pass the stored file path, not a content URI.
     */
    public static boolean deleteImage(Context context, String uri) {
        int deleteRows = context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATA + " = ?",
                new String[]{uri});

        return deleteRows > 0;
    }

    /**
     * Plain record filled by the load methods. It is Serializable so that instances can be passed
     * in serialized form.
     */
    public static class FileInfo implements Serializable {
        /**
         * Set only for video rows, in the units MediaStore stores; it stays 0 for images.
         */
        public long duration;
        public String fileName;
        public String filePath;
        /**
         * Raw DATE_ADDED value in seconds, kept unscaled; day is derived from it.
         */
        public long time;
        /**
         * Numeric day key parsed from TimeFormatter.getDateId, so items from the same day share a
         * value.
         */
        public long day;
        /**
         * Byte size, filled only for videos.
         */
        public long size;
        public int width;
        public int height;
        /**
         * MediaStore _ID of the row, read as an int.
         */
        public int id;
    }

}
