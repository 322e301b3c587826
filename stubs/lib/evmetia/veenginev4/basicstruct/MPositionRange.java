/*
 * Stand-in for the evmetia video engine's Java side (the vendor SDK's MPositionRange; the engine and its
 * native libraries can't be had): a time range in ms (position, length).
 */
package evmetia.veenginev4.basicstruct;

public class MPositionRange {
    public int mPos;
    public int mLen;

    public MPositionRange() {
    }

    public MPositionRange(int pos, int len) {
        mPos = pos;
        mLen = len;
    }
}
