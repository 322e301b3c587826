/*
 * Holds VideoEditManager's four properties as final fields and supplies the builder that creates
 * them. The constructor throws NullPointerException for any null property, and equals, hashCode
 * and toString use all four fields. The nested builder checks each value for null as it is set.
 * Its autoBuild reports every unset property in one exception before constructing a
 * ParcelableVideoEditConfig. VideoEditManager.build calls autoBuild and then adds its own
 * emptiness check.
 */
package com.priberex.videoeditorui.videoClip.dao;

import com.priberex.videoeditorui.videoClip.model.VideoClipConfig;

/**
 * Left abstract because the Parcelable methods describeContents and writeToParcel are implemented
 * by the subclass.
 */
abstract class VideoEditConfig extends VideoEditManager {
    private final String tempDir;
    private final String outputDir;
    private final VideoEditListener videoEditListener;
    private final VideoClipConfig videoConfiguration;

    VideoEditConfig(String tempDir, String outputDir, VideoEditListener videoEditListener,
                    VideoClipConfig videoConfig) {
        // Arguments are checked in declaration order, so the exception names the first null
        // argument.
        if (tempDir == null) {
            throw new NullPointerException("Null tempDir");
        }
        this.tempDir = tempDir;
        if (outputDir == null) {
            throw new NullPointerException("Null outputDir");
        }
        this.outputDir = outputDir;
        if (videoEditListener == null) {
            throw new NullPointerException("Null videoEditListener");
        }
        this.videoEditListener = videoEditListener;
        if (videoConfig == null) {
            throw new NullPointerException("Null videoConfiguration");
        }
        this.videoConfiguration = videoConfig;
    }

    @Override
    public String getTempDir() {
        return tempDir;
    }

    @Override
    String getOutputDir() {
        return outputDir;
    }

    @Override
    public VideoEditListener getVideoEditListener() {
        return videoEditListener;
    }

    @Override
    public VideoClipConfig getVideoConfiguration() {
        return videoConfiguration;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Matches any VideoEditManager through its getters, so another subclass with equal values
        // counts as equal; listener equality uses the listener's own equals.
        if (o instanceof VideoEditManager) {
            VideoEditManager that = (VideoEditManager) o;
            return (this.tempDir.equals(that.getTempDir()))
                    && (this.outputDir.equals(that.getOutputDir()))
                    && (this.videoEditListener.equals(that.getVideoEditListener()))
                    && (this.videoConfiguration.equals(that.getVideoConfiguration()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1, then for each field multiplies by 1000003 and XORs in that field's hash;
        // int overflow simply wraps.
        int h = 1;
        h *= 1000003;
        h ^= tempDir.hashCode();
        h *= 1000003;
        h ^= outputDir.hashCode();
        h *= 1000003;
        h ^= videoEditListener.hashCode();
        h *= 1000003;
        h ^= videoConfiguration.hashCode();
        return h;
    }

    @Override
    public String toString() {
        // The prefix is the literal "VideoEditManager" whatever the runtime class is.
        return "VideoEditManager{"
                + "tempDir=" + tempDir + ", "
                + "outputDir=" + outputDir + ", "
                + "videoEditListener=" + videoEditListener + ", "
                + "videoConfiguration=" + videoConfiguration
                + "}";
    }

    /**
     * Setters may be called in any order; each rejects null at once, so a field stays null only if
     * its setter was never called.
     */
    static final class VideoEditConfigBuilder extends VideoEditManagerBuilder {
        private String tempDir;
        private String outputDir;
        private VideoEditListener videoEditListener;
        private VideoClipConfig videoConfiguration;


        @Override
        public VideoEditManagerBuilder setVideoEditListener(VideoEditListener videoEditListener) {
            if (videoEditListener == null) {
                throw new NullPointerException("Null videoEditListener");
            }
            this.videoEditListener = videoEditListener;
            return this;
        }

        @Override
        public VideoEditManagerBuilder setVideoConfiguration(VideoClipConfig config) {
            if (config == null) {
                throw new NullPointerException("Null videoConfiguration");
            }
            this.videoConfiguration = config;
            return this;
        }

        @Override
        public VideoEditManagerBuilder setTempDir(String tempDir) {
            if (tempDir == null) {
                throw new NullPointerException("Null tempDir");
            }
            this.tempDir = tempDir;
            return this;
        }

        @Override
        VideoEditManager autoBuild() {
            // Example: with outputDir and videoEditListener unset, the message is "Missing
            // required properties: outputDir videoEditListener".
            String missing = "";
            if (this.tempDir == null) {
                missing += " tempDir";
            }
            if (this.outputDir == null) {
                missing += " outputDir";
            }
            if (this.videoEditListener == null) {
                missing += " videoEditListener";
            }
            if (this.videoConfiguration == null) {
                missing += " videoConfiguration";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Only nulls are checked here; empty directory strings are rejected later in build().
            return new ParcelableVideoEditConfig(this.tempDir, this.outputDir,
                    this.videoEditListener, this.videoConfiguration);
        }

        @Override
        public VideoEditManagerBuilder setOutputDir(String outputDir) {
            if (outputDir == null) {
                throw new NullPointerException("Null outputDir");
            }
            this.outputDir = outputDir;
            return this;
        }
    }
}
