/*
 * Builds GET requests for firmware metadata: the latest firmware list, a model's firmware history,
 * and a firmware download lookup. Each request method picks a host from the device language ("cn"
 * or anything else), preferring the configured AppConfig service URL and otherwise a fixed
 * fallback host. It then fills a parameter map that buildQueryString turns into a sorted query
 * string. The request is enqueued on the client inherited from HttpUploader, with the HttpCallback
 * wrapped in a ResponseCallback, and then passed to addRequest.
 */
package com.dorvania.z13.util;

import android.text.TextUtils;

import com.dorvania.z13.community.net.FirmwareUrls;
import com.dorvania.z13.module.AppConfig;
import com.priberex.common.constants.UrlHelper;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.http.HttpUploader;
import com.priberex.common.util.Logger;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;

public class FirmwareApi extends HttpUploader {
    /**
     * Only delegates to buildQueryString with URL-encoding turned on.
     */
    public static String buildSignedQuery(HashMap<String, String> params) {
        return buildQueryString(params, true);
    }

    static private String buildQueryString(HashMap<String, String> params, boolean urlEncode) {
        // Mutates the caller's map: every query carries v=v1.0, overwriting any v already present.
        params.put("v", "v1.0");

        Object[] kset = params.keySet().toArray();
        // Keys are sorted in natural String order, so the output does not depend on HashMap
        // iteration order; for example {prodId=0, isGzip=1} becomes "isGzip=1&prodId=0&v=v1.0".
        Arrays.sort(kset);

        StringBuilder sb = new StringBuilder();
        for (Object keyObject : kset) {
            String key = (String) keyObject;
            sb.append(key).append("=").append(urlEncode ? URLEncoder.encode(params.get(key)) : params.get(key)).append("&");
        }

        // Removes the trailing "&"; because v is always added, kset is never empty at this point.
        if (kset.length > 0)
            sb.deleteCharAt(sb.length() - 1);

        return sb.toString();
    }

    public void getLatestFirmwareList(HttpCallback<String> callback) {
        String server;
        HashMap<String, String> params = new HashMap();
        params.put("isGzip", "1");

        params.put("prodId", "0");

        String language = LocaleUtil.getLanguage();
        // Only the "cn" result of LocaleUtil.getLanguage (zh_CN, zh_TW or zh_HK) selects the
        // Chinese service; every other locale goes to the US one.
        if ("cn".equals(language)) {
            if (TextUtils.isEmpty(AppConfig.serviceUrlCn)) {
                // Of the requests here, only this one has a test-environment fallback, and it
                // applies only when no service URL is configured.
                if (FirmwareUrls.testEnv) {
                    server = "http://baseapitest.vendor.example/firmware/latest/list";
                } else {
                    server = "http://baseapi.vendor.example/firmware/latest/list";
                }
            } else {
                server = FirmwareUrls.getLatestFirmwareUrl(AppConfig.serviceUrlCn);
            }
        } else {
            if (TextUtils.isEmpty(AppConfig.serviceUrlUs)) {
                if (FirmwareUrls.testEnv) {
                    server = "http://203.0.113.10:8088/firmware/latest/list";
                } else {
                    server = "http://baseapius.vendor.example/firmware/latest/list";
                }
            } else {
                server = FirmwareUrls.getLatestFirmwareUrl(AppConfig.serviceUrlUs);
            }
        }

        String query = buildSignedQuery(params);
        Request request = new Request.Builder().url(server + "?" + query).get().build();
        Call call = getClient().newCall(request);
        call.enqueue(new ResponseCallback(callback));
        addRequest(request);
    }

