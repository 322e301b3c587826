/*
 * Client for the content and account endpoints, sharing one AsyncHttpClient with a 30-second
 * timeout. Every helper builds RequestParams, sends an asynchronous GET to a path under the base
 * URL, and logs the encoded URL. The upload and feedback calls also sign their parameters. The
 * base URL is ResponseCodeChecker.localServerUrl whenever that field is non-null, and BASE_URL
 * otherwise. It is read again on each call, so setting the field redirects later requests.
 */
package com.dorvania.z13.util;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.LinkedHashMap;
import java.util.Map;

import com.priberex.common.constants.ResponseCodeChecker;

import cz.msebera.android.httpclient.HttpEntity;

public class SnsHttpClient {
    private static final String BASE_URL = "http://api.example";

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
     * Example: with localServerUrl null, "/index/allData" becomes BASE_URL followed by
     * "/index/allData". Paths must therefore begin with a slash.
     */
    private String getAbsoluteUrl(String relativeUrl) {
        return (ResponseCodeChecker.localServerUrl != null ? ResponseCodeChecker.localServerUrl : BASE_URL) + relativeUrl;
    }

    public void getHomeDataInfo(String lang, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.add("local", lang);
        client.get(getAbsoluteUrl("/index/allData"), params, responseHandler);
        showUrl(getAbsoluteUrl("/index/allData"), params);
    }

    /**
     * Chooses the endpoint on isRecommend alone; typeId is used only by the level-page request.
     */
    public void getRecommendOrMoreVideoInfo(String typeId, int page, boolean isRecommend, AsyncHttpResponseHandler responseHandler) {
        if (isRecommend) {
            getRecommendPageInfo(page, responseHandler);
        } else {
            getLevelPageInfo(typeId, page, responseHandler);
        }

    }

    public void getRecommendPageInfo(int page, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // The page number is sent as text, so 2 becomes "2".
        params.put("page", "" + page);
        client.get(getAbsoluteUrl("/recommend/levelPage"), params, responseHandler);
        showUrl(getAbsoluteUrl("/recommend/levelPage"), params);
    }

    public void getLevelPageInfo(String typeId, int page, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("page", "" + page);
        params.put("typeId", typeId);
        client.get(getAbsoluteUrl("/video/levelPage"), params, responseHandler);
        showUrl(getAbsoluteUrl("/video/levelPage"), params);
    }

    public void getPicLevelInfo(int page, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("page", "" + page);
        client.get(getAbsoluteUrl("/pic/levelPage"), params, responseHandler);
        showUrl(getAbsoluteUrl("/pic/levelPage"), params);
    }

    /**
     * The one-time code travels as a GET query parameter.
     */
    public void doLogin(String code, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("code", code);
        client.get(getAbsoluteUrl("/user/login"), params, responseHandler);
        // the login code is not written to the log
        Log.d("url", getAbsoluteUrl("/user/login"));
    }

    /**
     * The query is built in a LinkedHashMap so insertion order is kept. The same order feeds the
     * signature string, so reordering the puts changes the signature.
     */
    public void doUploadVideo(String userId, String userName, String videoUrl, String thumbnailUrl, String memo, AsyncHttpResponseHandler responseHandler) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("author", userName);
        map.put("userId", userId);
        map.put("thumbnailUrl", thumbnailUrl);
        map.put("videoUrl", videoUrl);
        map.put("memo", memo);
        String paramsString = generateParams(map);
        RequestParams params = new RequestParams(map);
        // The signature is the first 10 characters of MD5Util.MD5 over the unencoded string from
        // generateParams. It is added after that string is built, so it is not part of its own
        // input.
        String md5 = MD5Util.MD5(paramsString).substring(0, 10);
        params.add("signature", md5);
        client.get(getAbsoluteUrl("/v2/video/upload"), params, responseHandler);
        showUrl(getAbsoluteUrl("/v2/video/upload"), params);

    }

    /**
     * Joins entries as key=value pairs separated by '&', in map order, then drops the leading '&'.
     * Example: {linkType=1, content=hi} gives "linkType=1&content=hi". An empty map gives an empty
     * string, and a null value appears as "null".
     */
    private String generateParams(Map<String, String> map) {
        String result = "";
        for (String key : map.keySet()) {
            result += "&" + key + "=" + map.get(key);
        }
        if (result.length() > 0)
            result = result.substring(1);
        return result;
    }


    public void doSendFeedback(String linkType, String content, String appCode, String modelCode, AsyncHttpResponseHandler responseHandler) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("linkType", linkType);
        map.put("content", content);
        map.put("appCode", appCode);
        map.put("modelCode", modelCode);
        // This fixed entry is signed along with the caller's values.
        map.put("os", "android");
        String paramsString = generateParams(map);
        RequestParams params = new RequestParams(map);
        String md5 = MD5Util.MD5(paramsString).substring(0, 10);
        params.add("signature", md5);
        client.get(getAbsoluteUrl("/v2/customer/feedback"), params, responseHandler);
        showUrl(getAbsoluteUrl("/v2/customer/feedback"), params);
    }

    /**
     * Logging only; the request was already queued.
     */
    private void showUrl(String baseUrl, RequestParams params) {
        String url = client.getUrlWithQueryString(true, baseUrl, params);
        Log.d("url", url);
    }
}
