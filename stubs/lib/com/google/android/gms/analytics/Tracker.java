/*
 * Stand-in for Google Analytics' Tracker (play-services-analytics is not served): keeps the
 * current screen name and hands each hit, with it, to a sink; no analytics service or network.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    public interface Sink {
        void send(Map<String, String> hit);
    }

    private final Sink sink;
    private String screenName;

    public Tracker(Sink sink) {
        this.sink = sink;
    }

    public void setScreenName(String name) {
        screenName = name;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        sink.send(hit);
    }
}
