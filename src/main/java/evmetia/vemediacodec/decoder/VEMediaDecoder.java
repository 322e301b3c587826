/*
 * Decodes one video track with MediaCodec: a background input thread feeds the codec while the
 * caller pulls decoded frames one at a time. The caller opens a file path with a surface, calls
 * start, then calls readVideoFrame repeatedly; the first read starts the input thread. The thread
 * fills codec input buffers from the VEInputDelegate and files each queued frame's info in a list
 * sorted by timestamp. readVideoFrame pairs the head of that list with the next output buffer,
 * renders it if a surface was given, and returns that info. seek and flush reset the codec and the
 * list under mDecoderMutex, stop ends the thread, and close releases the codec and surface.
 */
package evmetia.vemediacodec.decoder;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import evmetia.vemediacodec.common.VEFrameInfo;
import evmetia.vemediacodec.common.VEInputDelegate;
import evmetia.vemediacodec.common.VEUtils;

public final class VEMediaDecoder {
    /**
     * Static, so this one switch controls the log calls of every instance.
     */
    public static boolean DEBUG = false;
    private static final String LOG_TAG = VEMediaDecoder.class.getSimpleName();
    /**
     * Created on the first open and reused by later opens until close releases it.
     */
    private MediaCodec mDecoder;
    private VEInputDelegate mInputDelegate;
    private Surface mRenderSurface;
    private SurfaceTexture mSurfaceTexture;
    private DecodeThread mDecodeThread;
    /**
     * Lets readVideoFrame start the input thread only on its first call; stop clears it, so the
     * next start and read launch a new thread.
     */
    private volatile boolean mThreadStarted;
    /**
     * Set when open receives a non-null surface and never cleared here, so without a surface each
     * output buffer is released without rendering.
     */
    private boolean mRender;
    /**
     * Infos of frames queued to the codec but not yet returned, kept in ascending mStamp order so
     * the head matches the codec's next output; guarded by mListMutex.
     */
    private List<VEFrameInfo> mFrameInfoList = new ArrayList<>();

    private Object mListMutex = new Object();
    /**
     * Keeps the input thread's codec calls apart from flush, seek and stop.
     */
    private Object mDecoderMutex = new Object();
    /**
     * Monitor the input thread waits on while paused or after input end; seek, stop and resume
     * notify it.
     */
    private Object mInputMutex = new Object();

    private volatile boolean mDecoderPaused;
    /**
     * Set on the frame-available callback's thread and polled, then cleared, by render.
     */
    private volatile boolean mFrameReady;

    /**
     * Once true, readVideoFrame returns end info without touching the codec until seek or stop
     * clears it.
     */
    private volatile boolean mVideoEnd;
    /**
     * Becomes true once an input or output buffer has been taken, so flush calls the codec's flush
     * only after it has exchanged buffers.
     */
    private volatile boolean mDecoderCanFlush = false;
    /**
     * Frames whose mStamp plus mSpan falls below this are decoded but released without rendering.
     */
    private long mLastSeekPos;

    public VEMediaDecoder(VEInputDelegate inputDelegate) {
        VEUtils.logI(LOG_TAG, DEBUG, "enter media decoder constructor");
        VEUtils.check(inputDelegate);
        mInputDelegate = inputDelegate;
    }

