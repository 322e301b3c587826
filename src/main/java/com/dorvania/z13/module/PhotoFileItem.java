/*
 * Adds a selection flag, a header id and an image-loading flag to a file entry. The loading flag
 * sits in an AtomicBoolean, so one thread can set it while another reads it, with no lock needed.
 */
package com.dorvania.z13.module;

import java.util.concurrent.atomic.AtomicBoolean;

public class PhotoFileItem extends FileItem{
    private static final long serialVersionUID = 2388496976241611455L;
    private boolean isSelected;
    private long headerId;

    /**
     * Each item gets its own AtomicBoolean, starting false.
     */
    private AtomicBoolean isLoadingImage = new AtomicBoolean(false);

    public long getHeaderId() {
        return headerId;
    }

    public void setHeaderId(long headerId) {
        this.headerId = headerId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isLoadingImage() {
        return isLoadingImage.get();
    }

    public void setLoadingImage(boolean isLoadingImage) {
        this.isLoadingImage.set(isLoadingImage);
    }

}
