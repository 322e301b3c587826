/*
 * Runs a two-argument action as a one-argument one, with its first argument held by a reference.
 * Once that reference is cleared, call does nothing and isAlive turns false, so ObservableValue
 * drops it on the next change.
 */
package com.norvavan.video.func;

import java.lang.ref.Reference;

import rx.functions.Action1;
import rx.functions.Action2;

public class WeakAction<U, T> implements HasReferent, Action1<T> {
  private final Reference<U> reference;
  private final Action2<U, T> action;

  public WeakAction(Reference<U> reference, Action2<U, T> action) {
    this.reference = reference;
    this.action = action;
  }

  public boolean isAlive() {
    return reference.get() != null;
  }

  @Override
  public Object getReferent() {
    return reference.get();
  }

  @Override
  public void call(T value) {
    U obj = reference.get();
    if (obj != null) {
      action.call(obj, value);
    }
  }
}
