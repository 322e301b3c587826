/*
 * Holds the settings of one capture-encoding export as an immutable value made by its nested
 * Builder. The builder's setters collect each setting and return the builder for chaining. build
 * checks that the required settings are present and passes the builder to the private constructor,
 * which copies every field once. The getters then answer the overridden queries of
 * CaptureEncoder.BaseCaptureEncoder for paths, renderer, size, surface, listener and transform.
 */
package com.norvavan.video.enc;

import android.opengl.GLSurfaceView;

import com.norvavan.video.gl.GlRenderer;
import com.norvavan.video.gl.Texture;
import com.norvavan.video.util.Size;

/**
 * The settings of a BaseCaptureEncoder. title is the raw H.264 file the capture writes, outputPath
 * the video decoded as the source, rawPath the audio muxed in and tempPath the finished MP4.
 */
final class CaptureEncoderImpl extends CaptureEncoder.BaseCaptureEncoder implements VideoEncoder {
    /**
     * All settings are final and assigned only in the constructor, so a built encoder never sees
     * later changes made to its builder.
     */
    private final String title;
    private final GlRenderer renderer;
    private final Size videoSize;
    private final GLSurfaceView surfaceView;
    private final CaptureEncoder.ResultListener listener;
    private final String tempPath;
    private final String outputPath;
    private final String rawPath;
    /**
     * Maps one texture to another; build rejects a null transform, so this field is never null in
     * a built instance.
     */
    private final rx.functions.Func1<Texture, Texture> transform;

    /**
     * Private, so that only Builder.build creates instances, and only after its null checks; the
     * builder is read field by field.
     */
    private CaptureEncoderImpl(Builder b) {
        this.title = b.title;
        this.renderer = b.renderer;
        this.videoSize = b.videoSize;
        this.surfaceView = b.surfaceView;
        this.listener = b.listener;
        this.tempPath = b.tempPath;
        this.outputPath = b.outputPath;
        this.rawPath = b.rawPath;
        this.transform = b.transform;
    }

    @Override
    public String getTempPath() {
        return tempPath;
    }

    @Override
    public String getOutputPath() {
        return outputPath;
    }

    @Override
    public String getRawPath() {
        // May return null: rawPath is the one setting that build does not require.
        return rawPath;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public rx.functions.Func1<Texture, Texture> getTransform() {
        return transform;
    }

    @Override
    public GlRenderer getRenderer() {
        return renderer;
    }

    @Override
    public Size getVideoSize() {
        return videoSize;
    }

    @Override
    public GLSurfaceView getSurfaceView() {
        return surfaceView;
    }

    @Override
    public CaptureEncoder.ResultListener getListener() {
        return listener;
    }

    /**
     * Each setter stores its value and returns this for chaining. Calling a setter again replaces
     * the earlier value, and a setter accepts null; only build checks for it.
     */
    static final class Builder extends CaptureEncoder.BaseCaptureEncoder.Builder {
        private String title;
        private GlRenderer renderer;
        private Size videoSize;
        private GLSurfaceView surfaceView;
        private CaptureEncoder.ResultListener listener;
        private String tempPath;
        private String outputPath;
        private String rawPath;
        private rx.functions.Func1<Texture, Texture> transform;

        @Override
        public Builder setTitle(String encodeTitle) {
            this.title = encodeTitle;
            return this;
        }

        @Override
        public Builder setRenderer(GlRenderer renderer) {
            this.renderer = renderer;
            return this;
        }

        @Override
        public Builder setVideoSize(Size size) {
            this.videoSize = size;
            return this;
        }

        @Override
        public Builder setSurfaceView(GLSurfaceView surfaceView) {
            this.surfaceView = surfaceView;
            return this;
        }

        @Override
        public Builder setListener(CaptureEncoder.ResultListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public Builder setTempPath(String path) {
            this.tempPath = path;
            return this;
        }

        @Override
        public Builder setOutputPath(String path) {
            this.outputPath = path;
            return this;
        }

        @Override
        public Builder setRawPath(String path) {
            this.rawPath = path;
            return this;
        }

        @Override
        public Builder setTransform(rx.functions.Func1<Texture, Texture> transform) {
            this.transform = transform;
            return this;
        }

        /**
         * Every setting but the audio (rawPath) is required.
         */
        @Override
        public CaptureEncoderImpl build() {
            // Collects every missing name before throwing, so one failure reports all of them:
            // with title and listener unset, the message is "Missing required properties: title
            // listener".
            String missing = "";
            if (title == null) missing += " title";
            if (renderer == null) missing += " renderer";
            if (videoSize == null) missing += " videoSize";
            if (surfaceView == null) missing += " surfaceView";
            if (listener == null) missing += " listener";
            if (tempPath == null) missing += " tempPath";
            if (outputPath == null) missing += " outputPath";
            if (transform == null) missing += " transform";
            // rawPath is not checked, so an encoder without the audio path still builds.
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Calling build again on the same builder yields a separate instance holding the
            // settings current at that time.
            return new CaptureEncoderImpl(this);
        }
    }
}
