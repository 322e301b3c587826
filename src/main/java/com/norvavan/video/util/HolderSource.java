/*
 * Exposes a LazyValue as a resettable source: subscribe passes on a computed non-null value, and
 * reset forces recomputation on next access.
 */
package com.norvavan.video.util;

class HolderSource<Value> extends ResettableSource<Value> {
  private final LazyValue<Value> holder;

  HolderSource(LazyValue<Value> holder) {
    this.holder = holder;
  }

  @Override
  protected void reset() {
    holder.value = null;
    holder.computed = false;
  }

  @Override
  public synchronized void subscribe(rx.functions.Action1<? super Value> action) {
    if (holder.value != null) {
      action.call(holder.value);
    }
  }
}
