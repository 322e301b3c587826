package com.priberex.common.constants;

/**
 * Web addresses shared by the app: the post share pages ("###" stands for the post id), the forum
 * and the firmware download service. FirmwareUrls extends it.
 */
public class UrlHelper {
    public static String chinaFirmwareUrl = "http://v.share.actioncam.example/?id=###&project=sports";
    public static String shareUrl = "http://v.video-share.actioncam.example/?id=###&project=sports";
    public static String forumUrl = "http://v.clubshare.actioncam.example/forum";

    public static String getForumUrl() {
        return forumUrl;
    }

    public static String getFirmwareDownloadUrl(String host) {
        return host + "/firmware/download";
    }
}
