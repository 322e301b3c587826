/*
 * Prepends a fixed dotted prefix to an event name to form a full action string.
 */
package com.syvolin.camera;

public class ActionPrefix {
    public static String withPrefix(String eventStr) {
        return "com.xiaomi.xy.sportscamera." + eventStr;
    }
}
