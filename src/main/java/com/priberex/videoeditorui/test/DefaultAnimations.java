/*
 * Builds an animation set that repeats at its end. It uses the default position, -1 and null for
 * the remaining arguments.
 */
package com.priberex.videoeditorui.test;

import com.norvavan.video.anim.VEAnimationPosition;
import com.norvavan.video.anim.VEAnimationSet;
import com.norvavan.video.anim.VEValueCreator;

public class DefaultAnimations {
    public static VEAnimationSet createRepeatAnimation(){
        return new VEAnimationSet(VEValueCreator.AnimationEndType.Repeat, VEAnimationPosition.defaultPosition(), -1d, null, null, null, null);
    }
}
