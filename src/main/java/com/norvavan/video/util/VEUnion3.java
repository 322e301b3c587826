/*
 * Holds one value tagged with one of three cases, reusing the case enum of VEUnion2. The static
 * factories build the named subclass reflectively and only then set the tag and value, which is
 * why both fields are mutable rather than final.
 */
package com.norvavan.video.util;

/**
 * Holds exactly one of three values; getType tells which. Subclasses keep a no-argument
 * constructor: ofFirst/ofSecond/ofThird create them by class.
 */
public class VEUnion3<A, B, C> {
    private VEUnion2.VEUnionType type;
    private Object value;

    /**
     * The bound ties the value's type to the union's first type parameter, so a value of another
     * type fails to compile.
     */
    public static <U extends VEUnion3<A, ?, ?>, A> U ofFirst(Class<U> unionClass, A value) {
        return create(unionClass, VEUnion2.VEUnionType.Type1, value);
    }

    public static <U extends VEUnion3<?, B, ?>, B> U ofSecond(Class<U> unionClass, B value) {
        return create(unionClass, VEUnion2.VEUnionType.Type2, value);
    }

    public static <U extends VEUnion3<?, ?, C>, C> U ofThird(Class<U> unionClass, C value) {
        return create(unionClass, VEUnion2.VEUnionType.Type3, value);
    }

    private static <U extends VEUnion3<?, ?, ?>> U create(Class<U> unionClass, VEUnion2.VEUnionType type, Object value) {
        U union;
        try {
            // Class.newInstance needs an accessible no-argument constructor; otherwise its checked
            // failure is rethrown as IllegalArgumentException.
            union = unionClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException(unionClass + " needs a public no-argument constructor", e);
        }
        ((VEUnion3<?, ?, ?>) union).type = type;
        ((VEUnion3<?, ?, ?>) union).value = value;
        return union;
    }

    public VEUnion2.VEUnionType getType() {
        return type;
    }

    @SuppressWarnings("unchecked")
    public A getFirst() {
        // Null here means either another case or a stored null; check getType to tell them apart.
        return type == VEUnion2.VEUnionType.Type1 ? (A) value : null;
    }

    @SuppressWarnings("unchecked")
    public B getSecond() {
        return type == VEUnion2.VEUnionType.Type2 ? (B) value : null;
    }

    @SuppressWarnings("unchecked")
    public C getThird() {
        return type == VEUnion2.VEUnionType.Type3 ? (C) value : null;
    }
}
