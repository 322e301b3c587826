package com.priberex.common.imageloader;

import android.content.Context;
import android.widget.ImageView;

/** GlideImageLoader under the name the side menu uses. */
public class ImageLoaderUtil extends GlideImageLoader {

    public static void loadImage(Context context, String url, ImageView imageView, int placeholderId) {
        displayImageSimple(context, url, imageView, placeholderId);
    }
}
