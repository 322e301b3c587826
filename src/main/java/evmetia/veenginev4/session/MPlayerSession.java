/*
 * Drives playback through a native player that is created from an MContext, an MDisplayContext and
 * an optional status listener. The resulting int handle gates every method. Control calls
 * (bindStream, play, pause, stop, seekTo, disableDisplay, setProp, setPlaybackMode) throw
 * MNotInitException before init and MProcessException when the native code is nonzero. Refresh
 * methods and getters quietly do nothing or return null when uninitialised. suspendContext and
 * resumeContext release and reattach the render surface.
 */
package evmetia.veenginev4.session;

import evmetia.platform.MPlatform;
import evmetia.veenginev4.basicstruct.MDisplayContext;
import evmetia.veenginev4.basicstruct.MPlayerStatus;
import evmetia.veenginev4.exception.MInitException;
import evmetia.veenginev4.exception.MNotInitException;
import evmetia.veenginev4.exception.MParamInvalidException;
import evmetia.veenginev4.exception.MProcessException;
import evmetia.veenginev4.exception.MRepeatInitException;
import evmetia.veenginev4.stream.MStream;
import evmetia.veutils.MBitmap;

public class MPlayerSession {
	/**
	 * Player property IDs begin at 0x08000, so PROP_RANGE is 0x8001 and PROP_VOLUME is 0x8003;
	 * they are used with setProp and getProp.
	 */
	private static final int PROP_BASE			= 0x08000;
	public static final int PROP_RANGE			= PROP_BASE + 1;
	public static final int PROP_SEEK_DIR		= PROP_BASE + 2;
	public static final int PROP_VOLUME			= PROP_BASE + 3;
	
	
	/** get frame from getCurFrame(). */
	public static final int SNAPSHOT_SKIP_DRAWING	= 0x02;
	public static final int SNAPSHOT_SKIP_VIDEOFRAME= 0x04;
	public static final int SNAPSHOT_SKIP_MO_TEXT	= 0x08;
	public static final int SNAPSHOT_SKIP_TEXT		= 0x01;
	public static final int SNAPSHOT_SKIP_NONE		= 0x00;
	
	/**
	 * Native player handle; 0 until init succeeds and again after unInit.
	 */
	private int mHandle = 0;
	private int mJNIGlobalRef_PlayerStatusListener = 0;
	
	/***
	* Create playing instance.
	*/
	public MPlayerSession() {
	}
	
	/***
	* Initialization.
	* 	@param sessionContext	: MContext instance.
	* 	@param displayContext	: UI control instance: in this case is MDisplayContext.
	* 	@param listener: listener for all status of playing, ISessionStatusListener
	*/
	public void init(MContext sessionContext, MDisplayContext displayContext, ISessionStatusListener listener) throws Exception {
		if(0 != mHandle) {
			throw new MRepeatInitException();
		}
		// The listener is not checked and is forwarded as given, so it may be null.
		if(null == sessionContext || null == displayContext) {
			throw new MParamInvalidException();
		}
		mHandle = nativeCreate(sessionContext, displayContext, listener);
		if(0 == mHandle) {
			throw new MInitException();
		}
	}
	
	/***
	* Destroy instance.
	*/
	public void unInit() {
		// The native destroy result is ignored and the handle is always cleared, so unInit never
		// throws, unlike MContext.unInit.
		if(0 != mHandle) {
			nativeDestroy(mHandle);
			mHandle = 0;
		}
	}

	public void bindStream(MStream stream, int startPos, boolean isSyncSeek) throws Exception {
		if(0 == mHandle) {
			throw new MNotInitException();
		}
		if(null == stream) {
			throw new MParamInvalidException();
		}
		// startPos and isSyncSeek are forwarded unchanged; the Java side does not check their
		// range.
		final int nCode = nativeBindStream(mHandle, stream, startPos, isSyncSeek);
		if(0 != nCode) {
			throw new MProcessException(nCode);
		}
	}
	
	public void unbindStream() throws Exception {
		if(0 == mHandle) {
			throw new MNotInitException();
		}
		final int nCode = nativeUnbindStream(mHandle);
		if(0 != nCode) {
			throw new MProcessException(nCode);
		}
	}
	
	/***
	* start playing.
	*/
	public void play() throws Exception {
		if(0 == mHandle) {
			throw new MNotInitException();
		}
		final int nCode = nativePlay(mHandle);
		if(0 != nCode) {
			throw new MProcessException(nCode);
		}
	}
	
	/***
	* the player is playing, to be paused.
	*/
	public void pause() throws Exception {
		if(0 == mHandle) {
			throw new MNotInitException();
		}
		final int nCode = nativePause(mHandle);
		if(0 != nCode) {
			throw new MProcessException(nCode);
		}
	}
	
	/***
	* the player is playing,to be stopped.
	*/
	public void stop() throws Exception {
		if(0 == mHandle) {
			throw new MNotInitException();
		}
		final int nCode = nativeStop(mHandle);
		if(0 != nCode) {
			throw new MProcessException(nCode);
		}
	}
	
	/***
	* Seek to pos.
	*	@param pos: target to seek.
	*	@param bSync: seek synchronously.
	*/
	public void seekTo(int pos, boolean bSync) throws Exception {
		if(0 == mHandle) {
			throw new MNotInitException();
		}
		// pos is passed as-is; bSync selects a synchronous seek on the native side.
		final int nCode = nativeSeekTo(mHandle, pos, bSync);
		if(0 != nCode) {
			throw new MProcessException(nCode);
		}
	}

