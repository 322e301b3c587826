package com.norvavan.video.jbmr2.gles;

import com.norvavan.video.encode.VideoTimeline;
import com.norvavan.video.gl.GlResources;
import com.norvavan.video.gl.RenderTarget3;

/**
 * The older, synchronous way to export a timeline: each looper turn takes the next frame source,
 * draws it through the VideoCompositing into the encoder surface and presents it. When the timeline
 * ends or stop() is called, the encoder's stream is ended and the timeline released.
 */
@Deprecated
public class VideoQueueTranscriber implements VEGLRenderThread.Renderer {

    /**
     * Draws one frame into the current target.
     */
    public interface VideoCompositing {
        void composite(RenderTarget3 frame, long presentationTimeNs, GlResources resources);
    }

    private final VideoTimeline timeline;
    private final GlResources resources;
    private final VideoCompositing compositing;
    private volatile boolean stopped = false;
    private boolean ended = false;
    private VEGLRenderThread.RenderHandler handler;

    public VideoQueueTranscriber(VideoTimeline timeline, GlResources resources, VideoCompositing compositing) {
        this.timeline = timeline;
        this.resources = resources;
        this.compositing = compositing;
    }

    @Override
    public void onAttach(VEGLRenderThread.RenderHandler handler) {
        this.handler = handler;
        handler.post(step);
    }

    @Override
    public void onDetach() {
        stopped = true;
    }

    public void stop() {
        stopped = true;
        final VEGLRenderThread.RenderHandler h = handler;
        if (h != null) {
            h.post(step);
        }
    }

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (ended) {
                return;
            }
            final VEGLRenderThread.VEGLTextureEncoder encoder = handler.getEncoder();
            final VideoTimeline.FrameSource source = stopped || encoder == null ? null : timeline.next();
            if (source == null) {
                ended = true;
                handler.finishEncoding();
                timeline.release();
                return;
            }
            final VEGLRenderThread.Presenter presenter = handler.getPresenter();
            source.render(new VideoTimeline.FrameSource.Renderer() {
                @Override
                public void draw(RenderTarget3 target, long time) {
                    presenter.frameAvailableSoon(encoder.target);
                    presenter.target(encoder.target);
                    compositing.composite(target, time, resources);
                    presenter.presentationTimeNS(encoder.target, time);
                    presenter.swapBuffers(encoder.target);
                }
            });
            handler.post(this);
        }
    };
}
