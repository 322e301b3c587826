package com.norvavan.video.func;

import com.google.common.collect.ImmutableList;

import rx.functions.Func1;
import rx.functions.Func2;

/**
 * Folds for streams of items gathered into a list, e.g. timeline thumbnails as they decode; the
 * names the clip screens use for ListFunctions' appender and padTo.
 */
public class Transforms {

    /** Appends each item to the list so far. */
    public static <T> Func2<ImmutableList<T>, T, ImmutableList<T>> accumulate() {
        return ListFunctions.appender();
    }

    public static <T> Func2<ImmutableList<T>, T, ImmutableList<T>> listAppender() {
        return accumulate();
    }

    /** Pads each list to count items with its first one, so the strip is full from the first frame. */
    public static <T> Func1<ImmutableList<T>, ImmutableList<T>> withCount(int count) {
        return ListFunctions.padTo(count);
    }

    public static <T> Func1<ImmutableList<T>, ImmutableList<T>> sizedTo(int count) {
        return withCount(count);
    }
}
