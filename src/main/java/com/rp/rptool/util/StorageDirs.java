/*
 * Builds the app's folder paths under rootDir on external storage and makes sure they exist.
 * initDirs2 sets mediaDir, thumbDir and downloadDir, which stay null until it runs, then passes
 * each to checkDir2, which creates a missing folder with mkdirs and logs whether it was created,
 * failed or already existed.
 */
package com.rp.rptool.util;

import android.os.Environment;

import java.io.File;

public class StorageDirs {

	public static String	rootDir			= Environment.getExternalStorageDirectory() + "/YI";
	public static String	mediaDir;
	public static String	thumbDir;
	public static String	downloadDir;

	public static boolean	enabled			= true;

	private static void checkDir2(String filePath) {
		File f = new File(filePath);
		if (filePath == null) {
			LogUtil.log(3, "XFGlobal", "checkDir() filePath == null!");
		}
		if (!f.exists()) {
			if (f.mkdirs()) {
				LogUtil.log(0, "XFGlobal", filePath + " (create success)");
			} else {
				LogUtil.log(3, "XFGlobal", filePath + " (create fail)");
			}
		} else {
			LogUtil.log(0, "XFGlobal", filePath + " (has been created)");
		}
	}

	public static void initDirs2(String myAccount, String account) {
		LogUtil.log(0, "XFGlobal", "initDirs()");

		mediaDir = rootDir + "/" + myAccount + "_media";
		thumbDir = rootDir + "/thumb";
		// For account "abc" this gives rootDir/abc/download.
		downloadDir = rootDir + "/" + account + "/download";
		LogUtil.log(0, "XFGlobal", "MEDIA_DIR=" + mediaDir + "THUMB_DIR=" + thumbDir + "DOWNLOAD_DIR=" + downloadDir);
		checkDir2(mediaDir);
		checkDir2(thumbDir);
		checkDir2(downloadDir);
	}

}
