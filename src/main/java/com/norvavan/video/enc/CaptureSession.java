/*
 * Runs a video transcode: a decoder renders frames into a texture sink, and a GL encoder encodes
 * them. The builder creates the decoder, the encoder, the GL encoder and the sink in that order
 * and puts each one into a single ReleaseBag, so a failure or the end of the run releases
 * everything made so far. Frames are pulled one at a time: start, decodeFrame and endAction ask
 * the decoder for the next frame. The sink listener then passes the texture to frameCallback and
 * encodes it, and the encoder's callback counts frames and reports progress. stop only raises a
 * flag; the release and completeCallback(false) happen on the sink's next frame event.
 */
package com.norvavan.video.enc;

import android.content.Context;
import android.os.Build;

import com.norvavan.video.dec.DecoderFactory;
import com.norvavan.video.dec.FrameSink;
import com.norvavan.video.dec.SurfaceDecoder;
import com.norvavan.video.gl.Texture;
import com.norvavan.video.util.BitrateCalculator;
import com.norvavan.video.util.Logger;
import com.norvavan.video.util.ReleaseBag;
import com.norvavan.video.util.Size;

import java.util.concurrent.atomic.AtomicBoolean;

public class CaptureSession {
    private final SurfaceDecoder decoder;
    private final GLEncoder encoder;
    private final Runnable onStop;

    private CaptureSession(SurfaceDecoder decoder, GLEncoder encoder, Runnable stopper) {
        this.decoder = decoder;
        this.encoder = encoder;
        onStop = stopper;
    }

    /**
     * Starts the encoder, then requests the first frame. Later frames are decoded only when
     * decodeFrame or endAction is called.
     */
    public void start() {
        encoder.start();
        decoder.decodeNextFrame();
    }

    public void decodeFrame() {
        decoder.decodeNextFrame();
    }

    public void stop() {
        onStop.run();
    }

    /**
     * Exposes decodeFrame as a Runnable. No further frame is decoded unless this or decodeFrame is
     * called.
     */
    public final Runnable endAction = new Runnable() {
        @Override
        public void run() {
            decodeFrame();
        }
    };

    public static class Builder {
        private static String TAG = "VEVideoCaptureSession.Builder";

        protected String filePath;
        protected FrameSource decoderSource;
        protected rx.functions.Action2<Texture, Double> frameCallback;
        protected rx.functions.Action2<Float, Boolean> progressCallback;
        protected rx.functions.Action1<Boolean> completeCallback;
        protected String mimeType;
        protected float frameRate = 30f;
        protected Size dimensions;

        /**
         * Gives the presentation time of the current frame count in microseconds: 45 frames at 30
         * fps give 45,000,000 / 30 = 1,500,000. The long product is divided as a float and then
         * truncated.
         */
        private long frameTimeUs() {
            return (long) (frameCount * 1000000L / frameRate);
        }

        /**
         * Gives the seconds of video covered so far: 45 frames at 30 fps give 1.5. This value is
         * passed with each texture to frameCallback.
         */
        private double elapsedSeconds() {
            return (double) frameCount / frameRate;
        }

        /**
         * Counts the frames the encoder has reported. It is a builder field, and both the progress
         * and the timestamp helpers read it.
         */
        private int frameCount = 0;

