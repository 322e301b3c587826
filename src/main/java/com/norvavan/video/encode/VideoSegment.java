/*
 * Plays a time range of one video file at a given speed and draws each decoded frame through a
 * ClipBoundsTransform. The MediaSource probe methods read duration, size, rotation and track
 * formats; the factories then build the transform, either by cropping to a rect or by fitting the
 * rotated video into a screen size. Each segment owns a VideoDecoderCore. start opens it on a
 * surface and seeks to the range start, decodeNextFrame steps it until the range end, renderFrame
 * wraps the decoded external texture with the transform, and release stops the decoder. Reported
 * times and durations are relative to the range start and divided by speed.
 */
package com.norvavan.video.encode;

import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.opengl.GLES11Ext;
import android.view.Surface;

import com.norvavan.video.anim.AnimatedTransform;
import com.norvavan.video.dec.OutputSWDecoder;
import com.norvavan.video.func.Functions;
import com.norvavan.video.gl.AttachedTexture;
import com.norvavan.video.gl.FrameTexture;
import com.norvavan.video.gl.GlTexture;
import com.norvavan.video.gl.VideoFrame;
import com.norvavan.video.render.ClipBoundsTransform;
import com.norvavan.video.util.GLESUtils;
import com.norvavan.video.util.Size;
import com.norvavan.video.util.UriUtils;
import com.norvavan.video.util.VETimeRange;
import com.google.common.collect.ImmutableList;
import com.briverex.AEDecoder;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import rx.functions.Func1;

