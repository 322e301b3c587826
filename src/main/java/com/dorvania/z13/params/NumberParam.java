/*
 * Holds one int value in a public field set at construction.
 */
package com.dorvania.z13.params;

public class NumberParam {
    public int value;
    public NumberParam(int value){
        this.value=value;
    }
}
