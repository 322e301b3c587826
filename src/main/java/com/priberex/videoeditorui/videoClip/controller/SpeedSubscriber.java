package com.priberex.videoeditorui.videoClip.controller;

import rx.Subscriber;

/**
 * The editor's one-shot request subscriber: callers handle onNext and onError, completion needs
 * nothing.
 */
public abstract class SpeedSubscriber<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
    }
}
