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

    public static String getHost() {
        return UserSession.getInstance().isChina() ? prodHost : usHost;
    }

    public static String getVersionedUrl(String path) {
        return UserSession.getInstance().isChina() ? testBaseUrl + "/v3.0.0" + path : partnerTestBaseUrl + "/v3.0.0" + path;
    }
}
