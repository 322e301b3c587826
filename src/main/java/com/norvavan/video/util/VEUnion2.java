package com.norvavan.video.util;

/**
 * Holds exactly one of two values; getType tells which. Subclasses name the cases
 * (e.g. a font that is ready now or one that arrives later).
 */
public class VEUnion2<A, B> {
    public enum VEUnionType {
        Type1, Type2, Type3
    }

    private final VEUnionType type;
    private final Object value;

    protected VEUnion2(VEUnionType type, Object value) {
        this.type = type;
        this.value = value;
    }

    public VEUnionType getType() {
        return type;
    }

    @SuppressWarnings("unchecked")
    public A first() {
        if (type != VEUnionType.Type1) {
            throw new IllegalStateException("not Type1: " + type);
        }
        return (A) value;
    }

    @SuppressWarnings("unchecked")
    public B second() {
        if (type != VEUnionType.Type2) {
            throw new IllegalStateException("not Type2: " + type);
        }
        return (B) value;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + type + ": " + value + ")";
    }
}
