/*
 * Emits whether the soft keyboard seems to be shown, recomputed on every global layout of the
 * activity's content view. Subscribing adds a layout listener to that view's ViewTreeObserver, and
 * unsubscribing removes it. Nothing is emitted until the next layout pass, and the stream never
 * completes.
 */
package com.norvavan.video.binding.rx;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import rx.Observable;

class KeyboardVisibilityOnSubscribe implements Observable.OnSubscribe<Boolean> {

    private final View view;

    KeyboardVisibilityOnSubscribe(View view) {
        this.view = view;
    }

    @Override
    public void call(rx.Subscriber<? super Boolean> subscriber) {

        // The view must be attached under a frame with android.R.id.content that has at least one
        // child.
        final View content = ((ViewGroup) view.getRootView().findViewById(android.R.id.content)).getChildAt(0);
        final ViewTreeObserver.OnGlobalLayoutListener listener = new KeyboardLayoutListener(content, subscriber);

        content.getViewTreeObserver().addOnGlobalLayoutListener(listener);

        subscriber.add(new Observables.ActionSubscription() {

            @Override
            public void onUnsubscribe() {
                // Removing the listener stops further emissions.
                content.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            }

        });
    }

    private static class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private final View content;
        private final float density;
        private final rx.Subscriber<? super Boolean> subscriber;

        private KeyboardLayoutListener(View content, rx.Subscriber<? super Boolean> subscriber) {
            this.content = content;
            // Density is read once, so the 200dp threshold stays a fixed number of pixels for this
            // listener.
            density = content.getResources().getDisplayMetrics().density;
            this.subscriber = subscriber;
        }

        @Override
        public void onGlobalLayout() {

            Rect r = new Rect();
            content.getWindowVisibleDisplayFrame(r);

            // the keyboard counts as shown when the hidden height exceeds 200dp
            int heightDiff = content.getRootView().getHeight() - r.height();
            // Example: at density 2.0 the threshold is 400px; a 1920px root with a 1200px visible
            // frame differs by 720, so true. Every layout pass emits, so the same value repeats.
            subscriber.onNext(heightDiff > (density * 200));
        }

    }

}
