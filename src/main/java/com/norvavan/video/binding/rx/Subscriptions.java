/*
 * Factories for subscriptions: a pool that holds one current subscription and unsubscribes the
 * previous one whenever a new one is accepted, and wrappers that cancel a Future when
 * unsubscribed.
 */
package com.norvavan.video.binding.rx;

import com.dxm.functions.Consumer;

import java.util.concurrent.Future;

import rx.Subscription;

public class Subscriptions {

  /**
   * Each pool starts out holding an empty subscription.
   */
  public static Consumer<Subscription> newPool() {
    return new SubscriptionPool();
  }

  public static Subscription fromFuture(Future future) {
    // Defaults to interrupting the task's thread if it is already running.
    return fromFutureWith(future, true);
  }

  public static Subscription fromFutureWith(Future future, boolean interrupt) {
    return new FutureSubscription(future, interrupt);
  }

  private static class SubscriptionPool implements Consumer<Subscription> {
    private Subscription current = rx.subscriptions.Subscriptions.empty();

    @Override
    public synchronized void accept(Subscription value) {
      replaced(current, value);
      current = value;
    }

    public void replaced(Subscription oldValue, Subscription value) {
      // An already unsubscribed value is left alone; accepting the same subscription twice
      // unsubscribes it, because it replaces itself.
      if (!oldValue.isUnsubscribed()) {
        oldValue.unsubscribe();
      }
    }

  }

}
