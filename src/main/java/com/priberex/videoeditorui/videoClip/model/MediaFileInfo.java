package com.priberex.videoeditorui.videoClip.model;

/**
 * Module : VideoClip
 * Usage :Represent the info of track
 */
public class MediaFileInfo {

    public String md5;
    public String path;
    public String url;
    public String name;
    /**
     * Starts at -1 instead of 0; the other fields start as null or 0.
     */
    public int sourceId = -1;
    public int trackIndex;
    public String thumbnailPath;

}
