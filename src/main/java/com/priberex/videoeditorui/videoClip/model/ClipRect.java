/*
 * Mutable rectangle given by its four edge coordinates, plus two scale factors, with the related
 * VideoInfo held in a public field that is read and written directly.
 */
package com.priberex.videoeditorui.videoClip.model;

public class ClipRect {

    public VideoInfo videoInfo;

    private int left;
    private int top;
    private int right;
    private int bottom;
    /**
     * The scale factors can only be set, and toString leaves them out, so the string shows only
     * the edges, e.g. "left = 0 top = 0 right = 100 bottom = 50".
     */
    private float scaleX;
    private float scaleY;

    public int getLeft() {
        return left;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    @Override
    public String toString() {
        return "left = " + left + " top = " + top + " right = " + right + " bottom = " + bottom;
    }
}
