/*
 * The non-empty Optional2 case. Its value is checked non-null at construction, so or returns this
 * and orElse returns the held value, ignoring their arguments.
 */
package com.norvavan.video.util;

final class PresentOptional<T> extends Optional2<T> {

  private final T value;

  PresentOptional(T value) {
    this.value = Preconditions.requireNonNull(value);
  }

  @Override
  Optional2<T> or(T f) {
    return this;
  }

  @Override
  public boolean isPresent() {
    return true;
  }

  @Override
  public T get() {
    return value;
  }

  @Override
  public T orElse(T other) {
    return value;
  }
}
