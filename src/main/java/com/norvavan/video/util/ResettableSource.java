package com.norvavan.video.util;

// Template for implementing caches: manages a source of values, and the release of those values.
public abstract class ResettableSource<T> implements ActionSource<T> {
  protected abstract void reset();

  /**
   * A null action skips delivery but still resets. Both steps run under this lock.
   */
  public synchronized void subscribeThenReset(rx.functions.Action1<? super T> action) {
    if (action != null) {
      subscribe(action);
    }
    reset();
  }
}
