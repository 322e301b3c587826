package com.dorvania.z13.module;

/**
 * The editor's name for a VideoSnippet: one thumbnail stretch of the video being trimmed.
 */
public class VideoSegment extends VideoSnippet {
}
