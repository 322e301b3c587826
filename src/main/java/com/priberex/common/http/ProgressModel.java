/*
 * Serializable holder for one progress snapshot: current bytes, total bytes and a done flag. The
 * constructor sets all three, and all three stay public and mutable.
 */
package com.priberex.common.http;

import java.io.Serializable;

public class ProgressModel implements Serializable {

    public ProgressModel(long current, long total, boolean done) {
        curSize = current;
        allSize = total;
        this.done = done;
    }
    public long curSize;

    public long allSize;

    public boolean done;


}
