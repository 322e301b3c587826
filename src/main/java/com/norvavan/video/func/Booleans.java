package com.norvavan.video.func;

import rx.a.i;

public class Booleans {
    /**
     * A null input throws NullPointerException when unboxed.
     */
    public static final i<Boolean, Boolean> NOT =  new i<Boolean, Boolean>() {
        @Override
        public Boolean call(Boolean a) {
            return !a;
        }
    };
}
