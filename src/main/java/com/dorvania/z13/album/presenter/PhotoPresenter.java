/*
 * Picks the pictures out of LocalAlbumPresenter.allMedia for a preview screen and keeps the photos
 * the user has selected, showing each change through the attached MediaListView.
 */
package com.dorvania.z13.album.presenter;

import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.album.view.MediaListView;
import com.dorvania.z13.base.BaseView;
import com.dorvania.z13.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片预览界面的页面控制类
 */
public class PhotoPresenter extends BasePresenter {
    /**
     * A new list on each loadPhotos call, in allMedia's order; selectPhoto needs it loaded.
     */
    public List<LocalMediaInfo> photos;
    private int index;
    /**
     * Created by the first selectPhoto; until then deselectPhoto does nothing.
     */
    public List<LocalMediaInfo> selectedPhotos;

    public void loadPhotos() {
        photos = new ArrayList<LocalMediaInfo>();
        for (LocalMediaInfo info : LocalAlbumPresenter.allMedia) {
            if (info.type == LocalMediaInfo.TYPE_PICTURE) {
                photos.add(info);
            }
        }
        getPhotoView().showMediaList(photos);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public MediaListView getPhotoView() {
        // Casts the attached view, so that view must implement MediaListView.
        return (MediaListView) getAttachedView();
    }

    public void selectPhoto(int position) {
        if (selectedPhotos == null) {
            selectedPhotos = new ArrayList<LocalMediaInfo>();
        }
        // Selecting the same photo twice leaves one entry.
        if (!selectedPhotos.contains(photos.get(position))) {
            selectedPhotos.add(photos.get(position));
        }
        getPhotoView().showSelectedMedia(selectedPhotos);
    }

    @Override
    public BaseView getView() {
        return getPhotoView();
    }

    /**
     * position indexes selectedPhotos, not photos as in selectPhoto.
     */
    public void deselectPhoto(int position) {
        if (selectedPhotos != null) {
            selectedPhotos.remove(position);
            getPhotoView().showSelectedMedia(selectedPhotos);
        }
    }
}
