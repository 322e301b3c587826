package com.dorvania.z13.module;

import com.dorvania.z13.album.model.LocalMediaInfo;

/**
 * An image laid over the whole frame of the video being edited (the snapshot of the decals).
 */
public class ImageEditor {
    private final LocalMediaInfo mediaSource;
    private String imagePath;

    public ImageEditor(LocalMediaInfo mediaSource) {
        this.mediaSource = mediaSource;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }
}
