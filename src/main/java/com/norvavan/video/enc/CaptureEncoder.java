/*
 * Records rendered video through a CaptureSession, then muxes the result into an MP4 on a
 * background thread. start() wires a FrameSource and the session callbacks: each frame is drawn
 * offscreen through the renderer, progress goes to the ResultListener, and on completion a mux
 * task is launched on AsyncTask's thread pool. The shared subscription field holds whichever
 * cancel action is current: first the session's stop action, then the mux task's cancel flag. So
 * cancel() reaches whichever stage is running. requestStop() sets the started flag, which the
 * progress callback and stop() read to decide what to queue on the GLSurfaceView thread.
 */
package com.norvavan.video.enc;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.util.Pair;

import com.norvavan.video.gl.GlRenderer;
import com.norvavan.video.gl.Texture;
import com.norvavan.video.gl.VEGLDrawType;
import com.norvavan.video.util.Logger;
import com.norvavan.video.util.Result;
import com.norvavan.video.util.Size;

import java.util.concurrent.atomic.AtomicBoolean;

public interface CaptureEncoder
{
    Result<Void, String> start(Context context);
    void stop(Context context);
    void requestStop();
    void cancel();

    abstract class BaseCaptureEncoder implements CaptureEncoder
    {
        /**
         * Session built by start(). The runnable queued by stop() decodes a frame from it only
         * while it is non-null.
         */
        private CaptureSession session;
        /**
         * Current cancel action. It is replaced when the session completes successfully, and
         * cleared after cancel() runs it.
         */
        private rx.functions.Action0 subscription;
        /**
         * Set true by requestStop() and cleared by stop(). It is volatile because the progress
         * callback reads it as well.
         */
        private volatile boolean started = false;
        /**
         * Becomes true once the session's completion callback has run. After that, stop() no
         * longer queues a frame decode.
         */
        private boolean stopped = false;

        /**
         * Returns the mux job paired with its cancel action. Both share one AtomicBoolean, so
         * cancelling never interrupts muxing but makes the finished job report failure.
         */
        private Pair<Runnable, rx.functions.Action0> createMuxTask(final com.googlecode.mp4parser.util.Matrix options, final double fps)
        {
            final AtomicBoolean cancelled = new AtomicBoolean(false);
            Runnable task = new Runnable()
            {
                @Override
                public void run()
                {
                    Result<Void, String> result = new Mp4Muxer()
                    {
                        {
                            // The title is used as the raw video track path, the raw path as the
                            // audio source and the temp path as the MP4 output.
                            rawVideoTrackPath = getTitle();
                            audioPath = getRawPath();
                            outputPath = getTempPath();
                            trackOptions = options;
                            frameRate = fps;
                        }
                    }.export();

                    if (!result.success)
                        Logger.logError("muxer", "Muxing failed. Error: " + result.getValue());

                    // A cancel that arrives at any point before this check turns a successful mux
                    // into onFinished(false).
                    if (cancelled.get())
                        notifyFinished(false);
                    else
                        notifyFinished(result.success);
                }
            };

            rx.functions.Action0 cancelSubscription = new rx.functions.Action0()
            {
                @Override
                public void call()
                {
                    cancelled.set(true);
                }
            };

            return new Pair<>(task, cancelSubscription);
        }

        private void applyProgress(float progress)
        {
            getListener().onProgress2(progress);
        }

        private void notifyFinished(boolean success)
        {
            getListener().onFinished(success);
        }

        public static Builder builder()
        {
            return new CaptureEncoderImpl.Builder();
        }

