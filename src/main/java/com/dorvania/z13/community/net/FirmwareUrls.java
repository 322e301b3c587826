/*
 * Builds firmware list URLs for a host the caller supplies, and keeps two switchable static
 * settings: the policy URL, chosen by test mode, and the firmware URL, chosen by region.
 * setTestMode and setRegion overwrite shared fields, so every reader sees the last call's choice.
 * Before either is called, the production policy URL and the US firmware URL apply.
 */
package com.dorvania.z13.community.net;

import com.priberex.common.constants.UrlHelper;
import com.priberex.common.util.StringUtil;

public class FirmwareUrls extends UrlHelper {
    public static String policyUrl = "http://baseapi.actioncam.example/appconfig/sports_policy?v=v1.0";
    public static boolean testEnv = false;

    public static String getLatestFirmwareUrl(String host) {
        return "http://" + host + "/firmware/latest/list";
    }

    public static String getFirmwareHistoryUrl(String host) {
        return "http://" + host + "/firmware/history/list";
    }

    public static String getFirmwareHistory2Url(String host) {
        return "http://" + host + "/firmware2/history/list";
    }

    /**
     * The device model is query-encoded into the dn value once, when the class loads.
     */
    public static final String usFirmwareUrl = "http://v.us.actioncam.example/?id=###&project=sports&dn=" + StringUtil.toQueryValue(
            android.os.Build.MODEL);
    public static final String sgFirmwareUrl = "http://v.sg.actioncam.example/?id=###&project=sports&dn=" + StringUtil.toQueryValue(
            android.os.Build.MODEL);

    public static String firmwareUrl = usFirmwareUrl;

    public static void setTestMode(boolean testEnv) {
        FirmwareUrls.testEnv = testEnv;

        if (testEnv) {
            policyUrl = "http://baseapitest.actioncam.example/appconfig/sports_policy?v=v1.0";
        } else {
            policyUrl = "http://baseapi.actioncam.example/appconfig/sports_policy?v=v1.0";
        }
    }

    /**
     * false restores the US URL, the same value firmwareUrl starts with.
     */
    public static void setRegion(boolean isSingapore) {
        if (isSingapore) {
            firmwareUrl = sgFirmwareUrl;
        } else {
            firmwareUrl = usFirmwareUrl;
        }

    }
}
