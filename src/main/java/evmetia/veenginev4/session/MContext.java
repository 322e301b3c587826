/*
 * Wraps a native engine context behind an int handle, which is zero until init() succeeds and
 * again after unInit() succeeds. init() checks its four paths, creates the native context and then
 * pushes the OS version into it. Every setter goes through a handle check and then nativeSetProp,
 * and turns a nonzero native code into MProcessException. Getters either fall back to null, false
 * or 0 before init, or throw MNotInitException, depending on the member. The player and producer
 * sessions receive an instance of this class in their own init().
 */
package evmetia.veenginev4.session;

import evmetia.platform.MPlatform;
import evmetia.veenginev4.exception.MInitException;
import evmetia.veenginev4.exception.MNotInitException;
import evmetia.veenginev4.exception.MParamInvalidException;
import evmetia.veenginev4.exception.MProcessException;
import evmetia.veenginev4.exception.MRepeatInitException;
import evmetia.veutils.MPoint;

public class MContext {
	/** PROP type */
	private static final int PROP_BASE						= 0x00;
	/**
	 * Property IDs passed to nativeSetProp and nativeGetProp; each getter casts the returned
	 * Object to the type its setter sends, for example an MPoint for PROP_MAX_SUPPORT_RESOLUTION
	 * and a String for the path properties.
	 */
	private static final int PROP_THEME_PATH				= PROP_BASE + 1;
	private static final int PROP_SPK_PATH					= PROP_BASE + 2;
	private static final int PROP_THUMBNAIL_PATH			= PROP_BASE + 3;
	private static final int PROP_TEMP_PATH					= PROP_BASE + 4;
	private static final int PROP_MAX_SUPPORT_RESOLUTION	= PROP_BASE + 8;
	private static final int PROP_READER_HW_PP_MULTITHREAD	= PROP_BASE + 9;
	private static final int PROP_PP_PROCESS_TYPE			= PROP_BASE + 10;
	private static final int PROP_DEFAULT_TRIM_TYPE			= PROP_BASE + 11;
	private static final int PROP_LOG_FLAG_TYPE				= PROP_BASE + 12;
	private static final int PROP_KEEP_ORIENTATION_ANGLE	= PROP_BASE + 13;
	private static final int PROP_LIBRARY_READER_PATH		= PROP_BASE + 14;
	private static final int PROP_LIBRARY_WRITER_PATH		= PROP_BASE + 15;
	private static final int PROP_HW_READER_REUSE			= PROP_BASE + 16;
	private static final int PROP_AUDIO_SAMPLE_RATE			= PROP_BASE + 17;
	private static final int PROP_MIX_PERCENT_CHANGE_AUDIO_DB = PROP_BASE + 18;
	private static final int PROP_USE_SMARTRENDERING         = PROP_BASE + 19;
	private static final int PROP_LANGUAGECODE	           	= PROP_BASE + 20;
	private static final int PROP_DETECT_DEFAULT_MOTION		= PROP_BASE + 21;
	private static final int PROP_DEFAULT_FONT_PATH			= PROP_BASE + 22;
	private static final int PROP_USE_MEDIA_CODEC           = PROP_BASE + 23;
	private static final int PROP_CHIP_TYPE                 = PROP_BASE + 24;
	private static final int PROP_OS_VERSION                = PROP_BASE + 25;
	private static final int PROP_ENABLE_BENCHMARK			= PROP_BASE + 28;
	
	/**
	 * Values for the libType argument of registerLibrary, which maps them to
	 * PROP_LIBRARY_READER_PATH and PROP_LIBRARY_WRITER_PATH.
	 */
	public static final int LIBRARY_USAGE_HW_READER			= 0;
	public static final int LIBRARY_USAGE_HW_WRITER			= 1;
	
	/** log flags */
	public static final int LOG_FLAG_ERROR = 0x01;
	/**
	 * Flags can be ORed together for setLogFlag; LOG_FLAG_ALL has all 32 bits set (int value -1),
	 * so it also contains LOG_FLAG_ERROR and LOG_FLAG_NORMAL.
	 */
	public static final int LOG_FLAG_NORMAL = 0x02;
	public static final int LOG_FLAG_ALL = 0xFFFFFFFF;
	
