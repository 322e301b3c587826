package com.norvavan.video.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * File paths for media given as files or as Uris the picker returns.
 */
public final class UriUtils {

    private UriUtils() {
    }

    public static String toPath(File file) {
        return file.getAbsolutePath();
    }

    /**
     * A file Uri gives its path; a content Uri the media store's data column, or null when it has
     * none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
