package com.dorvania.z13.module;

/**
 * One search history entry: the text searched for. Stored as JSON (fastjson) in the prefs.
 */
public class HistoryModel {
    public String tagName;

    public HistoryModel() {
    }

    public HistoryModel(String tagName) {
        this.tagName = tagName;
    }

    public String getTagName() {
        return tagName;
    }
}
