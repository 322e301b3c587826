package com.dorvania.z13.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves bitmaps to the app's cache.
 */
public class BitmapUtil {

    /**
     * Writes the bitmap as a JPEG under the cache's thumbnail folder and returns its path, or
     * null when it could not be written.
     */
    public static String saveThumbnail(Context context, Bitmap bitmap) {
        if (bitmap == null)
            return null;
        File dir = new File(context.getCacheDir(), "thumbnail");
        if (!dir.exists() && !dir.mkdirs())
            return null;
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out))
                return null;
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