	/**
	 * Rates in Hz for setAudioSampleRate, which forwards any int without checking it against this
	 * list.
	 */
	public static final int AUDIO_SAMPLERATE_8000 = 8000;
	public static final int AUDIO_SAMPLERATE_11025 = 11025;
	public static final int AUDIO_SAMPLERATE_SAMPLERATE_12000 = 12000;
	public static final int AUDIO_SAMPLERATE_SAMPLERATE_16000 = 16000;
	public static final int AUDIO_SAMPLERATE_SAMPLERATE_22050 = 22050;
	public static final int AUDIO_SAMPLERATE_SAMPLERATE_24000 = 24000;
	public static final int AUDIO_SAMPLERATE_SAMPLERATE_32000 = 32000;
	public static final int AUDIO_SAMPLERATE_SAMPLERATE_36000 = 36000;
	public static final int AUDIO_SAMPLERATE_SAMPLERATE_44100 = 44100;
	public static final int AUDIO_SAMPLERATE_SAMPLERATE_48000 = 48000;
	public static final int AUDIO_SAMPLERATE_SAMPLERATE_96000 = 96000;
	public static final int AUDIO_SAMPLERATE_SAMPLERATE_192000 = 192000;

	/**
	 * Codes for setLanguage and getLanguage, passed to the native side as plain ints.
	 */
	public static final int LANGUAGE_ENGLISH          = 0x0409;
	public static final int LANGUAGE_SIMPLECHINESE    = 0x0804;
	
	/**
	 * Native context handle; 0 means not created or already destroyed, and every native call is
	 * guarded by this value.
	 */
	private int mHandle = 0;
	
	/***
	* Constructor.
	*/
	public MContext() {
	}
	
	/***
	* Initialization.
	* 	@param strUIThemePath: theme path.
	* 	@param strSPKPath: spk resource path.
	* 	@param strThumbnailPath: thumbnail path.
	* 	@param strTempPath: temporary files path.
	*/
	public void init(String strUIThemePath, String strSPKPath, String strThumbnailPath, String strTempPath) throws Exception {
		// A second init while a handle is live is refused, so unInit() must run before
		// re-initialising.
		if(0 != mHandle) {
			throw new MRepeatInitException();
		}
		// isEmpty rejects null and whitespace-only strings, so a path of "  " fails here before
		// any native call.
		if(true == isEmpty(strUIThemePath)
			|| true == isEmpty(strSPKPath)
			|| true == isEmpty(strThumbnailPath)
			|| true == isEmpty(strTempPath)) {
			throw new MParamInvalidException();
		}
		// The Java side treats a zero return as creation failure.
		mHandle = nativeCreate(strUIThemePath, strSPKPath, strThumbnailPath, strTempPath);
		if(0 == mHandle) {
			throw new MInitException();
		}
		
		// This runs after mHandle is set, so setPropInteger passes its handle check; if it throws,
		// mHandle stays nonzero and unInit() is needed before init() can be retried.
		setPropInteger(PROP_OS_VERSION, MPlatform.getOSVersion());
	}
	
	/***
	* Destroy instance.
	*/
	public void unInit() throws Exception {
		// Does nothing when not initialised, so calling unInit twice is harmless.
		if(0 != mHandle) {
			final int nCode = nativeDestroy(mHandle);
			// On a nonzero code the exception leaves mHandle unchanged, so the instance still
			// counts as initialised.
			if(0 != nCode) {
				throw new MProcessException(nCode);
			}
			mHandle = 0;
		}
	}
	
	/***
	* support maximum resolution, this must be set after init().
	* */
	public void setMaxSupportResolution(MPoint point) throws Exception {
		// The handle check comes first, so a null point on an uninitialised context reports
		// MNotInitException.
		if(0 == mHandle) {
			throw new MNotInitException();
		}
		if(null == point) {
			throw new MParamInvalidException();
		}
		final int nCode = nativeSetProp(mHandle, PROP_MAX_SUPPORT_RESOLUTION, point);
		if(0 != nCode) {
			throw new MProcessException(nCode);
		}
	}
	
	public MPoint getMaxSupportResolution() {
		// Returns null before init instead of throwing; otherwise casts the native Object to
		// MPoint.
		return (0 == mHandle)? null : (MPoint) nativeGetProp(mHandle, PROP_MAX_SUPPORT_RESOLUTION);
	}	

