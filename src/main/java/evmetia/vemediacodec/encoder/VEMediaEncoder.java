/*
 * Wraps an Android MediaCodec video encoder and returns its encoded output one frame at a time.
 * When VEUtils.osVersionGE43 is true, input arrives through a codec input Surface. Otherwise a
 * background EncodeThread pulls raw frames from the VEInputDelegate into codec input buffers and
 * records each frame's VEFrameInfo in a synchronized list, which readVideoFrame then consumes from
 * the front. Calls run in the order open, start, repeated readVideoFrame, stop, close, and
 * mEncoderMuter keeps the input thread's codec calls from overlapping stop and close.
 */
package evmetia.vemediacodec.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import evmetia.vemediacodec.common.VEChipInfo;
import evmetia.vemediacodec.common.VEFrameInfo;
import evmetia.vemediacodec.common.VEInputDelegate;
import evmetia.vemediacodec.common.VEUtils;

public final class VEMediaEncoder {

    private static String LOG_TAG = VEMediaEncoder.class.getSimpleName();
    public static boolean DEBUG = false;

    private Surface mInputSurface;
    private VEInputDelegate mInputDelegate;

    private MediaCodec mEncoder;
    private VEChipInfo mChipInfo = VEChipInfo.UNKNOWN;
    /**
     * EncodeThread appends the metadata of each queued input frame, and readVideoFrame removes the
     * head for each regular output, so the list holds frames that were submitted but not yet read;
     * it is synchronized because both threads touch it.
     */
    private List<VEFrameInfo> mFrameInfoList = Collections.synchronizedList(new ArrayList<VEFrameInfo>());
    /**
     * Set when an end-of-stream output is seen, so later reads return end info without touching
     * the codec; start clears it.
     */
    private boolean mEnded;
    /**
     * Held by the input thread around each codec access and by stop and close around stopping and
     * releasing the codec, so the thread is never mid-call on a codec being torn down.
     */
    private Object mEncoderMuter = new Object();
    private EncodeThread mEncodeThread;
    /**
     * Reusable copy target for output data: it grows to the largest output buffer capacity seen
     * and never shrinks.
     */
    private byte[] mOutBuff = null;

    /**
     * Evaluated once per class load, and chooses between surface input and buffer input throughout
     * the class.
     */
    private static boolean OS_VERSION_GE_43 = VEUtils.osVersionGE43();
    private String mChipType;

    public VEMediaEncoder(VEInputDelegate inputDelegate, String chipType) {
        VEUtils.logI(LOG_TAG, DEBUG, "enter media encoder constructor");
        // Only the buffer-input path reads from the delegate, so it is checked only on older OS
        // versions.
        if (!OS_VERSION_GE_43) {
            VEUtils.check(inputDelegate);
        }

        mInputDelegate = inputDelegate;
        mChipType = chipType;
    }

    public void close() {
        VEUtils.logI(LOG_TAG, DEBUG, "enter close");

        VEUtils.check(mEncoder);

        if (mEncodeThread != null) {
            // The thread is not joined; the flag makes it exit at its next check, and the lock in
            // the next block waits out any codec call in progress.
            mEncodeThread.mStopOuter = true;
            mEncodeThread = null;
        }

        synchronized (mEncoderMuter) {
            mEncoder.release();
            mEncoder = null;
        }

        if (mInputSurface != null) {
            mInputSurface.release();
            mInputSurface = null;
        }

        mChipInfo = VEChipInfo.UNKNOWN;

        VEUtils.logI(LOG_TAG, DEBUG, "exit close");
    }

