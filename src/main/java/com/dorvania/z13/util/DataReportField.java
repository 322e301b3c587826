package com.dorvania.z13.util;

/**
 * Holds only string constants that serve as event and field names for data reporting, with no
 * behaviour. Because each is a static final String set from a literal, Java inlines the value into
 * callers in other classes at compile time, so changing a value needs those callers recompiled.
 */
public class DataReportField {

    /**
     * Each group starts with a top-level name (here LOGIN, GLOBAL), followed by the keys that
     * belong to it; these values are lower-case snake_case.
     */
    public static final String LOGIN = "login";
    public static final String GLOBAL = "global";
    public static final String GLOBAL_LANGUAGE = "language";
    public static final String SCAN_CAMERA_USED_TIME = "scan_camera_used_time";
    public static final String SCAN_CAMERA_FOUND_ACCOUNT =
            "scan_camera_found_account";
    public static final String SCAN_CAMERA_TIME_OUT = "scan_camera_time_out";
    public static final String CONNECT_FAILED_SESSION = "connect_failed_session";
    public static final String CONNECT_FAILED_AUTH = "connect_failed_auth";
    public static final String CONNECT_FAILED_TIMEOUT = "connect_failed_timeout";
    public static final String CONNECT_FAILED_ADD_WIFI = "connect_failed_add_wifi";
    public static final String CONNECT_SUCCEEDED = "connect_succeeded";

    public static final String CONNECT_RESULT =
            "connect_result";

    public static final String CONNECT_CAMERA_WIFI =
            "connect_camera_wifi";
    public static final String CONNECTION = "connection";

    public static final String LOGIN_BUTTON_CLICK = "login_button_click";
    public static final String LOGIN_SUCCEEDED = "login_succeeded";
    /**
     * Unlike the snake_case keys above, the download values mix case and contain spaces, colons
     * and parentheses, and these exact strings are what any comparison sees.
     */
    public static final String DOWNLOAD = "Download";

    public static final String DOWNLOAD_COUNT = "Donwload Count";

    public static final String DOWNLOAD_SPEED = "Download Speed:(KB/s)";
    public static final String DOWNLOAD_STATE_COMPLETE = "Download-State:Complete";
    public static final String DONWLOAD_STATE_PAUSE = "Download-State:Pause";

    public static final String SQUARE = "square";
    /** 点击每个分类进入上报 **/
    public static final String SQUARE_CATEGORY_TYPE = "enter_category";
    /** 点击某个视频上报 **/
    public static final String SQUARE_VIDEO_ID = "play_square_video";


    /** 系统设置 **/
    public static final String CAMERA_SETTINGS = "camera_settings";
    /**
     * Group name "CameraCommnad" followed by keys for commands with no response, the response time
     * and long response times.
     */
    public static final String CAMERACOMMNAD = "CameraCommnad";
    public static final String CAMERACOMMNAD_NO_RESPONSE = "no_response";
    public static final String CAMERACOMMNAD_RESONSE_TIME = "response_time";
    public static final String CAMERACOMMAND_RESPONSE_LONG_TIME = "response_long_time";

    /**
     * The Event values are capitalised and joined with underscores, e.g. "Event_Downloaded" for
     * EVENT_DOWNLOAD.
     */
    public static final String EVENT = "Event";
    public static final String EVENT_SHOWN = "Event_Shown";
    public static final String EVENT_JOIN = "Event_Join";
    public static final String EVENT_DOWNLOAD = "Event_Downloaded";
    public static final String EVENT_SKIP = "Event_Skip";

    /**
     * Firmware keys cover download success or failure, upload start and result, and separate
     * upload failure values for timeout, no space on the card, card removed and unknown.
     */
    public static final String FIRMWARE = "firmware";
    public static final String FIRMWARE_VERSION = "firmware_version";
    public static final String FIRMWARE_DOWNLOAD_SUCCESS = "firmware_download_success";
    public static final String FIRMWARE_DOWNLOAD_FAIL = "firmware_download_fail";
    public static final String FIRMWARE_UPLOAD_START = "firmware_upload_start";
    public static final String FIRMWARE_UPLOAD_RESULT = "firmware_upload_result";
    public static final String FIRMWARE_UPLOAD_SUCCESS = "firmware_upload_success";
    public static final String FIRMWARE_UPLOAD_FAIL = "firmware_upload_fail";
    public static final String FIRMWARE_UPLOAD_FAIL_REASON = "firmware_upload_fail_reason";
    public static final String FIRMWARE_UPLOAD_FAIL_TIMEOUT = "firmware_upload_fail_timeout";
    public static final String FIRMWARE_UPLOAD_FAIL_SDCARD_NOSPACE = "firmware_upload_fail_sdcard_nospace";
    public static final String FIRMWARE_UPLOAD_FAIL_SDCARD_REMOVED = "firmware_upload_fail_sdcard_removed";
    public static final String FIRMWARE_UPLOAD_FAIL_UNKNOWN = "firmware_upload_fail_unknown";
    /** 强制格式化相机内存卡 **/
    public static final String FORMAT_SDCARD = "format_sdcard";

}
