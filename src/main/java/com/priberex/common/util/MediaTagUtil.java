package com.priberex.common.util;

import android.media.ExifInterface;

import java.io.IOException;

/** Writes a picture's edit tags (a JSON text) into its EXIF user comment; PicInfoUtil reads them back. */
public class MediaTagUtil {

    public static boolean writeTags(String path, String json) {
        try {
            ExifInterface exif = new ExifInterface(path);
            exif.setAttribute(ExifInterface.TAG_USER_COMMENT, json);
            exif.saveAttributes();
            return true;
        } catch (IOException e) {
            Logger.log("MediaTagUtil", "writeTags: " + e);
            return false;
        }
    }

    public static String readTags(String path) {
        try {
            return new ExifInterface(path).getAttribute(ExifInterface.TAG_USER_COMMENT);
        } catch (IOException e) {
            return null;
        }
    }
}
