/*
 * Holds the gallery package name, the album-view intent action and the extra keys that GallerySdk
 * uses to address the gallery app and fill its intents.
 */
package com.miui.gallery.lib;

public class SdkContract {
    static final String GALLERY_PACKAGE_NAME = "com.miui.gallery";
    static final String ACTION_CLOUD_ALBUM_VIEW = "com.miui.gallery.intent.action.CLOUD_ALBUM_VIEW";

    public static final String EXTRA_APP_ID        = "app_id";
    public static final String EXTRA_TOKEN         = "token";
    public static final String EXTRA_ALBUM_ID      = "album_id";
    public static final String EXTRA_ALBUM_NAME    = "album_name";
}
