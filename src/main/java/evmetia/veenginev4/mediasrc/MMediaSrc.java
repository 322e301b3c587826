package evmetia.veenginev4.mediasrc;

import evmetia.veenginev4.basicstruct.MMediaSourceData;
import evmetia.veenginev4.basicstruct.MMotionParam;
import evmetia.veenginev4.basicstruct.MPositionRange;
import evmetia.veenginev4.exception.MInitException;
import evmetia.veenginev4.exception.MNotInitException;
import evmetia.veenginev4.exception.MParamInvalidException;
import evmetia.veenginev4.exception.MProcessException;
import evmetia.veenginev4.exception.MRepeatInitException;
import evmetia.veutils.MRect;

/**
 * Wrapper around one native media source. Setters throw MNotInitException until init succeeds,
 * while getters return null, false, -1 or DATA_TYPE_NONE instead.
 */
public class MMediaSrc {
    /**
     * Property ids are offsets from PROP_BASE, e.g. PROP_RANGE = 0x3002 and PROP_USERDATA =
     * 0x300B. They are the keys nativeSetProp and nativeGetProp take.
     */
    private static final int PROP_BASE = 0x3000;
    
    private static final int PROP_SOURCE_TYPE = (PROP_BASE + 1);
    private static final int PROP_RANGE = (PROP_BASE + 2);

    private static final int PROP_AUDIO_ADJUST_DB = (PROP_BASE + 6);
    private static final int PROP_AUDIO_DISABLED = (PROP_BASE + 7);
    private static final int PROP_MOTION_DISABLED = (PROP_BASE + 8);

    private static final int PROP_IMAGE_MOTION = (PROP_BASE + 9);
    private static final int PROP_FACEREGION = (PROP_BASE + 10);
    private static final int PROP_USERDATA = (PROP_BASE + 11);


	/** invalid type */
	public static final int DATA_TYPE_NONE      = 0x00000000;
	/** video type */
	public static final int DATA_TYPE_VIDEO     = 0x00000001;
	/** image type */
	public static final int DATA_TYPE_IMAGE     = 0x00000002;
	/** text type */
	public static final int DATA_TYPE_TEXT      = 0x00000004;
	/** audio data type */
	public static final int DATA_TYPE_AUDIO     = 0x00000008;
	/** bitmap data type */
	public static final int DATA_TYPE_BITMAP    = 0x00000010;
	/** drawing data type */
	public static final int DATA_TYPE_DRAWING   = 0x00000020;

    /**
     * Native instance handle. 0 means not created or already destroyed. It is an int because
     * nativeCreate returns int.
     */
    private int mHandle = 0;
    private int mJNIGlobalRef_GetBindRectCallback = 0;

    public void init(MMediaSourceData source) throws Exception {
        init(source, null);
    }

    /**
     * internal initialize
     * 
     * @param source
     *            The media source data.
     * @param getbindrectcb
     *            The bind rect callback, may be null.
     */
    public void init(MMediaSourceData source, IGetMediaSrcBindRectCallback getbindrectcb) throws Exception {
        // A second init is refused rather than overwriting the existing handle.
        if (mHandle != 0) {
            throw new MRepeatInitException();
        }
        if (source == null) {
            throw new MParamInvalidException();
        }
        mHandle = nativeCreate(source, getbindrectcb);
        // mHandle stays 0 on failure, so init may be called again.
        if (mHandle == 0) {
        	throw new MInitException();
        }
    }

    /**
     * internal uninitialize
     */
    public void unInit() throws Exception {
        if (mHandle != 0) {
            int ret = nativeDestroy(mHandle);
            // On a failed destroy the handle is kept. The object then still counts as initialized,
            // and unInit can be retried. A call with no handle does nothing.
            if (ret != 0) {
                throw new MProcessException(ret);
            }
            mHandle = 0;
        }
    }

    public MMediaSourceData getSource() {
        if (mHandle == 0) {
            return null;
        }
        return nativeGetSource(mHandle);
    }

