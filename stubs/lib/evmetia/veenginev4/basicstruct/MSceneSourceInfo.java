/*
 * Stand-in for the evmetia video engine's Java side (the vendor SDK's MSceneSourceInfo; the engine and its
 * native libraries can't be had): one source slot of a scene template.
 */
package evmetia.veenginev4.basicstruct;

public class MSceneSourceInfo {
    public int mSourceType;
    public evmetia.veutils.MRect mRegion;
    public MTextInfo mTextInfo;
}