public class VideoSegment {
    private final VETimeRange range;
    private final File file;
    /**
     * Divides every reported time and duration; a speed of 2.0 halves them.
     */
    private final float speed;
    private final ClipBoundsTransform source;
    /**
     * Full length of the file, used to cap a range end that runs past it.
     */
    private final long totalDurationUs;
    private final VideoDecoderCore decoder;
    private boolean released = false;
    /**
     * Holds the fileSize passed to the constructor, which create takes from MediaSource.getSize;
     * getTransform returns it.
     */
    private final Size transform;
    /**
     * File metadata used to build segments; probe and probeWithAeDecoder fill it through builder.
     */
    public static abstract class MediaSource {
        public abstract  File getFile();
        public abstract long getDurationUs();
        public abstract Size getSize();
        public abstract double getRotation();
        public abstract ImmutableList<MediaFormat> getTrackFormats();
        public MediaFormat getAudioFormat() {
            return findTrackFormat("audio");
        }
        /**
         * Returns the first track format whose "mime" begins with prefix, in the order given by
         * getTrackFormats, or null if none matches.
         */
        private MediaFormat findTrackFormat(String prefix) {
            Iterator trackIterator = getTrackFormats().iterator();

            while(trackIterator.hasNext()) {
                MediaFormat mediaFormat = (MediaFormat)trackIterator.next();
                if(mediaFormat.getString("mime").startsWith(prefix)) {
                    return mediaFormat;
                }
            }
            return null;
        }
        static abstract class MediaSourceBuilder {
            abstract MediaSourceBuilder setFile(File file);
            abstract MediaSourceBuilder setDurationUs(long duration);
            /**
             * width starts at 1 and height at null; buildWithSize combines them into the Size
             * passed to setSize. Both probe methods set them first.
             */
            private Integer width = 1;
            MediaSourceBuilder setWidth(int w) {
                width = w;
                return this;
            }
            private Integer height;
            MediaSourceBuilder setHeight(int h){
                height = h;
                return this;
            }
            abstract MediaSourceBuilder setSize(Size size);
            abstract MediaSourceBuilder setRotation(double rotation);
            abstract ImmutableList.Builder<MediaFormat> getTrackFormatsBuilder();
            abstract MediaSource build();
            MediaSource buildWithSize() {
                return setSize(new Size(width, height)).build();
            }
        }
        public static MediaSourceBuilder builder(){
            // The concrete builder returned is SegmentMetaData.Builder.
            return new SegmentMetaData.Builder();
        }
        /**
         * Returns null if OutputSWDecoder.prepare fails or an IOException occurs; the decoder and
         * extractor are released on both of those paths and on success.
         */
        public static MediaSource probe(File file) {
            OutputSWDecoder decoder = new OutputSWDecoder();
            MediaExtractor extractor = new MediaExtractor();
            try {
                final MediaSourceBuilder builder = builder();
                extractor.setDataSource(UriUtils.toPath(file));
                // Every track format is collected in file order, so getAudioFormat finds the first
                // audio track.
                for (int i = 0; i < extractor.getTrackCount(); i++) {
                    builder.getTrackFormatsBuilder().add(extractor.getTrackFormat(i));
                }
                // Duration, width, height and rotation come from the software decoder, not from
                // the extractor.
                decoder.setData(UriUtils.toPath(file));
                if (decoder.prepare(false, false)) {
                    MediaSource source = builder
                            .setFile(file)
                            .setDurationUs(decoder.getDurationUS())
                            .setWidth(decoder.getWidth())
                            .setHeight(decoder.getHeight())
                            .setRotation(decoder.getRotation())
                            .buildWithSize();
                    decoder.release();
                    extractor.release();
                    return source;
                }
                decoder.release();
                extractor.release();
            } catch (IOException e) {
                e.printStackTrace();
                decoder.release();
                extractor.release();
            }
            return null;
        }
        /**
         * Takes only the duration from AEDecoder; width, height and rotation are all set to 0, so
         * the size is 0 by 0. Returns null when open returns null or an IOException occurs.
         */
        public static MediaSource probeWithAeDecoder(File file) {
            AEDecoder aeDecoder = null;
            MediaExtractor extractor = null;
            try {
                aeDecoder = AEDecoder.open(UriUtils.toPath(file), 1.0, 1.0);
                if (aeDecoder != null) {
                    final MediaSourceBuilder builder = builder();
                    extractor = new MediaExtractor();
                    extractor.setDataSource(UriUtils.toPath(file));
                    for (int i = 0; i < extractor.getTrackCount(); i++) {
                        builder.getTrackFormatsBuilder().add(extractor.getTrackFormat(i));
                    }
                    MediaSource source = builder
                            .setFile(file)
                            .setDurationUs(aeDecoder.getDurationUs())
                            .setWidth(0)
                            .setHeight(0)
                            .setRotation(0.0)
                            .buildWithSize();
                    aeDecoder.release();
                    extractor.release();
                    return source;
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (aeDecoder != null) {
                    aeDecoder.release();
                }
                if (extractor != null) {
                    extractor.release();
                }
            }
            return null;
        }

        // width and height are swapped for a rotation of 90 or 270 degrees
        public Size getOrientedSize() {
            double angle = getRotation();
            // Adding 2 and taking % 2 again maps negative angles too. Examples: 270 gives
            // round(3.0) = 3 and 3 % 2 = 1, so swap; -90 gives -1 % 2 = -1, then (-1 + 2) % 2 = 1,
            // so swap; 180 gives 0, so no swap.
            boolean shouldSwap = ((((int) Math.round(angle / 90.0)) % 2) + 2) % 2 == 1;
            return shouldSwap ? getSize().swapped() : getSize();
        }
    }
    /**
     * Scales by from.fitInside(bounds) relative to bounds, with the y scale negated so the image
     * flips vertically. It then rotates by rotation about the centre (0.5, 0.5) of the unit rect.
     */
    private static ClipBoundsTransform computeTransform(Size from, Size bounds, float rotation) {
        float[] relativeScale = from.fitInside(bounds).scaleRelativeTo(bounds);
        float alpha = 1.0f;
        float[] zeroVec = new float[]{0.0f, 0.0f};
        float[] flippedScale = new float[]{relativeScale[0], -relativeScale[1]};
        float[] rotationPivot = new float[]{0.5f, 0.5f};
        // With alpha 1 and a zero translation, only the scale and the rotation change the image.
        AnimatedTransform t = new AnimatedTransform(alpha, zeroVec, flippedScale, rotation, rotationPivot);
        return new ClipBoundsTransform(GLESUtils.unitRect(), t);

    }

    /**
     * Returns null if the file cannot be probed. The crop is computed on the rotated size, and its
     * vertical scale is negated in place on the built transform.
     */
    public static VideoSegment fromRect(Rect scaledRect, File file, VETimeRange range, float speed) {
        MediaSource source = MediaSource.probe(file);
        if (source == null)
            return null;
        double rotation = source.getRotation();
        ClipBoundsTransform transform = source.getOrientedSize().cropTransform(scaledRect, (float) rotation).build();
        // KLUDGE: flip the vertical scale
        transform.animatedTransform.scale[1] = -transform.animatedTransform.scale[1];
        return create(transform, source, range, speed);
    }


