package com.priberex.common.imageloader;

import com.bumptech.glide.load.a.c;
import com.bumptech.glide.load.b.l;

import java.io.InputStream;

import okhttp3.t;

/**
 * Returns a new PlainUrlFetcher for each request. The width and height are not passed on.
 */
public class PlainUrlLoader implements l<PlainUrlModel, InputStream> {
    private final t client;

    public PlainUrlLoader(t client) {
        this.client = client;
    }

    @Override
    public c<InputStream> a(PlainUrlModel url, int width, int height) {
        return new PlainUrlFetcher(client, url);
    }
}
