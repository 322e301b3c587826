package com.priberex.common.imageloader;

import android.content.Context;

import com.bumptech.glide.load.b.c;
import com.bumptech.glide.load.b.l;
import com.bumptech.glide.load.b.m;
import com.priberex.common.http.HttpClient;

import java.io.InputStream;

/**
 * Gives Glide a PlainUrlLoader for PlainUrlModel, built on the client held by
 * HttpClient.getInstance().
 */
public class PlainUrlLoaderFactory implements m<PlainUrlModel, InputStream> {

    @Override
    public l<PlainUrlModel, InputStream> a(Context context, c multiFactory) {
        return new PlainUrlLoader(HttpClient.getInstance().client);
    }

    @Override
    public void a() {

    }

}
