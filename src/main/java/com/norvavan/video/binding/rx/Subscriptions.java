package com.norvavan.video.binding.rx;

import java.util.concurrent.Future;

public class Subscriptions {

  /**
   * Each pool starts out holding rx.e.e.b().
   */
  public static com.dxm.a.a_2<rx.k> newPool() {
    return new SubscriptionPool();
  }

  public static rx.k fromFuture(Future future) {
    // Defaults to interrupting the task if it is already running.
    return fromFutureWith(future, true);
  }

  public static rx.k fromFutureWith(Future future, boolean interrupt) {
    return new FutureSubscription(future, interrupt);
  }

  private static class SubscriptionPool extends com.dxm.a.b.b_2<rx.k> {

    public SubscriptionPool() {
      super(rx.e.e.b());
    }

    /**
     * Replacing an entry unsubscribes the old one if it is still active; the new value is left
     * untouched.
     */
    @Override
    public void a(rx.k oldValue, rx.k value) {
      if (!oldValue.isUnsubscribed()) {
        oldValue.unsubscribe();
      }
    }

  }

}
