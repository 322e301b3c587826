/*
 * Computes a result from the argument of the first call and returns that same result on every
 * later call, whatever argument is passed.
 */
package com.norvavan.video.util;

/**
 * 只计算value一次，缓存供后续使用
 * @param <P> parameter type
 * @param <R> result type
 */
public abstract class CachedFunction<P, R> implements rx.functions.Func1<P, R> {
  protected volatile R value;
  protected volatile boolean computed = false;

  protected abstract R compute(P param);

  @Override
  public R call(P param) {
    // Double-checked locking: the volatile flag lets later calls skip the lock, and the second
    // check stops two racing threads from both computing.
    if (!computed) {
      synchronized (this) {
        if (!computed) {
          value = compute(param);
          computed = true;
          return value;
        }
      }
    }
    return value;
  }
}
