package com.dorvania.z13.module;

/**
 * One sticker of the video editor's catalogue: its category, name, where its image is served and
 * where its copy on the phone lives.
 */
public class DecalInfo {
    public String classifyId;
    public String title;
    public String imageUrl;
    public String localPath;

    @Override
    public String toString() {
        return title;
    }
}
