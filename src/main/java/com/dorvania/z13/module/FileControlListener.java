/*
 * Six file-list actions: select or cancel all, leave multi-select, update, download, delete.
 */
package com.dorvania.z13.module;

public interface FileControlListener {
	void selectAll();

	void cancleAll();

	void multiSelectCancle();

	void update();

	void download();

	void delete();
}
