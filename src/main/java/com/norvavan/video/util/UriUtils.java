package com.norvavan.video.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

public final class UriUtils {
    private UriUtils() {
    }

    /**
     * The absolute path a media API opens the file by.
     */
    public static String toPath(File file) {
        return file.getAbsolutePath();
    }

    /**
     * The file path behind a picked Uri: a file Uri, a media or external-storage document, or a
     * content Uri whose provider gives the data column. Null when it can't be resolved.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // Document ids read "type:rest", e.g. "audio:42" or "primary:Music/a.mp3".
            final String[] id = DocumentsContract.getDocumentId(uri).split(":", 2);
            if (id.length < 2) {
                return null;
            }
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                return "primary".equalsIgnoreCase(id[0])
                        ? Environment.getExternalStorageDirectory() + "/" + id[1] : null;
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                final Uri contentUri = "audio".equals(id[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : "video".equals(id[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                return queryData(context, ContentUris.withAppendedId(contentUri, Long.parseLong(id[1])));
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryData(context, uri);
        }
        return null;
    }

    private static String queryData(Context context, Uri uri) {
        final String column = MediaStore.MediaColumns.DATA;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } catch (RuntimeException e) {
            // A provider without the data column can't give a path.
        }
        return null;
    }
}
