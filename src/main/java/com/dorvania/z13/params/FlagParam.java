/*
 * Wraps one boolean, kept private and set by the constructor.
 */
package com.dorvania.z13.params;

public class FlagParam {
    private boolean flag=false;
    public FlagParam(boolean flag){
        this.flag=flag;
    }
}
