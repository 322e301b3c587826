/*
 * Builds GET requests for the music and sticker endpoints against a base URL chosen by
 * AppFlags.testEnv. It sends them asynchronously through the inherited client and delivers results
 * through ResponseHandler. Downloads instead go through the HttpUploader returned by getInstance
 * and keep only the success and failure events.
 */
package com.priberex.videoeditorui.videoClip.controller;

import com.priberex.common.AppFlags;
import com.priberex.common.constants.ResponseCodeChecker;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.http.HttpUploader;
import com.priberex.common.http.UploadCallback;

import java.util.HashMap;

import okhttp3.Request;

class VideoResourceApi extends HttpUploader {

    private HttpUploader http;

    VideoResourceApi() {
        http = getInstance();
    }

    /**
     * The base is picked on every call, so changing testEnv affects the next request. params is
     * appended unchanged after "?"; for example, api "/musics" with params "a=1" becomes base +
     * "/musics?a=1", and empty params leave a trailing "?".
     */
    private String generateCompleteApi(String api, String params) {
        String endPort = "";
        if(AppFlags.testEnv) {
            endPort = ResponseCodeChecker.testBaseUrl;
        }else {
            endPort = ResponseCodeChecker.releaseBaseUrl;
        }
        return endPort + api + "?" + params;
    }

    private void get(String api, HashMap<String, String> params, HttpCallback<String> callback) {
        String query = RequestHelper.buildQuery(params);
        String url = generateCompleteApi(api, query);
        Request request = RequestHelper.newRequestBuilder(RequestHelper.defaultHeaders()).url(url).build();

        // Applied to the finished request before it is enqueued.
        prepareRequest(request);

        // enqueue returns at once, so callers must wait for the callback and must not rely on any
        // value returned here.
        client.newCall(request).enqueue(new ResponseHandler(callback));
    }

    void getMusicCategories(HttpCallback<String> callback) {
        String api = "/music/category";
        get(api, new HashMap<String, String>(), callback);
    }

    void getMusics(String categoryId, HttpCallback<String> callback) {
        String api = "/musics";
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("categoryId", categoryId);
        get(api, parameters, callback);
    }

    /**
     * Progress events are dropped; only failure and success reach the callback. This uses the http
     * instance rather than this object's own client.
     */
    void downloadBytes(String url, final HttpCallback<byte[]> callback) {
        http.download(url, new UploadCallback<byte[]>() {


            @Override
            public void onProgress(long current, long total, boolean over) {

            }

            @Override
            public void onFailure(String msg) {
                callback.onFailure(msg);
            }

            @Override
            public void onSuccess(byte[] data) {
                callback.onSuccess(data);
            }
        });
    }

    void getStickerCategories(HttpCallback<String> callback) {
        String api = "/stickies/video/category";
        get(api, new HashMap<String, String>(), callback);
    }

    void getStickers(String categoryId, HttpCallback<String> callback) {
        String api = "/stickies/videos";
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("categoryId", categoryId);
        get(api, parameters, callback);
    }
}
