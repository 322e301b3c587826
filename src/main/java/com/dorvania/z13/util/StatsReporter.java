/*
 * Static shortcuts that hand each album event straight to UploadStatsManager, one per event form:
 * plain, with a count, with a string value, or with a count and an attribute map; nothing is
 * buffered or checked here.
 */
package com.dorvania.z13.util;

import com.priberex.common.stats.UploadStatsManager;

import java.util.Map;

/** The player's StatsReporter, with the event forms the album screens report through. */
public class StatsReporter extends com.yi.player.util.StatsReporter {

    public static void report(String category, String key) {
        UploadStatsManager.recordEvent(category, key);
    }

    public static void reportCount(String category, String key, long count) {
        UploadStatsManager.recordCountEvent(category, key, count);
    }

    public static void reportValue(String category, String key, String value) {
        UploadStatsManager.recordEventValue(category, key, value);
    }

    public static void reportEvent(String category, String key, long count, Map<String, String> attributes) {
        UploadStatsManager.recordEventWithAttributes(category, key, count, attributes);
    }
}
