package com.priberex.videoeditorui.videoClip.util;

import android.view.View;

import com.priberex.videoeditorui.videoClip.controller.SharedBehaviorTransformer;

import rx.d_2;
import rx.j;

public class RxViews {
    public static <T> d_2.c<T, T> transformer() {
        // Unchecked cast of the shared Object-typed instance; it works because generic types are
        // erased at runtime.
        return (d_2.c<T, T>) SharedBehaviorTransformer.Instance;
    }

    public static d_2<View> clicks(final View view) {
        return d_2.a(new d_2.a_2<View>() {
            @Override
            public void call(final j<? super View> subscriber) {
                // A view holds one click listener, so each new subscription replaces the previous
                // subscriber's listener.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        subscriber.onNext(view);
                    }
                });
            }
        }).p();
    }
}
