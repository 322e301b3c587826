/*
 * Renders the video frame at a millisecond position into a caller's RGB565 bitmap through native
 * code. The required order is constructor (native setup), then setDataSource (opens the file for
 * the native side and reads its MFileInfo), then any number of getThumbnail calls, then realse.
 * getThumbnail sizes the frame with fit for one of three resample modes. When the fitted size
 * differs from the destination, it renders into a temporary bitmap and then centre-crops or
 * centre-merges it into the destination.
 */
package evmetia.veenginev4.thumbnail;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.lang.reflect.Field;

import evmetia.veenginev4.basicstruct.MFileInfo;
import evmetia.veenginev4.session.MContext;
import evmetia.veenginev4.veutils.MUtils;
import evmetia.veutils.MBitmap;
import evmetia.veutils.MBitmapFactory;
import evmetia.veutils.MColorSpace;
import evmetia.veutils.MPoint;
import evmetia.veutils.MRect;

/**
 * Provides a unified interface for retrieving a frame at a given time from
 * an input video file.
 * 
 * MVideoThumbnail can be used to do the following:
 * <pre class="prettyprint">
 *
 *   MContext context = ...;
 *   MBitmap dstMap;
 *   MVideoThumbnail retriever = new MVideoThumbnail(context);
 *   retriever.setDataSource("/sdcard/test.mp4");
 *   retriever.getThumbnail(dstMap, 1, MVideoThumbnail.OPTION_CLOSEST, 2);
 *   retriever.realse();
 * </pre>
 */
public final class MVideoThumbnail
{
    private int mNativeContext; // accessed by native methods.
    private MContext mContext;
    private int mRotalAngle;

    public static final int OPTION_PREVIOUS_SYNC = 0x00;
    public static final int OPTION_NEXT_SYNC = 0x01;
    public static final int OPTION_CLOSEST_SYNC = 0x02;
    public static final int OPTION_CLOSEST = 0x03;
    /**
     * Stays null until setDataSource succeeds; getThumbnail reads duration, frame size and
     * rotation from it.
     */
    private MFileInfo mVideoInfo;

    /**
    * Default constructor.  To create a MVideoThumbnail object, you will need to call
    * {@link MVideoThumbnail#setDataSource(String)} to make the
    * VideoThumbnail object ready to retrieve the frame at a given time. 
    */
    public MVideoThumbnail(MContext context)
    {
        mContext = context;
        // setDataSource throws while mNativeContext is still zero, so this call must leave it
        // non-zero.
        nativeSetup();
    }

