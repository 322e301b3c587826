package com.priberex.common.imageloader;

import com.bumptech.glide.load.b.d;

/**
 * A separate model type, so registerLoaders can send these URLs to PlainUrlLoaderFactory.
 */
public class PlainUrlModel extends d {
    public PlainUrlModel(String url) {
        super(url);
    }
}
