/*
 * Empty optional shared by every type: isPresent is false, get throws NoSuchElementException and
 * orElse returns the fallback.
 */
package com.norvavan.video.util;

import java.util.NoSuchElementException;

/**
 * The empty Optional2, one instance for every type.
 */
@SuppressWarnings("rawtypes")
final class Empty extends Optional2 {
    static final Empty INSTANCE = new Empty();

    private Empty() {
    }

    @Override
    Optional2 or(Object f) {
        // With no value of its own, or falls over to the argument, wrapped by ofNullable.
        return ofNullable(f);
    }

    @Override
    public boolean isPresent() {
        return false;
    }

    @Override
    public Object get() {
        throw new NoSuchElementException("No value present");
    }

    @Override
    public Object orElse(Object other) {
        return other;
    }
}
