package com.norvavan.video.util;

/**
 * 只计算value一次，后续取缓存值
 */
public class LazyValue<Value> implements rx.functions.Func0<Value> {
  protected volatile Value value;
  /**
   * computed is kept apart from value, so a supplier that returns null is still called only once.
   */
  protected volatile boolean computed = false;
  private final rx.functions.Func0<Value> supplier;

  /**
   * @param supplier A factory method for creating the held value.
   */
  public LazyValue(rx.functions.Func0<Value> supplier) {
    this.supplier = supplier;
  }

  // Synchronized to ensure only one thread can create the Value.
  @Override
  public Value call() {
    // value is written before computed is set, so a thread that reads computed as true also sees
    // the value.
    if (!computed) {
      synchronized (this) {
        if (!computed) {
          value = supplier.call();
          computed = true;
          return value;
        }
      }
    }
    return value;
  }
}
