package com.priberex.common.constants;

/**
 * The community server's address and response codes. RegionConfig and ApiHosts extend it.
 * serverUrl is the base every request is built on; localServerUrl, when set (or given as the
 * system property community.server), replaces it, so a run can point the app at a server on this
 * machine.
 */
public class ResponseCodeChecker {
    /** Codes the server answers when the token is unknown or expired: the user must log in again. */
    public static final int CODE_LOGIN_REQUIRED = -500399;
    public static final int CODE_TOKEN_EXPIRED = -500401;

    public static String apiVersion = "v3.2";
    public static String snsHost = "snsapius.actioncam.example";
    public static String snsTestHost = "snsapiustest.actioncam.example";
    public static String releaseServerHost = snsHost;
    public static String testServerHost = snsTestHost;
    public static String releaseAuxHost = "sportssnsapi.us.actioncam.example";
    public static String testAuxHost = "sportssnsapitest.partner-cloud.example";
    public static String serverUrl = "https://" + releaseServerHost;
    public static String auxServerUrl = "http://" + releaseAuxHost;
    public static String localServerUrl = System.getProperty("community.server");
    public static String primaryHost = "baseapi.actioncam.example";
    public static String secondaryHost = "baseapitest.actioncam.example";
    public static String primaryBaseUrl = "http://" + primaryHost;
    public static String secondaryBaseUrl = "http://" + secondaryHost;
    public static String releaseBaseUrl = primaryBaseUrl;
    public static String testBaseUrl = secondaryBaseUrl;
    public static String FILE_INFO_URL = "http://upload.actioncam.example/openupload/fileinfo";
    public static String UPLOAD_CHUNKS = "http://upload.actioncam.example/openupload/finish";

    public static boolean isTokenExpired(int code) {
        return code == CODE_LOGIN_REQUIRED || code == CODE_TOKEN_EXPIRED;
    }

    public static boolean isSuccess(int code) {
        return code == 0 || code == 1;
    }

    public static String getServerUrl() {
        return localServerUrl != null ? localServerUrl : serverUrl;
    }

    public static String buildUrl(String path, String query) {
        return getServerUrl() + path + (query == null || query.isEmpty() ? "" : "?" + query);
    }

    public static String buildPathUrl(String path) {
        return getServerUrl() + path + "?v=" + apiVersion;
    }

    public static String buildDownloadUrl(String accessToken, String fileId) {
        return getServerUrl() + "/upload/" + fileId + "?access_token=" + accessToken;
    }

    /** The weekday part of an HTTP date, e.g. "Tue". */
    public static String getDatePrefix() {
        return new java.text.SimpleDateFormat("EEE", java.util.Locale.US).format(new java.util.Date());
    }
}
