/*
 * Reads basic properties of media files. Video duration, size and rotation each open a separate
 * Decoder on the file, read one value and release it, falling back to 0 or null when the file
 * cannot be opened. Bitrate comes from MediaMetadataRetriever, and image size comes from decoding
 * only the bitmap header.
 */
package com.priberex.videoeditorui.videoClip.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.norvavan.video.enc.VideoOrientation;
import com.briverex.Decoder;
import com.priberex.common.util.StringUtils;

public class MediaInfo {

    private static final String TAG = MediaInfo.class.getName();

    public static long getDurationMs(Context context, String filepath) {
        long time = 0;  //单位毫秒
        Decoder mDecoder = Decoder.open(context, filepath);

        if (mDecoder != null) {
            // Divides the decoder's duration by 1000 to give milliseconds, so 5,500,000 becomes
            // 5500.
            time = mDecoder.getDurationUS() / 1000;
            mDecoder.release();
        }

        return time;
    }

    public static float getWidth(Context context, String filepath) {
        float width = 0;
        Decoder mDecoder = Decoder.open(context, filepath);
        if (mDecoder != null) {
            width = mDecoder.getWidth();
            mDecoder.release();
        }
        return width;
    }

    public static float getHeight(Context context, String filepath) {
        float height = 0;
        Decoder mDecoder = Decoder.open(context, filepath);
        if (mDecoder != null) {
            height = mDecoder.getHeight();
            mDecoder.release();
        }
        return height;
    }

    /**
     * Returns "0", "90", "180" or "270" by mapping the negated decoder rotation through
     * VideoOrientation.fromDegrees; returns null when the file cannot be opened or no case
     * matches.
     */
    public static String getRotation(Context context, String filepath) {
        String rotate = null;
        Decoder mDecoder = Decoder.open(context, filepath);
        if (mDecoder != null) {
            double radians = mDecoder.getRotation();
            // Released before the mapping, since only the number read above is still needed.
            mDecoder.release();
            VideoOrientation orientation = VideoOrientation.fromDegrees(-radians);
            switch (orientation) {
                case Rotate0:
                    rotate = "0";
                    break;
                case Rotate90:
                    rotate = "90";
                    break;
                case Rotate180:
                    rotate = "180";
                    break;
                case Rotate270:
                    rotate = "270";
                    break;
                default:
                    break;
            }
        }
        return rotate;
    }

    /**
     * Reads the bitrate metadata key and parses it as an int; a missing or empty value, an
     * unparsable string or any exception while reading yields 0.
     */
    public static int getVideoMetadataInt(String filepath) {
        int value = 0;
        MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
        try {
            mRetriever.setDataSource(filepath);
            String rotate = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            if (StringUtils.isEmpty(rotate)) {
                return value;
            }
            return Integer.parseInt(rotate);
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        } finally {
            // Runs on every path, including the early returns above.
            try {
                mRetriever.release();
            } catch (java.io.IOException ignored) {
            }
        }
    }


    public static int getImageWidth(String filepath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Only the bounds are decoded, so no pixel memory is allocated; a file that cannot be
        // decoded reports a size of -1.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, opts);
        return opts.outWidth;
    }

    public static int getImageHeight(String filepath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, opts);
        return opts.outHeight;
    }

}
