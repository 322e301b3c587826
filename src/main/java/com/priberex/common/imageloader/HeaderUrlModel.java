package com.priberex.common.imageloader;

import com.bumptech.glide.load.b.d;
import com.bumptech.glide.load.b.e;

/**
 * A separate model type, which registerLoaders maps to HeaderUrlLoaderFactory.
 */
public class HeaderUrlModel extends d {

    public HeaderUrlModel(String url) {
        super(url);
    }

    public HeaderUrlModel(String url, e headers) {
        super(url, headers);
    }

}
