/*
 * The no-argument form sets mode 1 and leaves name null. The named form sets mode 0.
 */
package com.dorvania.z13.params;

public class SelectionParam {
    public int mode;
    public String name;
    public SelectionParam(){
        mode=1;
    }
    public SelectionParam(String name){
        this.name=name;
        this.mode=0;
    }
}
