/*
 * Wraps a native stream through the handle mHandle, created from any source object plus an
 * MStreamParam. Rectangles cross into native code as four-float arrays ordered left, right, top,
 * bottom. rectToArray builds these arrays and the getters unpack them in the same order. Setters
 * and audio calls throw MNotInitException before init. A nonzero native code becomes an
 * MProcessException, except in the two fade methods, which return the code as is. unInit clears
 * the handle only after native destruction reports success.
 */
package evmetia.veenginev4.stream;

import evmetia.veenginev4.basicstruct.MFade;
import evmetia.veenginev4.basicstruct.MPositionRange;
import evmetia.veenginev4.basicstruct.MStreamParam;
import evmetia.veenginev4.clip.MClip;
import evmetia.veenginev4.exception.MException;
import evmetia.veenginev4.exception.MInitException;
import evmetia.veenginev4.exception.MNotInitException;
import evmetia.veenginev4.exception.MParamInvalidException;
import evmetia.veenginev4.exception.MProcessException;
import evmetia.veenginev4.exception.MRepeatInitException;
import evmetia.veutils.MRectF;

public class MStream {

	// Public Methods:

	// 创建类的对象实例
	public void init(Object sourceData, MStreamParam param) throws Exception {
		if (mHandle != 0)
			throw new MRepeatInitException();

		if (sourceData == null || param == null)
			throw new MParamInvalidException();

		// Both arguments are already known to be non-null here. A zero handle means native
		// creation failed.
		mHandle = nativeCreate(sourceData, param);
		if (mHandle == 0)
			throw new MInitException();
	}

	// 释放类的对象实例
	public void unInit() throws Exception {
		if (mHandle != 0) {
			int result = nativeDestroy(mHandle);

			// On failure the exception is thrown before the reset, so the handle is kept and a
			// later unInit can try again.
			if (result != 0)
				throw new MProcessException(result);

			mHandle = 0;
		}
	}

	// 点击检测
	public int hitText(int x, int y) {
		// Returns -1 before init without calling native code.
		return mHandle == 0 ? -1 : nativeHitText(mHandle, x, y);
	}

	// 数据类型转换：MRectF --> float[]
	private float[] rectToArray(MRectF rect) {
		// The element order is left, right, top, bottom. The native setters and the unpacking in
		// the getters rely on this order. A null rect yields a null array.
		return rect == null ? null : new float[] { rect.left, rect.right,
				rect.top, rect.bottom };
	}

	// 设置 Stream 的纹理绑定区域
	public void setTextureBindRect(MRectF rect) throws MException {
		if (mHandle == 0)
			throw new MNotInitException();

		// A null rect is not rejected here. It reaches native code as a null array.
		int result = nativeSetTextureBindRect(mHandle, rectToArray(rect));
		if (result != 0)
			throw new MProcessException(result);
	}

	// 获取 Stream 的纹理绑定区域
	public void getTextureBindRect(MRectF rect) throws MException {
		// A null output rect is reported as MNotInitException, the same as a missing handle.
		if (mHandle == 0 || rect == null)
			throw new MNotInitException();

		// Native code fills this buffer in left, right, top, bottom order. If the result is
		// nonzero, the caller's rect is left unchanged.
		float[] fRect = new float[4];
		int result = nativeGetTextureBindRect(mHandle, fRect);
		if (result != 0)
			throw new MProcessException(result);

		rect.left = fRect[0];
		rect.right = fRect[1];
		rect.top = fRect[2];
		rect.bottom = fRect[3];
	}

	// 获取MO矩形
	public void getMORect(MRectF rect) throws MException {
		if (mHandle == 0 || rect == null)
			throw new MNotInitException();

		float[] fRect = new float[4];
		int result = nativeGetElementRect(mHandle, fRect);
		if (result != 0)
			throw new MProcessException(result);

		rect.left = fRect[0];
		rect.right = fRect[1];
		rect.top = fRect[2];
		rect.bottom = fRect[3];
	}

	// 设置MO的矩形
	public void setMORect(MRectF rect) throws MException {
		if (mHandle == 0)
			throw new MNotInitException();

		// Width and height must each be at least 0.001. For example, left 0.2 and right 0.2 give
		// width 0 and are rejected, and a flipped rect with a negative width is rejected too.
		if (rect == null || rect.right - rect.left < 0.001
				|| rect.bottom - rect.top < 0.001)
			throw new MParamInvalidException();

		int result = nativeSetElementRect(mHandle, rectToArray(rect));
		if (result != 0)
			throw new MProcessException(result);
	}

	// 设置AudioStream的淡入淡出
	public int setAudioTrackFade(int track, MPositionRange rng, MFade fade)
			throws MException {
		if (mHandle == 0)
			throw new MNotInitException();

		// rng and fade are not null-checked. The native status is returned unconverted, so the
		// caller must check it.
		return nativeSetAudioTrackFade(mHandle, track, rng, fade);
	}

	// 移除AudioStream的淡入淡出
	public int removeAudioTrackFade(int track) throws MException {
		if (mHandle == 0)
			throw new MNotInitException();

		return nativeRemoveAudioTrackFade(mHandle, track);
	}

	// 禁用Audio Stream
	public void disableAudio(MClip clip, int track, boolean disable)
			throws MException {
		if (mHandle == 0)
			throw new MNotInitException();

		// clip is passed to native code without a null check.
		int result = nativeDisableAudio(mHandle, clip, track, disable);
		if (result != 0)
			throw new MProcessException(result);
	}

	// Audio Stream是否禁用
	public boolean isAudioDisabled(MClip clip, int track) throws MException {
		if (mHandle == 0)
			throw new MNotInitException();

		// The flag comes straight from native code. Only a missing handle raises an exception
		// here.
		return nativeIsAudioDisabled(mHandle, clip, track);
	}

	// Implementation:

	private int mHandle = 0; // Inner Handle

	// Native Methods:

	private native int nativeCreate(Object sourceData, MStreamParam param);

	private native int nativeDestroy(int handle);

	private native int nativeHitText(int handle, int x, int y);

	private native int nativeSetTextureBindRect(int handle, float[] rect);

	private native int nativeGetTextureBindRect(int handle, float[] rect);

	private native int nativeGetElementRect(int handle, float[] rect);

	private native int nativeSetElementRect(int handle, float[] rect);

	private native int nativeSetAudioTrackFade(int handle, int nTrack,
			MPositionRange range, MFade fade);

	private native int nativeRemoveAudioTrackFade(int handle, int nTrack);

	private native int nativeDisableAudio(int handle, MClip clip, int track,
			boolean disable);

	private native boolean nativeIsAudioDisabled(int handle, MClip clip,
			int track);
	
	private native int nativeSetProp(int handle, int prop, Object param);
}