	public String getThemePath() {
		// The path is read back from the native context, which received it in nativeCreate.
		return (0 == mHandle)? null : (String) nativeGetProp(mHandle, PROP_THEME_PATH);
	}
	
	public String getTempPath() {
		return (0 == mHandle)? null : (String) nativeGetProp(mHandle, PROP_TEMP_PATH);
	}
	
	public String getSPKPath() {
		return (0 == mHandle)? null : (String) nativeGetProp(mHandle, PROP_SPK_PATH);
	}
	
	public String getThumbnailPath() {
		return (0 == mHandle)? null : (String) nativeGetProp(mHandle, PROP_THUMBNAIL_PATH);
	}

/*****************  Advance Operations  *******************/ 
	/***
	* Audio sample rate.
	**/
	public void setAudioSampleRate(int nRate) throws Exception {
		// Like the other setters below, this throws MNotInitException before init and
		// MProcessException carrying the native code on failure.
		setPropInteger(PROP_AUDIO_SAMPLE_RATE, nRate);
	}

	public void setAudioMixPercentChangeDB(boolean enable) throws Exception {
		setPropBoolean(PROP_MIX_PERCENT_CHANGE_AUDIO_DB, enable);
	}
	
	public void enableSmartRendering(boolean enable) throws Exception{
		setPropBoolean(PROP_USE_SMARTRENDERING, enable);
	}
	
	private void setReaderHWPPMultiThread(boolean enable) throws Exception {
		setPropBoolean(PROP_READER_HW_PP_MULTITHREAD, enable);
	}

	private boolean isReaderHWPPMultiThread() {
		// Returns false before init without calling native code; otherwise unboxes the returned
		// Boolean.
		return (0 == mHandle)? false : (boolean) ( (Boolean)nativeGetProp(mHandle, PROP_READER_HW_PP_MULTITHREAD) );
	}

	public void setKeepOrientationAngle(boolean keep) throws Exception {
		setPropBoolean(PROP_KEEP_ORIENTATION_ANGLE, keep);
	}

	public boolean isKeepOrientationAngle() {
		return (0 == mHandle)? false : (boolean) ( (Boolean)nativeGetProp(mHandle, PROP_KEEP_ORIENTATION_ANGLE) );
	}
	
	private void setPPProcessType(int type) throws Exception {
		setPropInteger(PROP_PP_PROCESS_TYPE, type);
	}

	private int getPPProcessType() {
		return (0 == mHandle)? 0 : (int) ( (Integer)nativeGetProp(mHandle, PROP_PP_PROCESS_TYPE) );
	}
	
	/**
	 * Unlike getDefaultTrimType, which returns 0 before init, this getter throws
	 * MNotInitException.
	 */
	public int getLanguage() throws Exception{
		if(0 == mHandle) {
			throw new MNotInitException();
		}
		return ( (Integer)nativeGetProp(mHandle, PROP_LANGUAGECODE) ).intValue();
	}

	public void setLanguage(int code) throws Exception {
		setPropInteger(PROP_LANGUAGECODE, code);
	}	
	
	public int getLogFlag() throws Exception{
		if(0 == mHandle) {
			throw new MNotInitException();
		}
		return ( (Integer)nativeGetProp(mHandle, PROP_LOG_FLAG_TYPE) ).intValue();
	}

	public void setLogFlag(int nFlag) throws Exception {
		setPropInteger(PROP_LOG_FLAG_TYPE, nFlag);
	}	

	public void setDefaultTrimType(int nType) throws Exception {
		setPropInteger(PROP_DEFAULT_TRIM_TYPE, nType);
	}

	public int getDefaultTrimType() {
		return (0 == mHandle)? 0 : (int) ( (Integer)nativeGetProp(mHandle, PROP_DEFAULT_TRIM_TYPE) );
	}
	
	/**
	 * Throws before init rather than returning false, in the same way as getLanguage and
	 * getLogFlag.
	 */
	public boolean isEnableBenchmark() throws Exception{
		if(0 == mHandle) {
			throw new MNotInitException();
		}
		return ( (Boolean)nativeGetProp(mHandle, PROP_ENABLE_BENCHMARK) ).booleanValue();
	}

