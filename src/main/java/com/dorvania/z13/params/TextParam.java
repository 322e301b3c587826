/*
 * Holds one text string in a public field set at construction.
 */
package com.dorvania.z13.params;

public class TextParam {
    public String text;
    public TextParam(String text){
        this.text=text;
    }
}
