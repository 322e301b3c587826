package com.dorvania.z13.util;

/**
 * One row of the phone's media store: an image or a video file.
 */
public class MediaFileEntry {
    public int id;
    public String name;
    public String path;
    public long time;
    public long size;
    public int width;
    public int height;
}
