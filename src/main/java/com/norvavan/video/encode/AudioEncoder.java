/*
 * Encodes raw audio to AAC with a MediaCodec and writes the output to an AVMuxer track. Callers
 * feed input through queueInput, then call setPaused to drain encoded buffers. The first
 * output-format change adds the track and starts the muxer. Each encoded buffer is either held in
 * a SampleQueue, which keeps copies sorted by presentation time within a one-second window, or
 * written directly, and the queue is flushed at end of stream. pause stops and releases the codec
 * and finishes the track.
 */
package com.norvavan.video.encode;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import com.norvavan.video.util.CoreUtils;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * This class wraps up the core components used for audio encoding.
 */
@TargetApi(18)
public class AudioEncoder implements Pausable {

    /**
     * Set once an end-of-stream buffer has been drained; after that setPaused does nothing.
     */
    private boolean endOfStream = false;
    private final SampleQueue sampleQueue = new SampleQueue();
    /**
     * Reused for every dequeueOutputBuffer call, so its fields describe only the buffer just
     * dequeued.
     */
    private MediaCodec.BufferInfo bufferInfo;
    private MediaCodec encoder;
    private AVMuxer muxer;
    /**
     * Stays -1 until the output format arrives and the track is added; muxerStarted flips at the
     * same moment.
     */
    private int trackIndex;
    private boolean muxerStarted;

