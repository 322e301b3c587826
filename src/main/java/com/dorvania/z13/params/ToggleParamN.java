/*
 * Holds one enabled flag, copied from the constructor argument.
 */
package com.dorvania.z13.params;

public class ToggleParamN {
    public boolean enabled = false;

    public ToggleParamN(boolean flag) {
        this.enabled = flag;
    }
}
