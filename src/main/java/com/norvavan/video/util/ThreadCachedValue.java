package com.norvavan.video.util;

/**
 * A value made once per thread by the supplier and kept for that thread. GL objects belong to the
 * context of the thread that made them, so each GL thread gets its own.
 */
public class ThreadCachedValue<Value> implements rx.functions.Func0<Value> {
  final ThreadLocal<CachedValue<Value>> threadCache = new ThreadLocal<CachedValue<Value>>() {
    @Override
    protected CachedValue<Value> initialValue() {
      return CachedValue.empty();
    }
  };
  private final rx.functions.Func0<Value> supplier;

  ThreadCachedValue(rx.functions.Func0<Value> supplier) {
    this.supplier = supplier;
  }

  @Override
  public Value call() {
    CachedValue<Value> cached = threadCache.get();
    if (!cached.present) {
      cached = new CachedValue<>(supplier.call(), true);
      threadCache.set(cached);
    }
    return cached.value;
  }

  static final class CachedValue<Value> {
    private final Value value;
    private final boolean present;

    private CachedValue(Value value, boolean present) {
      this.value = value;
      this.present = present;
    }

    static <Value> CachedValue<Value> empty() {
      return new CachedValue<>(null, false);
    }

    Value value() {
      return value;
    }
  }
}
