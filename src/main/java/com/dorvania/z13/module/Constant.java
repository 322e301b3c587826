/*
 * Application-wide constants: storage paths, action name strings, mode and tag codes, folders
 * under VEENGINE_DIR, and a camera-side root. Most paths are string concatenations evaluated once,
 * in declaration order, when the class first loads, so a base such as SDCARD_ROOT must stay
 * declared above the paths built from it. Several path fields are not final, but reassigning a
 * base later does not rebuild the paths already derived from it.
 */
package com.dorvania.z13.module;

import android.os.Environment;

/**
 * 静态常量定义类
 */
public class Constant {

    /** Thumbnail cells of the trim strip that fit the screen's width at once. */
    public static final int VISIBLE_SNIPPET_COUNT = 8;

    public static final long XIAOMI_APP_ID = 0L;//小米应用的APPID
    public static final String XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY";//小米应用的APPKEY
    public static final String XIAOMI_REDIRECT_URL = "http://camera-app.example/auth/redirect";//小米应用的redirectURL

    /**
     * Every app-side path below starts from this absolute root, e.g. a root of /storage/emulated/0
     * makes MEDIA_DIR /storage/emulated/0/DCIM/SportsCamera/.
     */
    public static String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String MEDIA_NAME = "/DCIM/SportsCamera/";
    public static String MEDIA_DIR = SDCARD_ROOT + MEDIA_NAME;

    public static String APP_DIR = SDCARD_ROOT + "/SportsCamera/";
    public static String CACHE_DIR = APP_DIR + "/Cache/";
    /** Where the local video editor saves its videos: the app's gallery folder. */
    public static String VIDEO_EDIT_DIR = MEDIA_DIR;
    public static String FIRMWARE_DIR_ROOT = "/SportsCamera/firmware/";
    public static final String FIRMWARE_DIR = Constant.SDCARD_ROOT + Constant.FIRMWARE_DIR_ROOT;

    public static final String ACTION_PHOTO_TAKEN = "action_photo_taken";
    public static final String ACTION_SDCARD_INSERT = "action_sdcard_insert";
    public static final String ACTION_SDCARD_REMOVE = "action_sdcard_remove";
    public static final String ACTION_START_PHOTO_CAPTURE = "action_start_photo_capture";
    public static final String ACTION_START_RECORD = "action_start_record";
    public static final String ACTION_STOP_RECORD = "action_stop_record";
    public static final String ACTION_FW_UPDATE = "action_fw_update";
    public static final String ACTION_BURST_COMPLETE = "action_burst_complete";
    public static final String ACTION_USB_STORAGE = "action_usb_storage";
    public static final String ACITON_TIMELAPSE_COMPLETE = "action_timelapse_complete";

    public static final String DEVICE_DATABASE_NAME = "device_db";

    public static final String CAMERA_DOWNLOAD_FILE_DATEBASE = "camera_download_db";
    public static final String SNS_HOME_CACHE = "SNS_HOME_CACHE";
    public static final String SNS_HOME_CACHE_PIC = "SNS_HOME_CACHE_PIC";

    public enum RecordMode {
        NORMAL, TIMELAPSE, SLOW, LOOP, PHOTO
    }


    /**
     * Each constant carries fixed text returned by toString, plus a mutable option that every user
     * of that constant shares, since an enum constant is a single instance.
     */
    public enum CaptureMode {
        NORMAL("precise quality"),
        BURST("burst quality"),
        TIMELAPES("precise quality cont."),
        TIMER("precise self quality");

        private String value;
        private String option, oldOption;

        private CaptureMode(String value) {
            this.value = value;
        }

        /**
         * Returns the quality text, not the constant's name, so BURST prints as "burst quality"
         * while name() gives "BURST".
         */
        @Override
        public String toString() {
            return this.value;
        }

        /**
         * Keeps the previous option so that reverseOption can undo one step. After setOption("a")
         * then setOption("b"), reverseOption restores "a", and a second call leaves "a" because
         * oldOption is not moved back.
         */
        public void setOption(String option) {
            oldOption = this.option;
            this.option = option;
        }

        public String getOption() {
            return this.option;
        }

        public void reverseOption() {
            this.option = oldOption;
        }
    }

    /**
     * Integer mode codes 0 to 4, kept apart from the RecordMode and CaptureMode enums.
     */
    public static final int MODE_RECORD = 0;
    public static final int MODE_NORMAL_CAPTURE = 1;
    public static final int MODE_BURST = 2;
    public static final int MODE_TIAMLAPSE = 3;
    public static final int MODE_TIMER = 4;

    // Tag
    public static final int FILTER_TAG = 0;
    public static final int BGMUSIC_TAG = 1;
    public static final int PROJECT_TAG = 2;
    public static final int TRANSITION_TAG = 3;
    public static final int DRAWTEXT_TAG = 4;

    // AudioTrack
    public static final int AUDIO_TRACK_FIRST = 1;
    public static final int AUDIO_TRACK_SECOND = 2;

    public static final int PRODUCE_GIF = 0; // 制作GIF
    public static final int PRODUCE_MP4 = 1; // 制作MP4

    /** What a finished video edit reports to its screen's handler. */
    public static final int HANDLER_RES_SUCC = 0x1001;
    public static final int HANDLER_RES_ERROR = 0x1002;


    /**
     * The folders below are all built from this base, so they share its root.
     */
    public static String VEENGINE_DIR = APP_DIR + "veengine/";
    public static String THEME_PATH = VEENGINE_DIR + "theme/";
    public static String SPK_PATH = VEENGINE_DIR + "spk/";
    public static String THUMBNAIL_PATH = VEENGINE_DIR + "thumbnail/";
    public static String TEMP_PATH = VEENGINE_DIR + "temp/";
    public static String PROJECT_PATH = VEENGINE_DIR + "project/";
    public static String PRODUCER_PATH = VEENGINE_DIR + "movies/";
    public static String DRAWING_FILE = VEENGINE_DIR + "drawing/drawing000.sbpr";

    public static String MUSIC_PATH = VEENGINE_DIR + "music/";

    public static final int PRODUCE_RATIO_4X3 = 43; // 4x3的宽度比值
    public static final int PRODUCE_RATIO_16X9 = 169; // 16x9的宽度比值

    /**
     * 定义字体目录
     */
    public static final String LIGHT_FONTS_DIR = "fonts/DINCond-Light.otf";
    public static final String REGULAR_FONTS_DIR = "fonts/DINCond-Regular.otf";

    public static final String ROOT_PATH = "/tmp/fuse_d/DCIM/";
    /**
     * Computed once by CameraAddress.httpDcim() when Constant first loads; later changes inside
     * that call are not seen here.
     */
    public static final String ROOT_HTTP_DIR = com.dorvania.sports.lib.CameraAddress.httpDcim();

    public static String APP_LIBRARY_PATH = "/data/data/com.dorvania.quickphoto/lib/";
    public static String APP_LIBRARY_PATH_COPY = "/data/data/com.dorvania.quickphoto/libcopy/";
}