    /**
     * Set MMediaSrc effective time range in media file.
     * 
     * @param range
     *            effective time range.
     */
    public void setRange(MPositionRange range) throws Exception {
        if (mHandle == 0) {
            throw new MNotInitException();
        }
        if (range == null) {
            throw new MParamInvalidException();
        }
        int ret = nativeSetProp(mHandle, PROP_RANGE, range);
        if (ret != 0) {
            throw new MProcessException(ret);
        }
    }

    /**
     * get Mediasrc effective time range parameters
     * 
     * @return mediasrc effective time range parameters
     */
    public MPositionRange getRange() {
        if (mHandle == 0) {
            return null;
        }
        return (MPositionRange) nativeGetProp(mHandle, PROP_RANGE);
    }

    /**
     * Set MMediaSrc audio adjust dB.
     * 
     * @param adjust
     *			dB adjust paramter.
     */
    public void setDB(long adjust) throws Exception {
        if (mHandle == 0) {
            throw new MNotInitException();
        }
        // Autoboxing turns the long into a Long, and getDB casts it back to Long. The value type
        // for this property must stay Long on both paths.
        int ret = nativeSetProp(mHandle, PROP_AUDIO_ADJUST_DB, adjust);
        if (ret != 0) {
            throw new MProcessException(ret);
        }
    }

    /**
     * get MMediaSrc audio adjust dB parameters
     * 
     * @return MMediaSrc audio adjust dB parameters
     */
    public long getDB() {
        if (mHandle == 0) {
            return -1;
        }
        // Returns -1 without a handle. Otherwise the Long stored by setDB is unboxed.
        return (Long) nativeGetProp(mHandle, PROP_AUDIO_ADJUST_DB);
    }

    /**
     * enable or disable the MMediaSrc audio.
     * 
     * @param disable
     *			disable audio or not.
     */
    public void disableAudio(boolean disable) throws Exception {
        if (mHandle == 0) {
            throw new MNotInitException();
        }
        int ret = nativeSetProp(mHandle, PROP_AUDIO_DISABLED, disable);
        if (ret != 0) {
            throw new MProcessException(ret);
        }
    }

    /**
     * get MMediaSrc audio Disabled status.
     * 
     * @return MMediaSrc audio Disabled status.
     */
    public boolean isAudioDisabled() {
        if (mHandle == 0) {
            return false;
        }
        return (Boolean) nativeGetProp(mHandle, PROP_AUDIO_DISABLED);
    }

    /**
     * Determining whether motion info is enable.
     * 
     * @return :true enabled .
     */
    public boolean isMotionEnabled() {
        if (mHandle == 0) {
            return false;
        }
        // The native side stores a disabled flag, so the value is negated here. enableImageMotion
        // stores !enabled, which keeps the two in step. Unboxing a null result would throw
        // NullPointerException.
        return !(Boolean) nativeGetProp(mHandle, PROP_MOTION_DISABLED);
    }

    /**
     * Enable or disable the motion rect parameters please call this function
     * after MMediaSrc Init function .
     * 
     * @param enabled
     *            :true enable the motion function
     */
    public void enableImageMotion(boolean enabled) throws Exception {
        if (mHandle == 0) {
            throw new MNotInitException();
        }
        // Stored inverted under PROP_MOTION_DISABLED, so enabled=true writes false.
        // isMotionEnabled negates it back.
        int ret = nativeSetProp(mHandle, PROP_MOTION_DISABLED, !enabled);
        if (ret != 0) {
            throw new MProcessException(ret);
        }
    }

    /**
     * Set the motion rect parameters please call this function after
     * MMediaSrc Init function.
     * 
     * @param motionParam
     *            :set the motion rect parameters
     */
    public void setImageMotionRect(MMotionParam motionParam) throws Exception {
        if (mHandle == 0) {
            throw new MNotInitException();
        }
        if (motionParam == null) {
            throw new MParamInvalidException();
        }
        int ret = nativeSetProp(mHandle, PROP_IMAGE_MOTION, motionParam);
        if (ret != 0) {
            throw new MProcessException(ret);
        }
    }

    /**
     * get MMediaSrc motion rect information
     * 
     * @return MMediaSrc motion rect information
     */
    public MMotionParam getImageMotionRect() {
        if (mHandle == 0) {
            return null;
        }
        return (MMotionParam) nativeGetProp(mHandle, PROP_IMAGE_MOTION);
    }

