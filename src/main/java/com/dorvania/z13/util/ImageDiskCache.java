/*
 * Unlimited image disk cache that can delete camera images on their own. The nested name generator
 * hashes each URI and adds a prefix to names of URIs under the camera's HTTP root.
 * clearCameraCache then finds those files by that prefix, which works only when this generator is
 * the one given to the cache.
 */
package com.dorvania.z13.util;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.io.File;

public class ImageDiskCache extends UnlimitedDiskCache {
    /**
     * Evaluated once, when the class loads.
     */
    private static String CAMERA_IMAGE_URL = com.dorvania.sports.lib.CameraAddress.httpRoot();

    private static String CAMERA_IMAGE_PREFIX = "camera_";

    public ImageDiskCache(File cacheDir) {
        super(cacheDir);
    }

    public ImageDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator) {
        super(cacheDir, reserveCacheDir, fileNameGenerator);
    }

    public ImageDiskCache(File cacheDir, File reserveCacheDir) {
        super(cacheDir, reserveCacheDir);
    }

    /**
     * Scans only the primary cacheDir. listFiles yields null when the directory is missing or
     * unreadable, and then nothing is deleted.
     */
    public void clearCameraCache() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().startsWith(CAMERA_IMAGE_PREFIX)) {
                    f.delete();
                }
            }
        }
    }

    public static class ImageDiskCacheFileNameGenerator implements FileNameGenerator {
        @Override
        public String generate(String imageUri) {
            // hashCode may be negative, giving names such as "-123.jpg".
            String name = String.valueOf(imageUri.hashCode()) + ".jpg";
            if (imageUri.startsWith(CAMERA_IMAGE_URL)) {
                name = CAMERA_IMAGE_PREFIX + name;
            }
            return name;
        }
    }
}
