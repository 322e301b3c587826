/*
 * Lists effect templates found in the engine's theme directory and reads basic video metadata. The
 * three list getters scan the directory, keep file names whose prefix matches the requested aspect
 * ratio code, and put a "No ..." entry first. Each list is cached together with the ratio it was
 * built for. getVideoInfo reduces a video's width and height to the ratio code that
 * StoryBoardManager.insertClip passes on as a scene ratio. The engine reference is taken once,
 * when the singleton is built, so EngineManager must already hold an engine by then.
 */
package com.dorvania.z13.util;

import android.media.MediaMetadataRetriever;

import com.dominantcolors.VideoInfo;
import com.dorvania.z13.module.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import evmetia.veenginev4.session.MContext;

public class TemplateManager {
	// engine单例 ：mengine
	private MContext mEngine = null;
	// 不同类的列表以数组方式存储(转场,滤镜,文字)
	private ArrayList<String> mTransition = null;
	private ArrayList<String> mFilter = null;
	private ArrayList<String> mDrawText = null;
	// The aspectratio each cached list above was built for.
	private int mTransitionRatio, mFilterRatio, mDrawTextRatio;

	
	public static TemplateManager getInstance() {
		return TemplateManagerHolder.instance;
	}

	static class TemplateManagerHolder {
		static TemplateManager instance = new TemplateManager();
	}

	public TemplateManager() {
		mEngine = EngineManager.getInstance().getEngine();
	}
	
// --------动画列表------- 
	public ArrayList<String>  getTransitionList(int aspectratio) {
		// The list is built on the first call and cached. Later calls with the same aspectratio
		// return it; another aspectratio builds it again. Only 169 and 43 add entries; any other
		// value leaves just the placeholder.
		if(null != mTransition && mTransitionRatio == aspectratio) {
			return mTransition;
		}

		String path = mEngine.getThemePath();
		File root = new File(path);
		File[] files = root.listFiles();
		// listFiles gives null when the path is not a readable directory; a fresh placeholder list
		// is returned and nothing is cached, so the next call scans again.
		if (null == files) {
			return new ArrayList<String>(Arrays.asList("No Transition"));
		}
		// A new list replaces the cache rather than clearing the old one, so a list handed out
		// earlier for another ratio keeps its contents. Callers get the cached object itself, so
		// changes they make show up in later calls.
		mTransition = new ArrayList<String>();		
		mTransitionRatio = aspectratio;
		mTransition.add("No Transition");
		// Entries follow listFiles order, which is not sorted.
		for(int i=0 ; i < files.length ; ++i ) {
			String filename = files[i].getName();
			//16:9的转场效果
			if(filename.startsWith("0400") && (aspectratio == 169)) {
				mTransition.add(filename);
			}
			//4:3的转场效果
			if(filename.startsWith("0402") && (aspectratio == 43)) {
				mTransition.add(filename);
			}
		}
		return mTransition;
	}

// --------滤镜列表------- 
	public ArrayList<String>  getFilterList(int aspectratio) {
		if(null != mFilter && mFilterRatio == aspectratio) {
			return mFilter;
		}

		String path = mEngine.getThemePath();
		File root = new File(path);
		File[] files = root.listFiles();

		if (null == files) {
			return new ArrayList<String>(Arrays.asList("No Filter"));
		}
		mFilter = new ArrayList<String>();
		mFilterRatio = aspectratio;
		mFilter.add("No Filter");
		for(int i=0 ; i < files.length ; ++i) {
			String filename = files[i].getName();
			// Names starting with "06" are kept for both 169 and 43. Only one of the two
			// conditions can hold, so each such file is added once.
			if((filename.startsWith("0f00") || filename.startsWith("06")) 
					&& (aspectratio == 169)) {
				mFilter.add(filename);
			}	
			if((filename.startsWith("0f02") || filename.startsWith("06"))
					&& (aspectratio == 43)) {
				mFilter.add(filename);
			}			
		}
		return mFilter;
	}
	
// --------文字列表------- 
	public ArrayList<String>  getDrawtextList(int aspectratio) {
		if(null != mDrawText && mDrawTextRatio == aspectratio) {
			return mDrawText;
		}
		
		String path = mEngine.getThemePath();
		File root = new File(path);
		File[] files = root.listFiles();
		
		if (null == files) {
			return new ArrayList<String>(Arrays.asList("No Text"));
		}
		mDrawText = new ArrayList<String>();
		mDrawTextRatio = aspectratio;
		mDrawText.add("No Text");
		for(int i=0 ; i < files.length ; ++i) {
			String filename = files[i].getName();
			if(filename.startsWith("0300") && (aspectratio == 169)) {
				mDrawText.add(filename);
			}
			if(filename.startsWith("0302") && (aspectratio == 43)) {
				mDrawText.add(filename);
			}
		}
		return mDrawText;
	}
	
// --------视频信息 -------
	public VideoInfo getVideoInfo(String url) {
		VideoInfo info = new VideoInfo();
		info.mUrl = url;
		MediaMetadataRetriever meta = new MediaMetadataRetriever();
		try {
		meta.setDataSource(url);
		String lenstr = meta.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		String heightstr = meta.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
		String widthstr = meta.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
		// Integer.valueOf throws NumberFormatException when a key is missing and extractMetadata
		// gives null. The exception leaves the method after the finally block releases the
		// retriever.
		info.mDuration = Integer.valueOf(lenstr);
		info.mWidth = Integer.valueOf(widthstr);
		info.mHeight = Integer.valueOf(heightstr);
		//求最大公约数
		int num1 = info.mWidth;
		int num2 = info.mHeight;
		int num3 = 1;
		// Euclid's algorithm leaves the greatest common divisor in num2. For 1920x1080:
		// 1920%1080=840, 1080%840=240, 840%240=120, 240%120=0, so num2 is 120. A height of 0 makes
		// num1%num2 throw ArithmeticException.
		while(0 != num1%num2) {
			num3 = num2;
			num2 = num1%num2;
			num1 = num3;
		}
		// Reduced width times ten plus reduced height: 1920x1080 gives 16*10+9=169, 640x480 gives
		// 4*10+3=43, and portrait 1080x1920 gives 9*10+16=106.
		info.mRatio = (info.mWidth/num2)*10 + (info.mHeight/num2);
		switch(info.mRatio) {
		case Constant.PRODUCE_RATIO_16X9:
		case Constant.PRODUCE_RATIO_4X3:
			break;
		// Any code other than the two constants, such as 106 for portrait video, is replaced by
		// the 16:9 constant.
		default:
			info.mRatio = Constant.PRODUCE_RATIO_16X9;
			break;
		}
		return info;
		} finally {
			// Errors from release are swallowed so they cannot replace the returned value or an
			// exception already in flight.
			try {
				meta.release();
			} catch (Exception e) {
			}
		}
	}
}
