package com.norvavan.video.util;

import java.util.HashMap;

/**
 * A HashMap whose get makes and stores the value for a key it does not hold yet.
 */
class LoadingHashMap<A, Value> extends HashMap<A, Value> {
  private final rx.functions.Func1<A, Value> gen;

  LoadingHashMap(rx.functions.Func1<A, Value> gen) {
    this.gen = gen;
  }

  @Override
  @SuppressWarnings("unchecked")
  public Value get(Object key) {
    Value value = super.get(key);
    if (value == null && !containsKey(key)) {
      value = gen.call((A) key);
      put((A) key, value);
    }
    return value;
  }
}
