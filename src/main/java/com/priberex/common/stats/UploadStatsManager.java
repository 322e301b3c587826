/*
 * Gathers usage events from many entry points into one static queue: every event method reduces
 * its arguments to an optional label and calls record, which appends a text line and logs it at
 * debug level. getTracker routes screen hits into the same path, and startUpload logs the queued
 * count and empties the queue.
 */
package com.priberex.common.stats;

import android.content.Context;

import com.priberex.common.util.Logger;

import java.util.ArrayDeque;
import java.util.Map;

/**
 * Usage statistics: each event (category, key, optional label/value/attributes) is logged and kept
 * in a bounded in-memory queue until startUpload; there is no statistics service behind it here, so
 * an upload hands the queued events to the log and clears the queue.
 */
public class UploadStatsManager {
    private static final String TAG = "UploadStats";
    /**
     * Once the queue holds this many lines, each new event evicts the oldest, so memory stays
     * bounded even if startUpload never runs.
     */
    private static final int MAX_EVENTS = 500;
    /**
     * Shared by all threads; record and startUpload each change it only while holding its monitor.
     */
    private static final ArrayDeque<String> events = new ArrayDeque<>();
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The screen-view tracker: each hit becomes a "screen" event in the queue. */
    public static com.google.android.gms.analytics.Tracker getTracker(Context context) {
        if (appContext == null && context != null) {
            init(context);
        }
        // A new tracker is built on each call; a hit without an "&cd" entry is recorded with the
        // key "null", since record concatenates it.
        return new com.google.android.gms.analytics.Tracker(new com.google.android.gms.analytics.Tracker.Sink() {
            @Override
            public void send(Map<String, String> hit) {
                recordEvent("screen", hit.get("&cd"));
            }
        });
    }

    public static void startUpload(Context context) {
        if (appContext == null) {
            init(context);
        }
        synchronized (events) {
            // Count and clear happen under one lock, so an event cannot arrive between them and
            // vanish uncounted.
            Logger.log(TAG, "upload %d events", events.size());
            events.clear();
        }
    }

    public static void onEvent(String category, String key) {
        record(category, key, null);
    }

    public static void onEventWithLabel(String category, String key, String label) {
        record(category, key, label);
    }

    public static void onEventWithValue(String category, String key, long value) {
        record(category, key, String.valueOf(value));
    }

    public static void onEventWithParams(String category, String key, Map<String, String> params) {
        // The map's toString becomes the label, e.g. {mode=photo}; a null map gives the label
        // "null".
        record(category, key, String.valueOf(params));
    }

    public static void logEvent(String category, String key, String label) {
        record(category, key, label);
    }

    public static void recordEvent(String category, String key) {
        record(category, key, null);
    }

    public static void recordEvent(String category, String key, String label) {
        record(category, key, label);
    }

    public static void recordEventValue(String category, String key, String value) {
        record(category, key, value);
    }

    public static void recordCountEvent(String category, String key, long count) {
        record(category, key, String.valueOf(count));
    }

    public static void recordEventWithAttributes(String category, String key, long count, Map<String, String> attributes) {
        // Count and map share one label: a count of 3 with {a=b} gives "3 {a=b}".
        record(category, key, count + " " + attributes);
    }

    public static void reportEvent(String category, String key) {
        record(category, key, null);
    }

    public static void uploadEvent(String category, String key, String label) {
        record(category, key, label);
    }

    public static void uploadCount(String category, String key, long count) {
        record(category, key, String.valueOf(count));
    }

    public static void uploadTime(String category, String key, long duration) {
        record(category, key, String.valueOf(duration));
    }

    private static void record(String category, String key, String label) {
        // ("share", "video", "3") gives "share/video/3"; a null label leaves "share/video" with no
        // trailing slash.
        String event = category + "/" + key + (label == null ? "" : "/" + label);
        synchronized (events) {
            if (events.size() == MAX_EVENTS) {
                events.removeFirst();
            }
            events.addLast(event);
        }
        // Logged after the lock is released, so the log write does not block other threads that
        // are recording.
        Logger.d(TAG, event);
    }
}
