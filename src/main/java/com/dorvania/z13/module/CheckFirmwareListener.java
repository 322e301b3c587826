/*
 * Callbacks through which a firmware check reports its outcome, one per case.
 */
package com.dorvania.z13.module;

public interface CheckFirmwareListener {
	void onNeedConnectCammera();
	void onCheckFailed();
	void onIsDownloading();
	void onNotNeedUpdate();
	void onNeedDownload();
	void onNeedUpgrade();
}
