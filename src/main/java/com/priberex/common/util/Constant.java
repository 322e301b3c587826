package com.priberex.common.util;

import android.os.Environment;

/**
 * The app's directories as the common layer names them; the media directory, capture modes and
 * the rest come from com.dorvania.z13.module.Constant.
 */
public class Constant extends com.dorvania.z13.module.Constant {
    /** App data kept on the phone: splash images and the like. */
    public static String DATA_DIR = APP_DIR + "data";
    public static String baseDir = MEDIA_DIR;
    public static String MEDIA_PATH = MEDIA_DIR;
    public static final String ALBUM_DIR_NAME = "SportsCamera";
    public static String ALBUM_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/" + ALBUM_DIR_NAME + "/";
    public static String PIC_EDIT_DIR = MEDIA_DIR;
    public static String PICTURE_DIR = MEDIA_DIR;
    public static String IMAGE_SAVE_PATH = MEDIA_DIR;
    public static String FIRMWARE_FILE_PATH = FIRMWARE_DIR + "firmware.bin";
}
