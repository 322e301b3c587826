/*
 * Maps a MediaPlayer to an Observable that installs an error listener when subscribed and emits a
 * PlayerError per reported error. The Observable itself never completes or fails.
 */
package com.priberex.videoeditorui;

import android.media.MediaPlayer;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Turns the preview's player into a stream of PanelEvents: each error the player reports becomes a
 * PlayerError with the error's code.
 */
public class PanelEvents {

    public static Func1<MediaPlayer, Observable<PanelEvent>> fromPlayback() {
        return new Func1<MediaPlayer, Observable<PanelEvent>>() {
            @Override
            public Observable<PanelEvent> call(final MediaPlayer mediaPlayer) {
                return Observable.create(new Observable.OnSubscribe<PanelEvent>() {
                    @Override
                    public void call(final Subscriber<? super PanelEvent> subscriber) {
                        // Each subscription replaces whatever error listener the player had,
                        // including one from an earlier subscription.
                        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                // After unsubscription the listener stays installed but emits
                                // nothing.
                                if (!subscriber.isUnsubscribed()) {
                                    subscriber.onNext(new PlayerError(what));
                                }
                                // Returning false lets MediaPlayer go on to call its
                                // OnCompletionListener after the error.
                                return false;
                            }
                        });
                    }
                });
            }
        };
    }
}
