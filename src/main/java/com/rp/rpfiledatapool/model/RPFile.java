/*
 * Describes one media file on the camera device and tracks its download to the phone. The
 * three-argument constructor derives name, type, a four-character name prefix, an SD-card path and
 * the yyyyMMdd date key from the device path and time text. The five-argument one picks the type
 * from device type and lock flag instead, and leaves path, date and headId as given or unset.
 * Download progress, destination path, state and selection are then changed through setters.
 */
package com.rp.rpfiledatapool.model;

import android.text.TextUtils;

import com.rp.rpfiledatapool.config.StorageConfig;

import java.io.File;
import java.io.Serializable;

public class RPFile implements Serializable {
    public static final int UNKOWN = 0;

    public static final int PHOTO = 1;

    public static final int VIDEO = 2;

    public static final int SOS = 3;

    private String date;

    private String path_dev;//在镜头的地址

    private String speed;

    private String nameType;//文件名的前四个字符

    private String name;//文件名

    private long headId;//由time得到的日期 yyyyMMdd

    private long size;//文件大小 bytes

    private long currentSize;//目前下载进度

    private String destPath;//手机存储的地址

    private int type; //unknown 0; photo 1; video 2; SOS 3

    private String time; //2001-01-01 12:00:00;

    private boolean isSelect;

    /**
     * New files start in WAIT.
     */
    private DownLoadState mDownLoadState = DownLoadState.WAIT;

    public RPFile() {

    }

    public RPFile(String path_dev, String time, long size) {
        this.path_dev = path_dev;
        this.time = time;
        this.name = getFileNameByDevPath(path_dev);
        this.type = getTypeByName();
        // Throws StringIndexOutOfBoundsException when the file name is shorter than four
        // characters.
        this.nameType = name.substring(0, 4);
        this.size = size;
        // Must follow getTypeByName, since the rewritten path depends on type; for "DCIM/a.mp4"
        // with type VIDEO, path_dev becomes "/mnt/extsd/video/a.mp4".
        getFilePath();
        // Needs time in "yyyy-MM-dd..." form; shorter text throws StringIndexOutOfBoundsException.
        setHeadId();
    }

    public RPFile(String path_dev, String time, String devType, String way, long size) {
        this.path_dev = path_dev;
        this.time = time;
        this.type = getTypeByDevTypeAndSosInfo(devType, way);
        this.name = getFileNameByDevPath(path_dev);
        this.nameType = name.substring(0, 4);
        this.size = size;
    }

    public enum DownLoadState implements Serializable {
        WAIT, DOWNLOADING, DOWNLOADED, CANCEL
    }

    /**
     * A path without "/" yields the whole string; a trailing "/" drops the empty last piece, so
     * "a/b/" gives "b".
     */
    private String getFileNameByDevPath(String path_dev) {
        String[] temp = path_dev.split("/");
        return (temp != null && temp.length > 0) ? temp[temp.length - 1] : "";
    }

    /**
     * SOS and unknown types keep path_dev unchanged.
     */
    private void getFilePath() {
        if (type == VIDEO) {
            path_dev = StorageConfig.extSdDir + "video" + File.separator + name;
        } else if (type == PHOTO) {
            path_dev = StorageConfig.extSdDir + "photo" + File.separator + name;
        }
    }

    /**
     * A "lock" way wins over devType, so a locked photo is SOS; any devType other than "photo",
     * including null, gives VIDEO.
     */
    private int getTypeByDevTypeAndSosInfo(String devType, String way) {
        if ("lock".equals(way)) {
            return SOS;
        } else {
            if ("photo".equals(devType)) {
                return PHOTO;
            } else {
                return VIDEO;
            }
        }
    }

    /**
     * Case-sensitive suffix check: "a.JPG" stays UNKOWN (0).
     */
    private int getTypeByName() {
        int result = 0;
        if (name.endsWith("jpg")) {
            result = PHOTO;
            return result;
        }
        if (name.endsWith("mp4")) {
            result = VIDEO;
            return result;
        }
        return result;
    }

    /**
     * For "2001-01-01 12:00:00", headId is 20010101 and date is "2001-01-01"; it reads fixed
     * positions and does not check the separators.
     */
    private void setHeadId() {
        String day = time.substring(8, 10);
        String month = time.substring(5, 7);
        String year = time.substring(0, 4);
        headId = Long.valueOf(year + month + day);
        date = year + "-" + month + "-" + day;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public String getDate() {
        return date;
    }

    public String getDestPath() {
        return destPath;
    }

    public DownLoadState getDownLoadState() {
        return mDownLoadState;
    }

    public long getHeadId() {
        return headId;
    }

    public String getName() {
        return name;
    }

    public String getNameType() {
        return nameType;
    }

    public String getPath_dev() {
        return path_dev;
    }

    public long getSize() {
        return size;
    }

    public String getSpeed() {
        return speed;
    }

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    /**
     * True when the four-character prefix starts with "C"; false when nameType is null or empty.
     */
    public boolean isMultiPhoto() {
        return !TextUtils.isEmpty(nameType) && nameType.startsWith("C");
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public void setDestPath(String destPath) {
        this.destPath = destPath;
    }

    public void setDownLoadState(DownLoadState mDownLoadState) {
        this.mDownLoadState = mDownLoadState;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameType(String nameType) {
        this.nameType = nameType;
    }

    public void setPath_dev(String path_dev) {
        this.path_dev = path_dev;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "[name=" + name + "][size=" + size + "][time=" + time + "][type=" + type + "][path_dev=" + path_dev + "]";
    }

}
