package com.norvavan.video.enc;

/**
 * length RGBA pixels of a width x height frame, starting at offset in data.
 */
public final class FrameData {
    public final int[] data;
    public final int offset;
    public final int length;
    public final int width;
    public final int height;

    public FrameData(int[] data, int offset, int length, int width, int height) {
        this.data = data;
        this.offset = offset;
        this.length = length;
        this.width = width;
        this.height = height;
    }
}
