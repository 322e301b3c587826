package com.priberex.common.imageloader;

import com.bumptech.glide.load.a.c;
import com.bumptech.glide.load.b.l;

import java.io.InputStream;

import okhttp3.t;

/**
 * Returns a new HeaderUrlFetcher for each request. The width and height are not passed on.
 */
public class HeaderUrlLoader implements l<HeaderUrlModel, InputStream> {
    private final t client;

    public HeaderUrlLoader(t client) {
        this.client = client;
    }

    @Override
    public c<InputStream> a(HeaderUrlModel url, int width, int height) {
        return new HeaderUrlFetcher(client, url);
    }

}
