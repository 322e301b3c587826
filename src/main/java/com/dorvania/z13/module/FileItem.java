/*
 * Holds one camera-card file as the album and download code pass it around: plain getters and
 * setters over its listing data, transfer counters and status flags, plus a few values derived
 * from them (section key, name type, screen URL, formatted duration). Equality and hashing read
 * only path, so an item's path must not change while it is in a HashSet or is a HashMap key. The
 * volatile flags and counters make each single read or write visible across threads, but a read
 * followed by a write on them is not atomic. The bitmap and view fields are transient, so a
 * deserialized copy has no thumbnail or bound views.
 */
package com.dorvania.z13.module;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvolin.camera.module.CameraMediaType;

import java.io.Serializable;
import java.util.Date;

/**
 * One file on the camera card: where it lies on the card ("/tmp/fuse_d/DCIM/100MEDIA/YDXJ0001.jpg"),
 * where it is served over HTTP, its size and date from the listing, and its thumbnail, download and
 * delete state on the phone. Two items are equal when their card paths are.
 */
public class FileItem implements Serializable {
    /**
     * Fixed so that serialized items stay readable while the fields stay compatible; changing it
     * makes streams written earlier fail with InvalidClassException.
     */
    private static final long serialVersionUID = -3263517626315302913L;

    /**
     * Stored in downloadState, which starts at WAIT.
     */
    public enum DownLoadState {
        WAIT, DOWNLOADING, STOP
    }

    /**
     * Tag for the operation the item is set up for; action stays null until setAction is called.
     */
    public enum Action {
        THUMBNAIL, DOWNLOAD, DELETE, LISTING
    }

    /** What kind of shot the file is; the listing sets a first guess from the name. */
    public CameraMediaType mediaType = CameraMediaType.NONE;
    /** Set once a thumbnail load of the file has ended, loaded or not. */
    public volatile boolean thumbLoaded;
    /** Set when the file's grid cell must be redrawn. */
    public volatile boolean needRefresh;
    private volatile boolean isLoadingImage;
    private String type;
    private String name;
    /**
     * Filled by setNameType, or lazily by getNameType from the first four characters of name.
     */
    private String nameType;
    private String path;
    private String deletPath;
    /**
     * Also the base for getScreenThumbUrl when no screen URL has been set.
     */
    private String httpPath;
    private String httpThumbUrl;
    private String httpScreenUrl;
    private String destPath;
    private String duration;
    private String aspectRatio;
    private String day;
    private String month;
    private String year;
    private Date date;
    private long size;
    private long thumbnailSize;
    /**
     * Volatile unlike size and transferdSize, so a progress value written on one thread is seen by
     * readers on another.
     */
    private volatile long currentSize;
    private long sizeRecord;
    private long transferdSize;
    private int downLoadSpeed;
    private int tryCount;
    private int priority;
    private boolean isSelected;
    /**
     * Each download flag is set and read on its own; no setter changes another flag or
     * downloadState.
     */
    private volatile boolean isDownLoading;
    private volatile boolean isDownLoadingCancled;
    private volatile boolean isDownLoadCompleted;
    private volatile boolean isDownLoadCancled;
    private volatile boolean isForceCancled;
    private DownLoadState downloadState = DownLoadState.WAIT;
    private Action action;
    /**
     * Bitmap and the views are not Serializable; without transient, writing the item would throw
     * NotSerializableException.
     */
    private transient Bitmap thumbnail;
    private transient ImageView display;
    private transient TextView tvDudration;
    private transient TextView tvSize;
    private transient TextView tvSpeed;
    private transient ProgressBar pbDownload;
    private String speed;
    private int posiotion;

    /** A video's high-definition file; null for everything else. */
    public VideoFileItem getHDVideoFileItem() {
        // Always null in this class, so callers must handle null unless a subclass overrides this.
        return null;
    }

    public boolean isHighDefinition() {
        // Always false here, so a plain item never counts as high definition.
        return false;
    }

    public boolean isLoadingImage() {
        return isLoadingImage;
    }

    public void setLoadingImage(boolean isLoadingImage) {
        this.isLoadingImage = isLoadingImage;
    }

    /** The day the file was taken as yyyyMMdd, the album's section key; 0 when unknown. */
    public long getHeaderId() {
        // The strings are joined before parsing, so they must be zero-padded digits: "2016", "05",
        // "09" gives 20160509, while "5" and "9" would give 201659. Any null part gives 0, and a
        // non-digit part makes parseLong throw NumberFormatException.
        return year == null || month == null || day == null ? 0 : Long.parseLong(year + month + day);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // Does not reset a cached nameType; call setNameType(null) to have getNameType derive it
        // again from the new name.
        this.name = name;
    }

    /** The first four letters of the name ("YDXJ", or a burst/timelapse group such as "C001"). */
    /**
     * The name type without the folder the album puts in front of it: "/tmp/fuse_d/DCIM/100MEDIA/C001"
     * gives "C001". A null type gives null.
     */
    public static String getRealNameType(String nameType) {
        if (nameType == null) {
            return null;
        }
        // With no slash, lastIndexOf gives -1, so the whole string comes back ("C001" stays
        // "C001"); a trailing slash gives "".
        return nameType.substring(nameType.lastIndexOf('/') + 1);
    }