    /**
     * Builds the segment from the file, duration and unrotated size in the MediaSource; the
     * decoder is not started here.
     */
    public static VideoSegment create(ClipBoundsTransform source, MediaSource file, VETimeRange range, float speed) {
        return new VideoSegment(file.getFile(), range, speed, file.getDurationUs(), file.getSize(), source);
    }

    /**
     * Fits the rotated video size inside screenSize, flipped vertically and rotated about the
     * centre.
     */
    public static VideoSegment fromSource(Size screenSize, MediaSource file, VETimeRange range, float speed) {
        Size orientedSize = file.getOrientedSize();
        double rotation = file.getRotation();
        ClipBoundsTransform source = computeTransform(orientedSize, screenSize, (float) rotation);
        return create(source, file, range, speed);
    }

    public VideoSegment(File file, VETimeRange range, float speed, long duration, Size fileSize, ClipBoundsTransform source) {
        this.file = file;
        this.range = range;
        this.speed = speed;
        this.source = source;
        this.totalDurationUs = duration;
        this.transform = fileSize;

        // The decoder is created but not started; start must run before decodeNextFrame.
        decoder = new VideoDecoderCore(file);
    }

    /**
     * range.start is in seconds, hence the factor 1e6. Example: start 2, speed 2 and decoder time
     * 3000000 give (3000000 - 2000000) / 2 = 500000. Before the first frame the decoder time is
     * -1, so the result is negative.
     */
    public long getCurrentTimeUs() {
        if (range == null)
            return (long) (decoder.getPresentationTimeUs() / speed);
        return (long) ((decoder.getPresentationTimeUs() - range.start * 1e6) / speed);
    }

    /**
     * Wraps the external OES texture with an identity matrix and the unit rect, applies the
     * segment's transform at unit size, and pairs the result with the SurfaceTexture in a
     * FrameTexture.
     */
    public VideoFrame renderFrame(AttachedTexture inputTexture){
        final float[] stTransform = GLESUtils.identityMatrix();
        inputTexture.surfaceTexture.getTransformMatrix(stTransform);
        final GlTexture flipped = new GlTexture(inputTexture.textureId, GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GLESUtils.identityMatrix(),
                GLESUtils.unitRect(),
                1.0f);
        return new FrameTexture(source.transform(flipped, Size.UNIT), inputTexture.surfaceTexture);
    }

    /**
     * With a range, seekTo decodes without rendering up to the range start, so the first
     * decodeNextFrame continues from there.
     */
    public void start(Surface surface) {
        decoder.start(surface);
        if (range != null)
            decoder.seekTo((long)(range.start * 1e6));
    }


    public Size getTransform() {
        return transform;
    }

    /**
     * Example: file length 10000000 us, range start 2 s, end() 15 s and speed 2 give min(15000000,
     * 10000000) = 10000000, then (10000000 - 2000000) / 2 = 4000000.
     */
    public long getDurationUs() {
        if (range == null)
            return (long) (totalDurationUs / speed);
        return (long) ((Math.min(range.end() * 1e6, totalDurationUs) - range.start * 1e6) / speed);
    }

    /**
     * Always false, so without a range only the file's own end of stream stops decoding.
     */
    private final Func1<? super MediaCodec.BufferInfo, Boolean> frameFilter =
            Functions.ignoreInput(Functions.constant(Boolean.valueOf(false)));

    /**
     * Returns true when a frame was rendered to the surface. With a range, the first frame at or
     * after end() is still rendered and also ends the segment.
     */
    public boolean decodeNextFrame() {
        if (range != null) {
            return decoder.decodeUntil(true, (long)(range.end() * 1e6));
        } else {
            return decoder.decodeFrame(true, frameFilter);
        }
    }

    /**
     * True after the decoder's end of stream or after the frame that reached the range end.
     */
    public boolean isFinished() {
        return decoder.isEndOfStream();
    }

    /**
     * A second call makes the decoder's stop log an error and release nothing.
     */
    public void release() {
        decoder.stop();
        released = true;
    }

    @Override
    public String toString() {
        return "VideoSegment " + file + " " + range;
    }
}
