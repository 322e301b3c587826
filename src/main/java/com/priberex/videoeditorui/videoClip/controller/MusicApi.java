/*
 * Thin pass-through giving the music screens category, track-list and raw-download calls over its
 * own VideoResourceApi; callbacks are handed on unchanged.
 */
package com.priberex.videoeditorui.videoClip.controller;

import com.priberex.common.http.HttpCallback;

public class MusicApi {

    private VideoResourceApi api;

    public static final String TAG = MusicApi.class.getName();

    public MusicApi() {
        api = new VideoResourceApi();
    }

    public void getMusicCategories(HttpCallback<String> callback) {
        api.getMusicCategories(callback);
    }

    public void getMusicsByCategory(String categoryId, HttpCallback<String> callback) {
        api.getMusics(categoryId, callback);
    }

    public void downloadMusic(String url, HttpCallback callback) {
        api.downloadBytes(url, callback);
    }
}
