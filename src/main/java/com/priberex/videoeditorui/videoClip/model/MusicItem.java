package com.priberex.videoeditorui.videoClip.model;

/**
 * A background-music track of the catalogue (bundled, downloaded or from the server): what the
 * music data helper parses, caches as JSON and hands to the music panel.
 */
public class MusicItem {
    public int id;
    public int categoryId;
    public String name;
    public String author;
    public String genre;
    public String category;
    /** The track's address on the server, or its local path once downloaded. */
    public String url;
    public String imgUrl;
    public String iconUrl;
    public String imgPath;
    public String filePath;
}
