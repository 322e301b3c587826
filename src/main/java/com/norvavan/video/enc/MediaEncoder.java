/*
 * Drives an Android MediaCodec encoder with the buffer-array API, one step per call. encodeFrame
 * converts an RGBA frame through a FrameTransformer into the codec's color format and queues it
 * with a timestamp. It then dequeues at most one output buffer and passes it to outputListener; a
 * null frame queues end of stream once instead. The Builder finds an encoder through CodecUtils,
 * picks a color format, builds the MediaFormat and configures the codec. It retries after banning
 * a codec or after disabling the bitrate-mode settings. start() and outputListener must both be in
 * place before the first encodeFrame.
 */
package com.norvavan.video.enc;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;

import com.norvavan.video.util.BitrateCalculator;
import com.norvavan.video.util.Logger;
import com.norvavan.video.util.Preconditions;
import com.norvavan.video.util.Releasable;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public class MediaEncoder implements Releasable
{
    public final String encoderName;
    private final MediaCodec codec;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * Fetched in start() and fetched again when the codec reports changed buffers or format.
     * Indexes returned by the dequeue calls point into these arrays.
     */
    private ByteBuffer[] inputBuffers;
    private ByteBuffer[] outputBuffers;
    private boolean released = false;
    /**
     * Supplies one presentation time per encodeFrame call, including the calls that only drain or
     * signal end of stream.
     */
    private final rx.functions.Func0<Long> timestamps;
    /**
     * Keeps end of stream from being queued twice when encodeFrame(null, ...) is called repeatedly
     * while draining.
     */
    private boolean eosSent = false;
    private final FrameSource source;
    private final FrameTransformer transformer;
    /**
     * Receives (data, eos). data is null when nothing was produced, and it is only valid during
     * the call because the buffer is released right after.
     */
    rx.functions.Action2<ByteBuffer, Boolean> outputListener;

    private MediaEncoder(String encoder, MediaCodec codec, FrameSource source, FrameTransformer transformer, rx.functions.Func0<Long> timestamps)
    {
        this.encoderName = encoder;
        this.codec = codec;
        this.source = source;
        this.transformer = transformer;
        this.timestamps = timestamps;
    }

    public void start()
    {
        codec.start();
        inputBuffers = codec.getInputBuffers();
        outputBuffers = codec.getOutputBuffers();

        Logger.logError("encode", "start encoder");
    }

    public void encodeFrame(IntBuffer frameData, boolean isSourceEos)
    {
        long currentTime = timestamps.call();

        if (frameData != null)
        {

            // frameData must be array-backed. Only its first limit() ints are passed on, together
            // with the source's dimensions.
            FrameData data = new FrameData(frameData.array(), 0, frameData.limit(),
                    source.getDimensions().width(), source.getDimensions().height());
            transformer.transform(data.data, data.offset, data.length, true, false);

            // feed the converted frame to the encoder
            int bufferIndex = codec.dequeueInputBuffer(-1);
            // A timeout of -1 makes dequeueInputBuffer block until the codec frees an input
            // buffer.
            ByteBuffer buffer = inputBuffers[bufferIndex];
            buffer.clear();
            buffer.put(transformer.getOutput());
            buffer.rewind();

            // The size queued is the transformer's output length, so the converted frame has to
            // fit in the codec's input buffer.
            codec.queueInputBuffer(bufferIndex, 0, transformer.getOutput().length, currentTime, 0);
        }
        else if (!eosSent)
        {
            eosSent = true;
            int inputBufIndex = codec.dequeueInputBuffer(-1);
            // The end-of-stream buffer carries no data, only the flag.
            codec.queueInputBuffer(inputBufIndex, 0, 0, currentTime, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }

        // drain encoder
        int encoderStatus = codec.dequeueOutputBuffer(bufferInfo, 0);
        // The drain uses timeout 0, so each call takes at most one output buffer and never waits
        // for output.
        if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER)
        {
            // no output available yet
            outputListener.call(null, false);
        }
        else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
        {
            // A format change refreshes both arrays before the next index is used.
            inputBuffers = codec.getInputBuffers();
            outputBuffers = codec.getOutputBuffers();
            outputListener.call(null, false);
        }
        else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
        {
            outputBuffers = codec.getOutputBuffers();
            outputListener.call(null, false);
        }
        else if (encoderStatus < 0)
        { }
        else
        {
            ByteBuffer data = outputBuffers[encoderStatus];
            int offset = bufferInfo.offset;
            int size = bufferInfo.size;
            // The end-of-stream buffer is reported as (null, true), and its bytes are not passed
            // on.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
            {
                Logger.logError("enc", "output eos");
                outputListener.call(null, true);
            }
            else
            {
                int limit = data.limit();
                // Position and limit are narrowed to the valid bytes so the listener sees only
                // this chunk. The limit is restored before the buffer goes back to the codec.
                data.position(offset);
                data.limit(offset + size);

                outputListener.call(data, false);

                data.limit(limit);

                codec.releaseOutputBuffer(encoderStatus, false);
            }
        }
    }

    @Override
    public void release()
    {
        // Guarded so that a second release() does not release the codec or transformer again.
        if (!released)
        {
            released = true;
            inputBuffers = null;
            outputBuffers = null;

            codec.release();
            transformer.release();
        }
    }

    public static class Builder
    {
        protected String mimeType;
        protected int bitrate;
        protected float frameRate;
        /**
         * Supplies the frame size for the MediaFormat, and is later passed to the new encoder as
         * its source.
         */
        protected FrameSource frameSize;
        protected int keyFrameInterval;

        /**
         * Returns null instead of throwing, so build() can fall back to createEncoderByType.
         */
        private static MediaCodec createCodecByName(String codecName)
        {
            MediaCodec codec;
            try
            {
                codec = MediaCodec.createByCodecName(codecName);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                codec = null;
            }

            return codec;
        }

        /**
         * Returns null when mimeType is null or bitrate is not positive; build() reports that as a
         * format failure. The bitrate mode is set only on Lollipop and later, and only while
         * CodecUtils.enabled is true.
         */
        private MediaFormat createMediaFormat(int colorFormat, MediaCodecInfo.CodecCapabilities capabilities)
        {
            MediaFormat mediaFormat = null;

            if (mimeType != null)
            {
                Logger.logError("mediaFormat", "mediaFormat.size = " + frameSize.getSize());
                mediaFormat = MediaFormat.createVideoFormat(mimeType,
                        frameSize.getSize().width(), frameSize.getSize().height());

                if (CodecUtils.enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    configureBitrateMode(mediaFormat, capabilities);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        configureNothing(mediaFormat, capabilities);
                    }
                }

                Preconditions.checkMessage(frameRate > 0F, "FrameRate must be a positive number.");
                // The frame rate is clamped by BitrateCalculator and truncated to an int.
                mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, (int) BitrateCalculator.clampFps(frameRate));
                if (bitrate > 0)
                {
                    mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
                    Logger.logError("colorFormat", "setting color format = " + colorFormat);
                    mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
                    Preconditions.checkMessage(keyFrameInterval > 0, "Interval between key frames must be a positive integer.");
                    mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, keyFrameInterval);
                    mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);
                }
                else
                    mediaFormat = null;
            }

            return mediaFormat;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        private static void configureBitrateMode(MediaFormat mediaFormat, MediaCodecInfo.CodecCapabilities capabilities)
        {
            MediaCodecInfo.EncoderCapabilities encoderCaps = capabilities.getEncoderCapabilities();

            // VBR is preferred and CBR is the fallback. If neither is supported, the codec's
            // default mode is kept.
            if (encoderCaps.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR))
                mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
            else if (encoderCaps.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR))
                mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
        }

        private static MediaCodec createEncoderByType(String mimeType)
        {
            MediaCodec codec;
            try
            {
                codec = MediaCodec.createEncoderByType(mimeType);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                codec = null;
            }

            return codec;
        }

        @TargetApi(Build.VERSION_CODES.M)
        private static void configureNothing(MediaFormat mediaFormat, MediaCodecInfo.CodecCapabilities capabilities)
        {
        }

        /**
         * Returns null when no encoder, color format, format, transformer or codec can be
         * obtained. An IllegalArgumentException from the color-format lookup bans that codec and
         * recurses, so findEncoder moves on to the next candidate. Each ban removes a distinct
         * codec, so the recursion ends when none is left.
         */
        public MediaEncoder build(Context context)
        {
            Preconditions.checkMessage(mimeType != null, "MimeType must not be null.");

            MediaEncoder.Builder encoderBuilder = this;
            MediaCodecInfo encoderInfo = CodecUtils.findEncoder(encoderBuilder.mimeType);

            MediaEncoder encoder = null;

            if (encoderInfo != null)
            {
                Logger.logError("encoder", "create encoder " + encoderInfo.getName());

                int colorFormat;
                try
                {
                    colorFormat = CodecUtils.selectColorFormat(encoderInfo, encoderBuilder.mimeType);
                }
                catch (IllegalArgumentException e)
                {
                    Logger.logError("encoder", "encoder claims to support wrong color format");
                    e.printStackTrace();

                    CodecUtils.banCodec(encoderInfo.getName());

                    return build(context);
                }

                Logger.logError("colorFormat", "colorFormat = " + colorFormat);

                if (colorFormat != 0)
                {
                    MediaFormat mediaFormat = encoderBuilder.createMediaFormat(colorFormat, encoderInfo.getCapabilitiesForType(encoderBuilder.mimeType));
                    OutputColor encoderColor = OutputColor.fromMediaCodecColorFormat(colorFormat);

                    Logger.logError("encode", "frameSize = " + encoderBuilder.frameSize.getSize());

                    // A null OutputColor leaves the transformer null, which is reported below as a
                    // transformer failure.
                    FrameTransformer transformer = encoderColor != null ? encoderColor.createTransformer(context, encoderBuilder.frameSize) : null;

                    if (mediaFormat == null)
                    {
                        Logger.logError("encoder", "cannot create mediaFormat");
                        // The transformer is released on every path that does not hand it to a new
                        // encoder. Once it is handed over, only MediaEncoder.release() frees it.
                        if (transformer != null)
                            transformer.release();
                    }
                    else if (transformer == null)
                        Logger.logError("encoder", "cannot create colorTransformer");
                    else
                    {
                        MediaCodec codec = MediaEncoder.Builder.createCodecByName(encoderInfo.getName());

                        // Falls back to the platform's default encoder for the type when the named
                        // codec cannot be created.
                        if (codec == null)
                            codec = MediaEncoder.Builder.createEncoderByType(encoderBuilder.mimeType);

                        if (codec == null)
                        {
                            Logger.logError("encoder", "cannot create encoder");
                            transformer.release();
                        }
                        else
                        {
                            try
                            {
                                Logger.logError("encoderConfigure", "format = " + mediaFormat);
                                codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                            }
                            catch (IllegalStateException e)
                            {
                                Logger.logError("encoderConfigure", "failed");
                                e.printStackTrace();
                                codec.release();
                                transformer.release();

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && CodecUtils.enabled)
                                {
                                    CodecUtils.enabled = false;
                                    // The retry rebuilds the format without bitrate-mode settings.
                                    // If that configure also fails, enabled is already false, so
                                    // null is returned.
                                    encoder = build(context);
                                }

                                // Below Lollipop, or when enabled was already false, encoder is
                                // still null here.
                                return encoder;
                            }

                            encoder = new MediaEncoder(encoderInfo.getName(), codec, encoderBuilder.frameSize, transformer,
                                    new rx.functions.Func0<Long>()
                                    {
                                        // One counter per encoder, held in this anonymous Func0.
                                        int frameIndex = 0;

                                        // At 30 fps, frame 0 gets 0, frame 1 gets 33333 and frame
                                        // 3 gets 100000.
                                        public Long nextTimestamp()
                                        {
                                            // presentation time in microseconds
                                            long time = (long) (frameIndex * 1000000.0 / encoderBuilder.frameRate);
                                            frameIndex++;
                                            return time;
                                        }

                                        @Override
                                        public Long call()
                                        {
                                            return nextTimestamp();
                                        }
                                    });
                        }
                    }
                }
            }

            return encoder;
        }
    }
}
