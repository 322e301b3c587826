/*
 * Wraps an ObservableValue as a Func0 that reads its current value on each call and as an Action1
 * that sets it.
 */
package com.norvavan.video.func;

import rx.functions.Action1;
import rx.functions.Func0;

public class ValueAdapters {
  public static<V> Func0<V> valueSupplier(final ObservableValue<V> v)
  {
    return new Func0<V>() {
      @Override
      public V call() {
        return v.getValue();
      }
    };
  }

  public static<T> Action1<T> valueSetter(final ObservableValue<T> v)
  {
    return new Action1<T>() {
      @Override
      public void call(T t) {
        v.set(t);
      }
    };
  }
}
