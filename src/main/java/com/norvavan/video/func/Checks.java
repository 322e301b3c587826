package com.norvavan.video.func;

import rx.functions.Func1;

/**
 * Predicates over values.
 */
public final class Checks {

    private Checks() {
    }

    /** True for any value that is there, i.e. not null. */
    public static final Func1<Object, Boolean> isPresent = Functions.NON_NULL;
}
