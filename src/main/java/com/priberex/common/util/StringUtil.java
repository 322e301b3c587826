/*
 * Provides string helpers for count labels, plurals, URL query values and ASCII checks. pluralize
 * and replacePlaceholder delegate to formatPlural, and isAsciiOnly delegates to isAscii. Both
 * count formatters share countText.
 */
package com.priberex.common.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtil {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** "12" and "likes" -> "12 likes"; an empty or "null" count shows as 0. */
    public static String formatCount(String count, String label) {
        return countText(count) + " " + label;
    }

    /** The label after the count, or before it when countFirst is false. */
    public static String formatCountLabel(String count, String label, boolean countFirst) {
        // With countFirst there is no space, so "3" and "x" give "3x"; otherwise the result is "x
        // 3".
        return countFirst ? countText(count) + label : label + " " + countText(count);
    }

    /** Puts the word in the plural ("item" -> "items") when count is more than one. */
    public static String formatPlural(String text, String word, int count) {
        // A count of 0, 1 or any negative number leaves the text unchanged.
        if (text == null || count <= 1) {
            return text;
        }
        // replace changes every occurrence of word in text, not just the first one.
        return text.replace(word, word + "s");
    }

    public static String pluralize(String text, String word, int count) {
        return formatPlural(text, word, count);
    }

    public static String replacePlaceholder(String text, String word, int count) {
        return formatPlural(text, word, count);
    }

    public static String toQueryValue(String value) {
        if (value == null) {
            return "";
        }
        try {
            // UTF-8 is a charset every Java platform must support, and URLEncoder turns spaces
            // into "+".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static boolean isAscii(String s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            // Any char above 0x7f fails, including each half of a surrogate pair.
            if (s.charAt(i) > 0x7f) {
                return false;
            }
        }
        return true;
    }

    public static boolean isAsciiOnly(String s) {
        return isAscii(s);
    }

    private static String countText(String count) {
        return TextUtils.isEmpty(count) || "null".equals(count) ? "0" : count;
    }
}
