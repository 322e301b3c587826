package com.norvavan.video.func;

import android.animation.Animator;

/**
 * An Animator listener that does nothing; subclasses override the callbacks they need.
 */
public class SimpleAnimatorListener extends AnimatorEndListener {

    @Override
    public void onAnimationEnd(Animator animation) {
    }
}
