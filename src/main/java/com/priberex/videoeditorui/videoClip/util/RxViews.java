/*
 * Provides Rx helpers for views: a shared-replay transformer and a click stream.
 */
package com.priberex.videoeditorui.videoClip.util;

import android.view.View;

import com.priberex.videoeditorui.videoClip.controller.SharedBehaviorTransformer;

import rx.Observable;
import rx.Subscriber;

public class RxViews {
    public static <T> Observable.Transformer<T, T> transformer() {
        return (Observable.Transformer<T, T>) SharedBehaviorTransformer.Instance;
    }

    /**
     * Subscribing sets the view's click listener, replacing any earlier one; share lets all
     * concurrent subscribers use that one listener, and each click emits the view itself.
     */
    public static Observable<View> clicks(final View view) {
        return Observable.create(new Observable.OnSubscribe<View>() {
            @Override
            public void call(final Subscriber<? super View> subscriber) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        subscriber.onNext(view);
                    }
                });
            }
        }).share();
    }
}
