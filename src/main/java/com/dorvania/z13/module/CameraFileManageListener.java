/*
 * Callbacks for the file-management screen: selection changes, leaving multi-select mode, and
 * showing or hiding progress.
 */
package com.dorvania.z13.module;

public interface CameraFileManageListener {

	void onSelectChanged(int listType, boolean hasSelected);

	void onExitMultiSelect();

	void showProgress();

	void hideProgress();

}
