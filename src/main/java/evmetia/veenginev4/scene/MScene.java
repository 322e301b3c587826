package evmetia.veenginev4.scene;

import evmetia.veenginev4.basicstruct.MPositionRange;
import evmetia.veenginev4.basicstruct.MSceneSourceInfo;
import evmetia.veenginev4.exception.MInitException;
import evmetia.veenginev4.exception.MNotInitException;
import evmetia.veenginev4.exception.MParamInvalidException;
import evmetia.veenginev4.exception.MProcessException;
import evmetia.veenginev4.exception.MRepeatInitException;
import evmetia.veenginev4.mediasrc.MMediaSrc;
import evmetia.veutils.MRect;

/**
 * Wrapper around one native scene handle. Setters throw MNotInitException without a handle, while
 * getters return null, 0 or -1 instead.
 */
public class MScene {
	/** unknown type */
	public static final int TYPE_UNKNOWN = 0x00;
	/** Main video type */
	public static final int TYPE_MAIN    = 0x01;
	/** Cover type */
	public static final int TYPE_COVER   = 0x02;
	/** Transition type */
	public static final int TYPE_TRANSITION    = 0x03;
	/** TEXTFRAME type */
	public static final int TYPE_TEXTFRAME     = 0x04;
	/** VIDOEFRAME type */
	public static final int TYPE_VIDOEFRAME    = 0x06;
	/** DRAWING type */
	public static final int TYPE_DRAWING       = 0x07;
	public static final int TYPE_BYOBU         = 0x09;
    /**
     * 0 means not created or already destroyed. equals compares this value.
     */
    private int mHandle = 0;

    /**
     * Initialize object.
     *
     */
    public void init(int type, String resPath) throws Exception {
        if (mHandle != 0) {
            throw new MRepeatInitException();
        }
        // type and resPath go to native as given. On failure mHandle stays 0, so init can be
        // retried.
        mHandle = nativeCreate(type, resPath);
        if (mHandle == 0) {
        	throw new MInitException();
        }
    }

