/*
 * One atlas image in a sprite sheet description: its file path, its size both as text and as a
 * parsed Size, and its list of subimages (frames).
 */
package com.norvavan.video.sprite;

import android.support.annotation.Keep;

import com.norvavan.video.util.Size;

import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class VESpriteImage {
    public String path;
    public String size;
    public List<VESpriteSubImage> subimages;
    /**
     * Parsed from size only inside setSize; assigning the size field directly leaves this
     * unchanged.
     */
    public Size dimensions;
    private transient String resolvedPath = null;

    public int countSubimages() {
        return subimages == null ? 0 : subimages.size();
    }

    /**
     * The first result is cached, so later calls return it even when given a different dir.
     * FilenameUtils.concat joins dir and path, and an absolute path is returned on its own,
     * normalized.
     */
    public String resolvePath(String dir) {
        if (resolvedPath != null) return resolvedPath;
        resolvedPath = FilenameUtils.concat(dir, path);
        return resolvedPath;
    }

    @Keep
    public String getPath() {
        return path;
    }

    @Keep
    public String getSize() {
        return size;
    }

    @Keep
    public List<VESpriteSubImage> getSubimages() {
        return subimages;
    }

    @Keep
    public void setPath(String path) {
        this.path = path;
    }

    @Keep
    public void setSize(String size) {
        this.size = size;
        dimensions = ParserRegistry.parse(Size.class, size);
    }

    @Keep
    public void setSubimages(List<VESpriteSubImage> subimages) {
        this.subimages = subimages;
    }

    @Override
    public String toString() {
        return "VESpriteImage path = " + path + " size = " + size + " subimages = " + subimages;
    }
}
