/*
 * Serializable record of one phone media file, filled in by LocalMediaFragment.loadMediaFiles and
 * sent in full to the viewer activity; the package-private checked flag holds the multi-select
 * state.
 */
package com.dorvania.z13.fragment;

import java.io.Serializable;

public class LocalMediaInfo implements Serializable {
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_PICTURE = 1;
    public static final int TYPE_GIF = 2;
    public static final int TYPE_OTHER = -1;
    public static final String LOCAL_MEDIA_INFO = "local_media_info";
    private static final long serialVersionUID = 1L;

    public String filePath;
    public String fileName;
    public int type; // One of the TYPE_ constants
    public long time;
    public int id;
    /**
     * Index 0 holds the width and index 1 the height, both copied from the MediaStore entry.
     */
    public int[] width_height = new int[2];
    public long size;
    boolean checked; // Used for mass operation (delete, share, etc.)
    public int duration;
}
