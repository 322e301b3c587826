/*
 * Inherits the Glide-based loader and adds static aliases. display and loadImage make the same
 * simple call, and displayImage turns an Options into the base class's image options.
 */
package com.dorvania.z13.util;

import android.content.Context;
import android.widget.ImageView;

import com.priberex.common.imageloader.GlideImageLoader;

/**
 * GlideImageLoader under the names the older screens use; Options says whether a picture may be
 * kept in the disk cache.
 */
public class ImageLoader extends GlideImageLoader {

    public static class Options {
        private boolean cacheable = true;

        public static Options create() {
            return new Options();
        }

        /**
         * Returns this, so Options.create().setCacheable(false) chains in one expression.
         */
        public Options setCacheable(boolean cacheable) {
            this.cacheable = cacheable;
            return this;
        }
    }

    public static void display(Context context, String url, ImageView imageView, int placeholderId) {
        displayImageSimple(context, url, imageView, placeholderId);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int placeholderId) {
        displayImageSimple(context, url, imageView, placeholderId);
    }

    public static void displayImage(Context context, String url, ImageView imageView, int placeholderId, Options options) {
        // Null options, or cacheable left true, keep the disk cache. Only cacheable set to false
        // skips it.
        displayImageNoCallback(context, url, imageView, placeholderId,
                ImageOptions.builder().setSkipDiskCache(options != null && !options.cacheable));
    }
}
