package com.norvavan.video.binding.rx;

import com.norvavan.video.func.Functions;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;

public class Transformers {

    /**
     * Built on an identity function, so the source is returned as given.
     */
    public static <A> Observable.Transformer<A, A> identity() {
        return Transformers.<A, A>liftTransform(Functions.<Observable<A>>identity());
    }

    /**
     * Adapts a plain function from one Observable to another into a Observable.Transformer.
     */
    public static <A, B> Observable.Transformer<A, B> liftTransform(final rx.functions.Func1<Observable<A>, Observable<B>> lift) {
        return new Observable.Transformer<A, B>() {

            @Override
            public Observable<B> call(Observable<A> source) {
                return lift.call(source);
            }

        };
    }

    /**
     * Emits all but the last count items of the source through DelayedTransformer.
     */
    public static <A> Observable.Transformer<A, A> skipLast(int count) {
        return new DelayedTransformer<A>(count);
    }

    /**
     * Stores count and applies take(count) to each source it is given.
     */
    public static <A> Observable.Transformer<A, A> take(int count) {
        return new TakeTransformer<A>(count);
    }

    private static class TakeTransformer<A> implements Observable.Transformer<A, A> {

        private final int takeCount;

        private TakeTransformer(int takeCount) {
            this.takeCount = takeCount;
        }

        @Override
        public Observable<A> call(Observable<A> source) {
            return source.take(takeCount);
        }

    }

    private static class DelayedTransformer<A> implements Observable.Transformer<A, A> {

        private final int count;

        private DelayedTransformer(int count) {
            this.count = count;
        }

        @Override
        public Observable<A> call(Observable<A> source) {
            // Each element is held back until count later ones have arrived, so the last
            // count elements of source are never emitted.
            return source.skipLast(count);
        }

    }

    /** Each value, emitted the given number of milliseconds later. */
    public static <A> Observable.Transformer<A, A> delay(final int millis) {
        return new Observable.Transformer<A, A>() {
            @Override
            public Observable<A> call(Observable<A> source) {
                return source.delay(millis, TimeUnit.MILLISECONDS);
            }
        };
    }

    /** The element at the index of each list. */
    public static <A> Observable.Transformer<List<A>, A> select(final int index) {
        return new Observable.Transformer<List<A>, A>() {
            @Override
            public Observable<A> call(Observable<List<A>> lists) {
                return lists.filter(new rx.functions.Func1<List<A>, Boolean>() {
                    @Override
                    public Boolean call(List<A> list) {
                        return list.size() > index;
                    }
                }).map(new rx.functions.Func1<List<A>, A>() {
                    @Override
                    public A call(List<A> list) {
                        return list.get(index);
                    }
                });
            }
        };
    }
}
