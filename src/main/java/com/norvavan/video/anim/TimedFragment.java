package com.norvavan.video.anim;

import com.norvavan.video.gl.TextureInfo;

/**
 * A fragment of laid-out text and the delay after which its animation starts.
 */
public class TimedFragment {
    private final double delay;
    private final VEAnimationSourceFragment.TextFragment source;

    public TimedFragment(double delay, VEAnimationSourceFragment.TextFragment source) {
        this.delay = delay;
        this.source = source;
    }

    public double endTime() {
        return delay;
    }

    /**
     * The fragment at the given time, cut from the text texture by its layout bounds.
     */
    public AnimatedFragment frameAt(double time, double duration, TextureInfo info, VEAnimationSet animation) {
        AnimationFrame frame = animation.computeFrame(time, new AnimationInput(delay, source));
        return new AnimatedFragment(frame, source.getLayoutInfo().bounds(), info);
    }
}
