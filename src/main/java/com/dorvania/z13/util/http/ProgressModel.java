/*
 * Holds a current size, a total size and a done flag for progress reporting, and is serializable
 * so it can be passed as one value.
 */
package com.dorvania.z13.util.http;

import java.io.Serializable;

public class ProgressModel implements Serializable {
    public long curSize;
    public long allSize;
    public boolean done;

    public ProgressModel(long curSize, long allSize, boolean done) {
        this.curSize = curSize;
        this.allSize = allSize;
        this.done = done;
    }
}
