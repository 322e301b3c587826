package com.dorvania.z13.album.model;

import java.io.Serializable;

/**
 * One local photo or video (or a web page to share): where it is, what it is, and the text and
 * thumbnail shown when it is shared. Serializable so it can travel in an Intent extra.
 * width_height holds width at index 0 and height at index 1.
 */
public class LocalMediaInfo implements Serializable {
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_PICTURE = 1;
    public static final int TYPE_GIF = 2;
    public static final int TYPE_OTHER = -1;
    private static final long serialVersionUID = 1L;

    public String filePath;
    public String fileName;
    public int type; // One of the TYPE_ constants
    public long time;
    public int id;
    public int[] width_height = new int[2];
    public long size;
    public boolean checked;
    public int duration;
    /** The day this item is grouped under in the album (its date as a number). */
    public long headerId;
    /** Share title, text and thumbnail. */
    public String title;
    public String name;
    public String content;
    public String thumb;
    /** 1 when the item was made in the app's editors. */
    public int origin;

    /** The TYPE_ constant for a file name by its suffix: mp4, jpg or gif, else TYPE_OTHER. */
    public static int getFileType(String fileName) {
        int fileType = TYPE_OTHER;
        String name = fileName.toLowerCase();
        if (name.endsWith("mp4")) {
            fileType = TYPE_VIDEO;
        } else if (name.endsWith("jpg")) {
            fileType = TYPE_PICTURE;
        } else if (name.endsWith("gif")) {
            fileType = TYPE_GIF;
        }
        return fileType;
    }
}
