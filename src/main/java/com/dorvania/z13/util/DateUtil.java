package com.dorvania.z13.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts: the camera clock format, file-name stamps and mm:ss timers.
 */
public class DateUtil {

    /** "yyyy-MM-dd HH:mm:ss", the form the camera's camera_clock setting takes. */
    public static String formatToNormalStyle(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    /** "yyyyMMdd_HHmmss", for file names. */
    public static String formatToNormalStyleV2(long time) {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(time));
    }

    /** Seconds as "mm:ss", or "h:mm:ss" from an hour on. */
    public static String stringForTime(int seconds) {
        int s = seconds % 60;
        int m = (seconds / 60) % 60;
        int h = seconds / 3600;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}
