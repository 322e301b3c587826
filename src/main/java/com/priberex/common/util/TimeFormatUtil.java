package com.priberex.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Time stamps for file names and lists. */
public class TimeFormatUtil {

    /** yyyyMMddHHmmss, for names of saved files. */
    public static String formatTimestamp(long millis) {
        return format("yyyyMMddHHmmss", millis);
    }

    public static String formatTime(long millis) {
        return formatTimestamp(millis);
    }

    /** yyyyMMdd_HHmmss, for names of merged or composed pictures. */
    public static String formatFileTime(long millis) {
        return format("yyyyMMdd_HHmmss", millis);
    }

    /** yyyyMMdd: the day a media item belongs to, as a number-only id. */
    public static String getDateId(long millis) {
        return format("yyyyMMdd", millis);
    }

    /** Seconds as m:ss, or h:mm:ss from an hour on. */
    public static String formatDuration(long seconds) {
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** yyyy-MM-dd, for days further back than yesterday. */
    public static String formatDayText(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    /** From the start of the timestamp's day to the start of today: whole days, or milliseconds when inMillis. */
    public static long getDayOffset(long millis, boolean inMillis) {
        long diff = startOfDay(System.currentTimeMillis()) - startOfDay(millis);
        return inMillis ? diff : Math.round(diff / 86400000.0);
    }

    private static long startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }
}
