/*
 * Reads the camera model from an image's EXIF data, giving null if the tag is absent and throwing
 * IOException if the file is unreadable.
 */
package com.dorvania.z13.util;

import android.media.ExifInterface;

import java.io.IOException;

public class ExifUtil {
    private static String TAG = ExifUtil.class.getName();

    /**
     * 读机型
     */
    public static String readCameraModel(String imagePath) throws IOException {
        ExifInterface exifInterface = new ExifInterface(imagePath);
        return exifInterface.getAttribute(ExifInterface.TAG_MODEL);
    }
}
