/*
 * Runs one alpha animation on the fader's view per subscription, toward fully opaque or fully
 * transparent, and cancels it when the subscriber unsubscribes. No items or completion are ever
 * emitted, so the stream serves only to start and stop the animation.
 */
package com.norvavan.video.binding.rx;

import android.animation.Animator;
import android.animation.ObjectAnimator;

import com.norvavan.video.func.AnimatorEndListener;

import rx.Observable;

class FadeOnSubscribe implements Observable.OnSubscribe<Void> {

    private final ViewFader fader;
    private final boolean visible;

    FadeOnSubscribe(ViewFader fader, boolean visible) {
        this.fader = fader;
        this.visible = visible;
    }

    @Override
    public void call(rx.Subscriber<? super Void> subscriber) {
        final Animator anim;
        if (visible) {
            // Starting from the current alpha lets a fade that was cut short continue from where
            // it stopped.
            anim = ObjectAnimator.ofFloat(fader.view, "alpha", fader.view.getAlpha(), 1.f);
            anim.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Fading in re-enables the view only at the end, while fading out disables it
                    // at once, so the view takes no input while it is fading out.
                    fader.view.setEnabled(true);
                }
            });
        } else {
            anim = ObjectAnimator.ofFloat(fader.view, "alpha", fader.view.getAlpha(), 0.f);
            fader.view.setEnabled(false);
        }
        anim.setDuration(fader.durationMillis);

        anim.start();

        subscriber.add(new Observables.ActionSubscription() {

            @Override
            public void onUnsubscribe() {
                // Cancelling stops the fade at its current alpha instead of jumping to the target.
                anim.cancel();
            }

        });
    }

}
