/*
 * Holds the host names and path constants for the older community calls and turns a path into a
 * request URL. The session's region flag picks the hosts: getHost feeds the Host header, while
 * getVersionedUrl puts a base URL and the same "/v3.0.0" segment that SnsClient signs in front of
 * a path, so the two must stay in step. All fields are static and shared.
 */
package com.dorvania.z13.community.net;

import com.dorvania.z13.module.UserSession;
import com.dorvania.z13.util.DeviceInfo;
import com.priberex.common.constants.ResponseCodeChecker;

@Deprecated
public class ApiHosts extends ResponseCodeChecker {
    public static String prodHost = "sportssnsapi.actioncam.example";
    public static String testHost = "snsapitest.actioncam.example";
    public static String testBaseUrl = "http://" + testHost;

    public static String partnerTestHost = "sportssnsapitest.partner-cloud.example";
    public static String usHost = "sportssnsapi.us.actioncam.example";
    public static String partnerTestBaseUrl = "http://" + partnerTestHost;

    public static String userAgent = DeviceInfo.getInstance().getUserAgent();

    /**
     * China sessions get prodHost, every other session usHost.
     */
    public static String getHost() {
        return UserSession.getInstance().isChina() ? prodHost : usHost;
    }

    // Paths of the older SNS calls (SnsClient), on the community server.
    public static String mediaListPath = "/medias/index";
    public static String userMediaPath = "/medias/user";
    public static String uploadMediaPath = "/media";
    public static String mediaTypePath = "/media/url";
    public static String mediaNumPath = "/media/num";
    public static String commentPath = "/comments";
    public static String statusUpdateFormat = "/media/%s/status";
    public static String urlByIdPath = "/media/urlid";
    public static String mediaStatusPath = "/media/status";
    public static String mediaDetailPath = "/media/detail";
    public static String mediaCountPath = "/media/count";
    public static String deleteMediaPath = "/media/delete";
    /**
     * Built once when the class loads, from the inherited getServerUrl(), so later server changes
     * don't reach these two URLs.
     */
    public static String urlInfoUrl = getServerUrl() + "/url/info";
    public static String altUrlInfoUrl = getServerUrl() + "/url/info2";

    /**
     * A non-null inherited localServerUrl wins and gets the bare path; otherwise "/media" becomes
     * the China or partner test base plus "/v3.0.0/media".
     */
    public static String getVersionedUrl(String path) {
        if (localServerUrl != null) {
            return localServerUrl + path;
        }
        return UserSession.getInstance().isChina() ? testBaseUrl + "/v3.0.0" + path : partnerTestBaseUrl + "/v3.0.0" + path;
    }
}