    public String getNameType() {
        // Derived once and cached: a name shorter than four characters leaves it null, so the next
        // call tries again, and a later setName does not refresh a value already set.
        if (nameType == null && name != null && name.length() >= 4) {
            nameType = name.substring(0, 4);
        }
        return nameType;
    }

    public void setNameType(String nameType) {
        this.nameType = nameType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDeletPath() {
        return deletPath;
    }

    public void setDeletPath(String deletPath) {
        this.deletPath = deletPath;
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

    public String getHttpScreenUrl() {
        return httpScreenUrl;
    }

    public void setHttpScreenUrl(String httpScreenUrl) {
        this.httpScreenUrl = httpScreenUrl;
    }

    /** The camera's screen-size JPEG of this file ("?type=screen"). */
    public String getScreenThumbUrl() {
        // An explicit screen URL wins; otherwise the query is appended to httpPath, so
        // ".../YDXJ0001.jpg" gives ".../YDXJ0001.jpg?type=screen".
        return httpScreenUrl != null ? httpScreenUrl : httpPath + "?type=screen";
    }

    public String getDestPath() {
        return destPath;
    }

    public void setDestPath(String destPath) {
        this.destPath = destPath;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /** The duration the camera reports in seconds, kept as "mm:ss". */
    public void setDuration(int seconds) {
        // Locale.US keeps ASCII digits. Minutes are not capped at 59, so 125 gives "02:05" and
        // 3725 gives "62:05".
        this.duration = String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public String getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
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

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getThumbnailSize() {
        return thumbnailSize;
    }

    public void setThumbnailSize(long thumbnailSize) {
        this.thumbnailSize = thumbnailSize;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public long getSizeRecord() {
        return sizeRecord;
    }

    public void setSizeRecord(long sizeRecord) {
        this.sizeRecord = sizeRecord;
    }

    public long getTransferdSize() {
        return transferdSize;
    }

    public void setTransferdSize(long transferdSize) {
        this.transferdSize = transferdSize;
    }

    public int getDownLoadSpeed() {
        return downLoadSpeed;
    }

    public void setDownLoadSpeed(int downLoadSpeed) {
        this.downLoadSpeed = downLoadSpeed;
    }

    public int getTryCount() {
        return tryCount;
    }

    public void setTryCount(int tryCount) {
        this.tryCount = tryCount;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isDownLoading() {
        return isDownLoading;
    }

    public void setDownLoading(boolean isDownLoading) {
        this.isDownLoading = isDownLoading;
    }

    public boolean isDownLoadingCancled() {
        return isDownLoadingCancled;
    }

    public void setDownLoadingCancled(boolean isDownLoadingCancled) {
        this.isDownLoadingCancled = isDownLoadingCancled;
    }

    public boolean isDownLoadCompleted() {
        return isDownLoadCompleted;
    }

    public void setDownLoadCompleted(boolean isDownLoadCompleted) {
        this.isDownLoadCompleted = isDownLoadCompleted;
    }

    public boolean isDownLoadCancled() {
        return isDownLoadCancled;
    }

    public void setDownLoadCancled(boolean isDownLoadCancled) {
        this.isDownLoadCancled = isDownLoadCancled;
    }

    public boolean isForceCancled() {
        return isForceCancled;
    }

    public void setForceCancled(boolean isForceCancled) {
        this.isForceCancled = isForceCancled;
    }

    public DownLoadState getDownloadState() {
        return downloadState;
    }

    /**
     * Kept apart from the boolean download flags; this setter does not touch isDownLoading or
     * isDownLoadCompleted, so the two can disagree unless both are set.
     */
    public void setDownloadState(DownLoadState downloadState) {
        this.downloadState = downloadState;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        // Replaces the reference only; the old bitmap is not recycled here.
        this.thumbnail = thumbnail;
    }

    public ImageView getDisplay() {
        return display;
    }

    public void setDisplay(ImageView display) {
        this.display = display;
    }

    public TextView getTvDudration() {
        return tvDudration;
    }

    public void setTvDudration(TextView tvDudration) {
        this.tvDudration = tvDudration;
    }

    @Override
    public int hashCode() {
        // Uses only path, matching equals; every item with a null path hashes to 0.
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses instanceof rather than getClass, so any subclass instance equals a plain item with
        // the same path.
        if (!(obj instanceof FileItem)) {
            return false;
        }
        FileItem other = (FileItem) obj;
        // Null-safe: two items whose paths are both null are equal.
        return path == null ? other.path == null : path.equals(other.path);
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public int getPosiotion() {
        return posiotion;
    }

    public void setPosiotion(int posiotion) {
        this.posiotion = posiotion;
    }

    public TextView getTvSize() {
        return tvSize;
    }

    public void setTvSize(TextView tvSize) {
        this.tvSize = tvSize;
    }

    public TextView getTvSpeed() {
        return tvSpeed;
    }

    public void setTvSpeed(TextView tvSpeed) {
        this.tvSpeed = tvSpeed;
    }

    public ProgressBar getPbDownload() {
        return pbDownload;
    }

    public void setPbDownload(ProgressBar pbDownload) {
        this.pbDownload = pbDownload;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
