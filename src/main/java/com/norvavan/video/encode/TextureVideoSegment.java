/*
 * Feeds a VideoSegment's decoded frames into an external OES GL texture. start creates the
 * texture, its SurfaceTexture and a Surface, then starts the source on that Surface.
 * startListening registers a frame callback that latches each new frame into the texture and asks
 * the source for the next one. getFrame renders from the texture, and release frees both the
 * texture and the source on the GL thread.
 */
package com.norvavan.video.encode;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.view.Surface;

import com.norvavan.video.gl.AttachedTexture;
import com.norvavan.video.gl.RenderTarget3;
import com.norvavan.video.util.GLESUtils;
import com.norvavan.video.util.GLThreadFlag;
import com.google.common.base.Function;

import java.io.IOException;

import rx.functions.Action1;

public class TextureVideoSegment {
    /**
     * Shared function that wraps each VideoSegment in a new, unstarted TextureVideoSegment.
     */
    public static Function<VideoSegment, TextureVideoSegment> FACTORY = ToTextureVideoSegment.Instance;
    private AttachedTexture glTexture;
    private VideoSegment source;

    public TextureVideoSegment(VideoSegment s) {
        this.source = s;
    }

    /**
     * A file the decoder cannot open (or without a video track) is rethrown as the IOException
     * the decoder met.
     */
    public void start() throws IOException {
        int[] texture = GLESUtils.genTextures(1, GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        // If no texture name is generated, start returns without error and the segment stays
        // unstarted.
        if (texture != null) {
            SurfaceTexture sTexture = new SurfaceTexture(texture[0]);
            this.glTexture = new AttachedTexture(texture[0], sTexture);
            Surface s = new Surface(sTexture);
            boolean started = false;
            try {
                source.start(s);
                started = true;
            } finally {
                // The texture stays for release(), which the caller runs on a failed start.
                if (!started) {
                    s.release();
                }
            }
            // The buffer size comes from the source's transform, and the Surface is released once
            // the source has started.
            sTexture.setDefaultBufferSize(source.getTransform().getWidth(), source.getTransform().getHeight());
            s.release();
        }
    }

    /**
     * The segment must be started and this must run on the GL thread. Each frame callback calls
     * updateTexImage and then the listener; the return value is the source's decodeNextFrame
     * result.
     */
    public boolean startListening(final Action1<TextureVideoSegment> listener) {
        if (!isStarted()) {
            throw new IllegalStateException("Not started");
        }
        GLThreadFlag.checkOnGlThread();
        glTexture.surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                surfaceTexture.updateTexImage();
                listener.call(TextureVideoSegment.this);
            }
        });
        return source.decodeNextFrame();
    }

    public RenderTarget3 getFrame() {
        if (glTexture == null) {
            throw new IllegalStateException("Not started");
        }
        return source.renderFrame(glTexture);
    }

    public boolean isStarted() {
        return glTexture != null;
    }

    public boolean isComplete() {
        return source.isFinished();
    }

    /**
     * The value comes from the source's getCurrentTimeUs rather than a stored duration.
     */
    public long getDurationUs() {
        return source.getCurrentTimeUs();
    }

    public boolean hasNextFrame() {
        if (!isStarted()) {
            throw new IllegalStateException("Not started");
        }
        return source.decodeNextFrame();
    }

    /**
     * A second call throws. Afterwards isStarted is false and isReleased is true, and every other
     * method then throws.
     */
    public void release() {
        GLThreadFlag.checkOnGlThread();
        if (glTexture == null) {
            throw new IllegalStateException("already released");
        } else {
            glTexture.release();
            source.release();
            glTexture = null;
            source = null;
        }
    }

    public boolean isReleased() {
        return source == null;
    }

    private enum ToTextureVideoSegment implements Function<VideoSegment, TextureVideoSegment> {
        Instance;

        @Override
        public TextureVideoSegment apply(VideoSegment arg) {
            return new TextureVideoSegment(arg);
        }
    }


}
