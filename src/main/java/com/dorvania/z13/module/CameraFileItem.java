/*
 * Describes one file on the camera and tracks work on it: paths, sizes, date parts, thumbnail, and
 * flags for download and delete progress. Identity depends only on filePath and md5Sum, so two
 * items with the same path and checksum are equal whatever their transfer state. compareTo sorts
 * by priority, highest first. Many accessors are synchronized and some fields are volatile for
 * access across threads, but others are plain, so visibility differs from field to field.
 */
package com.dorvania.z13.module;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;

public class CameraFileItem implements Cloneable, Comparable<CameraFileItem> {

	/**
	 * These are the operations an item can be queued for; the action field stores one of these
	 * values.
	 */
	public enum Action {
		THUMBNAIL, DOWNLOAD, DELETE
	}

	/**
	 * STATE_WAIT, STATE_DOWNLOAD and STATE_STOP are the values stored in downloadState through
	 * setDownloadState.
	 */
	public static final int STATE_WAIT = 0;// wait download

	public static final int STATE_DOWNLOAD = 1;// is downloading

	public static final int STATE_STOP = 2;// download stop

	/**
	 * These int codes parallel the Action values 1 to 3, but the action field holds the enum, not
	 * these ints.
	 */
	public static final int ACTION_THUMBNAIL = 1;

	public static final int ACTION_DOWNLOAD = 2;

	public static final int ACTION_DELETE = 3;

	private Action action;
    private String type;
	private String filePath;

	/**
	 * Filled from the first setFilePath call while it is still null, unless it was set directly
	 * before that.
	 */
	private String fileDownLoadPath;

	private String httpPath;// the path downloading from

	private String httpHighQualityPath;

	private String fileName;

	private String fileTime;

	private String duration;

	private String md5Sum;

	private String destPath;// the location saved in android

	private boolean isDownLoadComplelte;// the flag indicate task complete

	private boolean isDownLoadCancled;// if the task is cancelled

	private boolean isThumbNailLoaded;

	/**
	 * Read and written only through the synchronized getHearderId and setHearderId.
	 */
	private long hearderId;

	/**
	 * Volatile, and also guarded by synchronized accessors, so a size written on one thread is
	 * seen by readers on another.
	 */
	private volatile long size;

	private long highQualitySize;

	private long thumbnailSize;

	private long currentSize;

	private long sizeRecord;

	private long downloadedSize;// the size downloaded

	private long transferdSize;

	private boolean isDeleteSuccess;

	private boolean isDeleteCancled;

	/**
	 * The item keeps references to views (this TextView, the display ImageView) so background work
	 * can update the row that shows it.
	 */
	private TextView tvDuration;

	private int tryCount;

	private ImageView display;

	private Bitmap thumbNail;

	private int downLoadSpeed;

	private int downloadState;

	private boolean isForceCancled;

	private Date date;

	private String key;

	private String day;

	private String month;

	private String year;

	private volatile boolean isSelected;

	private boolean isInLocalDisk;

	private int priority;

	/**
	 * Volatile, with synchronized accessors, so a worker thread can flag completion for other
	 * threads to poll.
	 */
	private volatile boolean isActionComplete;

	/**
	 * Priority 0 is the default; compareTo sorts items with larger values ahead of it.
	 */
	public CameraFileItem() {
		priority = 0;
	}

