package com.norvavan.video.dec;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.norvavan.video.gl.GlTexture;
import com.norvavan.video.util.GLESUtils;
import com.norvavan.video.util.Releasable;

/**
 * Uploads the frames of a SurfaceDecoder into one GL texture and tells the frame listener about
 * each, with true once the stream ended. Runs on the GL thread that decodes.
 */
public class FrameSink implements Releasable {
    private SurfaceDecoder decoder;
    private rx.functions.Action1<Boolean> frameListener;
    private GlTexture texture;
    private boolean hasFrame = false;

    public FrameSink attach(SurfaceDecoder decoder) {
        this.decoder = decoder;
        decoder.setListener(new SurfaceDecoder.Listener() {
            @Override
            public void onFrame(Bitmap frame) {
                upload(frame);
                if (frameListener != null) {
                    frameListener.call(false);
                }
            }

            @Override
            public void onEndOfStream() {
                if (frameListener != null) {
                    frameListener.call(true);
                }
            }
        });
        return this;
    }

    /**
     * Creates the texture the frames go to. Call on the GL thread.
     */
    public void start() {
        final int[] names = GLESUtils.genTextures(1, GLES20.GL_TEXTURE_2D);
        if (names != null) {
            texture = new GlTexture(names[0], GLES20.GL_TEXTURE_2D, GLESUtils.identityMatrix(),
                    GLESUtils.unitRect(), 1.0f);
        }
    }

    public void setFrameListener(rx.functions.Action1<Boolean> frameListener) {
        this.frameListener = frameListener;
    }

    /**
     * The texture holding the latest frame, or null before the first one.
     */
    public Object getFrame() {
        return hasFrame ? texture : null;
    }

    private void upload(Bitmap frame) {
        if (texture != null && frame != null) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.textureName());
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, frame, 0);
            hasFrame = true;
        }
    }

    @Override
    public void release() {
        if (decoder != null) {
            decoder.setListener(null);
            decoder = null;
        }
        if (texture != null) {
            GLES20.glDeleteTextures(1, new int[]{texture.textureName()}, 0);
            texture = null;
        }
        hasFrame = false;
    }
}
