/*
 * Formats millisecond timestamps for display: fixed or caller-given date patterns, relative "time
 * ago" text, and today/yesterday day labels. The relative and day-label methods read the current
 * clock and rely on the inherited getDayOffset and formatDayText.
 */
package com.dorvania.z13.util;

import android.content.Context;

import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.util.TimeFormatUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeFormatter extends TimeFormatUtil {

    public static String formatDate(long timeStamp) {
        Date date = new Date(timeStamp);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        return dateFormat.format(date);
    }


    public static String formatDateWithPattern(long timeStamp,String pattern) {
        Date date = new Date(timeStamp);
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        return dateFormat.format(date);
    }


    public static String formatTimeAgo(Context context, long timeStamp) {
        String timeText = "";
        long diffTime = System.currentTimeMillis() - timeStamp;
        // A timestamp in the future gives a negative difference and lands here as "a moment ago".
        if (diffTime < 60000L) {
            timeText = context.getString(R.string.a_moment_ago);
        } else if (diffTime < 3600000L) {
            long diffMinutes = diffTime / 60000L;
            if (diffMinutes > 1) {
                timeText = diffMinutes + " " + context.getString(R.string.minutes_ago);
            } else {
                // For exactly one unit, the plural text is made singular by removing every "s"
                // character from the resource string.
                timeText = diffMinutes + " " + context.getString(R.string.minutes_ago).replace("s", "");
            }
        } else if (diffTime < 86400000L) {
            long diffHours = diffTime / 3600000L;
            // Within 24 hours, the label becomes "yesterday" whenever the inherited getDayOffset
            // reports a positive value, before any hour count is shown.
            if (getDayOffset(timeStamp, false) > 0) {
                timeText = context.getString(R.string.album_yesterday);
            } else {
                if (diffHours > 1) {
                    timeText = diffHours + " " + context.getString(R.string.hours_ago);
                } else {
                    timeText = diffHours + " " + context.getString(R.string.hours_ago).replace("s", "");
                }
            }

        } else if (diffTime < 2592000000L) {
            // Between 1 and 30 days (2592000000 ms is 30 x 86400000), the day count comes from
            // getDayOffset rather than the raw difference; a count of 1 or less shows "yesterday".
            long diffDays = getDayOffset(timeStamp, true) / 86400000L;
            if (diffDays > 1) {
                timeText = diffDays + " " + context.getString(R.string.days_ago);
            } else {
                timeText = context.getString(R.string.album_yesterday);
            }
        } else if (diffTime < 31104000000L) {
            // Months are counted as 30-day blocks under a 360-day cap, so 70 days gives 2 months;
            // at 360 days or more the method returns an empty string.
            long diffMonth = diffTime / 2592000000L;
            if (diffMonth > 1) {
                timeText = diffMonth + " " + context.getString(R.string.months_ago);
            } else {
                timeText = diffMonth + " " + context.getString(R.string.months_ago).replace("s", "");
            }
        }
        return timeText;
    }

    public static String formatDayLabel(Context context, long timeStamp) {
        String timeText = "";
        Calendar createCalendar = Calendar.getInstance();
        Calendar nowCalendar = Calendar.getInstance();
        createCalendar.setTime(new Date(timeStamp));
        nowCalendar.setTime(new Date());
        int createDay = createCalendar.get(Calendar.DAY_OF_YEAR);
        int currentDay = nowCalendar.get(Calendar.DAY_OF_YEAR);
        // Only day-of-year numbers are compared: 0 means today and 1 yesterday. Any other
        // difference, including a negative one across a year boundary, falls to formatDayText.
        int diffDay = currentDay - createDay;
        if (diffDay == 0) {
            timeText = context.getString(R.string.album_today) + " ";
        } else if (diffDay == 1) {
            timeText = context.getString(R.string.album_yesterday) + " ";
        } else {
            timeText = formatDayText(timeStamp);
        }
        return timeText;
    }
}
