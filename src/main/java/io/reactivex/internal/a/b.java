package io.reactivex.internal.a;

import io.reactivex.b.d;

public final class b {
    /**
     * Shared equality test for any element type; it delegates to the null-tolerant a(Object,
     * Object) below.
     */
    static final d<Object, Object> a = new d<Object, Object>() {
        @Override
        public boolean a(Object o, Object o2) {
            return b.a(o, o2);
        }
    };

    /**
     * Compares instead of subtracting, so a(Integer.MIN_VALUE, 1) gives -1 rather than an
     * overflowed positive.
     */
    public static int a(int leftFirst, int rightSecond) {
        return (leftFirst < rightSecond) ? -1 : ((leftFirst == rightSecond) ? 0 : 1);
    }

    /**
     * Zero and negatives fail; the value is returned so callers can check inline.
     */
    public static int a(int value, String paramName) {
        if (value <= 0) {
            throw new IllegalArgumentException(paramName + " > 0 required but it was " + value);
        }
        return value;
    }

    public static int a(long leftFirst, long rightSecond) {
        return (leftFirst < rightSecond) ? -1 : ((leftFirst == rightSecond) ? 0 : 1);
    }

    public static <T> d<T, T> a() {
        return (d<T, T>) a;
    }

    public static <T> T a(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }

    public static boolean a(Object lhs, Object rhs) {
        // Two nulls are equal; otherwise lhs.equals decides.
        return lhs == rhs || (lhs != null && lhs.equals(rhs));
    }

}
