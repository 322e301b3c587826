/*
 * Holds one index entry: the last path segment as name and a size in bytes parsed from text.
 */
package com.rp.rpfiledatapool.model;

/**
 * 文件名结构：*:size
 */
public class FileRecord {
    private String name;
    private long size;

    public FileRecord(String name, String size) {
        this.name = getFileName(name);
        // Throws NumberFormatException if size is not a decimal long.
        this.size = Long.valueOf(size);
    }

    private String getFileName(String path_dev) {
        String[] temp = path_dev.split("/");
        return (temp != null && temp.length > 0) ? temp[temp.length - 1] : "";
    }

    public String getName() {
        return name;
    }
}
