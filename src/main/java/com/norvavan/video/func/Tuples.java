package com.norvavan.video.func;

import rx.a.j;

public class Tuples {
    /**
     * Stateless enum singletons that pick one side of a pair. Their generic casts are unchecked,
     * so one instance serves every type.
     */
    private static enum FirstFromPair implements j<Object, Object, Object> {
        Instance;

        @Override
        public Object call(Object a, Object b) {
            return a;
        }
    }

    public static <A> j<A, Object, A> first() {
        return (j<A, Object, A>) FirstFromPair.Instance;
    }

    private static enum SecondFromPair implements j<Object, Object, Object> {
        Instance;

        @Override
        public Object call(Object a, Object b) {
            return b;
        }
    }

    public static <A> j<Object, A, A> second() {
        return (j<Object, A, A>) SecondFromPair.Instance;
    }
}
