/*
 * Plays the first video track of a file through a MediaCodec decoder that renders into a Surface.
 * start opens a MediaExtractor, selects the first track whose MIME type begins with "video/", and
 * configures a decoder of that type against the given surface. Each decodeFrame call is one step:
 * it feeds at most one sample from the extractor and takes at most one output buffer from the
 * decoder. The inputEos and outputEos flags, the reused bufferInfo and presentationTimeUs are
 * shared across calls. seekTo and decodeUntil are both built on decodeFrame: seekTo decodes
 * without rendering up to a target time, and decodeUntil uses a filter to end the stream early at
 * a chosen time.
 */
package com.norvavan.video.encode;

import android.media.MediaCodec;
import android.media.MediaCodec.BufferInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import com.norvavan.video.func.Functions;
import com.norvavan.video.util.Logger;
import com.norvavan.video.util.UriUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import rx.functions.Func1;

/**
 * Plays the first video track of one file through a MediaCodec decoder. Call order is start, then
 * seekTo or decodeFrame as needed, then stop. Because stop clears extractor and codec, start can
 * be called again afterwards.
 */
public class VideoDecoderCore {
    /**
     * The file is opened again on every start, so the object can be restarted after stop.
     */
    private final File file;

    public VideoDecoderCore(File file) {
        this.file = file;
    }
    private static final String TAG = "VideoDecoderCore";
    private static final boolean VERBOSE = false;
    private MediaExtractor extractor;
    private MediaCodec codec;
    /**
     * Returns the index of the first track whose MIME type begins with "video/", or -1 if there is
     * none; for example, audio at track 0 and video at track 1 gives 1.
     */
    private static int findVideoTrack(MediaExtractor extractor) {
        final int n = extractor.getTrackCount();
        for (int i = 0; i < n; i++) {
            final MediaFormat format = extractor.getTrackFormat(i);
            final String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/")) {
                Log.d(TAG, "Extractor selected track " + i + " (" + mime + "): " + format);
                return i;
            }
        }
        return -1;
    }
    /**
     * Set once an empty end-of-stream buffer has been queued; after that, decodeFrame stops
     * reading from the extractor. Cleared by seekTo and stop.
     */
    private boolean inputEos = false;
    /**
     * Set when the decoder emits its end-of-stream buffer or when the caller's filter accepts a
     * frame; from then on decodeFrame does nothing and returns false.
     */
    private boolean outputEos = false;
    /**
     * Used only to log a warning when the extractor returns a sample from a different track.
     */
    private int trackIndex = -1;
    /**
     * One instance is reused for every dequeueOutputBuffer call, so a filter must read its fields
     * during the call and must not keep the object.
     */
    private final BufferInfo bufferInfo = new BufferInfo();
    /**
     * Timestamp of the last output buffer taken from the decoder, whether or not it was rendered;
     * -1 after each seek until the next output buffer.
     */
    private long presentationTimeUs = -1;
    public long getPresentationTimeUs() {
        return presentationTimeUs;
    }
    /**
     * Positions playback so that the next output frame is at or after timeUs, without rendering
     * any of the frames in between.
     */
    public void seekTo(long timeUs){
        if (extractor == null)
            throw new IllegalStateException("Called seekTo before start or after stop");
        // Decoding has to start at a key frame, so the extractor goes back to the sync sample at
        // or before timeUs.
        extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        // The flush drops every input and output buffer still in the decoder, so frames from
        // before the seek are never returned afterwards.
        codec.flush();
        inputEos = false;
        outputEos = false;
        // Reset to -1 so that the loop below runs at least once for any timeUs of 0 or more.
        presentationTimeUs = -1;
        // decode without rendering until the requested time is reached
        while (! outputEos && timeUs > presentationTimeUs){
            // The filter always returns false, so only a real end of stream stops the loop early.
            // Example: sync sample at 2.0 s and target 2.5 s; frames from 2.0 s on are decoded and
            // discarded, and the loop ends after the first frame at 2.5 s or later, which is also
            // discarded.
            decodeFrame(false, Functions.ignoreInput(Functions.constant(Boolean.FALSE)));
        }
    }
    /**
     * Any failure, including a checked IOException, reaches the caller unchecked through
     * sneakyThrow.
     */
    public void start(Surface surface){
        try {
            if (extractor != null)
                throw new IllegalStateException("Called start twice!");
            // The new extractor is kept in a local until setDataSource succeeds, so a failure
            // releases it and leaves the field null, and start can be tried again.
            final MediaExtractor newExtractor = new MediaExtractor();
            try {
                newExtractor.setDataSource(UriUtils.toPath(file));
            } catch (Throwable e) {
                newExtractor.release();
                throw e;
            }
            extractor = newExtractor;
            final int trackIndex = findVideoTrack(extractor);
            // Without a video track the extractor is released and the field cleared, so the object
            // returns to its not-started state.
            if (trackIndex == -1) {
                extractor.release();
                extractor = null;
                throw new IOException(file + " does not contain any video tracks.");
            }
            extractor.selectTrack(trackIndex);
            this.trackIndex = trackIndex;
            final MediaFormat format = extractor.getTrackFormat(trackIndex);
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            // Configuring with the surface makes releaseOutputBuffer(index, true) draw the frame
            // there instead of returning pixel data.
            codec.configure(format, surface, null, 0);
            codec.start();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Runs one decodeFrame step whose filter marks the first frame with presentationTimeUs >=
     * timeUs as the last one. For example, with timeUs 5000000, a frame at 5010000 sets outputEos
     * and is still rendered if render is true.
     */
    public boolean decodeUntil(boolean render, final long timeUs) {
        return decodeFrame(render, new Func1<BufferInfo, Boolean>() {
            @Override
            public Boolean call(BufferInfo bufferInfo) {
                return bufferInfo.presentationTimeUs >= timeUs;
            }
        });
    }

    /**
     * Performs one step and does not loop; callers repeat it until isEndOfStream. It returns true
     * only when an output frame of nonzero size was released with rendering. It returns false on a
     * timeout, a buffers-changed or format-changed result, or once outputEos is set.
     */
    public boolean decodeFrame(boolean render, Func1<? super BufferInfo, Boolean> filter) {
        if (codec == null || extractor == null)
            throw new IllegalStateException("Called decode before start!");
        ByteBuffer[] inputBuffers;
        inputBuffers = codec.getInputBuffers();
        if (! inputEos) {
            // Waits up to 10000 microseconds (10 ms) for a free input buffer; if none is free,
            // this step skips feeding.
            final int inputIndex = codec.dequeueInputBuffer(10000L);
            if (inputIndex >= 0) {
                final ByteBuffer inputBuffer = inputBuffers[inputIndex];
                final int size = extractor.readSampleData(inputBuffer, 0);
                // A negative size means the extractor has no samples left. An empty buffer flagged
                // end-of-stream lets the decoder drain the frames it still holds.
                if (size < 0) {
                    codec.queueInputBuffer(inputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    inputEos = true;
                } else {
                    final int sourceTrack = extractor.getSampleTrackIndex();
                    if (sourceTrack != trackIndex)
                        Log.w(TAG, "WEIRD: got sample from track " + sourceTrack +
                                ", expected " + trackIndex);
                    final long pst = extractor.getSampleTime();
                    // The sample time is passed through as the presentation time, so output
                    // timestamps are on the file's own timeline.
                    codec.queueInputBuffer(inputIndex, 0, size, pst, 0);
                    // The extractor advances only after the sample has been queued, so the next
                    // call reads the following sample.
                    extractor.advance();
                }
            } else if (VERBOSE) {
                Log.d(TAG, "input buffer not available");
            }
        }
        boolean newFrame = false;
        if (! outputEos) {
            final int res = codec.dequeueOutputBuffer(bufferInfo, 10000);
            // The three informational results release no buffer, leave presentationTimeUs
            // unchanged and return false; the caller must simply call again.
            if (res == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (VERBOSE) Log.d(TAG, "no output from decoder available");
            } else if (res == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                if (VERBOSE) Log.d(TAG, "decoder output buffers changed");
            } else if (res == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat newFormat = codec.getOutputFormat();
                if (VERBOSE) Log.d(TAG, "decoder output format changed: " + newFormat);
            } else if (res < 0) {
                throw new RuntimeException(
                        "unexpected result from decoder.dequeueOutputBuffer: " + res);
            } else {
                if (VERBOSE) Log.d(TAG, "surface decoder given buffer " + res +
                        " (size=" + bufferInfo.size + ")");
                // the filter can mark the current frame as the last one
                if (filter.call(bufferInfo)) {
                    bufferInfo.flags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                }
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if (VERBOSE) Log.d(TAG, "output EOS");
                    outputEos = true;
                }
                // Empty buffers, such as a final end-of-stream buffer, are released without
                // rendering and count as no new frame.
                newFrame = render && bufferInfo.size != 0;
                // Updated for every released buffer, rendered or not, which the loop in seekTo
                // depends on.
                presentationTimeUs = bufferInfo.presentationTimeUs;
                codec.releaseOutputBuffer(res, newFrame);
            }
        }
        return newFrame;
    }

    /**
     * Stays true until seekTo or stop clears outputEos.
     */
    public boolean isEndOfStream() {
        return outputEos;
    }
    /**
     * A second call only logs an error. The EOS flags are reset so a later start begins cleanly.
     */
    public void stop(){
        // Both fields are set together by a successful start, so one null field is treated as
        // never started or already stopped.
        if (extractor == null || codec == null)
            Logger.logError(TAG, "Called stop twice or before start().");
        else {
            // Both objects are released and then nulled, so a second stop takes the logging branch
            // instead of releasing twice.
            extractor.release();
            codec.stop();
            codec.release();
            extractor = null;
            codec = null;
            trackIndex = -1;
            outputEos = false;
            inputEos = false;
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because generics are erased, the cast to T is not checked, so the original throwable is
        // thrown unchanged. The RuntimeException return type lets callers write "throw
        // sneakyThrow(t)", so the compiler treats that path as never completing normally.
        throw (T) thrown;
    }

}
