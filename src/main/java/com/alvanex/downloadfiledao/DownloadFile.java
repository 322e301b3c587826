/*
 * Plain data holder for a file path and a success flag, with getters, setters and a toString that
 * prints both fields.
 */
package com.alvanex.downloadfiledao;

public class DownloadFile {
    private String filepath;

    /**
     * Stays false when built with the one-argument or no-argument constructor, until setAddsuccess
     * changes it.
     */
    private boolean addsuccess;

    public DownloadFile(String filepath) {
        this.filepath = filepath;
    }

    public DownloadFile(String filepath, boolean addsuccess) {
        this.filepath = filepath;
        this.addsuccess = addsuccess;
    }

    public DownloadFile() {
    }

    public String getFilepath() {
        return this.filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    @Override
    public String toString() {
        return "DownloadFile [filepath=" + filepath + ", addsuccess=" + addsuccess + "]";
    }

    public boolean getAddsuccess() {
        return this.addsuccess;
    }

    public void setAddsuccess(boolean addsuccess) {
        this.addsuccess = addsuccess;
    }

}
