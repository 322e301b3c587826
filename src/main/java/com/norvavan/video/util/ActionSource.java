/*
 * Delivers values to a caller-supplied callback; implementations choose which values.
 */
package com.norvavan.video.util;

public interface ActionSource<T> {
  void subscribe(rx.functions.Action1<? super T> action);
}
