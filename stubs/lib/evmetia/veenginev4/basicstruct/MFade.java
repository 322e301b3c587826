/*
 * Stand-in for the evmetia video engine's Java side (the vendor SDK's MFade; the engine and its
 * native libraries can't be had): an audio fade in percent.
 */
package evmetia.veenginev4.basicstruct;

public class MFade {
    public int mStartPercent;
    public int mEndPercent;
}
