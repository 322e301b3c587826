package com.norvavan.video.jbmr2.gles;

import android.content.Context;
import android.view.Surface;

import com.norvavan.video.encode.VideoTimeline;
import com.norvavan.video.gl.GlResources;

/**
 * Callbacks that draw timeline frame sources as they are, with the identity layer, into the target
 * they are given. The GL resources are created on the render thread at the first frame.
 */
public class SurfaceCallbacks implements VEGLRenderThread.Callbacks {
    private final Context context;
    private GlResources resources;

    public SurfaceCallbacks(Context context) {
        this.context = context;
    }

    @Override
    public void drawFrame(VEGLRenderThread.EGLSurfaceTarget t, VEGLRenderThread.VEGLTextureEncoder enc, Config c, Object frame) {
        if (frame instanceof VideoTimeline.FrameSource && enc != null) {
            if (resources == null) {
                resources = new GlResources(context);
            }
            final VEGLRenderThread.RenderHandler handler = ((VEGLRenderThread) Thread.currentThread()).getHandler();
            ((VideoTimeline.FrameSource) frame).render(VideoTimeline.createRenderer(resources, t, handler.getPresenter()));
        }
    }

    @Override
    public void surfaceCreated(Surface surface, Config c) {
    }

    @Override
    public void surfaceChanged(int width, int height, Config c) {
    }

    @Override
    public void surfaceDestroyed(Config c) {
    }
}
