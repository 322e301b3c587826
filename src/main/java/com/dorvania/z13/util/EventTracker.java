/*
 * Thin static forwards to UploadStatsManager, one for each way an event carries data: a text
 * label, a numeric value, or a map of parameters.
 */
package com.dorvania.z13.util;

import com.priberex.common.stats.UploadStatsManager;

import java.util.Map;

/**
 * Usage events of the share and puzzle screens, recorded through UploadStatsManager.
 */
public class EventTracker {

    public static void onEvent(String category, String key, String label) {
        UploadStatsManager.onEventWithLabel(category, key, label);
    }

    /**
     * Records the number as the event's value.
     */
    public static void trackEvent(String category, String key, long value) {
        UploadStatsManager.onEventWithValue(category, key, value);
    }

    public static void trackEvent(String category, String key, long value, Map<String, String> params) {
        UploadStatsManager.onEventWithParams(category, key, params);
    }
}
