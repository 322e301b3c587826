package com.priberex.common.imageloader;

import android.content.Context;
import android.widget.ImageView;

/** GlideImageLoader under the short name the chat screens use. */
public class ImageLoader extends GlideImageLoader {

    public static void display(Context context, String url, ImageView imageView, int placeholderId) {
        displayImageSimple(context, url, imageView, placeholderId);
    }
}
