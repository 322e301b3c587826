package com.dorvania.z13.module;

/** The camera code's name for the common weak-owner handler. */
public class WeakHandler<T> extends com.priberex.common.util.WeakHandler<T> {

    public WeakHandler(T owner) {
        super(owner);
    }
}