    public void deleteAllSources(){
        // Any exception is printed and swallowed. The loop ends there, and the caller gets no
        // failure signal.
        try {
            int sourceCount = getSourceCount();
            for (int i = 0; i < sourceCount; i++) {
                deleteSource(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * unInitialize object.
     *
     */
    public void unInit() throws Exception {
        if (mHandle != 0) {
            int ret = nativeDestroy(mHandle);
            // On a failed destroy the handle is kept. The scene then still counts as initialized,
            // and unInit can be retried. With no handle the call does nothing.
            if (ret != 0) {
                throw new MProcessException(ret);
            }
            mHandle = 0;
        }
    }

    /**
     * Unlike most getters this throws instead of returning a default. updateSceneSourceRect relies
     * on it after its own handle check.
     */
    public int getSceneType() throws MNotInitException{
        if (mHandle == 0) {
            throw new MNotInitException();
        }
    	return nativeGetSceneType(mHandle);
    }

    
    @Override
    public boolean equals(Object o) {
    	// Two MScene objects are equal when they wrap the same native handle. Two uninitialized
    	// ones, both 0, also compare equal, and so does a scene after unInit.
    	if (!(o instanceof MScene)) {
    		return false;
    	}
    	return mHandle == ((MScene)o).mHandle;
    }

    @Override
    public int hashCode() {
    	return mHandle;
    }

    /**
     * Get the original template file path.
     * 
     */
    public String getTemplate() {
        if (mHandle == 0) {
            return null;
        }
        return nativeGetTemplate(mHandle);
    }

    /**
     * Get scene current source count .
     * 
     */
    public int getSourceCount() {
        if (mHandle == 0) {
            // Returns 0 without a handle, which makes deleteAllSources do nothing.
            return 0;
        }
        return nativeGetSourceCount(mHandle);
    }

    /**
     * Set scene source at the specified position.
     * 
     * @param index
     *            source position.
     * @param mediaSrc
     *            media source.
     */
    public void setSource(int index, MMediaSrc mediaSrc) throws Exception {
        if (mHandle == 0) {
            throw new MNotInitException();
        }
        if (mediaSrc == null) {
            throw new MParamInvalidException();
        }
        // Same bounds as the other index checks: count 3 allows 0 to 2, and count 0 rejects
        // everything. The count is fetched from native on each call.
        if (index < 0 || index > getSourceCount() - 1) {
            throw new MParamInvalidException();
        }
        int ret = nativeSetSource(mHandle, index, mediaSrc);
        if (ret != 0) {
            throw new MProcessException(ret);
        }
    }

    /**
     * Get scene source media .
     * 
     * @param index
     *            source position.
     * @return media source.
     */
    public MMediaSrc getSource(int index) {
        if (mHandle == 0) {
            return null;
        }
        // Out-of-range indexes return null instead of throwing, like the other getters.
        if (index < 0 || index > getSourceCount() - 1) {
            return null;
        }
        return nativeGetSource(mHandle, index);
    }

    /**
     * delete scene source at the specified position.
     * 
     * @param 
     *            index -source position.
     */
    public void deleteSource(int index) throws Exception {
        if (mHandle == 0) {
            throw new MNotInitException();
        }
        if (index < 0 || index > getSourceCount() - 1) {
            throw new MParamInvalidException();
        }
        int ret = nativeDeleteSource(mHandle, index);
        if (ret != 0) {
            throw new MProcessException(ret);
        }
    }

    /**
     * Get scene source info object.
     * 
     * @param index
     *            source position.
     * @return source info, null for failed.
     */
    public MSceneSourceInfo getSourceInfo(int index) {
        if (mHandle == 0) {
            return null;
        }
        if (index < 0 || index > getSourceCount() - 1) {
            return null;
        }
        return nativeGetSourceInfo(mHandle, index);
    }

    /**
     * set scene source's output duration.
     * 
     * @param duration
     *            the duration value, must not be negative.
     */
    public void setDuration(int duration) throws Exception {
        if (mHandle == 0) {
            throw new MNotInitException();
        }
        // Zero is accepted. Only negative durations are refused.
        if (duration < 0) {
            throw new MParamInvalidException();
        }
        int ret = nativeSetDuration(mHandle, duration);
        if (ret != 0) {
            throw new MProcessException(ret);
        }
    }

    /**
     * Get scene source duration.
     * 
     */
    public int getDuration() {
        if (mHandle == 0) {
            // -1 marks a missing handle. setDuration never passes a negative value to native.
            return -1;
        }
        return nativeGetDuration(mHandle);
    }

    /**
     * Set scene source's effect setting.
     * 
     * @param resPath
     *            resource file path.
     */
    public void SetEffect(String resPath, MPositionRange range) throws Exception {
        if (mHandle == 0) {
            throw new MNotInitException();
        }
        int ret = nativeSetEffectTemplate(mHandle, resPath, range);
        if (ret != 0) {
            throw new MProcessException(ret);
        }
    }

    /**
     * Get scene source effect resource file path.
     * 
     */
    public String getEffect() {
        if (mHandle == 0) {
            return null;
        }
        return nativeGetEffectTemplate(mHandle);

    }

    /**
     * Set scene source effect.
     * 
     * @param resPath
     *            resource file path.
     */
    public void SetSourceEffect(int index, String resPath) throws Exception {
        if (mHandle == 0) {
            throw new MNotInitException();
        }
        if (index < 0 || index > getSourceCount() - 1) {
            throw new MParamInvalidException();
        }
        int ret = nativeSetSourceEffectTemplate(mHandle, index, resPath);
        if (ret != 0) {
            throw new MProcessException(ret);
        }
    }

    /**
     * Update the rect of a scene media source.
     * 
     * @param index
     *            The media source's index in current scene template.
     * @param rect
     *            the rect.
     */
    public void updateSceneSourceRect(int index, MRect rect) throws Exception {
        if (mHandle == 0) {
            throw new MNotInitException();
        }
        // only scenes of type 6 support this
        if (6 != getSceneType()){
            throw new MParamInvalidException("scene not support !!!");
        }
        // Valid indexes run from 0 to count-1. With 3 sources only 0, 1 and 2 pass, and with none
        // every index fails.
        if (rect == null || index < 0 || index > getSourceCount() - 1) {
            throw new MParamInvalidException();
        }
        int ret = nativeUpdateSceneSourceRect(mHandle,index,rect);
        if(ret != 0){
            throw new MProcessException(ret);
        }
    }
    
    /**
     * Get scene source's effect.
     * 
     * @param index
     *            source position.
     */
    public String getSourceEffect(int index) {
        if (mHandle == 0) {
            return null;
        }
        return nativeGetSourceEffectTemplate(mHandle, index);
    }

    /*********************************************************************
     *                        Native Methods                              *
     *********************************************************************/
    
    /**
     * Create a Scene instance.
     * 
     */
    private native int nativeCreate(int type, String resPath);

    /**
     * Destroy a scene instance.
     * 
     * @param scene
     *            scene handle.
     */
    private native int nativeDestroy(int scene);
    
    private native int nativeGetSceneType(int scene);

    /**
     * Get the scene template file path.
     * 
     * @param scene
     *            scene handle.
     */
    private native String nativeGetTemplate(int scene);

    /**
     * Get source count.
     * 
     * @param scene
     *            scene handle.
     */
    private native int nativeGetSourceCount(int scene);

    /**
     * Get scene source after the index.
     * 
     * @param scene
     *            scene handle.
     * @param index
     *            source position.
     */
    private native MMediaSrc nativeGetSource(int scene, int index);
    
    /**
     * Set scene source at the index.
     * 
     * @param scene
     *            scene handle.
     * @param index
     *            source position.
     */
    private native int nativeSetSource(int scene, int index, MMediaSrc source);

    /**
     * delete scene source at the index.
     * 
     * @param scene
     *            scene handle.
     * @param index
     *            source position.
     */
    private native int nativeDeleteSource(int scene, int index);

    private native MSceneSourceInfo nativeGetSourceInfo(int scene, int index);

    /**
     * set scene source's output duration.
     * 
     * @param scene
     *            scene handle.
     * @param duration
     *            duration value.
     */
    private native int nativeSetDuration(int scene, int duration);

    /**
     * Get scene output duration.
     * 
     * @param scene
     *            scene handle.
     */
    private native int nativeGetDuration(int scene);

    /**
     * Set scene source's effect setting.
     * 
     * @param scene
     *            scene handle.
     * @param resPath
     *            resource file path.
     * @param range
     *            range.
     */
    private native int nativeSetEffectTemplate(int scene, String resPath, MPositionRange range);

    /**
     * Get source effect setting.
     * 
     * @param scene
     *            scene handle.
     */
    private native String nativeGetEffectTemplate(int scene);

    /**
     * Set scene source effect.
     * 
     * @param scene
     *            scene handle.
     * @param resPath
     *            resource file path.
     */
    private native int nativeSetSourceEffectTemplate(int scene, int index, String resPath);

    /**
     * Get scene source effect.
     * 
     * @param scene
     *            scene handle.
     * @param source
     *            source position.
     */
    private native String nativeGetSourceEffectTemplate(int scene, int source);
    
    /**
     * Update the rect of a media source.
     * 
     * @param mscene
     *            The scene handle/pointer;
     * @param index
     *            The media source's index in current scene template.
     * @param rect
     *            the rect.
     */
    private native int nativeUpdateSceneSourceRect(int mscene, int index, MRect rect);
    /**
     * Set template.
     * 
     * @param scene
     *            scene handle.
     * @param resPath
     *            resource file path.
     */
    private native int nativeSetTemplate(int scene, String resPath);
}
