/*
 * Holds one int code in a public field set at construction.
 */
package com.dorvania.z13.params;

public class CodeParam {
    public int code;
    public CodeParam(int code){
        this.code=code;
    }
}