	/***
	* suspend the session when the Activity isPause()
	*/
	public void suspendContext() throws Exception {
		if(0 == mHandle) {
			throw new MNotInitException();
		}
		// The native return code is discarded, so a failed suspend raises no exception.
		nativeSuspendContext(mHandle);
	}
	
	/***
	* resume the session when the Activity isActive().
	*/
	public void resumeContext(Object holderOrSurface) throws Exception {
		if(0 == mHandle) {
			throw new MNotInitException();
		}
		// The null check runs first so a null argument gets its own message before the platform
		// validity check.
		if(null == holderOrSurface) {
			throw new MParamInvalidException("ResumeContext: holderOrSurface param is null!!!");
		}
		if(!MPlatform.isSurfaceHolderValid(holderOrSurface)) {
			throw new MParamInvalidException("holderOrSurface is not a valid instance of Surface!!!");
		}
		// The holder or surface is converted by MPlatform.getSurface; as with suspend, the native
		// result is ignored.
		nativeResumeContext(mHandle, MPlatform.getSurface(holderOrSurface));
	}
	
	/***
	* get current frame after rendering to display.
	* 
	* @param nSkipFlag: a bitmask that is computed of the following:
	*	SNAPSHOT_SKIP_TEXT			: skip all text frame.
	*	SNAPSHOT_SKIP_DRAWING		: skip drawing effect.
	*	SNAPSHOT_SKIP_VIDEOFRAME	: skip video frame.
	*	SNAPSHOT_SKIP_MO_TEXT		: skip MO text.
	* 
	*	@return: MBitmap for success, throws NullPointerException when not initialized.
	*/
	public MBitmap getCurFrame(int nSkipFlag) {
		// The method declares no checked exceptions, so the uninitialised case uses the unchecked
		// NullPointerException.
		if(0 == mHandle) {
			throw new NullPointerException();
		}
		// The skip mask is forwarded unchanged; for example 0x04 asks to leave out the video
		// frame.
		return nativeGetCurFrame(mHandle, nSkipFlag);
	}
	
	public void disableDisplay(boolean disable) throws Exception {
		if(0 == mHandle) {
			throw new MNotInitException();
		}
		final int nCode = nativeDisableDisplay(mHandle, disable);
		if(0 != nCode) {
			throw new MProcessException(nCode);
		}
	}
	
	public Object getStatus() {
		// Returns Object although nativeGetStatus yields an MPlayerStatus, so callers must cast;
		// null before init.
		return (0 == mHandle)? null : nativeGetStatus(mHandle);
	}
	
	public void refreshDisplay() {
		// Silently does nothing before init, and the native return code is ignored.
		if(0 != mHandle) {
			nativeRefreshDisplay(mHandle);
		}
	}
	
	public void refreshStream() {
		if(0 != mHandle) {
			nativeRefreshStream(mHandle);
		}
	}

	public void setProp(int nPropID, Object propData) throws Exception {
		if(0 == mHandle) {
			throw new MNotInitException();
		}
		// A null propData is rejected, but nPropID is not range-checked here.
		if(null == propData) {
			throw new MParamInvalidException();
		}
		final int nCode = nativeSetProp(mHandle, nPropID, propData);
		if(0 != nCode) {
			throw new MProcessException(nCode);
		}
	}
	
	public void setPlaybackMode(int nModeID) throws Exception {
		if(0 == mHandle) {
			throw new MNotInitException();
		}
		final int nCode = nativeSetMode(mHandle, nModeID);
		if(0 != nCode) {
			throw new MProcessException(nCode);
		}
	}

	public Object getProp(int nPropID) {
		// Returns null before init instead of throwing; the caller casts the result according to
		// the property.
		return (0 == mHandle)? null : nativeGetProp(mHandle, nPropID);
	}

	/**
	 * Native bridge; every int-returning call except create uses 0 for success, while nativeCreate
	 * returns the handle or 0 on failure.
	 */
	private native int nativeCreate(MContext context, MDisplayContext displayContext, ISessionStatusListener listener);
	private native int nativeDestroy(int handle);
	private native int nativeBindStream(int handle, MStream stream, int startPos, boolean isSyncSeek);
	private native int nativeUnbindStream(int handle);
	private native int nativePlay(int handle);
	private native int nativePause(int handle);
	private native int nativeStop(int handle);
	private native int nativeSeekTo(int handle, int pos, boolean bSync);
	private native int nativeSuspendContext(int handle);
	private native int nativeResumeContext(int handle, Object surfaceObj);
	private native MBitmap nativeGetCurFrame(int handle, int nSkipFlag);
	private native int nativeDisableDisplay(int handle, boolean disable);
	private native MPlayerStatus nativeGetStatus(int handle);
	private native int nativeRefreshDisplay(int handle);
	private native int nativeRefreshStream(int handle);
	private native int   nativeSetProp      (int handle, int nPropID, Object propData);
	private native int   nativeSetMode      (int handle, int nModeID);
	private native Object nativeGetProp      (int handle, int nPropID);

	private native boolean nativeIsSeekable      (int handle, int nPropID);
	private native int nativePreload(int handle, ISessionStatusListener listener);
}
