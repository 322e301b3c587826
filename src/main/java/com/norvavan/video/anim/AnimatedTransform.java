package com.norvavan.video.anim;

/**
 * One frame's transform of an animated layer: alpha, offset (x, y), scale (x, y), rotation in
 * degrees about pivot (x, y), offsets and pivot in units of the layer.
 */
public class AnimatedTransform {
    private static final AnimatedTransform IDENTITY = new AnimatedTransform(1f, new float[]{0f, 0f}, new float[]{1f, 1f}, 0f, new float[]{0.5f, 0.5f});

    public final float alpha;
    public final float[] offset;
    public final float[] scale;
    public final float rotation;
    public final float[] pivot;

    public AnimatedTransform(float alpha, float[] offset, float[] scale, float rotation, float[] pivot) {
        this.alpha = alpha;
        this.offset = offset;
        this.scale = scale;
        this.rotation = rotation;
        this.pivot = pivot;
    }

    public static AnimatedTransform identity() {
        return IDENTITY;
    }
}
