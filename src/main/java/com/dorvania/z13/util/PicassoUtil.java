package com.dorvania.z13.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * Reads a bitmap the image loader already holds in memory for a URL, without loading anything.
 */
public class PicassoUtil {

    /** The first bitmap cached for url, or null when none is. */
    public static SoftReference<Bitmap> getCache(String url) {
        if (url == null || !ImageLoader.getInstance().isInited()) {
            return null;
        }
        List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache());
        return bitmaps.isEmpty() ? null : new SoftReference<Bitmap>(bitmaps.get(0));
    }
}