	public void setEnableBenchmark(boolean bEnable) throws Exception {
		setPropBoolean(PROP_ENABLE_BENCHMARK, bEnable);
	}
		
	
	/***
	* set path of library to decode or encode.
	* @param strLibPath: library path.
	* @param libType: LIBRARY_USAGE_HW_READER/LIBRARY_USAGE_HW_WRITER
	**/
	public void registerLibrary(String strLibPath, int libType) throws Exception {
		if(0 == mHandle) {
			throw new MNotInitException();
		}
		int prop = PROP_BASE;
		switch(libType) {
			case LIBRARY_USAGE_HW_READER: prop = PROP_LIBRARY_READER_PATH; break;
			case LIBRARY_USAGE_HW_WRITER: prop = PROP_LIBRARY_WRITER_PATH; break;
		}
		// strLibPath is forwarded without an emptiness check, unlike setChipType and
		// setDefaultFontPath.
		final int nCode = nativeSetProp(mHandle, prop, strLibPath);
		if(0 != nCode) {
			throw new MProcessException(nCode);
		}
	}

	/***
	* hw-reader reuse switch.
	**/
	public void setHWReaderReuse(boolean enable) throws Exception {
		setPropBoolean(PROP_HW_READER_REUSE, enable);
	}
	
	/***
	* auto image motion.
	* @param auto: auto image motion or not.
	**/
	public void autoImageMotion(boolean auto) throws Exception {
		setPropBoolean(PROP_DETECT_DEFAULT_MOTION, auto);
	}
	
	private void setDefaultFontPath(String strFontPath) throws Exception {
		if(0 == mHandle) {
			throw new MNotInitException();
		}
		// Null or whitespace-only font paths are rejected before reaching native code.
		if(true == isEmpty(strFontPath)) {
			throw new MParamInvalidException();
		}
		final int nCode = nativeSetProp(mHandle, PROP_DEFAULT_FONT_PATH, strFontPath);
		if(0 != nCode) {
			throw new MProcessException(nCode);
		}
	}

	private String getDefaultFontPath() {
		return (0 == mHandle)? null : (String) nativeGetProp(mHandle, PROP_DEFAULT_FONT_PATH);
	}
	
	public void useMediaCodec(boolean bUse) throws Exception {
		setPropBoolean(PROP_USE_MEDIA_CODEC, bUse);
	}
	
	public void setChipType(String strChipTypeName) throws Exception {
		if(0 == mHandle) {
			throw new MNotInitException();
		}
		if(true == isEmpty(strChipTypeName)) {
			throw new MParamInvalidException();
		}
		final int nCode = nativeSetProp(mHandle, PROP_CHIP_TYPE, strChipTypeName);
		if(0 != nCode) {
			throw new MProcessException(nCode);
		}
	}	
	
	/**
	 * Shared by the boolean setters: the value is autoboxed to Boolean to fit nativeSetProp's
	 * Object parameter.
	 */
	private void setPropBoolean(int prop, boolean value) throws Exception {
		if(0 == mHandle) {
			throw new MNotInitException();
		}
		final int nCode = nativeSetProp(mHandle, prop, value);
		if(0 != nCode) {
			throw new MProcessException(nCode);
		}
	}

	/**
	 * Integer counterpart of setPropBoolean; the value is autoboxed to Integer, and zero from
	 * nativeSetProp counts as success.
	 */
	private void setPropInteger(int prop, int value) throws Exception {
		if(0 == mHandle) {
			throw new MNotInitException();
		}
		final int nCode = nativeSetProp(mHandle, prop, value);
		if(0 != nCode) {
			throw new MProcessException(nCode);
		}
	}

	private boolean isEmpty(String value) {
		// Trims before comparing, so for example " \t" counts as empty; null also counts as empty.
		return (null == value || "".equals(value.trim()))? true : false;
	}

	/**
	 * Native bridge: nativeCreate returns the handle or 0, nativeDestroy and nativeSetProp return
	 * 0 on success, and nativeGetProp returns a boxed value that callers cast.
	 */
	private native int      nativeCreate       (String strUIThemePath, String strSPKPath, String strThumbnailPath, String strTempPath);
	private native int      nativeDestroy      (int handle);
	private native Object 	nativeGetProp      (int handle, int nPropID);
	private native int   	nativeSetProp      (int handle, int nPropID, Object propData);
}