	/**
	 * Sets type and filePath directly, so fileDownLoadPath stays null here, unlike with
	 * setFilePath.
	 */
	public CameraFileItem(String type, String filePath) {
		this.type = type;
		this.filePath = filePath;
		priority = 0;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	/**
	 * Only the first path given through this setter also becomes fileDownLoadPath. For example,
	 * setFilePath("a") then setFilePath("b") leaves filePath "b" and fileDownLoadPath "a".
	 */
	public synchronized void setFilePath(String filePath) {
		this.filePath = filePath;
		if (fileDownLoadPath == null) {
			fileDownLoadPath = filePath;
		}
	}

	public String getFileDownLoadPath() {
		return fileDownLoadPath;
	}

	public void setFileDownLoadPath(String fileDownLoadPath) {
		this.fileDownLoadPath = fileDownLoadPath;
	}

	public synchronized String getHttpPath() {
		return httpPath;
	}

	public synchronized void setHttpPath(String httpPath) {
		this.httpPath = httpPath;
	}

	public String getHttpHighQualityPath() {
		return httpHighQualityPath;
	}

	public void setHttpHighQualityPath(String httpHighQualityPath) {
		this.httpHighQualityPath = httpHighQualityPath;
	}

	public String getFileTime() {
		return fileTime;
	}

	public void setFileTime(String fileTime) {
		this.fileTime = fileTime;
	}

	public String getMd5Sum() {
		return md5Sum;
	}

	public void setMd5Sum(String md5Sum) {
		this.md5Sum = md5Sum;
	}

	public String getDestPath() {
		return destPath;
	}

	public void setDestPath(String destPath) {
		this.destPath = destPath;
	}

	public synchronized long getSize() {
		return size;
	}

	public synchronized void setSize(long size) {
		this.size = size;
	}

	public long getHighQualitySize() {
		return highQualitySize;
	}

	public void setHighQualitySize(long highQualitySize) {
		this.highQualitySize = highQualitySize;
	}

	public synchronized long getThumbnailSize() {
		return thumbnailSize;
	}

	public synchronized void setThumbnailSize(long thumbnailSize) {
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

	public long getDownloadedSize() {
		return downloadedSize;
	}

	public void setDownloadedSize(long downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public long getTransferdSize() {
		return transferdSize;
	}

	public void setTransferdSize(long transferdSize) {
		this.transferdSize = transferdSize;
	}

	/**
	 * This name reads and writes the same downloadedSize field as getDownloadedSize and
	 * setDownloadedSize.
	 */
	public long getDownloadesSize() {
		return downloadedSize;
	}

	public void setDownloadesSize(long downloadesSize) {
		this.downloadedSize = downloadesSize;
	}

	public int getDownLoadSpeed() {
		return downLoadSpeed;
	}

	public void setDownLoadSpeed(int downLoadSpeed) {
		this.downLoadSpeed = downLoadSpeed;
	}

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	public int getTryCount() {
		return tryCount;
	}

	public void setTryCount(int tryCount) {
		this.tryCount = tryCount;
	}

	public int getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	/**
	 * The read is unsynchronized while the setter is synchronized, so a reader on another thread
	 * is not guaranteed to see the latest write.
	 */
	public boolean isDownLoadComplelte() {
		return isDownLoadComplelte;
	}

	public synchronized void setDownLoadComplelte(boolean isDownLoadComplelte) {
		this.isDownLoadComplelte = isDownLoadComplelte;
	}

	public synchronized boolean isDownLoadCancled() {
		return isDownLoadCancled;
	}

	public void setDownLoadCancled(boolean isDownLoadCancled) {
		this.isDownLoadCancled = isDownLoadCancled;
	}

	public synchronized boolean isForceCancled() {
		return isForceCancled;
	}

	public synchronized void setForceCancled(boolean isForceCancled) {
		this.isForceCancled = isForceCancled;
	}

	public boolean isThumbNailLoaded() {
		return isThumbNailLoaded;
	}

	public void setThumbNailLoaded(boolean isThumbNailLoaded) {
		this.isThumbNailLoaded = isThumbNailLoaded;
	}

	public boolean isDeleteSuccess() {
		return isDeleteSuccess;
	}

	public void setDeleteSuccess(boolean isDeleteSuccess) {
		this.isDeleteSuccess = isDeleteSuccess;
	}

	public boolean isDeleteCancled() {
		return isDeleteCancled;
	}

	public synchronized boolean isActionComplete() {
		return isActionComplete;
	}

	public synchronized void setActionComplete(boolean isActionComplete) {
		this.isActionComplete = isActionComplete;
	}

	public void setDeleteCancled(boolean isDeleteCancled) {
		this.isDeleteCancled = isDeleteCancled;
	}

	public Bitmap getThumbNail() {
		return thumbNail;
	}

	public void setThumbNail(Bitmap thumbNail) {
		this.thumbNail = thumbNail;
	}

	public synchronized ImageView getDisplay() {
		return display;
	}

	public synchronized void setDisplay(ImageView display) {
		this.display = display;
	}

	public synchronized Date getDate() {
		return date;
	}

	public synchronized void setDate(Date date) {
		this.date = date;
	}

	public synchronized String getKey() {
		return key;
	}

	public synchronized void setKey(String key) {
		this.key = key;
	}

	public synchronized String getDay() {
		return day;
	}

	public synchronized void setDay(String day) {
		this.day = day;
	}

	public synchronized String getMonth() {
		return month;
	}

	public synchronized void setMonth(String month) {
		this.month = month;
	}

	public synchronized String getYear() {
		return year;
	}

	public synchronized void setYear(String year) {
		this.year = year;
	}

	public synchronized boolean isSelected() {
		return isSelected;
	}

	public synchronized void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public synchronized boolean isInLocalDisk() {
		return isInLocalDisk;
	}

	public synchronized void setInLocalDisk(boolean isInLocalDisk) {
		this.isInLocalDisk = isInLocalDisk;
	}

	public synchronized long getHearderId() {
		return hearderId;
	}

	public synchronized void setHearderId(long hearderId) {
		this.hearderId = hearderId;
	}

	public synchronized String getDuration() {
		return duration;
	}

	public synchronized void setDuration(String duration) {
		this.duration = duration;
	}

	public synchronized TextView getTvDuration() {
		return tvDuration;
	}

	public synchronized void setTvDuration(TextView tvDuration) {
		this.tvDuration = tvDuration;
	}

	@Override
	public int hashCode() {
		// Combines the two equality fields as 31 * (31 + hash(filePath)) + hash(md5Sum), with null
		// counting as 0. Changing filePath or md5Sum while the item sits in a hashed collection
		// leaves it in the wrong bucket.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((filePath == null) ? 0 : filePath.hashCode());
		result = prime * result + ((md5Sum == null) ? 0 : md5Sum.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj){
			return true;
		}
		if (obj == null){
			return false;
		}
		// Exact class match is required, so an instance of a subclass is never equal to a plain
		// CameraFileItem.
		if (getClass() != obj.getClass()){
			return false;
		}
		// Compares filePath and then md5Sum, treating two nulls as equal; every other field is
		// ignored.
		CameraFileItem other = (CameraFileItem) obj;
		if (filePath == null) {
			if (other.filePath != null){
				return false;
			}
		} else if (!filePath.equals(other.filePath)){
			return false;
		}
		if (md5Sum == null) {
			if (other.md5Sum != null){
				return false;
			}
		} else if (!md5Sum.equals(other.md5Sum)){
			return false;
		}
		return true;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies fields by reference, so the clone shares the Bitmap, views and Date
		// with the original.
		return super.clone();
	}

	@Override
	public int compareTo(CameraFileItem another) {
		// Returns 1 when the other item has higher priority or is null, placing this item after
		// it. For example, an item with priority 2 compared with one of priority 5 returns 1,
		// giving descending priority order.
		if (another == null||another.getPriority()>priority) {
			return 1;
		}
		if(another.getPriority()<priority){
			return -1;
		}
		return 0;
	}
}