    /**
     * returns the frame at the specified time, it is helpful to use the 
     * frame at a given time as the thumbnail of an video clip.
     * the position is specified by the parameter.
     * @param dstMap output picture.
     * @param postion The time position to retrieve the frame, 
     *               in unit of millisecond. 
     * @param resampelMode The ratio mode of output picture.
     */
    public void getThumbnail(MBitmap dstMap, int postion, int option, int resampelMode)
    {
        // Both checks fail after realse, which nulls these fields.
        if(mVideoInfo == null|| mContext == null)
        {
            throw new IllegalArgumentException("not init!");
        }
        // Range is inclusive: a position equal to the duration is accepted.
        if(postion > mVideoInfo.mVideoDuration || postion < 0)
        {
            throw new IllegalArgumentException("position invalid");
        }
        if(MColorSpace.MPAF_RGB16_R5G6B5 != dstMap.getColorSpace())
        {
            throw new IllegalArgumentException("color space invalid!");
        }
        if(OPTION_CLOSEST != option
            && OPTION_CLOSEST_SYNC != option 
            && OPTION_NEXT_SYNC != option 
            && OPTION_PREVIOUS_SYNC != option )
        {
            throw new IllegalArgumentException("option invalid!");
        }
        // 1 selects fitIn, 2 selects fitOut and 3 selects fitNone inside fit.
        if(3 != resampelMode && 1 != resampelMode
            && 2 != resampelMode)
        {
            throw new IllegalArgumentException("resampelMode invalid!");
        }
        
        int vw = mVideoInfo.mFrameWidth;
        int vh = mVideoInfo.mFrameHeight;
        // Swaps width and height for 90 and 270 degree rotation so fitting uses the displayed
        // shape: a 1920x1080 frame at 90 degrees fits as 1080x1920.
        if(90 == mVideoInfo.mVideoRotationAngle || 270 == mVideoInfo.mVideoRotationAngle)
        {
            vw = mVideoInfo.mFrameHeight;
            vh = mVideoInfo.mFrameWidth;
        }

        MRect rect = fit(vw, vh, dstMap.getWidth(), dstMap.getHeight(), resampelMode);
        MBitmap dm;
        // Renders straight into dstMap when the fitted size matches it, which is always so for
        // mode 3. Otherwise it uses a temporary bitmap of the fitted size.
        if (rect.right == dstMap.getWidth() && rect.bottom == dstMap.getHeight()) {
            dm = dstMap;
        }else{
            dm =  MBitmapFactory.createMBitmapBlank(rect.right, rect.bottom, MColorSpace.MPAF_RGB16_R5G6B5);
        }

        // The position is widened to long before multiplying by 1000 to get microseconds, so 1500
        // ms becomes 1,500,000 and large positions don't overflow int.
        nativeGetThumbnailAtTime(
                getMBitmapNativeCtx(dm),
                ((long)postion)*1000,
                option,
                mVideoInfo.mVideoRotationAngle);
        
        if(dm != dstMap)
        {
            int dw = dm.getWidth();
            int dh = dm.getHeight();
            int dmw = dstMap.getWidth();
            int dmh = dstMap.getHeight();
            // Centre-crops when the temporary bitmap covers the destination in both directions.
            // For example, a 426x240 result into 320x240 crops left 53 to right 373.
            if ((dw >= dmw) && (dh >= dmh))
            {
                MRect crop = new MRect();
                crop.left = (dw-dmw)/2;
                crop.right = (dw+dmw)/2;
                crop.top = (dh-dmh)/2;
                crop.bottom = (dh+dmh)/2;
                dm.crop(dstMap, crop);
            }
            else
            {
                // Otherwise the temporary bitmap is placed centred: 200 wide into 320 gives x =
                // 60. An offset goes negative when that side is larger than the destination.
                MPoint merge = new MPoint();
                merge.x = (dmw - dw)/2;
                merge.y = (dmh - dh)/2;
                dstMap.merge(dm, merge, null, null, 100);
            }
            // The temporary bitmap is released here; dstMap itself is never recycled.
            dm.recycle();
        }
    }

    public void setDataSource(String source)
    {
        if(mNativeContext == 0 || mContext == null)
            throw new IllegalArgumentException();

        FileInputStream is = null;
        try
        {
            is = new FileInputStream(source);
            FileDescriptor fd = is.getFD();
            nativeSetSource(fd, 0, 576460752303423487L);
        }
        catch(Exception ex)
        {
            if(is != null)
                try{is.close();}catch(Exception closeEx){}
            throw new IllegalArgumentException();
        }
        if(is != null)
            try{is.close();}catch(Exception ex){}
        // Reads file info by path after the descriptor is closed; a null result makes getThumbnail
        // throw "not init!".
        mVideoInfo = MUtils.getFileInfo(mContext, source);
    }

    /**
     * Nulls the context as well, so this object can't be given a new source afterwards.
     */
    public void realse()
    {
        if (mNativeContext != 0) 
        {
            nativeRelease();
            mNativeContext = 0;
        }
        mContext = null;
        mVideoInfo = null;
    }

