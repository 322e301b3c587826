/*
 * Stand-in for the evmetia video engine's Java side (the vendor SDK's MRectF; the engine and its
 * native libraries can't be had): a float rect.
 */
package evmetia.veutils;

public class MRectF {
    public float left;
    public float top;
    public float right;
    public float bottom;
}