    public AudioEncoder(int bitrate, int frequency, int channels, AVMuxer muxer) throws IOException {
        bufferInfo = new MediaCodec.BufferInfo();

        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, frequency, channels);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 100000);

        encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        // configure must come before start. The codec starts here, so queueInput can be called
        // right after construction.
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();

        this.muxer = muxer;
        this.trackIndex = -1;
        this.muxerStarted = false;
    }

    /**
     * Makes an independent direct copy of the whole buffer, from index 0 to capacity, then sets
     * the source's position, limit and byte order on the copy. Reading through a read-only view
     * and rewinding that view leaves the source's own position untouched.
     */
    public static ByteBuffer copyBuffer(ByteBuffer buffer) {
        ByteBuffer out = ByteBuffer.allocateDirect(buffer.capacity());
        ByteBuffer ro = buffer.asReadOnlyBuffer();
        ((Buffer) ro).rewind();
        out.put(ro);

        ((Buffer) out).position(buffer.position());
        ((Buffer) out).limit(buffer.limit());
        out.order(buffer.order());

        return out;
    }

    /**
     * The encoder overwrites the shared BufferInfo on each dequeue, so queued samples need their
     * own copy.
     */
    private static MediaCodec.BufferInfo copyInfo(MediaCodec.BufferInfo in) {

        MediaCodec.BufferInfo out = new MediaCodec.BufferInfo();
        out.set(in.offset, in.size, in.presentationTimeUs, in.flags);

        return out;
    }

    @Override
    public void pause() {
        // After this the encoder and muxer fields are null, so setPaused and queueInput must not
        // be called again.
        if (encoder != null) {
            encoder.stop();
            encoder.release();
            encoder = null;
        }
        if (muxer != null) {
            muxer.finishTrack(trackIndex);
            muxer = null;
        }
    }


    /**
     * Drains the encoder's output. With trace false it returns as soon as no output is ready
     * within 10 ms; with trace true it keeps polling until an end-of-stream buffer arrives.
     */
    @Override
    public void setPaused(final boolean trace) {
        if (!this.endOfStream) {
            ByteBuffer[] encoderOutputBuffers = encoder.getOutputBuffers();
            while (true) {
                int encoderStatus = encoder.dequeueOutputBuffer(bufferInfo, 10000L);
                if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (!trace) {
                        break;
                    }
                } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // The codec can swap its output buffer array, and the old references are then
                    // no longer valid.
                    encoderOutputBuffers = encoder.getOutputBuffers();
                } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The muxer takes one format for this track, so a second format change is
                    // treated as fatal.
                    if (this.muxerStarted) {
                        throw new RuntimeException("format changed twice");
                    }
                    MediaFormat newFormat = encoder.getOutputFormat();
                    Log.e("audioEncoderCore", "encoder output format changed: " + newFormat);
                    this.trackIndex = muxer.addTrack(newFormat);
                    muxer.start();
                    this.muxerStarted = true;
                } else if (encoderStatus < 0) {
                    Log.w("audioEncoderCore", "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
                } else {
                    ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                    if (encodedData == null) {
                        throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                    } else {
                        // Codec-config data is not written as a sample. Zeroing the size skips the
                        // write below, but the buffer is still released.
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            bufferInfo.size = 0;
                        }
                        if (bufferInfo.size != 0) {
                            if (!this.muxerStarted) {
                                throw new RuntimeException("muxer hasn't started");
                            }
                            ((Buffer) encodedData).position(bufferInfo.offset);
                            ((Buffer) encodedData).limit(bufferInfo.offset + bufferInfo.size);
                            // Position and limit now cover only the valid bytes. Samples queued
                            // more than one second before this buffer's timestamp are written
                            // first. For example, a queued sample at 1,000,000 us goes out when a
                            // buffer at 2,100,000 us arrives.
                            try {
                                long presentationTimeUs = bufferInfo.presentationTimeUs;
                                AudioSample next;
                                while ((next = sampleQueue.pollExpired(presentationTimeUs)) != null) {
                                    next.writeTo(muxer, trackIndex);
                                }
                                // If the queue refuses the buffer, it goes straight to the muxer
                                // without being copied.
                                boolean queued = sampleQueue.offer(encodedData, bufferInfo);
                                if (!queued) {
                                    muxer.writeSample(trackIndex, encodedData, AVMuxer.MediaType.Audio, bufferInfo);
                                }
                                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                    while ((next = sampleQueue.pollFirst()) != null) {
                                        next.writeTo(muxer, trackIndex);
                                    }
                                    this.endOfStream = true;
                                }
                            } catch (Throwable e) {
                                // Any failure while writing is only printed, so the loop still
                                // releases the codec buffer below.
                                e.printStackTrace();

                            }
                        }
                        // The codec reuses this buffer after release; anything still needed was
                        // copied by the queue.
                        encoder.releaseOutputBuffer(encoderStatus, false);
                        // Repeats the flush for end-of-stream buffers whose size was zero, since
                        // those skipped the block above.
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            AudioSample next;
                            while ((next = sampleQueue.pollFirst()) != null) {
                                next.writeTo(muxer, trackIndex);
                            }
                            this.endOfStream = true;
                            if (!trace) {
                                Log.w("audioEncoderCore", "reached end of stream unexpectedly");
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies one chunk of input into the next free codec input buffer, waiting up to 10 ms for
     * one. Returns false when none is free, leaving the caller to retry. A null byteBuffer queues
     * the cleared buffer unfilled, and lastFrame sets the end-of-stream flag.
     */
    public boolean queueInput(ByteBuffer byteBuffer, int frameIndex, long relativeTimeNs, boolean lastFrame) {
        boolean success = false;
        ByteBuffer[] inputBuffers = encoder.getInputBuffers();

        int inputBufferId = encoder.dequeueInputBuffer(10000L);
        if (inputBufferId >= 0) {
            ByteBuffer inputBuffer = inputBuffers[inputBufferId];
            ((Buffer) inputBuffer).clear();
            if (byteBuffer != null) {
                inputBuffer.put(byteBuffer);
            }

            encoder.queueInputBuffer(inputBufferId, 0, frameIndex, relativeTimeNs, lastFrame ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
            success = true;
        }
        return success;
    }

    /**
     * Holds copied samples sorted ascending by presentation time; all time values are in
     * microseconds.
     */
    private static class SampleQueue {

        private List<AudioSample> samples = Lists.newArrayList();
        private final long windowUs = 1000000L;

        private SampleQueue() {
        }

        /**
         * Builds a new sorted list each time, so every insert costs a full copy and sort.
         */
        private void add(AudioSample sample) {

            // re-sort items.
            ArrayList<AudioSample> list = Lists.newArrayList(samples);
            list.add(sample);
            samples = Ordering.natural().sortedCopy(list);
        }

        /**
         * True when the queue is empty or when the new buffer is less than one second after the
         * latest queued sample. For example, latest at 2,000,000 us and new at 2,500,000 us gives
         * 500,000 < 1,000,000, so it fits; a new one at 3,000,000 us does not.
         */
        private boolean hasRoom(MediaCodec.BufferInfo bufferInfo) {
            if (samples.isEmpty()) {
                return true;
            }
            long presentationTimeUs = samples.get(samples.size() - 1).getPresentationTimeUs();
            return bufferInfo.presentationTimeUs - presentationTimeUs < windowUs;
        }

        public AudioSample pollFirst() {
            return samples.isEmpty() ? null : samples.remove(0);
        }

        /**
         * Removes at most one sample per call, so callers loop until it returns null.
         */
        public AudioSample pollExpired(long presentationTimeUs) {
            if (samples.isEmpty()) {
                return null;
            }
            long first = samples.get(0).getPresentationTimeUs();

            if (presentationTimeUs - first > windowUs) {
                return samples.remove(0);
            } else {
                return null;
            }

        }

        public boolean offer(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
            boolean ret = hasRoom(bufferInfo);
            if (ret) {
                add(AudioSample.of(buffer, bufferInfo));
            }
            return ret;
        }
    }

    /**
     * A copied buffer and BufferInfo pair that holds its memory until writeTo or release frees the
     * buffer.
     */
    public static class AudioSample implements Comparable {
        private final ByteBuffer buffer;
        private final MediaCodec.BufferInfo info;

        private AudioSample(ByteBuffer buffer, MediaCodec.BufferInfo info) {
            this.buffer = buffer;
            this.info = info;
        }

        public static AudioSample of(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
            ByteBuffer copy = copyBuffer(buffer);
            MediaCodec.BufferInfo bi = copyInfo(bufferInfo);
            return new AudioSample(copy, bi);
        }

        /**
         * Returns the timestamp difference narrowed to int; a negative value puts this sample
         * first.
         */
        public int compareToSample(AudioSample o) {
            return (int) (getPresentationTimeUs() - o.getPresentationTimeUs());
        }

        public long getPresentationTimeUs() {
            return info.presentationTimeUs;
        }

        /**
         * The buffer is freed right after the write, so a sample can be written only once.
         */
        public void writeTo(AVMuxer muxer, int trackIndex) {
            muxer.writeSample(trackIndex, buffer, AVMuxer.MediaType.Audio, info);
            release();
        }

        public void release() {
            // Any exception from freeing the buffer is swallowed.
            try {
                CoreUtils.releaseDirectBuffer(buffer);
            } catch (Exception e) {

            }
        }

        @Override
        public int compareTo(Object o) {
            return compareToSample((AudioSample) o);
        }
    }
}
