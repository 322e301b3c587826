/*
 * Builds Rx closures that read or write one slot of an array. This lets an array act as a shared
 * mutable cell between a writer action and a reader supplier.
 */
package com.norvavan.video.func;

import rx.functions.Action1;

public class ArrayFunctions {

    public static <T> rx.functions.Func0<T> elementSupplier(T[] array) {
        return elementSupplierAt(array, 0);
    }

    public static <T> rx.functions.Func0<T> elementSupplierAt(final T[] array, final int pos) {
        return new rx.functions.Func0<T>() {
            @Override
            public T call() {
                // The array is captured by reference, so each call sees the latest write. An
                // out-of-range pos fails here, not when the closure is made.
                return array[pos];
            }
        };
    }

    public static <T> Action1<T> elementAction(final T[] array) {
        return elementActionAt(array, 0);
    }

    public static <T> Action1<T> elementActionAt(final T[] array, final int pos) {
        return new Action1<T>() {
            @Override
            public void call(T item) {
                array[pos] = item;
            }
        };
    }

}
