/*
 * Creates lazily computed holders (LazyValue, LoadingMap, ThreadCachedValue) and wraps each one in
 * a matching ResettableSource adapter. A cache can be built with one factory method and later
 * visited and cleared through the other. The adapter reads and resets the same holder object the
 * caller keeps, so clearing through the source affects what the holder later returns.
 */
package com.norvavan.video.util;

/**
 * Factory class for creating ResettableSources.
 */
public class CacheFactory {

  public static <Value> ResettableSource<Value> fromCachedReference(
      ThreadCachedValue<Value> reference) {
    return new ReferenceSource<>(reference);
  }

  public static <Value> ResettableSource<Value> fromLazy(LazyValue<Value> value) {
    return new HolderSource<>(value);
  }

  public static <Value> ResettableSource<Value> fromLoadingMap(LoadingMap<?, Value> map) {
    return new MapCacheSource<>(map);
  }

  public static <Value> LazyValue<Value> lazy(rx.functions.Func0<Value> supplier) {
    return new LazyValue<>(supplier);
  }

  public static <A, Value> LoadingMap<A, Value> loadingMap(rx.functions.Func1<A, Value> gen) {
    return new LoadingMap<>(gen);
  }

  public static <Value> ThreadCachedValue<Value> reference(rx.functions.Func0<Value> supplier) {
    return new ThreadCachedValue<>(supplier);
  }

}
