/*
 * Lets a Future be handled as a Subscription: the first unsubscribe cancels the future,
 * interrupting its thread only when mayInterrupt is true.
 */
package com.norvavan.video.binding.rx;

import java.util.concurrent.Future;

public class FutureSubscription extends Observables.ActionSubscription {
    
    private final Future future;
    private final boolean mayInterrupt;
    
    public FutureSubscription(Future future, boolean mayInterrupt) {
        this.future = future;
        this.mayInterrupt = mayInterrupt;
    }
    
    @Override
    public void onUnsubscribe() {
        future.cancel(mayInterrupt);
    }
    
}
