package com.dorvania.z13.module;

/**
 * One stretch of a video shown as one thumbnail cell of the trim strip: where it starts and how
 * long it runs, in seconds.
 */
public class VideoSnippet {
    public float startTime;
    public float duration;
}
