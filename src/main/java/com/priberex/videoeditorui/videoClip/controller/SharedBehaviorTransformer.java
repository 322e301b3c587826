/*
 * Turns a stream into one shared upstream connection that replays its latest item to late
 * subscribers.
 */
package com.priberex.videoeditorui.videoClip.controller;

import rx.Observable;

public enum SharedBehaviorTransformer implements Observable.Transformer<Object, Object> {
    Instance;

    @Override
    public Observable<Object> call(Observable<Object> observable) {
        return observable.share().replay(1).refCount();
    }
}
