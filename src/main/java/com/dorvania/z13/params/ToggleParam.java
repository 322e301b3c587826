/*
 * Holds one boolean flag in a public field set at construction.
 */
package com.dorvania.z13.params;

public class ToggleParam {
    public boolean flag;
    public ToggleParam(boolean flag){
        this.flag=flag;
    }
}
