/*
 * Pairs a GL texture name with the SurfaceTexture that streams into it. release must run on the GL
 * thread: it deletes the texture, then releases the SurfaceTexture.
 */
package com.norvavan.video.gl;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.Log;

import com.norvavan.video.util.GLThreadFlag;

public class AttachedTexture {
    public final SurfaceTexture surfaceTexture;
    public final int textureId;

    public AttachedTexture(int textureId, SurfaceTexture surfaceTexture) {
        this.textureId = textureId;
        this.surfaceTexture = surfaceTexture;
    }

    public void release() {
        Log.e("VEGLAttached", "released");
        // The texture delete needs the GL context, so the thread check comes first.
        GLThreadFlag.checkOnGlThread();
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        surfaceTexture.release();
    }
}
