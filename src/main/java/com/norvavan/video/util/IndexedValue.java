/*
 * Immutable pairing of an int position with a value, built only through the static factory.
 */
package com.norvavan.video.util;

public class IndexedValue<T> {
  private final int index;
  private final T value;

  private IndexedValue(int index, T value) {
    this.index = index;
    this.value = value;
  }

  public static <T> IndexedValue<T> of(int index, T value) {
    return new IndexedValue<>(index, value);
  }

  public int getIndex() {
    return index;
  }

  public T getValue() {
    return value;
  }
}
