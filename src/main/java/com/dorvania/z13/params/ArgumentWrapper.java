/*
 * Holds one Argument in a public field set by the constructor.
 */
package com.dorvania.z13.params;

import com.dorvania.z13.module.Argument;

public class ArgumentWrapper {
    public Argument argument;
    public ArgumentWrapper(Argument argument){
        this.argument=argument;
    }
}
