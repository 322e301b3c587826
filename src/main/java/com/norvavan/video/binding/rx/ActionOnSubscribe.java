/*
 * Turns a callback-style producer into a stream: each subscription gives the stored action a fresh
 * emitter that forwards items to that subscriber. The emitter only calls onNext, so the stream
 * ends only when the action throws or the subscriber unsubscribes.
 */
package com.norvavan.video.binding.rx;

import rx.Observable;

public class ActionOnSubscribe<Value> implements Observable.OnSubscribe<Value> {
    
    private final rx.functions.Action1<rx.functions.Action1<Value>> action;
    
    public ActionOnSubscribe(rx.functions.Action1<rx.functions.Action1<Value>> action) {
        this.action = action;
    }
    
    @Override
    public void call(rx.Subscriber<? super Value> subscriber) {
        
        try {
            
            // The emitter may be kept and called long after this returns, because it checks the
            // subscriber on every item.
            action.call(new GuardedEmitter<Value>(subscriber));
            
        } catch (Throwable t) {
            
            // Fatal errors such as VirtualMachineError are rethrown here instead of going to
            // onError.
            rx.exceptions.Exceptions.throwIfFatal(t);
            
            subscriber.onError(t);
            // Unsubscribing after the error releases whatever the action had already registered on
            // the subscriber.
            if (!subscriber.isUnsubscribed()) {
                subscriber.unsubscribe();
            }
            
        }
    }
    
    private static class GuardedEmitter<Value> implements rx.functions.Action1<Value> {
        
        private final rx.Subscriber<? super Value> subscriber;
        
        private GuardedEmitter(rx.Subscriber<? super Value> subscriber) {
            this.subscriber = subscriber;
        }
        
        @Override
        public void call(Value item) {
            // Items sent after unsubscription are dropped without error.
            if (!subscriber.isUnsubscribed()) {
                subscriber.onNext(item);
            }
        }
        
    }
    
}
