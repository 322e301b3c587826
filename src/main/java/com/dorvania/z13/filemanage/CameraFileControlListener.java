/*
 * Abstract adapter that gives empty bodies to the OnCameraFileContolListener callbacks, so a
 * subclass overrides only the listing, deletion, download, thumbnail or duration events it cares
 * about and silently ignores the rest. It also holds result codes for listing (1 to 4) and for
 * deletion (4097 to 4099); the two groups sit in separate ranges, so a code from one cannot be
 * mistaken for one from the other.
 */
package com.dorvania.z13.filemanage;

import android.widget.ImageView;

import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.module.VideoFileItem;

public abstract class CameraFileControlListener implements OnCameraFileContolListener {
	public static final int LISTING_SUCCESS = 1;
	public static final int LISTING_FAILED = 2;
	public static final int LISTING_CANCELED = 3;
	public static final int LISTING_COMPLETED = 4;

	public static final int DELETE_SUCCESS = 4097;
	public static final int DELETE_FAILED = 4098;
	public static final int DELETE_CANCELED = 4099;

	@Override
	public void initFileListSuccess() {
	}

	@Override
	public void initFileListFailed() {
	}

	@Override
	public void initFileListCancled() {
	}

	@Override
	public void deleteSuccess(FileItem item) {
	}

	@Override
	public void deleteFailed(FileItem item) {
	}

	@Override
	public void deleteCancled() {
	}

	@Override
	public void sdCardEmpty() {
	}

	@Override
	public void startDownLoad(FileItem item) {
	}

	@Override
	public void updateProgress(FileItem item) {
	}

	@Override
	public void updateSpeed(FileItem item) {
	}

	@Override
	public void downloadSuccess(FileItem item) {
	}

	@Override
	public void downloadFailed(FileItem item) {
	}

	@Override
	public void downloadCancled(FileItem item) {
	}

	@Override
	public void stopDownload(FileItem item) {
	}

	@Override
	public void storageRunOut(FileItem item) {
	}

	/**
	 * icon is the view the thumbnail belongs to; the default body ignores both arguments.
	 */
	@Override
	public void onLoadThumbnailComplete(FileItem item, ImageView icon) {
	}

	@Override
	public void onLoadThumbnailFailed(FileItem item) {
	}

	@Override
	public void showDurationSuccess(VideoFileItem item) {
	}

	@Override
	public void showDurationFailed(VideoFileItem item) {
	}

	@Override
	public void showDurationCancled(VideoFileItem item) {
	}
}
