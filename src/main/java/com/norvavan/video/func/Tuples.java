/*
 * Gives singleton projections of a pair: first returns the first argument and second returns the
 * second, each cast to the caller's types, for use as combining functions in Rx.
 */
package com.norvavan.video.func;

import rx.functions.Func2;

public class Tuples {
    private static enum FirstFromPair implements Func2<Object, Object, Object> {
        Instance;

        @Override
        public Object call(Object a, Object b) {
            return a;
        }
    }

    public static <A> Func2<A, Object, A> first() {
        return (Func2<A, Object, A>) FirstFromPair.Instance;
    }

    private static enum SecondFromPair implements Func2<Object, Object, Object> {
        Instance;

        @Override
        public Object call(Object a, Object b) {
            return b;
        }
    }

    public static <A> Func2<Object, A, A> second() {
        return (Func2<Object, A, A>) SecondFromPair.Instance;
    }
}