    public void open(String mimeType, int width, int height, int bitRate, int frameRate, int iFrameInterval, int transferType, int bigOrLittle) throws IOException {
        VEUtils.logI(LOG_TAG, DEBUG, "enter open: [" + mimeType + " " + width + " " + height + " " + bitRate + " " + frameRate + " " + iFrameInterval + "]");

        VEUtils.check(mimeType);

        int inputType;

        if (OS_VERSION_GE_43) {
            inputType = MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;
        } else {
            VEUtils.check(mChipType);
            // Buffer input needs a chip-specific color format, so the chip is matched from the
            // type string given to the constructor.
            mChipInfo = VEUtils.matchChip(mChipType);
            VEUtils.logI(LOG_TAG, mChipInfo);
            VEUtils.check(mChipInfo == VEChipInfo.UNKNOWN);
            inputType = mChipInfo.jColorFormat;
        }

        mEncoder = VEUtils.createCodec(mimeType, false);

        MediaFormat format =
                VEUtils.createVideoFormat(mimeType, width, height, bitRate, frameRate, iFrameInterval, inputType);

        // MediaTek special config: set stride/slice height
        if (mChipInfo == VEChipInfo.MT_6589T) {
            // For this chip the codec is told the padded plane layout, with width and height
            // aligned by VEUtils.align to the chip's alignment values.
            int stride = VEUtils.align(width, mChipInfo.widthAlign);
            int sliceHeight = VEUtils.align(height, mChipInfo.heightAlign);
            format.setInteger("stride", stride);
            format.setInteger("slice-height", sliceHeight);
        }

        mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        if (OS_VERSION_GE_43) {
            // The input surface is obtained after configure and before start, which is the order
            // MediaCodec requires for surface input.
            mInputSurface = VEUtils.getInputSurface(mEncoder);
            VEUtils.check(mInputSurface);
        }

        VEUtils.logI(LOG_TAG, DEBUG, "exit open");
    }

