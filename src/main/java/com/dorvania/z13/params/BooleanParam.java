/*
 * Holds one boolean flag in a public field set at construction.
 */
package com.dorvania.z13.params;

public class BooleanParam {
    public boolean flag;
    public BooleanParam(boolean flag){
        this.flag=flag;
    }
}
