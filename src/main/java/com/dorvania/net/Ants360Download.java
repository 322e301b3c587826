/*
 * Bridges a loaded native library ("externalio") to a Java byte source supplied as an
 * Ants360ExternalIo. init registers this object with native code through _init. The private fire*
 * methods have no Java callers in this class and are marked as the JNI interface; each one
 * forwards to the listener set by setListener. The listener is the only shared state:
 * resetListener clears it, and after that every callback returns its default value. Any exception
 * from the listener is logged and also turned into that default.
 */
package com.dorvania.net;

import android.util.Log;

public class Ants360Download {
	private static String TAG = "Ants360Download";
	private Ants360ExternalIo mExternalIo = null;
	static {
		try {
	         // If the library is missing, the error is only printed, so the class still loads and
	         // the failure surfaces later as UnsatisfiedLinkError when _init or another native
	         // method is called.
	         System.loadLibrary("externalio");
 	     } catch(UnsatisfiedLinkError e) {
	        e.printStackTrace();
	     }
	}
	
	/**
	 * Open, seek, read, length, pause, interrupt and close operations that native code can ask the
	 * Java side to perform on a byte source.
	 */
	public interface Ants360ExternalIo {
		int ExtOpen(String pPath, int dwParam);
		void ExtClose();
		int ExtSeek(int dwWhere, long llPos);
        int	ExtRead(byte[] pbuf, int lLen);
        void ExtInterrupt(boolean bInterrupt); 
        long ExtFileLen();
        boolean ExtPause(boolean bPause);
	}
	
	public static void initAnts360Download(Ants360ExternalIo externalIo) {
		Ants360Download download = new Ants360Download();
		// The listener is set before init runs, so it is already in place once native setup
		// starts.
		download.setListener(externalIo);
		download.init();
	}
	
	public void setListener(Ants360ExternalIo externalIo) {
		mExternalIo = externalIo;
	}
	
	public void resetListener() {
		mExternalIo = null;
	}
	
	public int init() {
		return _init();
	}
	
	public int uninit() {
		return _uninit();
	}
	
	private native int _init();
	private native int _uninit();
	
	// jni jar interface
	private int fireExtOpen(String pPath, int dwParam) {
		// 0 is returned both when no listener is set and when the listener throws, so the caller
		// cannot tell those two cases from a real 0 result.
		int ret = 0;
		try {
			if (mExternalIo != null)
			    ret = mExternalIo.ExtOpen(pPath, dwParam);
		} catch (Exception ex) {
			Log.e(TAG, "fire ExtOpen failed: " + ex.getMessage());
		}
		return ret;
	}
	
	private void fireExtClose() {
		try {
			if (mExternalIo != null)
			    mExternalIo.ExtClose();
		} catch (Exception ex) {
			Log.e(TAG, "fire ExtClose failed: " + ex.getMessage());
		}
	}
	
	private int fireExtSeek(int dwWhere, long llPos) {
		int ret = 0;
		try {
			if (mExternalIo != null)
			    ret = mExternalIo.ExtSeek(dwWhere, llPos);
		} catch (Exception ex) {
			Log.e(TAG, "fire ExtSeek failed: " + ex.getMessage());
		}
		return ret;
	}
	
	private int fireExtRead(byte[] pbuf, int lLen) {
		int ret = 0;
		try {
			if (mExternalIo != null)
			    ret = mExternalIo.ExtRead(pbuf, lLen);
		} catch (Exception ex) {
			 Log.e(TAG, "fire ExtRead failed: " + ex.getMessage());
		}
		return ret;
	}
	
	private void fireExtInterrupt(boolean bInterrupt) {
		try {
			if (mExternalIo != null)
			    mExternalIo.ExtInterrupt(bInterrupt);
		} catch (Exception ex) {
			Log.e(TAG, "fire ExtInterrupt failed: " + ex.getMessage());
		}
	}
	
	private long fireExtFileLen() {
		long ret = 0;
		try {
			if (mExternalIo != null)
			    ret = mExternalIo.ExtFileLen();
		} catch (Exception ex) {
			Log.e(TAG,  "fire ExtFileLen failed: " + ex.getMessage());
		}
		return ret;
	}
	
	private boolean fireExtPause(boolean bPause) {
		// false is the default here, in the same way 0 is the default in the int-returning
		// callbacks.
		boolean ret = false;
		try {
			if (mExternalIo != null)
			    ret = mExternalIo.ExtPause(bPause);
		} catch (Exception ex) {
			Log.e(TAG, "fire ExtPause failed: " + ex.getMessage());
		}
		return ret;
	}
	
}
