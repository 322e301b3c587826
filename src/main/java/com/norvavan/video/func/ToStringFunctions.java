/*
 * Supplies a Func1 that turns any object into its string form and maps null to null.
 */
package com.norvavan.video.func;

import rx.functions.Func1;

public final class ToStringFunctions {
    private static final class ToStringFunction implements Func1<Object, String> {
        @Override
        public String call(Object o) {
            return Strings.toStringOrNull(o);
        }
    }

    public static Func1<Object, String> create()
    {
        return new ToStringFunction();
    }
}
