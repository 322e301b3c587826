/*
 * Holds a Boolean negation for Rx pipelines. A null input fails when it is unboxed.
 */
package com.norvavan.video.func;

import rx.functions.Func1;

public class Booleans {
    public static final Func1<Boolean, Boolean> NOT =  new Func1<Boolean, Boolean>() {
        @Override
        public Boolean call(Boolean a) {
            return !a;
        }
    };
}
