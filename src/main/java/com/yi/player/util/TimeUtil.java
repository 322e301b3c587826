/*
 * Small numeric and time-formatting helpers for the player labels.
 */
package com.yi.player.util;

public class TimeUtil {
    public static int min(long x, long y) {
        // Returns the smaller value, narrowed to int.
        return (int) (x <= y ? x : y);
    }

    public static String formatTime(long time) {
        if (time < 0) {
            time = 0;
        }
        // Rounds to the nearest second. For example, 3725499 ms gives 3725 s, so h=1, m=2, s=5 and
        // the result is "1:02:05". 59999 ms rounds to 60 s and shows "01:00", because minutes are
        // padded to two digits when there are no hours.
        int s = (int) Math.round(time / 1000.0);
        int h = s / 3600;
        int m = (s - h * 3600) / 60;
        s = s % 60;
        if (h > 0) {
            if (m < 10) {
                if (s < 10) {
                    return h + ":0" + m + ":0" + s;
                }
                return h + ":0" + m + ":" + s;
            } else {
                if (s < 10) {
                    return h + ":" + m + ":0" + s;
                }
                return h + ":" + m + ":" + s;
            }
        } else {
            if (m < 10) {
                if (s < 10) {
                    return "0" + m + ":0" + s;
                }
                return "0" + m + ":" + s;
            } else {
                if (s < 10) {
                    return m + ":0" + s;
                }
                return m + ":" + s;
            }
        }
    }
}
