/*
 * Holds one int level in a public field set at construction.
 */
package com.dorvania.z13.params;

public class LevelParam {
    public int level;
    public LevelParam(int level){
        this.level=level;
    }
}
