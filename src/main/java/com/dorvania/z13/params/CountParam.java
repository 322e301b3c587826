/*
 * Holds one int count, visible only within this package.
 */
package com.dorvania.z13.params;

public class CountParam {
    int count;
    public CountParam(int count){
        this.count=count;
    }
}
