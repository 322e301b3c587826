/*
 * Stand-in for the Galaxy FDS Android SDK's Util (the file-storage SDK is not served; only its
 * client interface, Consts and RequestFactory are in the tree): request helpers.
 */
package com.xiaomi.infra.galaxy.fds.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Util {
    /** An RFC 1123 date, as HTTP's Date header takes it. */
    public static String formatDateString(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(date);
    }
}
