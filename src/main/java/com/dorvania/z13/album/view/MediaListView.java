/*
 * View contract that shows a full media list and, separately, the selected media.
 */
package com.dorvania.z13.album.view;

import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.base.BaseView;

import java.util.List;

public interface MediaListView extends BaseView {
    void showMediaList(List<LocalMediaInfo> mediaList);

    void showSelectedMedia(List<LocalMediaInfo> mediaList);
}
