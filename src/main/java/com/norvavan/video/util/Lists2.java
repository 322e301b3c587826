/*
 * Null-tolerant collection helpers: fresh mutable lists and sets, first-element and index lookups
 * that yield null instead of throwing, and a flatMap driven by an rx Func1.
 */
package com.norvavan.video.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.functions.Func1;

/**
 * List helpers.
 */
public class Lists2 {
    @SafeVarargs
    public static <T> List<T> newList(T... items) {
        // Copying makes the list resizable, unlike the fixed-size Arrays.asList view.
        return new ArrayList<>(Arrays.asList(items));
    }

    public static <T> Set<T> newSet() {
        return new HashSet<>();
    }

    /** The first element, or null for an empty or null collection. */
    public static <T> T first(Collection<T> items) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        // For an unordered collection such as a HashSet, first means first in iteration order.
        return items.iterator().next();
    }

    public static <T> List<T> singletonList(T item) {
        List<T> list = new ArrayList<>(1);
        list.add(item);
        return list;
    }

    public static <T> List<T> orEmpty(List<T> list) {
        // The empty list is immutable, so adding to the fallback throws
        // UnsupportedOperationException.
        return list == null ? Collections.<T>emptyList() : list;
    }

    /** The element at index, or null when the index is outside the list. */
    public static <T> T getOrNull(List<T> list, int index) {
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    public static <T, R> List<R> flatMap(Collection<T> items, Func1<? super T, ? extends Collection<? extends R>> mapper) {
        List<R> out = new ArrayList<>();
        for (T item : items) {
            // addAll throws NullPointerException if the mapper returns null.
            out.addAll(mapper.call(item));
        }
        return out;
    }
}
