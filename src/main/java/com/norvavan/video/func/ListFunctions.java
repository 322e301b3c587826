package com.norvavan.video.func;

import com.norvavan.video.util.CoreUtils;
import com.norvavan.video.util.Lists2;
import com.norvavan.video.util.ResettableSource;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.List;

import rx.a.b;
import rx.a.i;
import rx.a.j;

public class ListFunctions {
    /**
     * Keeps the outer, then inner order; a null inner list throws.
     */
    public static <A> List<A> flatten(List<List<A>> outer) {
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
     * reset clears the collection that was passed in, not a copy, so every other holder of it sees
     * it emptied.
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
        public void subscribe(b<? super T> action) {
            CoreUtils.forEach(collection, action);
        }
    }

    public static <T> i<ImmutableList<T>,ImmutableList<T>> padTo(int length) {
        return new Padder<T>(length);
    }

    /**
     * Pads with the first element, e.g. [a, b] to 4 gives [a, b, a, a]. An empty or long-enough
     * list comes back unchanged; nothing is truncated.
     */
    private static class Padder<T> implements i<ImmutableList<T>,ImmutableList<T>> {
        private final int size;
        Padder(int size) {
            this.size = size;
        }

        @Override
        public ImmutableList<T> call(ImmutableList<T> input) {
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

    public static <T> j<ImmutableList<T>, T, ImmutableList<T>> appender() {
        return new Appender<T>();
    }

    /**
     * Copies the whole accumulator on each call, so building n items costs quadratic copying; the
     * accumulator itself is unchanged.
     */
    private static class Appender<T>
            implements j<ImmutableList<T>, T, ImmutableList<T>> {
        @Override
        public ImmutableList<T> call(ImmutableList<T> accumulator, T val) {
            return ImmutableList.<T>builder().addAll(accumulator).add(val).build();
        }
    }
}
