package com.norvavan.video.anim;

/**
 * One computed frame of an animation: rotation in degrees, offset (x, y), scale, alpha and the
 * resolved position (x, y) of the fragment.
 */
public class AnimationFrame {
    public final float rotation;
    public final float[] offset;
    public final float scale;
    public final float alpha;
    public final float[] position;

    public AnimationFrame(float rotation, float[] offset, float scale, float alpha, float[] position) {
        this.rotation = rotation;
        this.offset = offset;
        this.scale = scale;
        this.alpha = alpha;
        this.position = position;
    }
}
