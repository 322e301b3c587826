/*
 * Reads basic video properties (duration, width, height, rotation) and loads drawables. Without a
 * Context, the duration, width and height come from an Android MediaMetadataRetriever, with the
 * public default strings as fallback; with a Context they come from MediaInfo. Rotation uses the
 * retriever and switches to MediaInfo only on older platforms.
 */
package com.dorvania.z13.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import com.priberex.videoeditorui.videoClip.util.MediaInfo;

public class MediaUtil {
    public static final String TAG = MediaUtil.class.getName();
    /**
     * Parsed as fallbacks when metadata reading fails; being public and mutable, changing them
     * changes what every later failure returns.
     */
    public static String defaultWidth = "0";
    public static String defaultHeight = "0";
    public static String defaultDuration = "0";

    /**
     * 获取视频的时长，并转成整型数据
     */
    public static int getVideoDuration(Context context, String localUrl) {

        int videoDuration = 0;
        if (context == null) {
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            try {
                // Any failure from here on, including a missing duration key that makes parseInt
                // fail, ends in the catch with defaultDuration; the integer division below
                // truncates, so 90500 ms gives 90.
                retr.setDataSource(localUrl);
                // in milliseconds
                videoDuration = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
            } catch (Exception ex) {
                ex.printStackTrace();
                videoDuration = Integer.parseInt(defaultDuration);
            } finally {
                try { retr.release(); } catch (java.io.IOException ignored) { }
            }
        } else {
            // The MediaInfo value is cast to int as returned, without the division by 1000 applied
            // in the other branch.
            videoDuration = (int) MediaInfo.getDurationMs(context, localUrl);
        }

        return videoDuration;
    }

    public static int getDurationFromPath(String path) {
        return MediaInfo.getImageWidth(path);
    }

    public static Drawable getDrawable2(Context context, int id) {

        // From Lollipop on, the theme-aware overload resolves theme attributes in the drawable;
        // earlier versions only have the call without a theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getResources().getDrawable(id,
                    context.getTheme());
        } else {
            return context.getResources().getDrawable(id);
        }
    }

    /**
     * 获取视频的宽度（像素点）
     */
    public static float getVideoWidth(Context context, String url) {
        float videoWidth = 0f;
        if (context == null) {
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            try {
                retr.setDataSource(url);
                // Width is parsed as a float, so "1920" becomes 1920.0.
                videoWidth = Float.parseFloat(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            } catch (Exception ex) {
                ex.printStackTrace();
                videoWidth = Float.parseFloat(defaultWidth);
            } finally {
                try { retr.release(); } catch (java.io.IOException ignored) { }
            }

        } else {
            videoWidth = MediaInfo.getWidth(context, url);
        }

        return videoWidth;
    }

    public static int getWidthFromPath(String path) {
        return MediaInfo.getImageHeight(path);
    }

    /**
     * 获取视频的高度（像素点）
     */
    public static float getVideoHeight(Context context, String url) {
        float videoHeight = 0f;
        if (context == null) {
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            try {
                retr.setDataSource(url);
                videoHeight = Float.parseFloat(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            } catch (Exception ex) {
                ex.printStackTrace();
                videoHeight = Float.parseFloat(defaultHeight);
            } finally {
                try { retr.release(); } catch (java.io.IOException ignored) { }
            }
        } else {
            videoHeight = MediaInfo.getHeight(context, url);
        }

        return videoHeight;
    }

    /**
     * 获取视频的旋转角度
     */
    public static String getVideoRotation(Context context, String url) {
        String videoRotation = null;

        // The retriever is opened on every platform version, so an unreadable url returns null
        // even when the MediaInfo branch would be used.
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(url);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                videoRotation = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            } else {
                videoRotation = MediaInfo.getRotation(context, url);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            videoRotation = null;
        } finally {
            // The retriever is released on every path; an IOException from release is ignored.
            try { retr.release(); } catch (java.io.IOException ignored) { }
        }

        return videoRotation;
    }


}
