/*
 * Holds one string, package-visible and returned by getValue.
 */
package com.dorvania.z13.params;

public class ValueHolder {
    String value;
    public ValueHolder(String value){
        this.value=value;
    }

    public String getValue() {
        return value;
    }
}
