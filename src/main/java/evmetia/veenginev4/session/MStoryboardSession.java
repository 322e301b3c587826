/*
 * Wraps a native storyboard object held through the integer handle mHandle, and forwards clip
 * insertion, removal and reordering, project loading and saving, theme application and queries to
 * native methods. A successful init must come first. Before init, the mutating calls throw
 * MNotInitException, while most getters return 0 or null instead. A nonzero native status becomes
 * an MProcessException carrying that code. unInit takes clips off from index 0 and uninitializes
 * each one, then destroys the native object and resets the handle to zero, so the object can be
 * initialized again.
 */
package evmetia.veenginev4.session;

import evmetia.veenginev4.clip.MClip;
import evmetia.veenginev4.exception.MInitException;
import evmetia.veenginev4.exception.MNotInitException;
import evmetia.veenginev4.exception.MParamInvalidException;
import evmetia.veenginev4.exception.MProcessException;
import evmetia.veenginev4.exception.MRepeatInitException;

public class MStoryboardSession {

	// Public Methods:

	// 创建 Session
	public void init(MContext sessionContext,
			ISessionStatusListener applyThemeListener) throws Exception {
		// A nonzero handle means a native object already exists. Overwriting the handle would
		// leave that object with no reference for nativeDestroy to use.
		if (mHandle != 0)
			throw new MRepeatInitException();

		if (sessionContext == null)
			throw new MParamInvalidException();

		// The listener is handed to native code together with the context. A zero return means
		// creation failed, and the session stays uninitialized.
		mHandle = nativeCreate(sessionContext, applyThemeListener);
		if (mHandle == 0)
			throw new MInitException();
	}

	// 移除并释放所有 Clip, 然后销毁 Session
	public void unInit() {
		try {
			// Takes the first clip each time, so the loop ends only because removeClip lowers the
			// count. An exception ends the loop early, for example when the clip at index 0 has a
			// type other than 1, 4 or 5.
			while (getClipCount() > 0) {
				MClip clip = getClip(0);
				removeClip(clip);
				// The clip is uninitialized only after removeClip has succeeded for it.
				clip.unInit();
			}
		} catch (Exception e) {
			// The failure is printed and swallowed, so the native session below is still
			// destroyed.
			e.printStackTrace();
		}

		// The guard makes repeat calls, or a call before init, skip nativeDestroy.
		if (mHandle != 0) {
			nativeDestroy(mHandle);
			mHandle = 0;
		}
	}

	// 插入Clip到Storyboard中
	public void insertClip(MClip clip, int index, boolean unchangeable)
			throws Exception {
		if (mHandle == 0)
			throw new MNotInitException();

		if (clip == null)
			throw new MParamInvalidException();

		int clipType = clip.getClipType();

		// 只接受类型 1, 4, 5 的 Clip
		if (1 != clipType
				&& 4 != clipType
				&& 5 != clipType) {
			// Any other type is rejected before it reaches native code, including type 3, which
			// getClipStartPos handles separately.
			throw new MParamInvalidException();
		}

		// index and unchangeable are not checked here. Any range rule is left to native code, and
		// a failure shows up as a nonzero result.
		int result = nativeInsertClip(mHandle, clip, index, unchangeable);
		if (result != 0)
			throw new MProcessException(result);
	}

	// 从Storyboard中移除Clip
	public void removeClip(MClip clip) throws Exception {
		if (mHandle == 0)
			throw new MNotInitException();

		if (clip == null)
			throw new MParamInvalidException();

		int clipType = clip.getClipType();

		// Uses the same type filter as insertClip. A clip of another type can't be removed this
		// way, and that exception also stops unInit's loop.
		if (1 != clipType
				&& 4 != clipType
				&& 5 != clipType) {
			throw new MParamInvalidException();
		}

		int result = nativeRemoveClip(mHandle, clip);
		if (result != 0)
			throw new MProcessException(result);
	}

	// 获取 Storyboard 中的 Clip 的数量
	public int getClipCount() {
		// Returns 0 instead of throwing before init, so unInit's loop exits at once on an
		// uninitialized session.
		return mHandle == 0 ? 0 : nativeGetClipCount(mHandle);
	}

	// 移动 Clip
	public void moveClip(int oldIndex, int newIndex) throws Exception {
		if (mHandle == 0)
			throw new MNotInitException();

		// Neither index is range-checked in Java. The native result decides success.
		int result = nativeMoveClip(mHandle, oldIndex, newIndex);
		if (result != 0)
			throw new MProcessException(result);
	}

	// 获取 Clip, 索引越界时返回 null
	public MClip getClip(int index) {
		// The upper bound is count minus one. With 3 clips, indices 0 to 2 reach native code,
		// while 3 or -1 return null.
		if (mHandle == 0 || index < 0 || index > (getClipCount() - 1))
			return null;

		return nativeGetClip(mHandle, index);
	}

	// 获取数据项目 Clip
	public MClip getDataClip() {
		return mHandle == 0 ? null : nativeGetDataClip(mHandle);
	}

