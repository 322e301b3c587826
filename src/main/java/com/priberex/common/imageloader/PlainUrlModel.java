/*
 * Tags a URL so Glide fetches it through the loader registered for this class.
 */
package com.priberex.common.imageloader;

import com.bumptech.glide.load.model.GlideUrl;

public class PlainUrlModel extends GlideUrl {
    public PlainUrlModel(String url) {
        super(url);
    }
}