    public VEFrameInfo readVideoFrame() {
        VEFrameInfo info = null;

        VEUtils.check(mEncoder);

        if (mEnded) {

            VEUtils.logI(LOG_TAG, DEBUG, "encoder already end");
            info = VEFrameInfo.endInfo();
            return info;
        }

        int retry = 0;

        // With buffer input, this waits for the input thread to queue a frame: the 10th pass
        // returns not-ready, so at most 9 sleeps of 2 ms. It returns not-ready when no thread
        // exists, and end once the source has finished with nothing pending.
        if (!OS_VERSION_GE_43) {
            while (mFrameInfoList.size() == 0) {
                EncodeThread encodeThread = mEncodeThread;
                if (encodeThread == null) {
                    return VEFrameInfo.notReadyInfo();
                }
                if (encodeThread.mSourceEnd) {
                    return VEFrameInfo.endInfo();
                }

                retry ++;
                if (retry == 10) {
                    VEUtils.logI(LOG_TAG, DEBUG, "encoder not ready");
                    return VEFrameInfo.notReadyInfo();
                }

                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int outputIndex;
        retry = 0;
        // Each dequeue waits up to 10 ms. Negative status codes, including format or buffer
        // changes, count as failed tries, and the 10th failure returns not-ready.
        while (true) {
            outputIndex = mEncoder.dequeueOutputBuffer(bufferInfo, 10000L);
            if (outputIndex >= 0) {
                break;
            }

            retry++;
            if (retry == 10) {
                VEUtils.logI(LOG_TAG, DEBUG, "encoder not ready");
                return VEFrameInfo.notReadyInfo();
            }

            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                return VEFrameInfo.notReadyInfo();
            }
        }

        ByteBuffer outputBuffer = mEncoder.getOutputBuffers()[outputIndex];
        if (mOutBuff == null || outputBuffer.capacity() > mOutBuff.length) {
            mOutBuff = new byte[outputBuffer.capacity()];
        }

        // Copies the data into mOutBuff from index 0 before the buffer is handed back, because the
        // ByteBuffer must not be used after releaseOutputBuffer.
        outputBuffer.get(mOutBuff, 0, outputBuffer.remaining());
        mEncoder.releaseOutputBuffer(outputIndex, false);

        boolean isEOS = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
        boolean isConfigData = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;

        // For a regular frame, surface input gets a fresh mutable info, while buffer input reuses
        // the oldest pending input info, so its input fields stay and flag, size and offset are
        // overwritten from the output.
        if (!isEOS && !isConfigData) {
            if (OS_VERSION_GE_43) {
                info = VEFrameInfo.mutableInfo();
            } else {
                info = mFrameInfoList.remove(0);
            }
            info.mFlag = bufferInfo.flags;
            info.mSize = bufferInfo.size;
            info.mOffset = bufferInfo.offset;
        } else if (isEOS) {
            info = VEFrameInfo.endInfo();
            mEnded = true;
            VEUtils.logI(LOG_TAG, DEBUG, "encoder end");
        } else if (isConfigData) {
            info = VEFrameInfo.configInfo(bufferInfo.size);
            info.mOffset = bufferInfo.offset;
        }

        VEUtils.logI(LOG_TAG, DEBUG, "out: " + info);
        return info;
    }

    public void signalInputEnd() {
        // Does nothing when no codec exists.
        if (mEncoder != null) {
            VEUtils.logI(LOG_TAG, DEBUG, "encoder signal end");
            VEUtils.signalInputEnd(mEncoder);
        }
    }

    public void start() {
        VEUtils.logI(LOG_TAG, DEBUG, "enter start");

        VEUtils.check(mEncoder);

        mEncoder.start();
        // Clearing the flag lets a restarted encoder return frames again.
        mEnded = false;

        // The input thread starts only after the codec starts, because it dequeues input buffers
        // straight away.
        if (!OS_VERSION_GE_43) {
            mEncodeThread = new EncodeThread();
            mEncodeThread.start();
        }

        VEUtils.logI(LOG_TAG, DEBUG, "exit start");
    }

    public void stop() {
        VEUtils.logI(LOG_TAG, DEBUG, "enter stop");

        VEUtils.check(mEncoder);

        if (mEncodeThread != null) {
            mEncodeThread.mStopOuter = true;
            mEncodeThread = null;
        }

        synchronized (mEncoderMuter) {
            mEncoder.stop();
        }

        // Infos for frames still pending are dropped, since the stopped codec will not emit those
        // frames.
        mFrameInfoList.clear();

        VEUtils.logI(LOG_TAG, DEBUG, "exit stop");
    }

    private class EncodeThread extends Thread {
        public volatile boolean mStopOuter = false;
        public volatile boolean mSourceEnd = false;

        @Override
        public void run() {
            VEFrameInfo info = null;
            // The buffer index and info are kept across passes, so a buffer dequeued while the
            // delegate had no data is filled on a later pass instead of being dequeued again.
            int inputBufferIndex = -1;
            while (!mStopOuter && !mSourceEnd) {
                synchronized (mEncoderMuter) {
                    if (mStopOuter) {
                        return;
                    }

                    if (inputBufferIndex < 0) {
                        inputBufferIndex = mEncoder.dequeueInputBuffer(10000L);
                    }

                    if (inputBufferIndex >= 0) {

                        if (info == null) {
                            info = new VEFrameInfo();
                        }
                        ByteBuffer inputBuffer = mEncoder.getInputBuffers()[inputBufferIndex];
                        // A return of 0 means the buffer was filled, -2 means the source ended and
                        // -1 means no data yet; any other value leaves the buffer held for the
                        // next pass.
                        int ret = mInputDelegate.readInputData(inputBuffer, info);
                        if (ret == 0) {
                            VEUtils.logI(LOG_TAG, DEBUG, "input: " + info);

                            mEncoder.queueInputBuffer(inputBufferIndex, info.mOffset, info.mSize, info.mStamp, info.mFlag);
                            // Added right after queueing, so the list order follows the order
                            // frames were queued.
                            mFrameInfoList.add(info);

                            info = null;
                            inputBufferIndex = -1;
                        } else if (ret == -2) {//input end
                            VEUtils.logI(LOG_TAG, DEBUG, "input end");

                            // An empty buffer flagged end-of-stream ends the input, and mSourceEnd
                            // lets readVideoFrame report end once no frames remain pending.
                            mEncoder.queueInputBuffer(inputBufferIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            mSourceEnd = true;
                            return;
                        } else if (ret == -1) {//not ready
                            VEUtils.logI(LOG_TAG, DEBUG, "input not ready");
                        }
                    }
                }

                // The sleep happens outside the lock, so stop and close can acquire it between
                // passes.
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
