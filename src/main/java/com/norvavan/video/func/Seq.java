package com.norvavan.video.func;

import rx.functions.Action1;

/**
 * A sequence of items to act on.
 */
public final class Seq<T> {
  private final Iterable<? extends T> items;

  private Seq(Iterable<? extends T> items) {
    this.items = items;
  }

  public static <T> Seq<T> of(Iterable<? extends T> items) {
    return new Seq<>(items);
  }

  public void forEachItem(Action1<? super T> action) {
    for (T item : items) {
      action.call(item);
    }
  }
}
