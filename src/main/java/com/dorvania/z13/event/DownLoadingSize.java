package com.dorvania.z13.event;

/** EventBus payload: how many camera files are still downloading. */
public class DownLoadingSize {
    private final int size;

    public DownLoadingSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }
}
