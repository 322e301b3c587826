/*
 * Adapts a ThreadCachedValue to a resettable source. subscribe passes on the value in its
 * threadCache only when it is non-null, and reset stores an empty entry there.
 */
package com.norvavan.video.util;

class ReferenceSource<Value> extends ResettableSource<Value> {
  private final ThreadCachedValue<Value> source;

  ReferenceSource(ThreadCachedValue<Value> source) {
    this.source = source;
  }

  @Override
  protected void reset() {
    source.threadCache.set(ThreadCachedValue.CachedValue.empty());
  }

  @Override
  public void subscribe(rx.functions.Action1<? super Value> action) {
    Value value = source.threadCache.get().value();
    if (value != null) {
      action.call(value);
    }
  }
}
