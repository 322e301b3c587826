/*
 * Holds one Argument in a public field set by the constructor.
 */
package com.dorvania.z13.params;

import com.dorvania.z13.module.Argument;

public class ArgumentParam {
    public Argument argument;
    public ArgumentParam(Argument argument){
        this.argument=argument;
    }
}
