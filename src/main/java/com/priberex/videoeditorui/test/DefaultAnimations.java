package com.priberex.videoeditorui.test;

import com.norvavan.video.anim.VEAnimationPosition;
import com.norvavan.video.anim.VEAnimation;
import com.norvavan.video.anim.VEValueCreator;

public class DefaultAnimations {
    /**
     * Animation that repeats at the default position.
     */
    public static VEAnimation createRepeatAnimation(){
        return new VEAnimation(VEValueCreator.AnimationEndType.Repeat, VEAnimationPosition.defaultPosition(), -1d, null, null, null, null);
    }
}
