/*
 * Scans a given path for templates of one mode through a native finder, then exposes the match
 * count and each file name by index. The public init forwards to the private overload with no
 * event listener and zero listener data. The mode constants name values that can be passed as
 * mode. The count and name queries return 0 or null before init, while getVersion needs no handle.
 */
package evmetia.veenginev4.template;

import evmetia.veenginev4.exception.MInitException;
import evmetia.veenginev4.exception.MParamInvalidException;
import evmetia.veenginev4.exception.MProcessException;
import evmetia.veenginev4.exception.MRepeatInitException;

public class MTemplateFinder {

	// Public Attributes:

	public static final int AMVE_TEMPLATE_MODE_THEME = 1;
	public static final int AMVE_TEMPLATE_MODE_MAINSCENE = 2;
	public static final int AMVE_TEMPLATE_MODE_TEXTFRAME = 3;
	public static final int AMVE_TEMPLATE_MODE_TRANSITION = 4;
	public static final int AMVE_TEMPLATE_MODE_COVER = 5;
	public static final int AMVE_TEMPLATE_MODE_EFFECT = 6;
	public static final int AMVE_TEMPLATE_MODE_MV = 16;
	public static final int AMVE_TEMPLATE_MODE_DYNAMICEFFECT = 15;
	public static final int AMVE_TEMPLATE_MODE_MVFILTER = 22;

	// Public Methods:

	private int mHandle;

	// 创建接口对象
	public void init(String checkFilePath, int mode, long context)
			throws Exception {
		// The public path always supplies a null listener and 0 for eLData.
		init(checkFilePath, mode, context, null, 0);
	}

	private void init(String checkFilePath, int mode, long context,
			Object eventListener, int eLData) throws Exception {
		if (mHandle != 0)
			throw new MRepeatInitException();

		if (checkFilePath == null || "".equals(checkFilePath.trim()))
			throw new MParamInvalidException();

		// Only negative modes are rejected. Any non-negative value reaches native code, including
		// one not among the constants above.
		if (mode < 0)
			throw new MParamInvalidException();

		mHandle = nativeCreate(checkFilePath, mode, context, eventListener,
				eLData);
		if (mHandle == 0)
			throw new MInitException();
	}

	// 销毁接口对象
	public void unInit() throws Exception {
		if (mHandle != 0) {
			int result = nativeDestory(mHandle);
			// Throwing here skips the reset below, so the handle survives a failed destroy.
			if (result != 0) {
				throw new MProcessException(result);
			}
		}
		// Reached only after a successful destroy, or when the handle was already zero.
		mHandle = 0;
	}

	// 获取当前传入潜在路径所扫描得到的模版数目
	public int getTemplateCount() {
		if (mHandle == 0) {
			return 0;
		}
		return nativeGetCount(mHandle);
	}

	// 获取当前模版路径
	public String getTemplateFileName(int index) {
		if (mHandle == 0) {
			return null;
		}
		// index is not range-checked here. Bounds are left to native code.
		return nativeGetFileName(mHandle, index);
	}

	// 获取接口版本号
	public int getVersion() {
		// Takes no handle, so it can be called before init or after unInit.
		return nativeGetVersion();
	}

	// Implementation:

	private native int nativeCreate(String sessionId, int mode, long context,
			Object eventListener, int eLData);

	private native int nativeDestory(int handle);

	private native int nativeGetCount(int handle);

	private native String nativeGetFileName(int handle, int index);

	private native int nativeGetVersion();
}
