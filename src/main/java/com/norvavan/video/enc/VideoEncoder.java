/*
 * Declares the export encoder type and a builder that fills a CaptureEncoder.BaseCaptureEncoder
 * builder through export-named methods. Each method forwards to one underlying setter and returns
 * this. callback adapts the result listener to a VEAVExportSession.Callback, and build returns the
 * underlying result as a VideoEncoder.
 */
package com.norvavan.video.enc;

import android.opengl.GLSurfaceView;

import com.norvavan.video.gl.GlRenderer;
import com.norvavan.video.gl.Texture;
import com.norvavan.video.util.Size;

/**
 * An export of the edited video to a file, started on the GL thread.
 */
public interface VideoEncoder extends CaptureEncoder {

    /**
     * Builds the capture encoder: the input video is decoded frame by frame, drawn through the
     * renderer with the transform into rawOutput as H.264, and muxed with the audio into output.
     */
    final class Builder {
        /**
         * Every setting lands here, under different names: input sets the output path, rawOutput
         * the title, output the temp path and audio the raw path.
         */
        private final CaptureEncoder.BaseCaptureEncoder.Builder builder = CaptureEncoder.BaseCaptureEncoder.builder();

        /**
         * Private, so create is the only way to get a builder.
         */
        private Builder() {
        }

        public static Builder create() {
            return new Builder();
        }

        public Builder input(String path) {
            builder.setOutputPath(path);
            return this;
        }

        public Builder audio(String path) {
            builder.setRawPath(path);
            return this;
        }

        public Builder rawOutput(String path) {
            builder.setTitle(path);
            return this;
        }

        public Builder output(String path) {
            builder.setTempPath(path);
            return this;
        }

        public Builder surface(GLSurfaceView surfaceView) {
            builder.setSurfaceView(surfaceView);
            return this;
        }

        public Builder renderer(GlRenderer renderer) {
            builder.setRenderer(renderer);
            return this;
        }

        public Builder size(Size size) {
            builder.setVideoSize(size);
            return this;
        }

        public Builder transform(rx.functions.Func1<Texture, Texture> transform) {
            builder.setTransform(transform);
            return this;
        }

        public Builder callback(final VEAVExportSession.Callback callback) {
            // onFinished and onProgress2 are forwarded unchanged to onComplete and onProgress. The
            // callback is captured as given, so it must be non-null by the time the listener
            // fires.
            builder.setListener(new CaptureEncoder.ResultListener() {
                @Override
                public void onFinished(boolean success) {
                    callback.onComplete(success);
                }

                @Override
                public void onProgress2(float progress) {
                    callback.onProgress(progress);
                }
            });
            return this;
        }

        public VideoEncoder build() {
            // The cast throws ClassCastException if the underlying builder produces an encoder
            // that is not a VideoEncoder.
            return (VideoEncoder) builder.build();
        }
    }
}
