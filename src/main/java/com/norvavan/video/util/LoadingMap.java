package com.norvavan.video.util;

import java.util.Map;

public class LoadingMap<A, Value> implements rx.functions.Func1<A, Value> {
  /**
   * MapCacheSource reads and clears this map directly, under this class's lock.
   */
  final Map<A, Value> map;

  LoadingMap(rx.functions.Func1<A, Value> gen) {
    map = new LoadingHashMap<>(gen);
  }

  @Override
  public synchronized Value call(A input) {
    return map.get(input);
  }
}
