package com.dorvania.z13.util;

import android.widget.ImageView;

import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.module.VideoFileItem;

/**
 * Empty implementations of every listener callback, so a subclass overrides only the events it
 * needs; the class stays abstract and cannot be created directly.
 */
public abstract class CameraFileControl implements CameraFileControlUtil.CameraFileControlListener{

	@Override
	public void deleteSuccess(FileItem fileItem) {
		// do nothing
	}

	@Override
	public void deleteFailed(FileItem fileItem) {
		// do nothing
	}

	@Override
	public void deleteCancled() {
		// do nothing
	}
	
	@Override
	public void initFileListComplete() {
		// do nothing
	}

	@Override
	public void sdCardEmpty() {
		// do nothing
	}

	@Override
	public void startDownLoad(FileItem fileItem) {
		// do nothing
	}

	@Override
	public void updateProgress(FileItem fileItem, String speed) {
		// do nothing
	}

	@Override
	public void updateSpeed(FileItem fileItem) {
		// do nothing
	}

	@Override
	public void downloadSuccess(FileItem fileItem) {
		// do nothing
	}

	@Override
	public void downloadFailed(FileItem fileItem) {
		// do nothing
	}

	@Override
	public void downloadCancled(FileItem fileItem) {
		// do nothing
	}
	
	@Override
	public void loadThumbnailSuccess(FileItem fileItem, ImageView imageview) {
		// do nothing
	}

	@Override
	public void loadThumbnailFailed(FileItem fileItem) {
		// do nothing
	}
	
	@Override
	public void showDurationSuccess(VideoFileItem fileItem) {
		// do nothing
	}

	@Override
	public void showDurationFailed(VideoFileItem fileItem) {
		// do nothing
	}

}