        @Override
        public Result<Void, String> start(final Context context)
        {
            // The completion callback captures the source, so its track options (the display
            // matrix) reach the muxer.
            final FrameSource source = FrameSourceFactory.create(getVideoSize(), context);

            final CaptureSession.Builder builder = new CaptureSession.Builder()
            {
                {
                    mimeType = getTitle();
                    filePath = getOutputPath();
                    dimensions = getVideoSize();
                    decoderSource = source;
                }
            };

            final CaptureSession captureSession = builder.build(context);
            session = captureSession;

            // A null session yields a failure Result and leaves session null, so a runnable queued
            // by a later stop() has nothing to decode.
            if (captureSession == null)
                return Result.failure("Cannot create VEVideoCaptureSession");
            else
            {
                builder.completeCallback = new rx.functions.Action1<Boolean>()
                {
                    @Override
                    public void call(Boolean success)
                    {
                        // Set before branching, so stop() skips the decode once it sees
                        // completion, whether the session succeeded or failed.
                        stopped = true;

                        if (!success)
                            notifyFinished(false);
                        else
                        {
                            Pair<Runnable, rx.functions.Action0> muxTask = createMuxTask(source.getTrackOptions(), builder.frameRate);
                            // From here on, cancel() flags the mux instead of acting on the
                            // finished session.
                            subscription = muxTask.second;
                            AsyncTask.THREAD_POOL_EXECUTOR.execute(muxTask.first);
                        }
                    }
                };

                final rx.functions.Func1<Texture, Texture> transform = getTransform();

                builder.frameCallback = new rx.functions.Action2<Texture, Double>()
                {
                    @Override
                    public void call(Texture texture, Double time)
                    {
                        // The viewport is set to the full video size before each draw, so the
                        // layer fills the encoded frame whatever viewport was last active on this
                        // GL context.
                        GLES20.glViewport(0, 0, getVideoSize().width(), getVideoSize().height());
                        getRenderer().drawLayer(transform.call(texture), time, VEGLDrawType.OffScreen);
                    }
                };

                builder.progressCallback = new rx.functions.Action2<Float, Boolean>()
                {
                    @Override
                    public void call(Float progress, Boolean muxStreams)
                    {
                        applyProgress(progress);
                        // queueEvent hands endAction to the GLSurfaceView's rendering thread
                        // instead of running it on the callback's thread.
                        if (!muxStreams && !started)
                            getSurfaceView().queueEvent(captureSession.endAction);
                    }
                };

                captureSession.start();
                // Until the session completes, cancel() runs the stop action that SessionActions
                // derives from this session.
                subscription = SessionActions.stopActionOf(captureSession);
                return Result.successVoid();
            }
        }

        public abstract String getTempPath();

        public abstract String getOutputPath();

        public abstract String getRawPath();

        @Override
        public void stop(Context context)
        {
            // Acts only after requestStop(). Clearing the flag first makes repeated stop() calls
            // do nothing until requestStop() is called again.
            if (started)
            {
                started = false;

                if (!stopped)
                {
                    Runnable stop = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // session is read when the runnable runs on the GL thread, not when it
                            // is queued.
                            if (session != null)
                                session.decodeFrame();
                        }
                    };
                    getSurfaceView().queueEvent(stop);
                }
            }
        }

        public abstract String getTitle();

        public abstract rx.functions.Func1<Texture, Texture> getTransform();

        public abstract GlRenderer getRenderer();

        public abstract Size getVideoSize();

        public abstract GLSurfaceView getSurfaceView();

        public abstract ResultListener getListener();

        @Override
        public void requestStop()
        {
            started = true;
        }

        @Override
        public void cancel()
        {
            // Running the action once and nulling it makes a second cancel() a no-op. So is a
            // cancel() before start() has succeeded.
            if (subscription != null)
            {
                subscription.call();
                subscription = null;
            }
        }

        public abstract static class Builder
        {
            public abstract Builder setTitle(String encodeTitle);

            public abstract Builder setRenderer(GlRenderer renderer);

            public abstract Builder setVideoSize(Size size);

            public abstract Builder setSurfaceView(GLSurfaceView surfaceView);

            public abstract Builder setListener(ResultListener listener);

            public abstract Builder setTempPath(String path);

            public abstract Builder setOutputPath(String path);

            public abstract Builder setRawPath(String path);

            public abstract Builder setTransform(rx.functions.Func1<Texture, Texture> transform);

            public abstract BaseCaptureEncoder build();
        }
    }

    /**
     * Receives progress and the final outcome. onFinished gets false for a session failure, a mux
     * failure or a cancelled mux.
     */
    interface ResultListener
    {
        void onFinished(boolean success);

        void onProgress2(float progress);
    }
}
