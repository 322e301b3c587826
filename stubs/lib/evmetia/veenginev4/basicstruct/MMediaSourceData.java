/*
 * Stand-in for the evmetia video engine's Java side (the vendor SDK's MMediaSourceData; the engine and its
 * native libraries can't be had): a media source: its type and the path or object.
 */
package evmetia.veenginev4.basicstruct;

public class MMediaSourceData {
    public int mDataType;
    public Object mSource;
}
