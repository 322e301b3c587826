package com.norvavan.video.util;

import android.opengl.GLES20;

/**
 * Logs what the GL context reports about itself; run it on the GL thread.
 */
public final class GlDiagnostics {

    private GlDiagnostics() {
    }

    public static Runnable printInfo() {
        return new Runnable() {
            @Override
            public void run() {
                Logger.logError("GL", "vendor=" + GLES20.glGetString(GLES20.GL_VENDOR)
                        + " renderer=" + GLES20.glGetString(GLES20.GL_RENDERER)
                        + " version=" + GLES20.glGetString(GLES20.GL_VERSION));
            }
        };
    }
}
