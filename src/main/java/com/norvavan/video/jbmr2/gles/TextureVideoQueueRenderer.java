package com.norvavan.video.jbmr2.gles;

import android.content.Context;
import android.opengl.GLES20;

import com.norvavan.video.encode.VideoTimeline;
import com.norvavan.video.gl.GlResources;
import com.norvavan.video.gl.RenderTarget3;

/**
 * Pulls the timeline's frames one by one and draws each into the render thread's encoder surface,
 * through the compositor if there is one. At the end of the timeline the encoder's stream is ended,
 * which finishes the video track; errors and cancellation go to the Completion. Runs on the render
 * thread once set with RenderHandler.setRenderer.
 */
public class TextureVideoQueueRenderer implements VEGLRenderThread.Renderer {

    /**
     * Draws one decoded frame, at a presentation time in nanoseconds, into the current target.
     */
    public interface VideoCompositor {
        void composite(RenderTarget3 frame, long presentationTimeNs, GlResources resources);

        /**
         * Receives the frames of a timeline request and its end.
         */
        interface Output {
            void onFrame(RenderTarget3 target, long presentationTimeNs);

            void onComplete(boolean highPriority, Exception error);
        }
    }

    public interface Completion {
        void onComplete(boolean success, Exception error);
    }

    private final VideoTimeline timeline;
    private final VideoCompositor compositor;
    private final Context context;
    private final Completion completion;
    private final TextureMovieEncoder.ErrorListener errorListener;
    private volatile boolean cancelled = false;
    private volatile boolean finished = false;
    private VEGLRenderThread.RenderHandler handler;
    private GlResources resources;

    public TextureVideoQueueRenderer(VideoTimeline timeline, VideoCompositor compositor, Context context,
                                     Completion completion, TextureMovieEncoder.ErrorListener errorListener) {
        this.timeline = timeline;
        this.compositor = compositor;
        this.context = context;
        this.completion = completion;
        this.errorListener = errorListener;
    }

    @Override
    public void onAttach(VEGLRenderThread.RenderHandler handler) {
        this.handler = handler;
        final VEGLRenderThread.VEGLTextureEncoder encoder = handler.getEncoder();
        if (encoder == null) {
            finished = true;
            completion.onComplete(false, new IllegalStateException("No encoder prepared."));
            handler.sendShutdown();
            return;
        }
        encoder.setErrorListener(errorListener);
        resources = new GlResources(context);
        timeline.requestNext(request);
    }

    @Override
    public void onDetach() {
        finished = true;
    }

    /**
     * Stops drawing further frames and ends the video stream with what was drawn so far.
     */
    public void finish() {
        final VEGLRenderThread.RenderHandler h = handler;
        if (h != null) {
            h.post(new Runnable() {
                @Override
                public void run() {
                    if (!finished) {
                        finished = true;
                        end(null);
                    }
                }
            });
        }
    }

    /**
     * The timeline reports the cancellation on its next frame request.
     */
    public void cancel() {
        cancelled = true;
    }

    private void draw(RenderTarget3 frame, long presentationTimeNs) {
        final VEGLRenderThread.VEGLTextureEncoder encoder = handler.getEncoder();
        if (encoder == null) {
            return;
        }
        final VEGLRenderThread.Presenter presenter = handler.getPresenter();
        if (compositor == null) {
            VideoTimeline.createRenderer(resources, encoder.target, presenter).draw(frame, presentationTimeNs);
        } else {
            presenter.frameAvailableSoon(encoder.target);
            presenter.target(encoder.target);
            GLES20.glClearColor(0, 0, 0, 1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            compositor.composite(frame, presentationTimeNs, resources);
            presenter.presentationTimeNS(encoder.target, presentationTimeNs);
            presenter.swapBuffers(encoder.target);
        }
    }

    /**
     * Ends the video stream, then releases the timeline (which may shut the render thread down).
     * An error is reported to the Completion; a clean end is reported by the muxer once every track
     * finished.
     */
    private void end(Exception error) {
        try {
            handler.finishEncoding();
        } catch (RuntimeException e) {
            if (error == null) {
                error = e;
            }
        }
        if (error != null) {
            completion.onComplete(false, error);
        }
        timeline.release();
    }

    private final VideoTimeline.FetchRequest request = new VideoTimeline.FetchRequest() {
        @Override
        public boolean isFinished() {
            return finished;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void onFrame(RenderTarget3 target, long presentationTimeNs) {
            draw(target, presentationTimeNs);
        }

        @Override
        public void onComplete(boolean highPriority, Exception error) {
            if (!finished) {
                finished = true;
                end(error);
            }
        }
    };
}
