/*
 * Supplies a reusable Transformer, applied with compose, that runs subscription and unsubscription
 * on the IO scheduler and delivers items on the Android main thread; subscribeOn acts the same
 * wherever it sits in the chain.
 */
package com.dorvania.z13.community.net;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SchedulerTransformer {

    public static <T> Observable.Transformer<T, T> ioMainTransformer() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> tObservable) {
                return tObservable.observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io());
            }
        };
    }
}
