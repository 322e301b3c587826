/*
 * Uploads a Bitmap into a new GL 2D texture with nearest filtering and wraps it with the bitmap's
 * size and identity bounds. create returns null when generating, binding or uploading fails, and
 * on those failures the texture name is deleted first. It needs a current GL context on the
 * calling thread, since every step is a GLES call.
 */
package com.norvavan.video.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.norvavan.video.util.CoreUtils;
import com.norvavan.video.util.GLESUtils;

public class BitmapTexture {
    private TextureInfo texture;

    private BitmapTexture(TextureInfo texture) {
        this.texture = texture;
    }

    public static BitmapTexture create(Bitmap bmp) {
        TextureInfo texture = loadBitmap(bmp);
        return texture == null ? null : new BitmapTexture(texture);
    }

    private static TextureInfo loadBitmap(final Bitmap bmp) {
        // Generate one texture name and bind it as a 2D texture.
        final int[] temp = GLESUtils.genTextures(1, GLES20.GL_TEXTURE_2D);
        if (null == temp) {
            return null;
        } else {
            final int id = temp[0];
            // 让这个纹理对象作用于当前的OpenGL ES渲染上下文
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
            //设置缩小过滤纹理参数
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            //设置放大过滤纹理参数
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
            // A failed setup deletes the just generated texture name, so nothing stays allocated
            // when null is returned; the same holds after a failed upload below.
            if (!GLESUtils.checkGlError("bind texture in when load bitmap")) {
                GLES20.glDeleteTextures(1, temp, 0);
                return null;
            }
            // 将bitmap对象绑定到当前纹理目标上
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);
            if (!GLESUtils.checkGlError("upload bitmap")) {
                GLES20.glDeleteTextures(1, temp, 0);
                return null;
            }
            // Width and height are read from the bitmap after the upload, and bounds start as the
            // identity matrix.
            return new TextureInfo() {{
                    textureId = CoreUtils.logAndReturn("loadTexture", id);
                    width = bmp.getWidth();
                    height = bmp.getHeight();
                    bounds = GLESUtils.identityMatrix();
                }};
        }
    }

    public TextureInfo getTexture() {
        return texture;
    }

    public void deleteTexture() {
        GLES20.glDeleteTextures(1, new int[]{texture.textureId}, 0);
    }
}
