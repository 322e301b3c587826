/*
 * Holds a name and an index, both public and set together.
 */
package com.dorvania.z13.params;

public class NameIndexParam {
    public int index;
    public String name;
    public NameIndexParam(String name,int index){
        this.index=index;
        this.name=name;
    }
}