    /**
     * get MMediaSrc Type
     * 
     * @return Media Type
     */
    public int getSourceType() {
        if (mHandle == 0) {
            return MMediaSrc.DATA_TYPE_NONE;
        }
        return (Integer) nativeGetProp(mHandle, PROP_SOURCE_TYPE);
    }

    /**
     * Set MMediaSrc source file path
     * 
     * @param path
     * 			source file path.
     */
    private void setSrcFilePath(String path) throws Exception {
        if (mHandle == 0) {
            throw new MNotInitException();
        }
        // Null, empty and whitespace-only paths such as "  " are rejected. The path is stored
        // under PROP_USERDATA.
        if (path == null || "".equals(path.trim())) {
            throw new MParamInvalidException();
        }
        int ret = nativeSetProp(mHandle, PROP_USERDATA, path);
        if (ret != 0) {
            throw new MProcessException(ret);
        }
    }

    /**
     * get MMediaSrc source file path
     * @return MMediaSrc source file path
     */
    private String getSrcFilePath() {
        if (mHandle == 0) {
            return null;
        }
        return (String) nativeGetProp(mHandle, PROP_USERDATA);
    }

    /**
     * Set MMediaSrc facerect.
     * 
     * @param faceRect
     * 			facerect;
     */
    public void setFaceRegion(MRect faceRect) throws Exception {
        if (mHandle == 0) {
            throw new MNotInitException();
        }
        if (faceRect == null) {
            throw new MParamInvalidException();
        }
        /** Only image supported */
        if (getSourceType() != MMediaSrc.DATA_TYPE_IMAGE) {
            throw new MParamInvalidException("Face Region only support image");
        }
        int ret = nativeSetProp(mHandle, PROP_FACEREGION, faceRect);
        if (ret != 0) {
            throw new MProcessException(ret);
        }
    }

    /**
     * Set MMediaSrc speed.
     * 
     * @param apply_range
     * 			speed effect apply range;
     * @param speed
     * 			speed value;
     * @return the native result;
     */
    public int setSpeed(MPositionRange apply_range, int speed) throws Exception {
        if (mHandle == 0) {
            throw new MNotInitException();
        }
    	// apply_range is passed as given. The native return code is handed back to the caller
    	// instead of being turned into an exception.
    	return nativeSetSpeed(mHandle, apply_range, speed);
	}
    
    /**
     * Get MMediaSrc speed.
     * 
     * @param time
     * 			in time.
     * @return speed at the given time;
     */
    public int getSpeed(int time) throws Exception {
        if (mHandle == 0) {
            throw new MNotInitException();
        }
    	// Returns the native speed at the given time. Without a handle this throws rather than
    	// returning a default value.
    	return nativeGetSpeed(mHandle, time);
	}

    
    /*********************************************************************
    *                        Native Methods                              *
    *********************************************************************/
    
    
    /**
     * 
     * Create a MMediaSrc instance
     * 
     * @param source
     * @param getbindrectcb
     * @return
     */
    private native int nativeCreate(MMediaSourceData source, IGetMediaSrcBindRectCallback getbindrectcb);

    /**
     * 
     * Destroy a MMediaSrc instance
     * 
     * @param mediaSrc
     * @return
     */
    private native int nativeDestroy(int mediaSrc);

    private native MMediaSourceData nativeGetSource(int mediaSrc);

    /**
     * General the nativeSetProp()
     * 
     * @param mediaSrc
     * @param prop
     * @param v
     * @return
     */
    private native int nativeSetProp(int mediaSrc, int prop, Object v);

    /**
     * General the nativeGetProp()
     * 
     * @param mediaSrc
     * @param prop
     * @return
     */
    private native Object nativeGetProp(int mediaSrc, int prop);

    /**
     * Set speed for a range.
     * 
     * @param mediaSrc
     * @param range
     * @param speed
     * @return
     */
    private native int nativeSetSpeed(int mediaSrc, MPositionRange range, int speed);

    /**
     * Get speed from a time pos.
     * 
     * @param mediaSrc
     * @param time
     * @return
     */
    private native int nativeGetSpeed(int mediaSrc, int time);
}
