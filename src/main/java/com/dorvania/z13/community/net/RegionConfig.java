/*
 * Switches shared server settings by region: apiVersion becomes "v3.2" either way, while the
 * inherited static snsTestHost and snsHost fields and baseUrl take the Singapore or US values, so
 * every later reader sees the switch.
 */
package com.dorvania.z13.community.net;

import com.priberex.common.constants.ResponseCodeChecker;

public class RegionConfig extends ResponseCodeChecker {
    public static String baseUrl = "http://v.us.actioncam.example";
    public static String userPath = "/im/user";
    public static String customerServicePath = "/im/user/customerService";

    public static void switchRegion(boolean isSingapore) {
        apiVersion = "v3.2";
        if (isSingapore) {
            snsTestHost = "203.0.113.10:8032";
            snsHost = "snsapisg.actioncam.example";
            baseUrl = "http://v.sg.actioncam.example";
        } else {
            snsTestHost = "snsapiustest.actioncam.example";
            snsHost = "snsapius.actioncam.example";
            baseUrl = "http://v.us.actioncam.example";
        }
    }
}
