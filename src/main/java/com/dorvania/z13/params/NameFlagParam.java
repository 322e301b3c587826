/*
 * Holds a name and an enabled flag, both public and set together.
 */
package com.dorvania.z13.params;

public class NameFlagParam {
    public String name;
    public boolean enabled;
    public NameFlagParam(String name,boolean enabled){
        this.name=name;
        this.enabled=enabled;
    }
}
