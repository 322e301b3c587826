/*
 * Thin pass-through giving the sticker screens category and sticker-list calls over its own
 * VideoResourceApi; callbacks are handed on unchanged.
 */
package com.priberex.videoeditorui.videoClip.controller;

import com.priberex.common.http.HttpCallback;

public class StickerApi {

    private VideoResourceApi api;

    public static final String TAG = StickerApi.class.getName();

    public StickerApi() {
        api = new VideoResourceApi();
    }

    public void getStickerCategories(HttpCallback<String> callback) {
        api.getStickerCategories(callback);
    }

    public void getStickersByCategory(String categoryId, HttpCallback<String> callback) {
        api.getStickers(categoryId, callback);
    }
}
