package com.norvavan.video.jbmr2.gles;

import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;

/**
 * The EGL display, context and config a VEGLRenderThread draws with; handed to its callbacks so
 * they can create surfaces of the same config.
 */
public final class Config {
    public final EGLDisplay display;
    public final EGLContext context;
    public final EGLConfig config;

    Config(EGLDisplay display, EGLContext context, EGLConfig config) {
        this.display = display;
        this.context = context;
        this.config = config;
    }
}
