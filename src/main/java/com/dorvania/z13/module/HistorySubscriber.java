package com.dorvania.z13.module;

import com.priberex.common.util.Logger;

import rx.Subscriber;

/**
 * Receives the loaded search history. Subclasses handle onNext; an error is only logged here.
 */
public class HistorySubscriber extends Subscriber<Object> {
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable error) {
        Logger.log("history: " + error);
    }

    @Override
    public void onNext(Object o) {
    }
}
