package com.norvavan.video.anim;

import android.opengl.GLES20;

import com.norvavan.video.gl.GlTexture;
import com.norvavan.video.gl.TextureInfo;
import com.norvavan.video.gl.Texture;

/**
 * A text fragment at one moment: how it is turned, scaled and moved, and the part of the text
 * texture it shows.
 */
public class AnimatedFragment {
    public final float rotation;
    public final float scale;
    public final float alpha;
    /** The point it turns and scales about, in units of the layout. */
    public final float[] center;
    /** How far it is moved from its place. */
    public final float[] position;
    private final float[] bounds;
    private final TextureInfo info;

    AnimatedFragment(AnimationFrame frame, float[] bounds, TextureInfo info) {
        this.rotation = frame.rotation;
        this.scale = frame.scale;
        this.alpha = frame.alpha;
        this.center = frame.position;
        this.position = frame.offset;
        this.bounds = bounds;
        this.info = info;
    }

    public Texture toTexture(float[] matrix) {
        return new GlTexture(info.textureId, GLES20.GL_TEXTURE_2D, matrix, bounds, alpha);
    }
}
