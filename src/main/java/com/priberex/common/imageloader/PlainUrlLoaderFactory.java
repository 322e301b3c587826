/*
 * Builds the PlainUrlLoader that registerLoaders installs for PlainUrlModel. It uses the client
 * field of HttpClient.getInstance(), and teardown has nothing to release.
 */
package com.priberex.common.imageloader;

import android.content.Context;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.priberex.common.http.HttpClient;

import java.io.InputStream;

public class PlainUrlLoaderFactory implements ModelLoaderFactory<PlainUrlModel, InputStream> {

    @Override
    public ModelLoader<PlainUrlModel, InputStream> build(Context context, GenericLoaderFactory multiFactory) {
        return new PlainUrlLoader(HttpClient.getInstance().client);
    }

    @Override
    public void teardown() {

    }

}
