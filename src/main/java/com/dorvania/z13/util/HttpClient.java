/*
 * Wraps one AsyncHttpClient shared by all instances, with a 30-second timeout set when the class
 * loads. The get and post methods pass a caller-built URL straight through. The two upgrade
 * helpers fill in fixed query parameters, send an asynchronous GET, then log the full encoded URL.
 * Results arrive only through the supplied response handler.
 */
package com.dorvania.z13.util;

import android.content.Context;
import android.util.Log;

import com.dorvania.z13.sns.bean.Local;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.HttpEntity;

public class HttpClient {
    public static final boolean IsSupportGzip = true;

    private static final String BASE_URL = "http://203.0.113.10";

    /**
     * Static, so every HttpClient instance shares this client and the timeout set below.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    static {
        client.setTimeout(30 * 1000);
    }

    public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(url, params, responseHandler);
    }

    public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(url, params, responseHandler);
    }

    public void post(Context context, String url, HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler) {
        client.post(context, url, entity, contentType, responseHandler);
    }

    /**
     * Plain concatenation, so the relative path must start with a slash: "/vmanager/upgrade" is
     * appended directly after the host.
     */
    private String getAbsoluteUrl(String relativeUrl) {
        return BASE_URL + relativeUrl;
    }

    public void getAppUpgradeInfo(String version, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("sname", "sports-app");
        params.put("version", version);
        params.put("uid", "YOUR_APP_UID");
        params.put("protocol", "qiniu");
        params.put("path", "file");
        client.get(getAbsoluteUrl("/vmanager/upgrade"), params, responseHandler);
        showUrl(getAbsoluteUrl("/vmanager/upgrade"), params);
    }

    public void getFirmwareUpgradeInfo2(AsyncHttpResponseHandler responseHandler, String SN) {
        String local = Local.getLanguage();
        RequestParams params = new RequestParams();
        params.put("serialNumber", SN);
        params.put("fileType", "gzip");
        params.put("local", local);
        // Uses a full URL rather than getAbsoluteUrl, so this request does not depend on BASE_URL.
        client.get("http://api.example/firmware/download", params, responseHandler);
        showUrl("http://api.example/firmware/download", params);
    }

    /**
     * Rebuilds the URL with the encoded query string appended, as the client sends it. The request
     * is already queued by this point, so this only affects logging.
     */
    private void showUrl(String baseUrl, RequestParams params) {
        String url = client.getUrlWithQueryString(true, baseUrl, params);
        Log.d("url", url);
    }
}
