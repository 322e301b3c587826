/*
 * Handle to a vertex attribute location that points it at an interleaved float buffer and enables
 * or disables its array.
 */
package com.norvavan.video.gl;

import android.opengl.GLES20;

import com.norvavan.video.util.GLESUtils;

import java.nio.Buffer;

public class VertexAttribute {
    final int location;

    VertexAttribute(int location) {
        this.location = location;
    }

    private void setPointer(int size, int type, boolean normalized, int stride, Buffer buf) {
        GLES20.glVertexAttribPointer(location, size, type, normalized, stride, buf);
        GLESUtils.assertGlError("glVertexAttribPointer");
    }

    public void enable() {
        GLES20.glEnableVertexAttribArray(location);
    }

    public void setVertexBuffer(Buffer buffer) {
        buffer.position(0);
        // A stride of 20 bytes is five floats per vertex, and the first three floats are the
        // position.
        setPointer(3, GLES20.GL_FLOAT, false, 20, buffer);
    }

    public void disable() {
        GLES20.glDisableVertexAttribArray(location);
    }

    public void setTextureBuffer(Buffer buffer) {
        // Texture coordinates are the last two floats, starting after the three position floats.
        // Each setter resets the position itself, so the order of the two calls does not matter.
        buffer.position(3);
        setPointer(2, GLES20.GL_FLOAT, false, 20, buffer);
    }
}