    public void getFirmwareHistory(String model, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap();

        String server;
        String language = LocaleUtil.getLanguage();

        // Z13 queries carry only v=v1.0; every other model adds version=2 and uses the firmware2
        // history path.
        if ("Z13".equals(model)) {
            if ("cn".equals(language)) {
                if (TextUtils.isEmpty(AppConfig.serviceUrlCn)) {
                    server = "http://baseapi.vendor.example/firmware/history/list";
                } else {
                    server = FirmwareUrls.getFirmwareHistoryUrl(AppConfig.serviceUrlCn);
                }
            } else {
                if (TextUtils.isEmpty(AppConfig.serviceUrlUs)) {
                    server = "http://baseapius.vendor.example/firmware/history/list";
                } else {
                    server = FirmwareUrls.getFirmwareHistoryUrl(AppConfig.serviceUrlUs);
                }
            }
        } else {// other models use the firmware2 history endpoint
            params.put("version", "2");

            if ("cn".equals(language)) {
                if (TextUtils.isEmpty(AppConfig.serviceUrlCn)) {
                    server = "http://baseapi.vendor.example/firmware2/history/list";
                } else {
                    server = FirmwareUrls.getFirmwareHistory2Url(AppConfig.serviceUrlCn);
                }
            } else {
                if (TextUtils.isEmpty(AppConfig.serviceUrlUs)) {
                    server = "http://baseapius.vendor.example/firmware2/history/list";
                } else {
                    server = FirmwareUrls.getFirmwareHistory2Url(AppConfig.serviceUrlUs);
                }
            }
        }

        String query = buildSignedQuery(params);
        Request request = new Request.Builder().url(server + "?" + query).get().build();
        Call call = getClient().newCall(request);
        call.enqueue(new ResponseCallback(callback));
        addRequest(request);
    }

    public void getFirmwareDownload(String model, String version, String hwVersion, String serialNumber, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap();

        String language = LocaleUtil.getLanguage();

        params.put("fileType", "gzip");
        params.put("local", language);

        params.put("prodId", "0");

        String server;

        Logger.log("debug_upgrade", "----------    model = " + model);
        Logger.log("debug_upgrade", "----------    hwVersion = " + hwVersion);

        // These four models are identified by sn plus an optional hw field; other models send
        // serialNumber instead.
        if ("Z16".equals(model) || "Z18".equals(model) || "J22".equals(model) || "J11".equals(model)) {
            params.put("sn", serialNumber);

            if (!TextUtils.isEmpty(hwVersion)) {
                // Takes the three characters right after the first seven (the length of "YDXJ2_V")
                // without checking that prefix, so "YDXJ2_V123abc" gives hw=123; strings shorter
                // than ten characters send no hw.
                if (hwVersion.length() >= "YDXJ2_V".length() + 3) {
                    String rsHw = hwVersion.substring("YDXJ2_V".length(), "YDXJ2_V".length() + 3);
                    params.put("hw", rsHw);
                }
            }
        } else {
            // hardware versions containing "24L" report the serial number with "24L"
            if (!TextUtils.isEmpty(hwVersion)) {
                // The rewrite replaces every "23L" occurrence in the serial number, not just a
                // prefix.
                if (hwVersion.contains("24L")) {
                    serialNumber = serialNumber.replace("23L", "24L");
                }
            }
            params.put("serialNumber", serialNumber);
        }

        if ("J11".equals(model) || "J22".equals(model)) {
            params.put("lang", "multi");
        } else if ("Z18".equals(model)) {
            params.put("lang", "multi");
        } else if ("Z16".equals(model)) {
            // Example: a Z16 version "x_1.0_en" splits into three parts and sends lang=en, while
            // "x_1.0_build7" sends lang=multi; with fewer than three parts no lang is sent. Models
            // outside this chain send no lang.
            String[] rs = version.split("_");
            if (rs != null && rs.length > 2) {
                if (rs[2].contains("build")) {
                    params.put("lang", "multi");
                } else {
                    params.put("lang", rs[2]);
                }
            }
        }

        if ("cn".equals(language)) {
            if (TextUtils.isEmpty(AppConfig.serviceUrlCn)) {
                server = "http://baseapi.vendor.example/firmware/download";
            } else {
                // The download host comes from UrlHelper rather than FirmwareUrls, and there is no
                // test-environment branch.
                server = UrlHelper.getFirmwareDownloadUrl(AppConfig.serviceUrlCn);
            }
        } else {
            if (TextUtils.isEmpty(AppConfig.serviceUrlUs)) {
                server = "http://baseapius.vendor.example/firmware/download";
            } else {
                server = UrlHelper.getFirmwareDownloadUrl(AppConfig.serviceUrlUs);
            }
        }

        String query = buildSignedQuery(params);
        Request request = new Request.Builder().url(server + "?" + query).get().build();
        Call call = getClient().newCall(request);
        call.enqueue(new ResponseCallback(callback));
        addRequest(request);
    }

}
