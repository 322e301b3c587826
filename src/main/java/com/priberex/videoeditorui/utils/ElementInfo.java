/*
 * Holds a mutable label, which ElementUnion.getText returns for its second alternative.
 */
package com.priberex.videoeditorui.utils;

public class ElementInfo {
    public String label;
}
