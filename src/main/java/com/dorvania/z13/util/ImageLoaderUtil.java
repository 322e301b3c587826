package com.dorvania.z13.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows a network image in an ImageView through Universal Image Loader (set up by
 * CameraApplication) with the caller's display options.
 */
public class ImageLoaderUtil {

    public static void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
