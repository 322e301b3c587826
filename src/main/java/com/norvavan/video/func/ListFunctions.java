/*
 * Supplies list helpers for Rx pipelines: flattening nested lists, padding and appending to Guava
 * immutable lists, and a resettable source over a collection. The immutable-list operations build
 * new lists rather than changing their input.
 */
package com.norvavan.video.func;

import com.norvavan.video.util.CoreUtils;
import com.norvavan.video.util.Lists2;
import com.norvavan.video.util.ResettableSource;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

public class ListFunctions {
    public static <A> List<A> flatten(List<List<A>> outer) {
        // Inner lists are added in outer order. A null inner list makes addAll throw.
        List<A> flattened = Lists2.newList();
        for (List<A> inner : outer) {
            flattened.addAll(inner);
        }
        return flattened;
    }

    public static <T> ResettableSource<T> resettable(Collection<T> source) {
        return new ClearingSource<T>(source);
    }

    /**
     * reset clears the caller's own collection, not a copy, so anyone holding that collection sees
     * it empty afterwards.
     */
    private static class ClearingSource<T> extends ResettableSource<T> {
        private final Collection<T> collection;

        ClearingSource(Collection<T> collection) {
            this.collection = collection;
        }

        @Override
        protected void reset() {
            collection.clear();
        }

        @Override
        public void subscribe(Action1<? super T> action) {
            // On each subscribe, delivers the collection's current elements to action through
            // CoreUtils.forEach.
            CoreUtils.forEach(collection, action);
        }
    }

    public static <T> Func1<ImmutableList<T>,ImmutableList<T>> padTo(int length) {
        return new Padder<T>(length);
    }

    private static class Padder<T> implements Func1<ImmutableList<T>,ImmutableList<T>> {
        private final int size;
        Padder(int size) {
            this.size = size;
        }

        @Override
        public ImmutableList<T> call(ImmutableList<T> input) {
            // Pads by repeating the first element: [a, b] with size 4 becomes [a, b, a, a]. An
            // empty list, or one already at size or longer, is returned as the same instance.
            if (!input.isEmpty() && input.size() < size) {
                ImmutableList.Builder<T> builder = ImmutableList.builder();
                builder.addAll(input);
                T item = input.get(0);
                for (int pos = input.size(); pos < size; ++pos) {
                    builder.add(item);
                }
                input = builder.build();
            }
            return input;
        }
    }

    public static <T> Func2<ImmutableList<T>, T, ImmutableList<T>> appender() {
        return new Appender<T>();
    }

    private static class Appender<T>
            implements Func2<ImmutableList<T>, T, ImmutableList<T>> {
        @Override
        public ImmutableList<T> call(ImmutableList<T> accumulator, T val) {
            // Each call copies the whole accumulator into a new list and adds val. Guava's builder
            // rejects a null val.
            return ImmutableList.<T>builder().addAll(accumulator).add(val).build();
        }
    }

    /** Joins the inner lists into one new list, in outer then inner order. */
    public static <T> Func1<List<List<T>>, List<T>> toList() {
        // Same result as flatten, packaged as a reusable function.
        return new Func1<List<List<T>>, List<T>>() {
            @Override
            public List<T> call(List<List<T>> lists) {
                return flatten(lists);
            }
        };
    }
}
