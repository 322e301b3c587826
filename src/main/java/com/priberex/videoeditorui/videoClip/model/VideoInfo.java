/*
 * Describes a video's displayed width and height, duration in seconds and aspect ratio, and can
 * link to a following VideoInfo. load returns an rx Single that, once subscribed, opens a Decoder
 * on the path, reads its metadata, releases it and builds the VideoInfo. Any RuntimeException
 * thrown there reaches the subscriber as an error. No work happens before subscription, and it
 * runs on whatever scheduler the caller subscribes on.
 */
package com.priberex.videoeditorui.videoClip.model;

import android.content.Context;

import com.norvavan.video.enc.VideoOrientation;
import com.briverex.Decoder;
import com.priberex.common.util.Logger;
import com.priberex.videoeditorui.R;

import java.util.concurrent.Callable;

public class VideoInfo {
    private float width;
    private float height;
    private float duration;
    private float aspectRatio;
    private VideoInfo nextInfo;

    public static rx.Single<VideoInfo> load(String songPath, Context context) {
        return rx.Single.fromCallable(new DecoderLoader(songPath, context));
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setNextInfo(VideoInfo nextInfo) {
        this.nextInfo = nextInfo;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public VideoInfo getNextInfo() {
        return nextInfo;
    }

    /**
     * Module : VideoClip
     * Usage :Load video info
     */
    private static class DecoderLoader implements Callable {

        private final String tag = "VideoInfo.FromDecoder";
        private final String path;
        private final Context context;

        private DecoderLoader(String screeningPath, Context context) {
            this.path = screeningPath;
            this.context = context;
        }

        public VideoInfo loadInfo() {
            VideoInfo songInfo;
            // A null decoder aborts with the localized video_error message as a RuntimeException.
            Decoder decoder = Decoder.open(context, path);
            if (decoder == null) {
                throw new RuntimeException(context.getString(R.string.video_error));
            }
            VideoOrientation videoOrientation = VideoOrientation.fromDegrees(- decoder.getRotation());
            long durationUS = decoder.getDurationUS();
            int originW = decoder.getWidth();
            int originH = decoder.getHeight();
            // The decoder is released as soon as the four values are read, before the duration
            // check, so a rejected short video does not keep it open.
            decoder.release();

            // Durations under 3,000,000 microseconds, i.e. 3 seconds, are rejected: 2,500,000
            // fails while 3,000,000 passes.
            if (durationUS < 3000000) {
                throw new RuntimeException(context.getString(R.string.video_short));
            }

            songInfo = new VideoInfo();
            // Microseconds become seconds, e.g. 4,500,000 gives 4.5f.
            songInfo.setDuration((float)(durationUS/1000000.0d));
            switch (videoOrientation) {
                case Rotate90:
                case Rotate270:
                    // For 90 or 270 degree rotation the stored size is swapped to match the
                    // upright picture, e.g. a 1920x1080 stream becomes width 1080 and height 1920.
                    songInfo.setWidth(originH);
                    songInfo.setHeight(originW);
                    break;
                default:
                    songInfo.setWidth(originW);
                    songInfo.setHeight(originH);
                    break;
            }
            // Width over height after any swap, e.g. 1080 / 1920 = 0.5625; as float division, a
            // zero height gives Infinity or NaN.
            songInfo.setAspectRatio(songInfo.getWidth() / songInfo.getHeight());
            Logger.log(tag, "Origin video"
                      + " size width = " + songInfo.getWidth() + "  height = " + songInfo.getHeight() + " duration = " + durationUS);
            return songInfo;
        }

        @Override
        public Object call() {
            return loadInfo();
        }
    }

}
