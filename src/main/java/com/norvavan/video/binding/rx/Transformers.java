package com.norvavan.video.binding.rx;

import com.norvavan.video.func.Functions;
import com.norvavan.video.func.Tuples;

import rx.d_2;

public class Transformers {

    /**
     * Built on an identity function, so the source is returned as given.
     */
    public static <A> d_2.c<A, A> identity() {
        return Transformers.<A, A>liftTransform(Functions.<d_2<A>>identity());
    }

    /**
     * Adapts a plain function from one d_2 to another into a d_2.c.
     */
    public static <A, B> d_2.c<A, B> liftTransform(final rx.a.i<d_2<A>, d_2<B>> lift) {
        return new d_2.c<A, B>() {

            @Override
            public d_2<B> call(d_2<A> source) {
                return lift.call(source);
            }

        };
    }

    /**
     * Despite the name, it pairs source with source.c(count) through DelayedTransformer.
     */
    public static <A> d_2.c<A, A> skipLast(int count) {
        return new DelayedTransformer<A>(count);
    }

    /**
     * Stores count and applies c(count) to each source it is given.
     */
    public static <A> d_2.c<A, A> take(int count) {
        return new TakeTransformer<A>(count);
    }

    private static class TakeTransformer<A> implements d_2.c<A, A> {

        private final int takeCount;

        private TakeTransformer(int takeCount) {
            this.takeCount = takeCount;
        }

        @Override
        public d_2<A> call(d_2<A> source) {
            return source.c(takeCount);
        }

    }

    private static class DelayedTransformer<A> implements d_2.c<A, A> {

        private final int count;

        private DelayedTransformer(int count) {
            this.count = count;
        }

        @Override
        public d_2<A> call(d_2<A> source) {
            // source is used twice, directly and through c(count); Tuples.first() keeps the
            // element that came from source.
            return source.b(
                    source.c(count),
                    Tuples.first()
            );
        }

    }

}