        /**
         * Returns null when the decoder, the encoder or the GL encoder cannot be created, after
         * releasing whatever was already allocated.
         */
        public CaptureSession build(final Context context) {
            final ReleaseBag releaseBag = new ReleaseBag();
            final AtomicBoolean stopped = new AtomicBoolean(false);

            final SurfaceDecoder decoder = DecoderFactory.create(filePath, context);
            if (decoder == null) {
                Logger.logError(TAG, "Could not alloc surfaceDecoder");
                return null;
            }
            else {
                releaseBag.add(decoder);
            }
            // The decoder's average rate replaces the 30 fps default, so the bitrate, the
            // timestamps and the progress all use the source's rate.
            frameRate = (float) decoder.getAverageFrameRate();

            // The initializer block sets fields on the encoder builder and reads this builder's
            // values through Builder.this. The bitrate is derived from the output dimensions and
            // that frame rate.
            final MediaEncoder encoder = new MediaEncoder.Builder() {{
                if (Build.VERSION.SDK_INT >= 21) {
                }
                mimeType = "video/avc";
                frameRate = Builder.this.frameRate;
                bitrate = BitrateCalculator.bitrate(Builder.this.dimensions, frameRate);
                keyFrameInterval = 2;
                frameSize = Builder.this.decoderSource;
            }}.build(context);

            if (encoder == null) {
                Logger.logError(TAG, "Could not alloc VEEncoder");
                releaseBag.releaseAll();
                return null;
            }
            else {
                releaseBag.add(encoder);
            }

            // Runs once per encoded frame. Progress is frame time over source duration: 1,500,000
            // of 3,000,000 µs reports 0.5. At end of stream it releases everything and reports
            // success.
            final rx.functions.Action1<Boolean> encodedCallback = new rx.functions.Action1<Boolean>() {
                @Override
                public void call(Boolean eos) {
                    Logger.logError("onEncoded", "eos = " + eos);
                    ++frameCount;
                    progressCallback.call((float) frameTimeUs() / decoder.getDurationUS(), eos);
                    if (eos) {
                        releaseBag.releaseAll();
                        completeCallback.call(true);
                    }
                }
            };

            // The mime type passed here is this builder's own field. The encoder input comes from
            // decoderSource.
            final GLEncoder glEncoder = GLEncoder.create(mimeType, encoder, decoderSource.getEncoderInput(), encodedCallback);

            if (glEncoder == null) {
                Logger.logError(TAG, "Could not alloc VEGLEncoder");
                releaseBag.releaseAll();
                return null;
            }
            else {
                releaseBag.add(glEncoder);
            }

            // The sink goes into the bag before it starts, so a stop or an end of stream releases
            // it together with the rest.
            final FrameSink sink = new FrameSink();
            releaseBag.add(sink);
            sink.attach(decoder).start();

            // Called for each frame the sink receives, with a flag that the code treats as end of
            // stream.
            sink.setFrameListener(new rx.functions.Action1<Boolean>() {
                // first marks the one frame that is shown but not encoded. pendingSent limits the
                // extra non-final encode to once.
                boolean first = true;
                boolean pendingSent = false;

                @Override
                public void call(Boolean eos) {
                    // After stop, the next frame event releases every resource while holding the
                    // bag's lock, then reports completion as false.
                    if (stopped.get()) {
                        synchronized (releaseBag) {
                            releaseBag.releaseAll();
                            completeCallback.call(false);
                        }
                    }
                    else if (first) {
                        first = false;
                        progressCallback.call(0f, eos);
                        Texture texture = (Texture) sink.getFrame();
                        if (texture != null) {
                            frameCallback.call(texture, elapsedSeconds());
                        }
                    }
                    else {
                        // Each later frame calls readPixels first, then hands out the next
                        // texture, and finally encodes.
                        glEncoder.readPixels();
                        // Notify texture rendered.
                        if (!eos) {
                            Texture texture = (Texture) sink.getFrame();
                            if (texture != null) {
                                frameCallback.call(texture, elapsedSeconds());
                            }
                        } else if (!pendingSent) {
                            pendingSent = true;
                            glEncoder.encodeFrame(false);
                        }
                        glEncoder.encodeFrame(eos);
                    }
                }
            });

            // Only sets the flag. Resources stay held until the frame listener's next call.
            Runnable onStop = new Runnable() {
                @Override
                public void run() {
                    stopped.set(true);
                }
            };

            return new CaptureSession(decoder, glEncoder, onStop);
        }
    }
}
