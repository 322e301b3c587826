package com.dorvania.z13.module;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.Date;

/**
 * A file on the camera's card: its card path ("/tmp/fuse_d/DCIM/100MEDIA/YDXJ0001.jpg"), the
 * path a delete names, its HTTP address and thumbnail address, and the state of its thumbnail
 * load and download to the phone (destPath).
 */
public class FileItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum Action {
        LISTING, DELETE, THUMBNAIL, DOWNLOAD
    }

    public enum DownLoadState {
        WAIT, DOWNLOADING, STOP
    }

    private String path;
    private String name;
    private String deletPath;
    private String destPath;
    private String httpPath;
    private String httpThumbUrl;
    private String type;
    private long size;
    private long currentSize;
    private long thumbnailSize;
    private transient Bitmap thumbnail;
    private Action action;
    private String speed;
    private Date date;
    private String day;
    private String month;
    private String year;
    private int priority;
    private DownLoadState downloadState = DownLoadState.WAIT;
    private volatile boolean downLoading;
    private volatile boolean downLoadCompleted;
    private volatile boolean downLoadingCancled;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The letters before the number of the file name: "YDXJ" for "YDXJ0001.jpg". */
    public String getNameType() {
        if (name == null) {
            return "";
        }
        int i = 0;
        while (i < name.length() && !Character.isDigit(name.charAt(i))) {
            i++;
        }
        return name.substring(0, i);
    }

    public String getDeletPath() {
        return deletPath;
    }

    public void setDeletPath(String deletPath) {
        this.deletPath = deletPath;
    }

    public String getDestPath() {
        return destPath;
    }

    public void setDestPath(String destPath) {
        this.destPath = destPath;
    }

    public String getHttpPath() {
        return httpPath;
    }

    public void setHttpPath(String httpPath) {
        this.httpPath = httpPath;
    }

    public String getHttpThumbUrl() {
        return httpThumbUrl;
    }

    public void setHttpThumbUrl(String httpThumbUrl) {
        this.httpThumbUrl = httpThumbUrl;
    }

    /** The screen-size JPEG the camera makes of the file. */
    public String getScreenThumbUrl() {
        return httpPath + "?type=screen";
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public long getThumbnailSize() {
        return thumbnailSize;
    }

    public void setThumbnailSize(long thumbnailSize) {
        this.thumbnailSize = thumbnailSize;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public DownLoadState getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(DownLoadState downloadState) {
        this.downloadState = downloadState;
    }

    public boolean isDownLoading() {
        return downLoading;
    }

    public void setDownLoading(boolean downLoading) {
        this.downLoading = downLoading;
    }

    public boolean isDownLoadCompleted() {
        return downLoadCompleted;
    }

    public void setDownLoadCompleted(boolean downLoadCompleted) {
        this.downLoadCompleted = downLoadCompleted;
    }

    public boolean isDownLoadingCancled() {
        return downLoadingCancled;
    }

    public void setDownLoadingCancled(boolean downLoadingCancled) {
        this.downLoadingCancled = downLoadingCancled;
    }
}
