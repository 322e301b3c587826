/*
 * Singleton render callback that hands each frame to the frame object itself. drawFrame runs the
 * frame's own draw when it implements FrameDrawer, and the three surface lifecycle callbacks do
 * nothing.
 */
package com.norvavan.video.encode;

import android.view.Surface;

import com.norvavan.video.jbmr2.gles.Config;
import com.norvavan.video.jbmr2.gles.VEGLRenderThread;

public enum AnonymousRenderer implements VEGLRenderThread.Callbacks {
    Instance;

    @Override
    public void drawFrame(VEGLRenderThread.EGLSurfaceTarget t, VEGLRenderThread.VEGLTextureEncoder enc, Config c,
            Object frame) {
        // Frames of any other type, including null, are skipped without drawing.
        if (frame instanceof FrameDrawer) {
            ((FrameDrawer) frame).draw(t, enc, c);
        }
    }

    public interface FrameDrawer {
        void draw(VEGLRenderThread.EGLSurfaceTarget t, VEGLRenderThread.VEGLTextureEncoder enc, Config c);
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
