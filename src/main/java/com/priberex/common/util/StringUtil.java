package com.priberex.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Text helpers: counts shown short (12345 -> "12.3k"), a count with its label, and query values.
 */
public class StringUtil {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** A count of 10000 or more shows in thousands with one decimal, e.g. "12.3k". */
    public static String formatCount(String count) {
        try {
            long n = Long.parseLong(count.trim());
            if (n >= 10000) {
                return String.format(java.util.Locale.US, "%.1fk", n / 1000.0);
            }
            return String.valueOf(n);
        } catch (Exception e) {
            return count == null ? "0" : count;
        }
    }

    public static String formatCount(String count, String label) {
        return formatCount(count) + " " + label;
    }

    /** The count, then the label, on one line (sameLine) or on two. */
    public static String formatCountLabel(String count, String label, boolean sameLine) {
        return formatCount(count) + (sameLine ? "" : "\n") + label;
    }

    public static String toQueryValue(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
