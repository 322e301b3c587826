package com.norvavan.video.anim;

/**
 * What an animation is computed for: the fragment it moves and how late that fragment starts.
 */
public class AnimationInput {
    public final double startOffset;
    public final VEAnimationSourceFragment values;

    public AnimationInput(double startOffset, VEAnimationSourceFragment values) {
        this.startOffset = startOffset;
        this.values = values;
    }
}
