/*
 * Null-tolerant string helpers shaped as Rx functions.
 */
package com.norvavan.video.func;

import android.text.TextUtils;

import rx.functions.Func1;

public class Strings {
    public static String toStringOrNull(Object obj)
    {
        return (obj == null) ? null : obj.toString();
    }

    /**
     * True for null as well as for a zero-length string, following TextUtils.isEmpty.
     */
    public final static Func1<String, Boolean> isEmpty =
            new Func1<String, Boolean>() {
                @Override
                public Boolean call(String value) {
                    return TextUtils.isEmpty(value);
                }
            };
}
