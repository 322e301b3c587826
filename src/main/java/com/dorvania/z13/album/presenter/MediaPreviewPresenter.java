/*
 * Holds the current position in the shared display list of local media for a preview screen, tells
 * the view which index and media type to show, and posts the current item on the event bus.
 */
package com.dorvania.z13.album.presenter;

import android.provider.MediaStore;

import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.album.view.PreviewView;
import com.dorvania.z13.base.BasePresenter;
import com.dorvania.z13.params.MediaParam;

import java.util.List;

import de.greenrobot.event.EventBus;

public class MediaPreviewPresenter extends BasePresenter<PreviewView> {
    public List<LocalMediaInfo> mediaList;
    public int index;
    public LocalMediaInfo selectedMedia;

    public MediaPreviewPresenter(int index) {
        // A negative start index falls back to 0; an index past the end is only corrected by
        // reselect.
        this.index = index >= 0 ? index : 0;
        // Shares the list object that LocalAlbumPresenter.displayMedia referenced at construction,
        // so changes made to that object show up here.
        this.mediaList = LocalAlbumPresenter.displayMedia;
    }

    /**
     * Pulls index back into range after the list shrinks. For example, size 3 and index 5 gives 2;
     * an empty list gives -1 and then 0.
     */
    private void clampIndex() {
        if (index >= mediaList.size()) {
            index = mediaList.size() - 1;
        }
        if (index < 0) {
            index = 0;
        }
    }

    public void refresh() {
        getView().showIndex(index);
        selectAt(index);
    }

    public void selectAt(int pos) {
        // Positions at or beyond the list size are ignored, leaving index and selectedMedia
        // unchanged.
        if (mediaList.size() > pos) {
            index = pos;
            selectedMedia = mediaList.get(pos);
            getView().showMediaType(getMediaType());
        }
    }

    public void reselect() {
        clampIndex();
        selectAt(index);
    }

    // 发布当前媒体的事件
    public void postPreviewEvent() {
        if (mediaList.size() > index)
            EventBus.getDefault().post(new MediaParam(mediaList.get(index)));
    }

    public int getMediaType() {
        // With nothing selected yet, the type defaults to image.
        return selectedMedia != null ? selectedMedia.type : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
    }

    public boolean isEmpty() {
        return mediaList.isEmpty();
    }
}
