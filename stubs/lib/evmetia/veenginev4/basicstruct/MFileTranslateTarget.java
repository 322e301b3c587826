/*
 * Stand-in for the evmetia video engine's Java side (the vendor SDK's MFileTranslateTarget; the engine and its
 * native libraries can't be had): the target of a file transcode.
 */
package evmetia.veenginev4.basicstruct;

public class MFileTranslateTarget {
    public String mOutputFile;
    public Object mTargetBitmap;
}
