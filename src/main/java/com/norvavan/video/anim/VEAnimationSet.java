/*
 * Computes one AnimationFrame at a given time from an easing object, a position and four lists of
 * keyframe tracks. computeFrame eases the time, finds the track that covers it in each list, and
 * falls back to that type's default value when a list has no such track. VEAnimationOrder maps an
 * index among count items to another index.
 */
package com.norvavan.video.anim;

import java.util.List;

public class VEAnimationSet {
    public enum VEAnimationOrder {
        Ascending, Descending,
        Random;

        /**
         * Ascending keeps the index and Descending mirrors it, so index 0 of 5 gives 4. Random
         * ignores the index and picks a value from 0 to count minus 1. A count of 0 gives 0 for
         * Random and Ascending.
         */
        public int getOrder(int index, int count) {
            switch (this) {
                case Ascending:
                    break;
                case Descending:
                    index =  count - index - 1;
                    break;
                case Random:
                default:
                    index = (int) (Math.random() * count);
                    break;
            }
            return index;
        }
    }
    
    public AnimationFrame computeFrame(double time, AnimationInput input) {
        // Time is divided by total before easing, scaled back afterwards, then shifted by
        // input.startOffset. With total 2 and time 1 the input is 0.5, and if getInterpolation
        // returns 0.25, the tracks are read at 0.5 minus startOffset.
        double total = delay + duration;
        double progress = (double) interpolator.getInterpolation((float) (time / total));
        double computeTime = total * progress - input.startOffset;
        FloatKeyframe floatTrack = VEValueCreator.findTrack(floatTracks, computeTime);
        float r = FloatKeyframe.DEFAULT_VALUE;
        if (floatTrack != null) {
            r = (Float) floatTrack.valueAt(computeTime, null);
        }
        FloatArrayKeyframe floatArrayTrack = VEValueCreator.findTrack(floatArrayTracks, computeTime);
        float[] f = FloatArrayKeyframe.DEFAULT_VALUE;
        if (floatArrayTrack != null) {
            // Only the float-array track and the position receive input.values. The other tracks
            // are read with null.
            f = (float[]) floatArrayTrack.valueAt(computeTime, input.values);
        }
        DimensionKeyframe scaleTrack = VEValueCreator.findTrack(scaleTracks, computeTime);
        float scale = DimensionKeyframe.DEFAULT_SCALE;
        if (scaleTrack != null) {
            scale = (Float) scaleTrack.valueAt(computeTime, null);
        }
        FloatKeyframe alphaTrack = (FloatKeyframe) VEValueCreator.findTrack(alphaTracks, computeTime);
        float alpha = FloatKeyframe.DEFAULT_ALPHA;
        if (alphaTrack != null) {
            alpha = (Float) alphaTrack.valueAt(computeTime, null);
        }
        float[] positions = position.resolve(input.values);

        return new AnimationFrame(r, f, scale, alpha, positions);
    }

    /**
     * Stores the track lists as given, without copying them.
     */
    public VEAnimationSet(VEValueCreator.AnimationEndType interpolator, VEAnimationPosition position, double duration,
                          List<FloatKeyframe> floatTracks, List<FloatArrayKeyframe> floatArrayTracks,
                          List<Object> alphaTracks, List<DimensionKeyframe> scaleTracks) {
        this.interpolator = interpolator;
        this.position = position;
        this.duration = duration;
        this.floatTracks = floatTracks;
        this.floatArrayTracks = floatArrayTracks;
        this.alphaTracks = alphaTracks;
        this.scaleTracks = scaleTracks;
    }

    public VEValueCreator.AnimationEndType interpolator;
    
    private double delay;
    public double duration;
    public VEAnimationPosition position;
    
    private List<FloatKeyframe> floatTracks;
    private List<FloatArrayKeyframe> floatArrayTracks;
    private List<Object> alphaTracks;
    private List<DimensionKeyframe> scaleTracks;
}
