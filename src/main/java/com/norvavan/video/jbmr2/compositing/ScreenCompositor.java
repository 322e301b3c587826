package com.norvavan.video.jbmr2.compositing;

import com.norvavan.video.gl.GlRenderer;
import com.norvavan.video.gl.GlResources;
import com.norvavan.video.gl.RenderTarget3;
import com.norvavan.video.gl.VEGLDrawType;
import com.norvavan.video.jbmr2.gles.TextureVideoQueueRenderer;

/**
 * Composites export frames the way the preview draws them: the renderer's scene layers over the
 * frame, straight into the current target.
 */
public final class ScreenCompositor implements TextureVideoQueueRenderer.VideoCompositor {
    private final GlRenderer renderer;

    private ScreenCompositor(GlRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void composite(RenderTarget3 frame, long presentationTimeNs, GlResources resources) {
        renderer.drawLayer(frame, presentationTimeNs / 1e9, VEGLDrawType.OnScreen);
    }

    public static final class Factory {
        private Factory() {
        }

        public static TextureVideoQueueRenderer.VideoCompositor create(GlRenderer renderer) {
            return new ScreenCompositor(renderer);
        }
    }
}
