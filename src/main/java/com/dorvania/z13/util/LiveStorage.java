/*
 * Creates "club" and "live" folders under the inherited getSubDir base, and writes a bitmap as a
 * JPEG into the live folder.
 */
package com.dorvania.z13.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.priberex.common.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LiveStorage extends FileUtil {

    public static File getClubDir(Context context) {
        File dir = getSubDir(context, "club");
        if (!dir.exists()) {
            // mkdir creates only the last path level and its result is ignored, so the returned
            // directory is not guaranteed to exist.
            dir.mkdir();
        }
        return dir;
    }


    public static File saveLiveBitmap(Context context, Bitmap bitmap) {
        FileOutputStream fos = null;
        File tmpFile = null;
        try {
            // Every call reuses the fixed name "live.jpeg", overwriting the previous image at
            // quality 100; any exception yields null instead of the file.
            tmpFile = new File(getLiveDir(context), "live.jpeg");
            if (!tmpFile.exists()) {
                tmpFile.createNewFile();
            }
            fos = new FileOutputStream(tmpFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            return tmpFile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static File getLiveDir(Context context) {
        File dir = getSubDir(context, "live");
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }
}