    /**
     * The listener is registered before decoding starts so render can see mFrameReady; any earlier
     * Surface is released before the texture is wrapped in a new one.
     */
    public void open(String path, SurfaceTexture surfaceTexture) throws IOException {
        VEUtils.logI(LOG_TAG, DEBUG, "enter open");
        VEUtils.check(surfaceTexture);
        surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                mFrameReady = true;
            }
        });
        mSurfaceTexture = surfaceTexture;
        relaseSurface();
        mRenderSurface = new Surface(mSurfaceTexture);
        open(path, mRenderSurface);
        VEUtils.logI(LOG_TAG, DEBUG, "exit open");
    }


    /**
     * The extractor is used only to read the track format for configure, and the finally block
     * destroys it even when configure throws.
     */
    public void open(String path, Surface surface) throws IOException {
        VEUtils.check(!VEUtils.fileExist(path));
        if (surface != null) {
            mRender = true;
        }
        MediaExtractor extractor = VEUtils.createMediaExtractor(path);
        try {
            int trackIndex = VEUtils.getMediaTrack(extractor, true);
            VEUtils.check(-1 == trackIndex);
            MediaFormat mediaFormat = extractor.getTrackFormat(trackIndex);
            String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
            if (null == mDecoder) {
                mDecoder = VEUtils.createCodec(mime, true);
            }
            mDecoder.configure(mediaFormat, surface, null, 0);
            extractor.unselectTrack(trackIndex);
        } finally {
            VEUtils.destroyMediaExtractor(extractor);
        }
    }

    /**
     * Blocks until a queued frame info and a decoded output buffer are both available, then
     * returns that info, or end info once the stream has finished.
     */
    public VEFrameInfo readVideoFrame() {
        VEUtils.check(mDecoder);
        VEUtils.check(mDecodeThread);
        if (!mThreadStarted) {
            mDecodeThread.start();
            mThreadStarted = true;
        }
        if (!mVideoEnd) {
            VEFrameInfo frameInfo;
            // Polls every 2 ms until the input thread has queued a frame; if input has ended and
            // nothing is pending, the stream is over.
            while (null == (frameInfo = removeHeadFrame())) {
                if (mDecodeThread.mInputEnd) {
                    mVideoEnd = true;
                    VEUtils.logI(LOG_TAG, DEBUG, "decoder already end 2");
                    return VEFrameInfo.endInfo();
                }
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            int index;
            while (true) {
                // The timeout is in microseconds (10 ms); negative results, such as try-again or
                // format-changed, are simply retried.
                index = mDecoder.dequeueOutputBuffer(bufferInfo, 10000);
                if (index >= 0) {
                    break;
                }
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mDecoderCanFlush = true;
            // The end is also reached when input is over and the frame just taken was the last
            // pending info, even without the end-of-stream flag.
            if (((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM) || (mDecodeThread.mInputEnd && listCount() == 0)) {
                mVideoEnd = true;
                VEUtils.logI(LOG_TAG, DEBUG, "decoder end, flag: " + bufferInfo.flags + ", list count: " + listCount());
            }
            boolean endOuput = false;
            if (mVideoEnd) {
                // Only an end-of-stream buffer carrying no data counts as an empty final
                // buffer. Such a buffer is released without rendering, and no frame is returned
                // for it.
                endOuput = MediaCodec.BUFFER_FLAG_END_OF_STREAM == bufferInfo.flags && bufferInfo.size == 0;
            }
            // frames ending before the last seek position are decoded but not shown
            render(index, frameInfo.mStamp + frameInfo.mSpan < mLastSeekPos ? false : !endOuput);
            if (endOuput) {
                VEUtils.logI(LOG_TAG, DEBUG, "decoder just end");
                return VEFrameInfo.endInfo();
            }
            if (mVideoEnd) {
                // Folds the last pending info into the returned frame so it lasts to the end:
                // stamp 1000 with last entry stamp 1100 and span 33 gives 33 + (1100 - 1000) =
                // 133.
                VEFrameInfo lastFrame = removeLastFrame();
                if (lastFrame != null) {
                    long span = lastFrame.mStamp - frameInfo.mStamp;
                    frameInfo.mSpan = lastFrame.mSpan + span;
                }
            }
            VEUtils.logI(LOG_TAG, DEBUG, "out: " + frameInfo + ", count = " + listCount());
            return frameInfo;
        } else {
            VEUtils.logI(LOG_TAG, DEBUG, "decoder already end 1");
            return VEFrameInfo.endInfo();
        }
    }

    /**
     * Flushes the codec and list, records the new position and clears the end flags, then wakes
     * the input thread so it resumes reading from the delegate.
     */
    public void seek(long time) {
        VEUtils.logI(LOG_TAG, DEBUG, "enter seek " + time + ", paused " + mDecoderPaused);
        VEUtils.check(mDecoder);
        synchronized (mDecoderMutex) {
            flush();
            mLastSeekPos = time;
            mVideoEnd = false;
            if (mDecodeThread != null) {
                mDecodeThread.mInputEnd = false;
            }
            synchronized (mInputMutex) {
                mInputMutex.notifyAll();
            }
        }
        VEUtils.logI(LOG_TAG, DEBUG, "exit seek ");
    }

    /**
     * Resetting mInputIndex matters because a codec flush invalidates any input buffer index the
     * thread still holds.
     */
    public void flush() {
        VEUtils.logI(LOG_TAG, DEBUG, "enter flush");
        VEUtils.check(mDecoder);
        synchronized (mDecoderMutex) {
            if (mDecoderCanFlush) {
                VEUtils.logI(LOG_TAG, DEBUG, "do flush");
                mDecoder.flush();
                mDecoderCanFlush = false;
            }
            clearFrameList();
            if (mDecodeThread != null) {
                mDecodeThread.mInputIndex = -1;
            }
        }
        VEUtils.logI(LOG_TAG, DEBUG, "exit flush");
    }

    /**
     * Must follow open; the thread object is created here but is started by the first
     * readVideoFrame.
     */
    public void start() {
        VEUtils.logI(LOG_TAG, DEBUG, "enter start");
        VEUtils.check(mDecoder);
        mDecoder.start();
        mDecodeThread = new DecodeThread();
        VEUtils.logI(LOG_TAG, DEBUG, "exit start");
    }

    /**
     * The input thread sees mStopedOuter at its next check of mDecoderMutex and returns; notifying
     * mInputMutex wakes it if it is blocked waiting.
     */
    public void stop() {
        VEUtils.logI(LOG_TAG, DEBUG, "enter stop");
        if (mDecodeThread != null) {
            mDecodeThread.mStopedOuter = true;
            mDecodeThread = null;
        }
        mThreadStarted = false;
        mDecoderPaused = false;
        synchronized (mInputMutex) {
            mInputMutex.notifyAll();
        }
        if (mDecoder != null) {
            synchronized (mDecoderMutex) {
                // Taken under mDecoderMutex so stop cannot overlap a codec call made by the input
                // thread.
                mDecoder.stop();
            }
        }
        mDecoderCanFlush = false;
        mVideoEnd = false;
        clearFrameList();
        VEUtils.logI(LOG_TAG, DEBUG, "exit stop");
    }

    /**
     * Releases the codec so the next open creates a new one, then drops the Surface and detaches
     * the texture listener.
     */
    public void close() {
        VEUtils.logI(LOG_TAG, DEBUG, "enter close");
        if (mDecoder != null) {
            mDecoder.release();
            mDecoder = null;
        }
        clearFrameList();
        relaseSurface();
        if (mSurfaceTexture != null) {
            mSurfaceTexture.setOnFrameAvailableListener(null);
            mSurfaceTexture = null;
        }
        VEUtils.logI(LOG_TAG, DEBUG, "exit close");
    }

    private void pause() {
        VEUtils.logI(LOG_TAG, DEBUG, "enter pause");
        VEUtils.check(mDecoder);
        synchronized (mDecoderMutex) {
            mDecoderPaused = true;
        }
        VEUtils.logI(LOG_TAG, DEBUG, "exit pause");
    }

    private void resume() {
        VEUtils.logI(LOG_TAG, DEBUG, "enter resume");
        VEUtils.check(mDecoder);
        mDecoderPaused = false;
        synchronized (mInputMutex) {
            mInputMutex.notifyAll();
        }
        VEUtils.logI(LOG_TAG, DEBUG, "exit resume");
    }

    /**
     * With a SurfaceTexture, waits for the frame-available callback before updateTexImage, which
     * Android requires on the thread that owns the texture's GL context, so readVideoFrame must
     * run there.
     */
    private void render(int index, boolean render) {
        VEUtils.check(mDecoder);
        if (index >= 0) {
            render = render && mRender;
            mDecoder.releaseOutputBuffer(index, render);
            if (mSurfaceTexture != null && render) {
                // wait until the rendered frame has reached the texture
                while (!mFrameReady) {
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                mSurfaceTexture.updateTexImage();
                mFrameReady = false;
            }
        }
    }

    private void relaseSurface() {
        if (mRenderSurface != null) {
            mRenderSurface.release();
            mRenderSurface = null;
        }
    }

    private int listCount() {
        synchronized (mListMutex) {
            return mFrameInfoList.size();
        }
    }

    /**
     * Inserts before the first entry with a larger stamp, and equal stamps go after existing ones:
     * adding 33 to [0, 66] gives [0, 33, 66].
     */
    private void addFrame(VEFrameInfo frameInfo) {
        VEFrameInfo tmpframeInfo;
        synchronized (mListMutex) {
            int listSize = mFrameInfoList.size();
            for (int i = 0; i < listSize; i++) {
                tmpframeInfo = mFrameInfoList.get(i);
                if (tmpframeInfo.mStamp > frameInfo.mStamp) {
                    mFrameInfoList.add(i, frameInfo);
                    return;
                }
            }
            mFrameInfoList.add(frameInfo);
        }
    }

    private void clearFrameList() {
        synchronized (mListMutex) {
            mFrameInfoList.clear();
        }
    }

    private VEFrameInfo removeHeadFrame() {
        synchronized (mListMutex) {
            if (mFrameInfoList.size() > 0) {
                return mFrameInfoList.remove(0);
            }
            return null;
        }
    }

    private VEFrameInfo removeLastFrame() {
        synchronized (mListMutex) {
            int size = mFrameInfoList.size();
            if (size > 0) {
                return mFrameInfoList.remove(size - 1);
            }
            return null;
        }
    }

    /**
     * Input side: dequeues an input buffer, asks the delegate to fill it, queues it and records
     * its info, until stopped.
     */
    private class DecodeThread extends Thread {
        private volatile boolean mStopedOuter;
        private volatile boolean mInputEnd;
        public int mInputIndex = -1;

        @Override
        public void run() {
            VEFrameInfo frameInfo = null;
            while (true) {
                // While paused, blocks until resume, seek or stop notifies mInputMutex.
                if (mDecoderPaused) {
                    synchronized (mInputMutex) {
                        try {
                            mInputMutex.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                synchronized (mDecoderMutex) {
                    if (mStopedOuter) {
                        return;
                    }
                    // A held index is kept across iterations when the delegate had no data, so no
                    // input buffer is lost.
                    if (mInputIndex < 0) {
                        mInputIndex = mDecoder.dequeueInputBuffer(10000);
                    }
                    if (mInputIndex >= 0) {
                        mDecoderCanFlush = true;
                        // A frameInfo is reused until a read succeeds; return code 0 means data,
                        // -2 end of input, -1 not ready, and other codes neither queue nor reset.
                        if (frameInfo == null) {
                            frameInfo = new VEFrameInfo();
                        }
                        ByteBuffer byteBuffer = mDecoder.getInputBuffers()[mInputIndex];
                        int ret = mInputDelegate.readInputData(byteBuffer, frameInfo);
                        if (0 == ret) {
                            VEUtils.logI(LOG_TAG, DEBUG, "input: " + frameInfo);
                            // Presentation time is passed as 0; readVideoFrame takes all timing
                            // from the list entries instead.
                            mDecoder.queueInputBuffer(
                                    mInputIndex,
                                    frameInfo.mOffset,
                                    frameInfo.mSize,
                                    0,
                                    frameInfo.mFlag);
                            addFrame(frameInfo);
                            frameInfo = null;
                            mInputIndex = -1;
                        } else if (-2 == ret) {
                            VEUtils.logI(LOG_TAG, DEBUG, "input end");
                            mDecoder.queueInputBuffer(
                                    mInputIndex,
                                    0,
                                    0,
                                    0,
                                    MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            mInputEnd = true;
                            frameInfo = null;
                            mInputIndex = -1;
                        } else if (-1 == ret) {
                            VEUtils.logI(LOG_TAG, DEBUG, "input not ready");
                            try {
                                // wait releases mDecoderMutex during the 2 ms retry delay so seek
                                // or flush can run, and continue skips the sleep below.
                                mDecoderMutex.wait(2);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            continue;
                        }
                    }
                }
                // After end of input or a pause, the thread blocks until seek, resume or stop; the
                // condition is checked again under the lock and skipped once stopped.
                if (mInputEnd || mDecoderPaused) {
                    synchronized (mInputMutex) {
                        try {
                            if ((mInputEnd || mDecoderPaused) && !mStopedOuter) {
                                mInputMutex.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                try {
                    // Sleeps for a shorter time while an input buffer is already held.
                    Thread.sleep(mInputIndex < 0 ? 5 : 1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
