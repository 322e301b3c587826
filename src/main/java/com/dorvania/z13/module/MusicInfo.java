package com.dorvania.z13.module;

/**
 * One background track of the video editor's catalogue: its category, title, where it is served
 * and where its copy on the phone lives once downloaded.
 */
public class MusicInfo {
    public String classifyId;
    public String title;
    public String url;
    public String localPath;

    @Override
    public String toString() {
        return title;
    }
}
