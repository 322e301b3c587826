package com.dorvania.base.common.util;

import org.apache.commons.io.FileUtils;

import java.io.File;

/** Image file helpers of the share panel. */
public class ImageUtils {

    /** Copies the image file at from to to, making to's folder; false when it could not. */
    public static boolean copyImage(String from, String to) {
        try {
            FileUtils.copyFile(new File(from), new File(to));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
