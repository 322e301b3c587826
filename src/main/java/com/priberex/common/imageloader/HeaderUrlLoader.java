/*
 * Hands Glide a new HeaderUrlFetcher for each HeaderUrlModel request, all sharing the one OkHttp
 * client given at construction; the requested width and height are not used.
 */
package com.priberex.common.imageloader;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.InputStream;

import okhttp3.OkHttpClient;

public class HeaderUrlLoader implements ModelLoader<HeaderUrlModel, InputStream> {
    private final OkHttpClient client;

    public HeaderUrlLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(HeaderUrlModel url, int width, int height) {
        return new HeaderUrlFetcher(client, url);
    }

}
