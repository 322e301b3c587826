/*
 * Keeps update details in one process-wide object: message, version, download path and download
 * id. Each setter writes the in-memory field and the matching PreferenceUtil key together. Each
 * getter returns the field, reloading it from preferences when the field is unset, so values
 * survive a process restart.
 */
package com.dorvania.z13.module;

import android.text.TextUtils;

import com.priberex.common.util.PreferenceUtil;

public class AppUpgradeInfo {

	private static AppUpgradeInfo info;

	private String updateMessage;

	private String version;

	private String downloadPath;

	private long downloadId;

	private AppUpgradeInfo() {
	}

	/**
	 * Created on the first call; every later call returns that same instance.
	 */
	public static AppUpgradeInfo getInstance() {
		if (info == null) {
			info = new AppUpgradeInfo();
		}
		return info;
	}

	public String getUpdateMessage() {
		// An empty string counts as unset here. If the stored preference is also empty, every call
		// reads preferences again.
		if (TextUtils.isEmpty(updateMessage)) {
			updateMessage = PreferenceUtil.getInstance().getString("APP_UPDATE_MESSAGE");
		}
		return updateMessage;
	}

	public void setUpdateMessage(String updateMessage) {
		this.updateMessage = updateMessage;
		// Update preference
		PreferenceUtil.getInstance().putString("APP_UPDATE_MESSAGE", updateMessage);
	}

	public String getVersion() {
		// The version uses the same lazy reload as the message, keyed by APP_UPDATE_VERSION.
		if (TextUtils.isEmpty(version)) {
			version = PreferenceUtil.getInstance().getString("APP_UPDATE_VERSION");
		}
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
		// Update preference
		PreferenceUtil.getInstance().putString("APP_UPDATE_VERSION", version);
	}

	public String getDownloadPath() {
		// The download path follows the same empty-means-unset reload rule, keyed by
		// APP_UPDATE_DOWNLOAD_PATH.
		if (TextUtils.isEmpty(downloadPath)) {
			downloadPath = PreferenceUtil.getInstance().getString("APP_UPDATE_DOWNLOAD_PATH");
		}
		return downloadPath;
	}

	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
		// Update preference
		PreferenceUtil.getInstance().putString("APP_UPDATE_DOWNLOAD_PATH", downloadPath);
	}

	public long getDownloadId() {
		// Zero counts as unset, so an id that really is 0 triggers a preference read on each call.
		if (downloadId == 0) {
			downloadId = PreferenceUtil.getInstance().getLong("APP_DOWNLOAD_ID");
		}
		return downloadId;
	}

	public void setDownloadId(long downloadId) {
		this.downloadId = downloadId;
		// Update preference
		PreferenceUtil.getInstance().putLong("APP_DOWNLOAD_ID", downloadId);
	}

}
