/*
 * Turns a per-element function into one that maps a whole iterable to a list using CoreUtils.map.
 */
package com.norvavan.video.util;

import java.util.List;

/**
 * Utilities for creating mapping functions on iterables.
 */
public final class IterableMapper {

  /**
   * Implements the raw Func1 so one object can be returned as the typed function. call casts its
   * argument to Iterable and throws ClassCastException if it is not one.
   */
  private static final class MappingFunction<T, U> implements rx.functions.Func1 {
    private final rx.functions.Func1<T, U> mapper;

    private MappingFunction(rx.functions.Func1<T, U> mapper) {
      this.mapper = mapper;
    }

    public List<U> mapAll(Iterable<T> source) {
      return CoreUtils.map(source, mapper);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object call(Object source) {
      return mapAll((Iterable<T>) source);
    }
  }

  public static <T, U> rx.functions.Func1<Iterable<T>, List<U>> mapOver(
      rx.functions.Func1<T, U> mapper) {
    return new MappingFunction<>(mapper);
  }
}
