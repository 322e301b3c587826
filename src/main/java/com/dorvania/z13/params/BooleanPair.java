/*
 * Immutable pair of two booleans. Both are set in the constructor and read only through getters.
 */
package com.dorvania.z13.params;

public class BooleanPair {
    private boolean first;
    private boolean second;

    public BooleanPair(boolean first, boolean second) {
        this.first = first;
        this.second = second;
    }

    public boolean isFirst() {
        return first;
    }

    public boolean isSecond() {
        return second;
    }
}
