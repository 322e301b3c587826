/*
 * Stand-in for the evmetia video engine's Java side (the vendor SDK's MMotionParam; the engine and its
 * native libraries can't be had): an image's pan/zoom motion between two rects.
 */
package evmetia.veenginev4.basicstruct;

public class MMotionParam {
    public evmetia.veutils.MRect mStartRect;
    public evmetia.veutils.MRect mEndRect;
}
