/*
 * Runs an export job on a native producer built from an MContext, an MProducerParam with a
 * destination file, an MDisplayContext and an optional listener. The int handle gates all methods:
 * each one throws MNotInitException before init, and the job controls (bindStream, unbindStream,
 * start, pause, resume, cancel) throw MProcessException on a nonzero native code. unInit always
 * clears the handle so the instance can be reused.
 */
package evmetia.veenginev4.session;

import evmetia.platform.MPlatform;
import evmetia.veenginev4.basicstruct.MDisplayContext;
import evmetia.veenginev4.basicstruct.MProducerParam;
import evmetia.veenginev4.exception.MInitException;
import evmetia.veenginev4.exception.MNotInitException;
import evmetia.veenginev4.exception.MParamInvalidException;
import evmetia.veenginev4.exception.MProcessException;
import evmetia.veenginev4.exception.MRepeatInitException;
import evmetia.veenginev4.stream.MStream;

public class MProducerSession {
	/**
	 * Native producer handle; 0 until init succeeds and again after unInit.
	 */
	private int mHandle = 0;
	private int mJNIGlobalRef_ProducerStatusListener = 0;

	/***
	* Create producer/export instance and export file.
	*/
	public MProducerSession() {
	}
	
	/***
	* Initialization.
	* 	@param sessionContext	: MContext instance.
	* 	@param param		: producer parameters, MProducerParam; its destination file must not be empty.
	* 	@param displayContext: UI control instance: in this case is MDisplayContext.
	* 	@param listener: listener for all status of producing, ISessionStatusListener
	*/
	public void init(MContext sessionContext, MProducerParam param, MDisplayContext displayContext, ISessionStatusListener listener) throws Exception {
		if(0 != mHandle) {
			throw new MRepeatInitException();
		}
		// The destination file must be non-null and non-blank after trimming, so " " is rejected;
		// the listener is not checked.
		if(null == sessionContext || null == param || null == param.mDstFile || "".equals(param.mDstFile.trim()) || null == displayContext) {
			throw new MParamInvalidException();
		}
		// A zero handle from nativeCreate is reported as MInitException, and mHandle stays 0 so
		// init can be retried.
		mHandle = nativeCreate(sessionContext, param, displayContext, listener);
		if(0 == mHandle) {
			throw new MInitException();
		}
	}
	
	/***
	* Destroy instance.
	*/
	public void unInit() {
		if(0 != mHandle) {
			// The native result is ignored and the handle is always reset, so this never throws.
			nativeDestroy(mHandle);
			mHandle = 0;
		}
	}	
	
	/***
	* build connection between stream and session.
	*/
	public void bindStream(MStream stream) throws Exception {
		if(0 == mHandle) {
			throw new MNotInitException();
		}
		if(null == stream) {
			throw new MParamInvalidException();
		}
		// The stream is forwarded once it passes the null check; a nonzero code becomes
		// MProcessException.
		final int nCode = nativeBindStream(mHandle, stream);
		if(0 != nCode) {
			throw new MProcessException(nCode);
		}
	}
	
	/***
	* break connection between stream and session.
	*/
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
	* start to export/reproduce.
	*/
	public void start() throws Exception {
		if(0 == mHandle) {
			throw new MNotInitException();
		}
		// Export starts on the native side; the Java side only checks the handle and the return
		// code.
		final int nCode = nativeStart(mHandle);
		if(0 != nCode) {
			throw new MProcessException(nCode);
		}
	}
	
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
	* continue to export/reproduce file from paused point.
	*/
	public void resume() throws Exception {
		if(0 == mHandle) {
			throw new MNotInitException();
		}
		// Continues from the point where pause() stopped, as native code reports through its
		// return value.
		final int nCode = nativeResume(mHandle);
		if(0 != nCode) {
			throw new MProcessException(nCode);
		}
	}
	
	/***
	* cancel exporting/reproducing.
	*/
	public void cancel() throws Exception {
		if(0 == mHandle) {
			throw new MNotInitException();
		}
		final int nCode = nativeCancel(mHandle);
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
		// The only check on the argument is MPlatform.isSurfaceHolderValid; a valid holder is
		// converted with MPlatform.getSurface before the native call.
		if(!MPlatform.isSurfaceHolderValid(holderOrSurface)) {
			throw new MParamInvalidException("holderOrSurface is not a valid instance of Surface!!!");
		}
		nativeResumeContext(mHandle, MPlatform.getSurface(holderOrSurface));
	}
	

	/**
	 * Native bridge: nativeCreate returns the handle or 0, and the other int-returning calls use 0
	 * for success.
	 */
	private native int nativeCreate(MContext projectContext, MProducerParam param, MDisplayContext displayContext, ISessionStatusListener listener);
	private native int nativeDestroy(int handle);
	private native int nativeBindStream(int handle, MStream stream);
	private native int nativeUnbindStream(int handle);
	private native int nativeStart(int handle);
	private native int nativePause(int handle);
	private native int nativeResume(int handle);
	private native int nativeCancel(int handle);
	private native int nativeSuspendContext(int handle);
	private native int nativeResumeContext(int handle, Object surfaceObj);
}
