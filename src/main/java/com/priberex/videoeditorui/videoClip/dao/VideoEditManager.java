/*
 * Exposes the editing setup (temp dir, output dir, clip config and listener) through abstract
 * getters. It builds output file names from a hashed timestamp and forwards each notify call
 * unchanged to the configured VideoEditListener. Instances are created through newBuilder, whose
 * VideoEditConfigBuilder returns a ParcelableVideoEditConfig. build() first runs autoBuild's null
 * checks and then rejects empty directory strings.
 */
package com.priberex.videoeditorui.videoClip.dao;

import android.content.Context;
import android.os.Parcelable;

import com.priberex.common.util.HashUtil;
import com.priberex.common.util.StringUtils;
import com.priberex.videoeditorui.videoClip.model.VideoClipConfig;

import java.io.File;
import java.util.List;

public abstract class VideoEditManager implements Parcelable {

    public abstract String getTempDir();

    /**
     * Package-private, so outside callers reach the output directory only through
     * createOutputPath.
     */
    abstract String getOutputDir();

    public abstract VideoClipConfig getVideoConfiguration();

    public abstract VideoEditListener getVideoEditListener();

    /**
     * Example: name "clip" yields outputDir/clip_<hash>.mp4, and a null name drops the prefix and
     * underscore. Two calls with the same name in the same millisecond produce the same path.
     */
    public String createOutputPath(String name) {
        StringBuilder builder = new StringBuilder();
        if (name != null) {
            builder.append(name).append('_');
        }
        builder.append(HashUtil.hash(String.valueOf(System.currentTimeMillis()))).append(".mp4");
        return new File(getOutputDir(), builder.toString()).getPath();
    }

    public void notifyFastShare(Context context) {
        // Shares the source video path from the clip config, not an output path.
        getVideoEditListener().onFastShare(context, getVideoConfiguration().getPath());
    }

    public void notifyClipSuccess(Context context, long thumbnailOffset, String path, String outPath, ClipResultCallback clipObserver) {
        getVideoEditListener().onClipSuccess(context, thumbnailOffset, path, outPath, clipObserver);
    }

    public void notifyClipFailed(Context context, String message) {
        getVideoEditListener().onClipFailed(context, message);
    }

    public void notifyCompoundSuccess(Context context, String path, String outPath, float duration) {
        getVideoEditListener().onCompoundSuccess(context, path, outPath, duration);
    }

    public void notifyCompoundFailed(Context context, String path, String outPath, boolean shouldDelete) {
        getVideoEditListener().onCompoundFailed(context, path, outPath, shouldDelete);
    }

    public void notifySelectedElements(Context context, List<String> frameIds, List<String> textIds, List<String> musicIds, List<String> filterIds) {
        getVideoEditListener().onSelectedElements(context, frameIds, textIds, musicIds, filterIds);
    }

    public static VideoEditManagerBuilder newBuilder() {
        return new VideoEditConfig.VideoEditConfigBuilder();
    }

    /**
     * autoBuild is package-private, so callers outside the package finish with build().
     */
    public abstract static class VideoEditManagerBuilder {

        public abstract VideoEditManagerBuilder setTempDir(String value);

        public abstract VideoEditManagerBuilder setOutputDir(String value);

        public abstract VideoEditManagerBuilder setVideoEditListener(VideoEditListener videoEditListener);

        public abstract VideoEditManagerBuilder setVideoConfiguration(VideoClipConfig value);

        abstract VideoEditManager autoBuild();

        public VideoEditManager build() {
            VideoEditManager config = autoBuild();
            StringBuilder builder = new StringBuilder();
            boolean error = false;
            // Example: if both directories are empty, the message reads "Temp dir & Output dir &
            // ".
            if (StringUtils.isEmpty(config.getTempDir())) {
                builder.append("Temp dir").append(" & ");
                error = true;
            }
            if (StringUtils.isEmpty(config.getOutputDir())) {
                builder.append("Output dir").append(" & ");
                error = true;
            }
            if (error) {
                // Thrown after both checks, so one message reports every empty directory.
                throw new RuntimeException(builder.toString());
            }
            return config;
        }
    }
}
