/*
 * View interface that receives a list of file info entries to display.
 */
package com.dorvania.z13.album.view;

import com.dorvania.z13.base.BaseView;
import com.dorvania.z13.util.MediaInfoUtil;

import java.util.List;

public interface FileInfoListView extends BaseView {
    void showFiles(List<MediaInfoUtil.FileInfo> files);
}
