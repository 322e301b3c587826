/*
 * Gives Glide a new PlainUrlFetcher for each PlainUrlModel request, all sharing the OkHttp client
 * passed in; width and height are not used.
 */
package com.priberex.common.imageloader;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.InputStream;

import okhttp3.OkHttpClient;

public class PlainUrlLoader implements ModelLoader<PlainUrlModel, InputStream> {
    private final OkHttpClient client;

    public PlainUrlLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(PlainUrlModel url, int width, int height) {
        return new PlainUrlFetcher(client, url);
    }
}
