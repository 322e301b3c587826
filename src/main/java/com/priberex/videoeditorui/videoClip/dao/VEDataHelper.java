/*
 * Contract for fetching categories, per-category lists, resource downloads and local data, each
 * reporting through a RequestCallback of the same type T. Being Serializable lets implementations
 * travel inside serialized objects.
 */
package com.priberex.videoeditorui.videoClip.dao;

import android.content.Context;

import java.io.Serializable;

public interface VEDataHelper<T> extends Serializable {
    /**
     * 请求分类数据
     */
    void requestCategory(Context context, RequestCallback<T> callback);

    /**
     * 请求子分类数据
     */
    void requestList(Context context, String categoryTitle, RequestCallback<T> callback);

    /**
     * 下载资源
     */
    void downloadList(Context context, T element, RequestCallback<T> callback);

    /**
     * 请求本地数据
     */
    void requestNativeData(Context context, RequestCallback<T> callback);
}
