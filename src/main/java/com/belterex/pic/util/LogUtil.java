/*
 * Writes the given text to Android's log at info level under a fixed tag.
 */
package com.belterex.pic.util;

import android.util.Log;

public class LogUtil
{
    public static void logInfo(String info)
    {
        Log.i("hlg", info);
    }
}
