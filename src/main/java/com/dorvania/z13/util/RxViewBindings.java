/*
 * Each method wraps one listener in Observable.create. The listener is installed when a subscriber
 * arrives, and emits only while that subscriber is still subscribed. Cleanup goes through
 * MainThreadSubscription, which runs the removal on the main thread.
 */
package com.dorvania.z13.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

/**
 * View events as observables: taps on a view, a text field's text as it changes, and its text when
 * the keyboard's action key is pressed. Unsubscribing removes the listener.
 */
public class RxViewBindings {
    /**
     * A view holds only one click listener, so subscribing replaces any listener set earlier,
     * including one from another subscription to this observable.
     */
    public static Observable<View> bindClick(final View view) {
        return Observable.create(new Observable.OnSubscribe<View>() {
            @Override
            public void call(final Subscriber<? super View> subscriber) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(v);
                        }
                    }
                });
                subscriber.add(new MainThreadSubscription() {
                    @Override
                    protected void onUnsubscribe() {
                        // Clears the view's click listener outright, even if something else set a
                        // new one after subscribing.
                        view.setOnClickListener(null);
                    }
                });
            }
        });
    }

    /**
     * Emits the whole current text after each edit, not only the changed part; nothing is emitted
     * at subscribe time.
     */
    public static Observable<String> textChanges(final TextView view) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                final TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(s.toString());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                };
                view.addTextChangedListener(watcher);
                subscriber.add(new MainThreadSubscription() {
                    @Override
                    protected void onUnsubscribe() {
                        view.removeTextChangedListener(watcher);
                    }
                });
            }
        });
    }

    /**
     * Like bindClick, this replaces any editor action listener on the view, and unsubscribing sets
     * it to null.
     */
    public static Observable<String> editorActions(final TextView view) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                view.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                        if (!subscriber.isUnsubscribed()) {
                            // Emits the field's text for every editor action, whatever the action
                            // id or key event.
                            subscriber.onNext(v.getText().toString());
                        }
                        // Returning false leaves the event unconsumed, so the system still
                        // performs its default handling of the action.
                        return false;
                    }
                });
                subscriber.add(new MainThreadSubscription() {
                    @Override
                    protected void onUnsubscribe() {
                        view.setOnEditorActionListener(null);
                    }
                });
            }
        });
    }
}
