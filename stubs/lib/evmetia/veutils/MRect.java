/*
 * Stand-in for the evmetia video engine's Java side (the vendor SDK's MRect; the engine and its
 * native libraries can't be had): an int rect.
 */
package evmetia.veutils;

public class MRect {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public MRect() {
    }

    public MRect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
