/*
 * Reads video metadata and classifies sources for the player. Each metadata getter opens its own
 * MediaMetadataRetriever on the given path or URL and extracts one key as a string. The retriever
 * is released in finally, and the getter returns null when opening or extracting fails.
 * isResolutionUnsupported combines the width and height getters with the device's high-quality
 * camcorder profile.
 */
package com.yi.player.util;

import android.annotation.TargetApi;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.util.Log;
import android.webkit.URLUtil;

public class MediaUtil {
    /**
     * Returns the width as a decimal string such as "1920", or null when it is unknown.
     */
    public static String getVideoWidth(String uri) {
        String widthStr = null;
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(uri);
            widthStr = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        } catch (Exception ex) {
            Log.d("MediaUtil", "getVideoWidth error : " + ex.getMessage());
        } finally {
            releaseQuietly(retr);
        }
        return widthStr;
    }

    public static String getVideoHeight(String uri) {
        String heightStr = null;
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(uri);
            heightStr = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        } catch (Exception ex) {
            Log.d("MediaUtil", "getVideoHeight error : " + ex.getMessage());
        } finally {
            releaseQuietly(retr);
        }
        return heightStr;

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static String getVideoRotation(String uri) {
        String rotationStr = null;
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(uri);
            rotationStr = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        } catch (Exception ex) {
            // The finally block still releases the retriever before this return.
            return rotationStr;
        } finally {
            releaseQuietly(retr);
        }
        return rotationStr;
    }

    /**
     * Release failures are swallowed so they never replace the caller's result.
     */
    private static void releaseQuietly(MediaMetadataRetriever retr) {
        try {
            retr.release();
        } catch (Exception ignored) {
        }
    }

    // true when the size is unknown or larger than the device's high-quality recording width
    public static boolean isResolutionUnsupported(String path) {
        boolean isUnsupported = true;
        CamcorderProfile camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
        String videoWidth = getVideoWidth(path);
        String videoHeight = getVideoHeight(path);
        Log.d("MediaUtil", "video width = " + videoWidth + " video height = " + videoHeight + " max resolution : "+ camcorderProfile.videoFrameWidth + "x" + camcorderProfile.videoFrameHeight);
        // The larger side is compared to the profile width, so portrait and landscape are treated
        // alike; with a 1920-wide profile, 1080x1920 passes while 3840x2160 does not.
        if (videoWidth != null && videoHeight != null && camcorderProfile.videoFrameWidth >= Math.max(Integer.parseInt(videoWidth), Integer.parseInt(videoHeight))) {
            isUnsupported = false;
        }
        return isUnsupported;
    }

    public static boolean isNetworkUrl(String uri){
        Log.d("MediaUtil", "isNetWorkUrl url = " + uri);
        return URLUtil.isNetworkUrl(uri);
    }
}
