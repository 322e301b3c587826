package com.rp.rptool.util;

import android.util.Log;

/**
 * Log lines of the rp tools by level: 0 info, 1 debug, 2 warning, 3 error.
 */
public class LogUtil {

	public static void log(int level, String tag, String msg) {
		switch (level) {
		case 3:
			Log.e(tag, msg);
			break;
		case 2:
			Log.w(tag, msg);
			break;
		case 1:
			Log.d(tag, msg);
			break;
		default:
			Log.i(tag, msg);
			break;
		}
	}
}
