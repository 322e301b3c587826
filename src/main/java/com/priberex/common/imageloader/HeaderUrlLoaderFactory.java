/*
 * Builds the HeaderUrlLoader that registerLoaders installs for HeaderUrlModel. It uses the OkHttp
 * client held by HttpClientManager.getInstance(), and teardown has nothing to release.
 */
package com.priberex.common.imageloader;

import android.content.Context;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.priberex.common.http.HttpClientManager;

import java.io.InputStream;

public class HeaderUrlLoaderFactory implements ModelLoaderFactory<HeaderUrlModel, InputStream> {

    @Override
    public ModelLoader<HeaderUrlModel, InputStream> build(Context context, GenericLoaderFactory multiFactory) {
        return new HeaderUrlLoader(HttpClientManager.getInstance().getClient());
    }

    @Override
    public void teardown() {

    }
}
