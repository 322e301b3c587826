package com.priberex.videoeditorui.videoClip.model;

import android.graphics.Rect;

/**
 * Intermediate base between the value class and its Parcelable implementation.
 */
abstract class VideoClipConfigValueBase extends VideoClipConfigValue {
    /**
     * Passes every argument unchanged to VideoClipConfigValue, which does the null checks.
     */
    VideoClipConfigValueBase(String path, float speed, float startTime, float duration, Rect rect, boolean isDefaultClip) {
        super(path, speed, startTime, duration, rect, isDefaultClip);
    }
}