    /**
     * Reads MBitmap's private int field mNativeBitmap by reflection. Returns 0 for a null bitmap,
     * and also when any lookup step fails, since each exception is printed and the next step then
     * fails with the null.
     */
    private int getMBitmapNativeCtx(MBitmap m)
    {
        if (null == m) return 0;
        Class cls = null;
        try {
            cls = Class.forName("evmetia.veutils.MBitmap");
        }catch(ClassNotFoundException e){
            e.printStackTrace();
        }

        Field f = null;
        try{
            f = cls.getDeclaredField("mNativeBitmap");
            f.setAccessible(true);
        }catch(Exception e){
            e.printStackTrace();
        }

        int ctx = 0;
        try{
            ctx = f.getInt(m);
        }catch(Exception e){
            e.printStackTrace();
        }
        return ctx;
    }

    /**
     * Picks the fitting rule by mode; any mode other than 1 or 2 gets fitNone.
     */
    private MRect fit(
            int sw, int sh,
            int dw, int dh,
            int mode)
    {
        MRect region;
        if (1 == mode) {
            region = fitIn(sw, sh, dw, dh);
        }else if (2 == mode) {
            region = fitOut(sw, sh, dw, dh);
        }else{
            region = fitNone(sw, sh, dw, dh);
        }
        return region;
    }

    /**
     * Scales the source down to fit inside the destination with aspect kept, and never enlarges
     * it. For 1920x1080 into 320x240, 240*1920 > 320*1080, so the width is bound: 320 x
     * (1080*320/1920 = 180).
     */
    private MRect fitIn(
            int sw, int sh,
            int dw, int dh)
    {
        int nw,nh;
        if (sw <= dw && sh <= dh)
        {
            nw = sw;
            nh = sh;
        }
        else if (dh * sw > dw * sh)
        {
            nw = dw;
            nh = sh * dw / sw;
        }
        else
        {
            nw = sw * dh / sh;
            nh = dh;
        }
        // Each side is at least 2 and rounded down to even, so 181 becomes 180.
        if (nw < 2)
        {
            nw = 2;
        }
        nw = (nw >> 1) << 1;/* scale max image with 2*2*/
        if (nh < 2)
        {
            nh = 2;
        }
        nh = (nh >> 1) << 1;/* scale max image with 2*2*/
        
        return new MRect(0, 0, nw, nh);
    }

    /**
     * Scales the source to cover the destination with aspect kept, leaving the source size as is
     * if either side already fits. For 1920x1080 into 320x240 the height is bound: (1920*240/1080
     * = 426) x 240, which getThumbnail then crops.
     */
    private MRect fitOut(
            int sw, int sh,
            int dw, int dh)
    {
        int nw,nh;
        
        if(sw <= dw || sh <= dh)
        {
            nw = sw;
            nh = sh;
        }
        else if(dh * sw > dw * sh)
        {
            nw = sw * dh / sh;
            nh = dh;
        }
        else
        {
            nw = dw;
            nh = sh * dw / sw;
        }
        if(nw < 2)
        {
            nw = 2;
        }
        nw = (nw >> 1) << 1;/* scale max image with 2*2*/
        if (nh < 2)
        {
            nh = 2;
        }
        nh = (nh >> 1) << 1;/* scale max image with 2*2*/
        
        return new MRect(0, 0, nw, nh);
    }

    /**
     * Gives exactly the destination size, so the frame is drawn at the destination size with no
     * crop or merge step.
     */
    private MRect fitNone(
            int sw, int sh,
            int dw, int dh)
    {
        return new MRect(0, 0, dw, dh);
    }

    /*
     * Do not change these native functions name
     */
    private native void nativeSetSource(
            FileDescriptor fd, 
            long offset, 
            long length);

    /**
     * timeUs is in microseconds; getThumbnail converts from milliseconds before calling.
     */
    private native void nativeGetThumbnailAtTime(
            int nativeBitmap, 
            long timeUs,
            int option,
            int rotationAngle);

    private native void nativeSetup();

    private native void nativeRelease();

}
