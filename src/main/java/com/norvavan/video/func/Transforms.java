package com.norvavan.video.func;

import com.google.common.collect.ImmutableList;

import rx.functions.Func1;
import rx.functions.Func2;

/**
 * Folds for streams of items gathered into a list, e.g. timeline thumbnails as they decode.
 */
public class Transforms {

    /** Appends each item to the list so far. */
    public static <T> Func2<ImmutableList<T>, T, ImmutableList<T>> accumulate() {
        return new Func2<ImmutableList<T>, T, ImmutableList<T>>() {
            @Override
            public ImmutableList<T> call(ImmutableList<T> list, T item) {
                return ImmutableList.<T>builder().addAll(list).add(item).build();
            }
        };
    }

    public static <T> Func2<ImmutableList<T>, T, ImmutableList<T>> listAppender() {
        return accumulate();
    }

    /** Keeps at most count items of each list. */
    public static <T> Func1<ImmutableList<T>, ImmutableList<T>> withCount(final int count) {
        return new Func1<ImmutableList<T>, ImmutableList<T>>() {
            @Override
            public ImmutableList<T> call(ImmutableList<T> list) {
                return list.size() <= count ? list : list.subList(0, count);
            }
        };
    }

    public static <T> Func1<ImmutableList<T>, ImmutableList<T>> sizedTo(int count) {
        return withCount(count);
    }
}
