/*
 * Keeps one native thumbnail handle in mHandle, where zero means not initialised. init creates the
 * handle from a context and source info and keeps that info's bitmap. getThumbnail asks native
 * code for the frame at a time and returns the kept bitmap, or null before init. unInit destroys
 * the handle.
 */
package evmetia.veenginev4.thumbnail;

import evmetia.veenginev4.exception.MInitException;
import evmetia.veenginev4.exception.MParamInvalidException;
import evmetia.veenginev4.exception.MProcessException;
import evmetia.veenginev4.exception.MRepeatInitException;
import evmetia.veenginev4.session.MContext;
import evmetia.veutils.MBitmap;

public class MThumbnailMgr
{
    private int mHandle = 0;
    private MBitmap mBitmap = null;

    private native int nativeCreate(MContext context, MThumbnailSrcInfo thumbSrcInfo);
    private native int nativeDestroy(int handle);
    private native int nativeGetThumbnail(int handle, int time);

    public void init(MContext context, MThumbnailSrcInfo thumbSrcInfo) throws Exception
    {
        if(mHandle != 0)throw new MRepeatInitException();
        if(context == null || thumbSrcInfo == null)throw new MParamInvalidException();
        mHandle = nativeCreate(context, thumbSrcInfo);
        if(mHandle == 0)throw new MInitException();
        mBitmap = thumbSrcInfo.mBitmap;
    }

    public void unInit() throws Exception
    {
        if(mHandle != 0)
        {
            int res = nativeDestroy(mHandle);
            if(res != 0)throw new MProcessException(res);
            // Cleared only after a successful destroy, so a failed destroy leaves the handle set:
            // unInit can be retried, and init still throws MRepeatInitException.
            mHandle = 0;
        }
    }

    public MBitmap getThumbnail(int dwTime)
    {
        if(mHandle == 0)return null;
        int res = nativeGetThumbnail(mHandle, dwTime);
        if(res != 0)
            throw new RuntimeException("Failed to get thumbnail. err=" + res);

        // The bitmap kept at init is returned; no new bitmap is made per call.
        return mBitmap;
    }
}
