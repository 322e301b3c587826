/*
 * Stand-in for the evmetia video engine's Java side (the vendor SDK's MThumbnailSrcInfo; the engine and its
 * native libraries can't be had): what a thumbnail manager draws from.
 */
package evmetia.veenginev4.thumbnail;

import evmetia.veenginev4.basicstruct.MDisplayContext;
import evmetia.veutils.MBitmap;

public class MThumbnailSrcInfo {
    public int mSrcType;
    public Object mSource;
    public MBitmap mBitmap;
    public MDisplayContext mDisplayContext;
    public int mDecoderProp;
    public int mResampleMode;
    public boolean mIsKeyFrameMode;
    public boolean mIsSkipBlackFrame;
}
