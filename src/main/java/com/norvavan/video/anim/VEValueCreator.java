package com.norvavan.video.anim;

import java.util.List;

/**
 * Keyframe lookup and the end behaviour of an animation.
 */
public class VEValueCreator {

    /**
     * A keyframe track: a value that runs over [start, end] of the animation time.
     */
    public interface Track {
        boolean contains(double time);

        Object valueAt(double time, VEAnimationSourceFragment source);
    }

    /**
     * What the animation does past its end: Repeat starts it over, so the progress is the
     * fractional part of time over the total.
     */
    public enum AnimationEndType {
        Repeat;

        public float getInterpolation(float fraction) {
            return (float) (fraction - Math.floor(fraction));
        }
    }

    /**
     * The first track of the list that covers the time; null when the list is null or none does.
     */
    public static <T> T findTrack(List<? extends T> tracks, double time) {
        if (tracks == null) {
            return null;
        }
        for (T track : tracks) {
            if (((Track) track).contains(time)) {
                return track;
            }
        }
        return null;
    }
}
