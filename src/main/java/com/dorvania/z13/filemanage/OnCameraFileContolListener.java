/*
 * Combines the download and thumbnail-load manager callbacks with callbacks for the results of
 * deleting files, reading a video's duration and building the file list, plus an empty SD card
 * signal, so that one implementer receives them all.
 */
package com.dorvania.z13.filemanage;

import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.module.VideoFileItem;

public interface OnCameraFileContolListener extends  
		CameraFileDownloadManager.OnCameraFileDownloadManageListener, 
		CameraThumbnailLoadManager.OnCameraThumbnailLoadManageListener {
	
	void deleteSuccess(FileItem item);
	void deleteFailed(FileItem item);
	void deleteCancled();
	
	void showDurationSuccess(VideoFileItem item);
	void showDurationFailed(VideoFileItem item);
	void showDurationCancled(VideoFileItem item);
	
	void initFileListSuccess();
	void initFileListFailed();
	void initFileListCancled();
	
	void sdCardEmpty();
	
}
