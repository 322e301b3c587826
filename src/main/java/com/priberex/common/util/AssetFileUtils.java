/*
 * Reads bundled assets through the context's AssetManager, either into a UTF-8 string or onto a
 * file path, with both sharing an 8 KiB copy loop; failures are logged and reported as null or
 * false rather than thrown.
 */
package com.priberex.common.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Reading and copying files bundled in the app's assets. */
public class AssetFileUtils {

    public static String[] listAssets(Context context, String dir) {
        try {
            // Returns null only when listing throws IOException.
            return context.getAssets().list(dir);
        } catch (IOException e) {
            return null;
        }
    }

    /** The asset as UTF-8 text, or null. */
    public static String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString("UTF-8");
        } catch (IOException e) {
            Logger.log("AssetFileUtils", "readAsset " + name + ": " + e);
            return null;
        }
    }

    public static boolean copyAsset(Context context, String name, String destPath) {
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        // Missing parent directories are made first so the FileOutputStream can open the target.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            Logger.log("AssetFileUtils", "copyAsset " + name + ": " + e);
            // Removes the partly written file, so a copy cut short leaves nothing at the
            // destination.
            dest.delete();
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 only at end of stream, and n may be smaller than the buffer, so only n
        // bytes are written each pass.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
