/*
 * Immutable event carrying a single int color value set at construction.
 */
package com.dorvania.z13.event;

public class ColorChangeEvent {
    private int color;

    public ColorChangeEvent(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
