/*
 * A singleton target for the default framebuffer, name 0. It is also its own Func0, so
 * screenCreator can be passed wherever a target factory is expected.
 */
package com.norvavan.video.gl;

import android.opengl.GLES20;

import rx.functions.Func0;

public enum VEGLScreenTarget implements RenderTarget, Func0<VEGLScreenTarget> {
    Instance;

    @Override
    public void bindTarget() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    @Override
    public VEGLScreenTarget call() {
        return this;
    }

    public static Func0<VEGLScreenTarget> screenCreator() {
        return Instance;
    }
}
