/*
 * An offscreen target made of a framebuffer and the 2D texture it renders into. Afterwards that
 * texture can be used with an identity transform, unit bounds and alpha 1.
 */
package com.norvavan.video.gl;

import android.opengl.GLES20;

import com.norvavan.video.util.GLESUtils;
import com.norvavan.video.util.Releasable;
import com.norvavan.video.util.Size;

/**
 * for texture
 */
public class RenderTarget2 extends GlTexture implements RenderTarget, Releasable {
    public final Size size;
    final int framebufferId;

    public RenderTarget2(int framebufferId, int textureId, Size size) {
        super(textureId, GLES20.GL_TEXTURE_2D, GLESUtils.identityMatrix(), GLESUtils.unitRect(), 1f);
        this.size = size;
        this.framebufferId = framebufferId;
    }

    public static RenderTarget2 create(Size size) {
        RenderTarget2[] buffer = GLESUtils.createFrameBuffers(1, size.width(), size.height());
        // Null when the framebuffer could not be made.
        return buffer == null ? null : buffer[0];
    }

    @Override
    public void bindTarget() {
        // Re-attaches the texture on every bind, so the framebuffer draws into this target's own
        // texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        GLESUtils.assertGlError("bind frame buffer id " + framebufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
                GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, name, 0);
        GLESUtils.assertGlError("bind frame buffer color attachment " + name);
    }

    @Override
    public void release() {
        super.release();
        GLES20.glDeleteFramebuffers(1, new int[]{framebufferId}, 0);
    }
}
