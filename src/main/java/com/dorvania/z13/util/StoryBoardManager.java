/*
 * Manages storyboard sessions of the video engine and builds timeline clips from media files.
 * createStoryboard sets up a session against the shared engine, loadStoryboard and saveProject
 * read and write its project file, and destroyStoryboard or delStroyboard release it. insertClip
 * chains MediaSrcManager, TemplateManager, SceneManager and ClipManager: a media source feeds a
 * main scene, the scene goes into a clip, and the clip is inserted into the session. When a later
 * step fails, the objects created so far are destroyed. Engine status callbacks are received but
 * ignored throughout.
 */
package com.dorvania.z13.util;

import com.dominantcolors.VideoInfo;

import evmetia.veenginev4.basicstruct.MPositionRange;
import evmetia.veenginev4.basicstruct.MProcessData;
import evmetia.veenginev4.clip.MClip;
import evmetia.veenginev4.mediasrc.MMediaSrc;
import evmetia.veenginev4.scene.MScene;
import evmetia.veenginev4.session.ISessionStatusListener;
import evmetia.veenginev4.session.MStoryboardSession;
import evmetia.veenginev4.veutils.MUtils;

public class StoryBoardManager {
	
	
	/**
	 * Lazily created singleton: the holder class is loaded, and the instance built, on the first
	 * call.
	 */
	public static StoryBoardManager getInstance() {
		return StroyBoardManagerHolder.instance;
	}

	static class StroyBoardManagerHolder {
		static StoryBoardManager instance = new StoryBoardManager();
	}
	
	public MStoryboardSession createStoryboard() {
		MStoryboardSession result = new MStoryboardSession();
		try {
			if (null != result) {
				result.init(EngineManager.getInstance().getEngine(), new ISessionStatusListener() {
					@Override
					public void onSessionStatus(MProcessData statusData) {
					}
				});
			}
		} catch (Exception e) {
			// A session that fails to initialise is uninitialised and null is returned, so callers
			// must check the result before use.
			if (null != result) {
				result.unInit();
				result = null;
			}
			e.printStackTrace();
		}
		return result;
	}

	public void destroyStoryboard(MStoryboardSession stroyboard) {
		if (null != stroyboard) {
			stroyboard.unInit();
		}
	}
	
	public void loadStoryboard(MStoryboardSession stroyboard, String path) {
		if (null != stroyboard) {
			try {
				stroyboard.loadProject(path, new ISessionStatusListener() {
					@Override
					public void onSessionStatus(MProcessData processData) {
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void saveProject(MStoryboardSession stroyboard, String path) {
		try {
			stroyboard.saveProject(path, new ISessionStatusListener() {
				@Override
				public void onSessionStatus(MProcessData processData) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same effect as destroyStoryboard; a null session is ignored.
	 */
	public void delStroyboard(MStoryboardSession stroyboard) {
		if (null != stroyboard) {
			stroyboard.unInit();
		}
	}
	
	public boolean insertClip(MStoryboardSession stroyboard, String url, int start, int end, int point, boolean keepaudio) {
		boolean result = false;
		// Takes the text after the last dot; with no dot, lastIndexOf gives -1 and the whole url
		// is used. For example "clip.JPG" gives "JPG" and type 2, "a.mp4" gives type 1, and any
		// other extension gives type 0.
		String pre = url.substring(url.lastIndexOf('.') + 1);
		int type = 0;
		if(pre.equalsIgnoreCase("jpg") || pre.equalsIgnoreCase("jpeg")) {
			type = 2;
		} else if(pre.equalsIgnoreCase("mp4")) {
			type = 1;
		}
		//可编辑文件判断
		if (!MUtils.isFileEditable(EngineManager.getInstance().getEngine(), url, 65537)) {
			return result;
		}
		//视频源
		MPositionRange range = new MPositionRange();
		range.mLen = end - start;
		range.mPos = start;
		MMediaSrc mediasrc = MediaSrcManager.getInstance().createMediaSrc(url,type,keepaudio, range);
		if(null == mediasrc) {
			return result;
		}
		//获取视频长宽比
		VideoInfo info = TemplateManager.getInstance().getVideoInfo(url);
		// The scene is sized by the ratio code from getVideoInfo, which falls back to the 16:9
		// constant for shapes it does not recognise.
		int ratio = info.mRatio;
		//创建主场景
		MScene mainscene = SceneManager.getInstance().createMainScene(ratio);
		if(null == mainscene) {
			MediaSrcManager.getInstance().destoryMediaSrc(mediasrc);
			return result;
		}
		//创建片段
		MClip clip = ClipManager.getInstance().createClip(1);
		if(null == clip) {
			MediaSrcManager.getInstance().destoryMediaSrc(mediasrc);
			SceneManager.getInstance().destoryScene(mainscene);
			return result;
		}
		//设置视频源
		try {
			mainscene.setSource(0,mediasrc);
			//将场景设置到片段中
			clip.setMainScene(mainscene);
			//将片段插入story board
			stroyboard.insertClip(clip, point, false);
			result = true;
		} catch (Exception e) {
			ClipManager.getInstance().destoryClip(clip);
			MediaSrcManager.getInstance().destoryMediaSrc(mediasrc);
			SceneManager.getInstance().destoryScene(mainscene);
			e.printStackTrace();
		}		
		return result;
	}
}
