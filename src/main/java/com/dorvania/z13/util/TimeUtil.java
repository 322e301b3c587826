package com.dorvania.z13.util;

import com.priberex.common.util.TimeFormatUtil;

/**
 * Share times of community posts, shown with the common time rules.
 */
public class TimeUtil {

    public static String formatTime(long millis) {
        return TimeFormatUtil.formatTime(millis);
    }
}
