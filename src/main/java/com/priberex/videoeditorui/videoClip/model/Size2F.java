/*
 * Immutable pair of float width and height, fixed at construction and exposed only through
 * getters.
 */
package com.priberex.videoeditorui.videoClip.model;

public class Size2F {

    private float width;
    private float height;

    public Size2F(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }
}
