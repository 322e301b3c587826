/*
 * Two tags, In and Out; argument pairs any value with this tag.
 */
package com.priberex.videoeditorui.test;

public enum ArgType {
    In, Out;

    public <Value> Argument2<Value> argument(Value v) {
        return new Argument2<>(this, v);
    }

}