	// 加载项目
	public void loadProject(String projectFile,
			ISessionStatusListener loadProjectListener) throws Exception {
		if (mHandle == 0)
			throw new MNotInitException();

		// The path is trimmed before the emptiness test, so a path of only spaces is rejected like
		// an empty one.
		if (projectFile == null || "".equals(projectFile.trim()))
			throw new MParamInvalidException();

		// The listener goes straight to native code. A nonzero status is turned into an exception
		// only after nativeLoadProject returns.
		int result = nativeLoadProject(mHandle, projectFile, loadProjectListener);
		if (result != 0)
			throw new MProcessException(result);
	}

	// 保存项目
	public void saveProject(String projectFile,
			ISessionStatusListener saveProjectListener) throws Exception {
		if (mHandle == 0)
			throw new MNotInitException();

		if (projectFile == null || "".equals(projectFile.trim()))
			throw new MParamInvalidException();

		int result = nativeSaveProject(mHandle, projectFile,
				saveProjectListener);
		if (result != 0)
			throw new MProcessException(result);
	}

	// 应用主题
	public void applyTheme(String themeTemplate) throws Exception {
		if (mHandle == 0)
			throw new MNotInitException();

		// themeTemplate is not null-checked, unlike the project paths. Its validation is left to
		// native code.
		int result = nativeApplyTheme(mHandle, themeTemplate);
		if (result != 0)
			throw new MProcessException(result);
	}

	// 获取当前应用的主题ID
	public String getCurThemeID() {
		return mHandle == 0 ? null : nativeGetCurTheme(mHandle);
	}

	// 获取指定类型的TemplateID
	public String getTemplate(int type) {
		return mHandle == 0 ? null : nativeGetTemplate(mHandle, type);
	}

	// 获取 Storyboard 的总时长
	public int getDuration() {
		return mHandle == 0 ? 0 : nativeGetDuration(mHandle);
	}

	// 获取片头 Clip
	public MClip getCover() {
		return mHandle == 0 ? null : nativeGetCover(mHandle);
	}

	// 获取片尾 Clip
	public MClip getBackCover() {
		return mHandle == 0 ? null : nativeGetBackCover(mHandle);
	}

	// 获取 Clip 在时间线中的开始时间, 类型 3 的 Clip 返回 0
	public int getClipStartPos(MClip clip) throws Exception {
		if (mHandle == 0)
			throw new MNotInitException();

		if (clip == null)
			throw new MParamInvalidException();

		int startPos;

		int clipType = clip.getClipType();
		// Type 3 gets start position 0 without a native call. Types 1, 4 and 5 are queried
		// natively, and any other type throws. For example, a type 3 clip yields 0, while a type 4
		// clip yields whatever nativeGetClipStartPos returns.
		if (3 == clipType) {
			startPos = 0;
		} else if (1 == clipType
				|| 4 == clipType
				|| 5 == clipType) {
			startPos = nativeGetClipStartPos(mHandle, clip);
		} else {
			throw new MParamInvalidException();
		}
		return startPos;
	}

	// 复制整个Project
	public MStoryboardSession duplicate(
			ISessionStatusListener applyTemplateListener) throws Exception {
		if (mHandle == 0)
			throw new MNotInitException();
		
		// The copy is built and returned by native code. This method does not call init on it.
		return nativeDuplicate(mHandle, applyTemplateListener);
	}

	// Implementation:

	private int mHandle = 0; // Handle
	private int mJNIGlobalRef_ApplyThemeListener = 0;
	private int mJNIGlobalRef_LoadProjectListener = 0;
	private int mJNIGlobalRef_SaveProjectListener = 0;

	private native int nativeCreate(MContext sessionContext, ISessionStatusListener applyThemeListener);

	private native int nativeDestroy(int handle);

	private native int nativeInsertClip(int handle, MClip clip, int index, boolean unchangeable);

	private native int nativeRemoveClip(int handle, MClip clip);

	private native int nativeGetClipCount(int handle);

	private native int nativeMoveClip(int handle, int oldIndex, int newIndex);

	private native int nativeCancelProjectLoading(int handle);

	private native int nativeCancelProjectSaving(int handle);

	private native MClip nativeGetClip(int handle, int index);

	private native MClip nativeGetDataClip(int handle);

	private native int nativeLoadProject(int handle, String projectFile, ISessionStatusListener loadProjectListener);

	private native int nativeSaveProject(int handle, String projectFile, ISessionStatusListener saveProjectListener);

	private native int nativeApplyTheme(int handle, String themeTemplate);

	private native String nativeGetCurTheme(int handle);

	private native String nativeGetTemplate(int handle, int type);

	private native int nativeGetDuration(int handle);

	private native MClip nativeGetCover(int handle);

	private native MClip nativeGetBackCover(int handle);

	private native int nativeGetClipStartPos(int handle, MClip clip);

	private native MStoryboardSession nativeDuplicate(int handle, ISessionStatusListener applyTemplateListener);
}
