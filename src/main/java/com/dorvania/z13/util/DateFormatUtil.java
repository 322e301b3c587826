package com.dorvania.z13.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and clock texts used in file names and trim labels.
 */
public class DateFormatUtil {

    /** "yyyyMMdd_HHmmss", a sortable stamp for file names. */
    public static String format(long millis) {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(millis));
    }

    /** "yyyy-MM-dd-HH-mm-ss", a stamp that may stand in a file name. */
    public static String formatDateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date(millis));
    }

    /** Seconds as "mm:ss", or "h:mm:ss" from an hour on: 75 gives "01:15". */
    public static String formatSeconds(int seconds) {
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        if (h > 0)
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}
