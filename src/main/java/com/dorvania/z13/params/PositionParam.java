/*
 * Holds an index. The constructor always replaces the -1 initializer.
 */
package com.dorvania.z13.params;

public class PositionParam {
    public int index = -1;

    public PositionParam(int index) {
        this.index = index;
    }
}
