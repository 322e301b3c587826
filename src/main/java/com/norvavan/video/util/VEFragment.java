/*
 * A base for fragments built on RxFragment, offering a transformer that, passed to compose, drops
 * null items from any stream and keeps the rest in order.
 */
package com.norvavan.video.util;

import com.trello.rxlifecycle.components.support.RxFragment;

import rx.Observable;
import rx.functions.Func1;

/**
 * The base of the editor's fragments.
 */
public class VEFragment extends RxFragment {

    /** Drops null items. */
    protected <T> Observable.Transformer<T, T> removeNull() {
        // A new transformer is made per call, so it fits any item type.
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> source) {
                return source.filter(new Func1<T, Boolean>() {
                    @Override
                    public Boolean call(T value) {
                        return value != null;
                    }
                });
            }
        };
    }
}
