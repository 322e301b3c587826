/*
 * Singleton that creates and releases engine scenes and picks main-scene theme packages by output
 * aspect ratio. A failed init unInits the scene and returns null without logging, so callers must
 * null-check.
 */
package com.dorvania.z13.util;

import com.dorvania.z13.module.Constant;

import java.io.File;
import java.util.ArrayList;

import evmetia.veenginev4.scene.MScene;

public class SceneManager {

	public static SceneManager getInstance() {
		return SceneManagerHolder.instance;
	}

	public MScene createScene(int type, String path) {
		MScene scene = new MScene();
		try {
			scene.init(type, path);
		} catch (Exception e) {
			destoryScene(scene);
			scene = null;
		}
		return scene;
	}

	public MScene createMainScene(int ratio) {
		MScene mainScene = new MScene();
		try {
			String pkgNmae = "0200000000000001.pkg";
			// The first name is the default and is kept for 4:3 and for any ratio other than 16:9.
			if (ratio == Constant.PRODUCE_RATIO_16X9)
				pkgNmae = "0200000000000000.pkg";
			else if (ratio == Constant.PRODUCE_RATIO_4X3)
				pkgNmae = "0200000000000001.pkg";
			mainScene.init(1, Constant.THEME_PATH + pkgNmae);
		} catch (Exception e) {
			destoryScene(mainScene);
			mainScene = null;
		}
		return mainScene;
	}

	public void destoryScene(MScene scene) {
		if (scene != null) {
			try {
				scene.unInit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Lists theme packages in the engine's theme directory whose names start with "02" and end
	 * with "00.pkg" for 16:9 or "01.pkg" for 4:3. Any other ratio yields an empty list.
	 */
	public ArrayList<String> getMainSceneList(int ratio) {
		ArrayList<String> result = null;
		File file = new File(EngineManager.getInstance().getEngine()
				.getThemePath());
		File[] listFiles = file.listFiles();
		result = new ArrayList<String>();
		for (int i = 0; i < listFiles.length; i++) {
			String tmp = listFiles[i].getName();
			if ((tmp.startsWith("02") && (tmp.endsWith("00.pkg"))) && ratio == Constant.PRODUCE_RATIO_16X9)
				result.add(tmp);
			if ((tmp.startsWith("02") && (tmp.endsWith("01.pkg"))) && ratio == Constant.PRODUCE_RATIO_4X3)
				result.add(tmp);
		}
		return result;
	}

	static class SceneManagerHolder {
		static SceneManager instance = new SceneManager();
	}
}
