/*
 * Opens one template file through a native processor. It reads the template's version, its title
 * and description for a language value, and a thumbnail bitmap, which is handed back to native
 * code through freeThumbnail. The public init passes a null password to the private overload. The
 * title, description and thumbnail getters return null before init. getVersion forwards the handle
 * even when it is zero.
 */
package evmetia.veenginev4.template;

import evmetia.veenginev4.exception.MInitException;
import evmetia.veenginev4.exception.MNotInitException;
import evmetia.veenginev4.exception.MParamInvalidException;
import evmetia.veenginev4.exception.MProcessException;
import evmetia.veenginev4.exception.MRepeatInitException;
import evmetia.veenginev4.session.MContext;
import evmetia.veutils.MBitmap;

public class MTemplateProcessor {

	// Public Attributes:

	public static int LANGUAGE_CODE_ENGLISH = 1033;

	// Public Methods:

	// 创建类的对象实例
	public void init(String templateFilePath) throws Exception {
		// The public path always opens the template with a null password.
		init(templateFilePath,null);
	}

	private void init(String templateFilePath, String password) throws Exception {
		if (mHandle != 0)
			throw new MRepeatInitException();

		if (templateFilePath == null || "".equals(templateFilePath.trim()))
			throw new MParamInvalidException();

		// A zero handle means native creation failed, and the object stays uninitialized.
		mHandle = nativeCreate(templateFilePath, password);
		if (mHandle == 0)
			throw new MInitException();
	}

	// 释放类的对象实例
	public void unInit() throws Exception {
		if (mHandle != 0) {
			int result = nativeDestory(mHandle);

			// The exception is thrown before the reset, so the handle is kept after a failed
			// destroy.
			if (result != 0) {
				throw new MProcessException(result);
			}

			mHandle = 0;
		}
	}

	// 获取模板版本
	public int getVersion(int[] version) {
		// Native code fills the caller's version array, and the int returned is the native result.
		// Called before init, it passes handle 0.
		return nativeGetVersion(mHandle, version);
	}

	// 获取模板标题
	public String getTitle(int language) {
		return mHandle == 0 ? null : nativeGetTitle(mHandle, language);
	}

	// 获取模板描述
	public String getDescription(int language) {
		return mHandle == 0 ? null : nativeGetDescription(mHandle, language);
	}

	// 获取模板缩略图
	public MBitmap getThumbnail(MContext sessionContext, int format, int width,
			int height) {
		// A missing handle or a null sessionContext gives null without a native call.
		return mHandle == 0 || sessionContext == null ? null
				: nativeGetThumbnail(mHandle, sessionContext, format, width,
						height);
	}

	// 释放缩略图
	public void freeThumbnail(MBitmap bitmap) throws Exception {
		if (mHandle == 0)
			throw new MNotInitException();

		if (bitmap == null)
			throw new MParamInvalidException();

		// Both preconditions hold here, so any failure comes from native code as a nonzero result.
		int result = nativeFreeThumbnail(mHandle, bitmap);

		if (result != 0) {
			throw new MProcessException(result);
		}
	}

	// Implementation:

	private int mHandle = 0; // Inner Handle

	private native int nativeCreate(String templateFilePath, String password);

	private native int nativeGetVersion(int handle, int[] version);

	private native String nativeGetTitle(int handle, int language);

	private native String nativeGetDescription(int handle, int language);

	private native MBitmap nativeGetThumbnail(int handle,
			MContext sessionContext, int format, int width, int height);

	private native int nativeFreeThumbnail(int handle, MBitmap bitmap);

	private native int nativeDestory(int handle);
}
