/*
 * Adapts an RxJava Subscriber to two callbacks: each item goes to onSuccess and an error goes to
 * onFailure. On completion or error the subscriber removes itself from the CompositeSubscription
 * it was given, so the composite stops holding finished work; a null composite skips removal.
 */
package com.dorvania.z13.community.net;

import com.priberex.common.util.Logger;
import rx.Subscriber;

public abstract class ManagedSubscriber<T> extends Subscriber<T> {
    private rx.subscriptions.CompositeSubscription composite;

    public abstract void onSuccess(T t);

    public abstract void onFailure(Throwable e);

    public ManagedSubscriber(rx.subscriptions.CompositeSubscription composite) {
        this.composite = composite;
    }

    @Override
    public void onCompleted() {
        if (composite != null) {
            composite.remove(this);
            Logger.print("remove composition");
        }
    }

    @Override
    public void onError(Throwable e) {
        Logger.print("on error " + e.toString());
        onFailure(e);
        if (composite != null) {
            composite.remove(this);
        }
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }
}
