/*
 * Static helpers for ordering ints and longs, rejecting null or non-positive arguments, and
 * testing equality with nulls allowed. EQUALS wraps equals(Object, Object) as a BiPredicate, and
 * equalsPredicate hands out that one instance for any element type.
 */
package io.reactivex.internal.functions;

import io.reactivex.functions.BiPredicate;

public final class ObjectHelper {
    /**
     * Shared equality test for any element type; it delegates to the null-tolerant equals(Object,
     * Object) below.
     */
    static final BiPredicate<Object, Object> EQUALS = new BiPredicate<Object, Object>() {
        @Override
        public boolean test(Object o, Object o2) {
            return ObjectHelper.equals(o, o2);
        }
    };

    /**
     * Compares instead of subtracting, so compare(Integer.MIN_VALUE, 1) gives -1 rather than an
     * overflowed positive.
     */
    public static int compare(int leftFirst, int rightSecond) {
        return (leftFirst < rightSecond) ? -1 : ((leftFirst == rightSecond) ? 0 : 1);
    }

    /**
     * Zero fails as well, so verifyPositive(0, "n") throws "n > 0 required but it was 0". The
     * value is returned so a caller can check and assign in one expression.
     */
    public static int verifyPositive(int value, String paramName) {
        if (value <= 0) {
            throw new IllegalArgumentException(paramName + " > 0 required but it was " + value);
        }
        return value;
    }

    public static int compare(long leftFirst, long rightSecond) {
        return (leftFirst < rightSecond) ? -1 : ((leftFirst == rightSecond) ? 0 : 1);
    }

    public static <T> BiPredicate<T, T> equalsPredicate() {
        // The unchecked cast holds because EQUALS never looks at the element types.
        return (BiPredicate<T, T>) EQUALS;
    }

    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }

    public static boolean equals(Object lhs, Object rhs) {
        // The identity test makes equals(null, null) true. A null lhs with a non-null rhs gives
        // false without calling equals.
        return lhs == rhs || (lhs != null && lhs.equals(rhs));
    }

}
