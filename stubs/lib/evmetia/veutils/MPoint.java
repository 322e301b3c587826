/*
 * Stand-in for the evmetia video engine's Java side (the vendor SDK's MPoint; the engine and its
 * native libraries can't be had): an int point.
 */
package evmetia.veutils;

public class MPoint {
    public int x;
    public int y;

    public MPoint() {
    }

    public MPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
