package com.priberex.common.imageloader;

import android.content.Context;

import com.bumptech.glide.load.b.c;
import com.bumptech.glide.load.b.l;
import com.bumptech.glide.load.b.m;
import com.priberex.common.http.HttpClientManager;

import java.io.InputStream;

/**
 * Builds a HeaderUrlLoader on the client from HttpClientManager, while PlainUrlLoaderFactory reads
 * its client from HttpClient.
 */
public class HeaderUrlLoaderFactory implements m<HeaderUrlModel, InputStream> {

    @Override
    public l<HeaderUrlModel, InputStream> a(Context context, c multiFactory) {
        return new HeaderUrlLoader(HttpClientManager.getInstance().getClient());
    }

    @Override
    public void a() {

    }
}
