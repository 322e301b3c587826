/*
 * Describes an OpenGL texture name with its target, coordinate transform, clip bounds and alpha.
 * It has helpers to upload a bitmap, to bind with filtering and to delete the name. The arrays are
 * stored and returned by reference, so a subclass that writes into transform changes what every
 * holder of transformMatrix() sees. execute does nothing, so using a GlTexture as the Task in a
 * render call adds no work after the draw.
 */
package com.norvavan.video.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.norvavan.video.util.Task;

public class GlTexture implements Texture, Task {
    public final int name;
    public final float[] transform;
    public final float[] clipBounds;
    public final float alpha;
    public final int target;


    /**
     * Binds to GL_TEXTURE_2D at mip level 0 whatever target holds, and needs a current GL context.
     */
    public void uploadBitmap(Bitmap bitmap) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, name);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    }

    @Override
    public void bind() {
        // The filter parameters are set again on every bind and apply to the texture on the active
        // unit.
        GLES20.glBindTexture(target, name);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_NEAREST);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER,
                GLES20.GL_LINEAR);
    }

    @Override
    public int textureName() {
        return name;
    }

    @Override
    public int textureType() {
        return target;
    }

    @Override
    public float alpha() {
        return alpha;
    }

    @Override
    public float[] transformMatrix() {
        return transform;
    }

    @Override
    public float[] clipBounds() {
        return clipBounds;
    }

    public GlTexture(int name, int type, float[] transformMatrix, float[] matrix,
                     float alpha) {
        this.name = name;
        this.target = type;
        this.transform = transformMatrix;
        this.clipBounds = matrix;
        this.alpha = alpha;
    }

    public void release() {
        GLES20.glDeleteTextures(1, new int[]{name}, 0);
    }

    @Override
    public String toString() {
        // Reads clipBounds[0] to [3], so clipBounds needs at least four entries.
        return "[name:" + name + " type:" + target + "clipBounds:{"
                + clipBounds[0] + "," + clipBounds[1] + ","
                + clipBounds[2] + "," + clipBounds[3] + "}"
                + " alpha:" + alpha + "]";
    }

    @Override
    public void execute() {
    }
}
