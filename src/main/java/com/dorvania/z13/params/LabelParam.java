/*
 * Holds one label string in a public field set at construction.
 */
package com.dorvania.z13.params;

public class LabelParam {
    public String label;
    public LabelParam(String label){
        this.label=label;
    }
}
