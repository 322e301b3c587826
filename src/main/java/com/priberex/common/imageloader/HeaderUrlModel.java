/*
 * Marks a URL, optionally with headers, for the loader registered for this class, so it is fetched
 * by HeaderUrlFetcher.
 */
package com.priberex.common.imageloader;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;

public class HeaderUrlModel extends GlideUrl {

    public HeaderUrlModel(String url) {
        super(url);
    }

    public HeaderUrlModel(String url, Headers headers) {
        super(url, headers);
    }

}
