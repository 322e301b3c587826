/*
 * Uploads a bitmap into one GL_TEXTURE_2D and returns it as a GlTexture. Its coordinate transform
 * is a vertical flip, premultiplied by the matrix set through withMatrix when one was given. The
 * first successful load creates the texture and later loads reupload into it, so withMatrix only
 * affects the first.
 */
package com.norvavan.video.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.norvavan.video.util.GLESUtils;
import com.norvavan.video.util.Releasable;

public class TextureLoader implements Releasable {
    private GlTexture texture;
    private float[] matrix;
    private BitmapTexture upload;

    public TextureLoader withMatrix(float[] matrix) {
        this.matrix = matrix;
        return this;
    }

    // must be run on gl thread
    public Texture load(Bitmap bitmap) {
        if (null != texture) {
            // just reupload the texture
            texture.uploadBitmap(bitmap);
            return texture;
        }
        // If BitmapTexture.create returns null, texture stays null, this call returns null and the
        // next call tries again.
        upload = BitmapTexture.create(bitmap);
        if (null != upload) {
            final TextureInfo info = upload.getTexture();
            final float[] contentMatrix = GLESUtils.flipVerticalMatrix();
            if (null != matrix) {
                // multiplyMM reads a copy of the flip, so writing the product into contentMatrix
                // doesn't change an operand it is still reading. The result is matrix × flip.
                final float[] flip = contentMatrix.clone();
                Matrix.multiplyMM(contentMatrix, 0, matrix, 0, flip, 0);
            }
            texture = new GlTexture(info.textureId, GLES20.GL_TEXTURE_2D,
                    contentMatrix,
                    GLESUtils.unitRect(), 1.0f);
        }
        return texture;
    }

    @Override
    public void release() {
        if(null != upload) {
            upload.deleteTexture();
        }
    }
}
