/*
 * Tracks a multi-selection over the photo list of one camera folder and acts on it: queueing
 * downloads, deleting files and answering state queries for the selection view. loadPhotos must
 * run before toggleSelect, selectAll or deselectAll, because they read photoList. toggleSelect,
 * selectAll and deselectAll change an item's selected flag and its membership in selectedItems
 * together. downloadSelected and deleteSelected work on selectedItems; the first runs on an IO
 * thread and delivers its result code on the main thread.
 */
package com.dorvania.z13.album.presenter;

import android.util.Log;

import com.dorvania.z13.album.view.SelectionView;
import com.dorvania.z13.base.BasePresenter;
import com.dorvania.z13.util.StatisticHelper;
import com.xiaomi.xy.sportscamera.camera.CameraDownloadManager;
import com.xiaomi.xy.sportscamera.camera.CameraFileManager;
import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.module.PhotoFileItem;
import com.dorvania.z13.module.VideoFileItem;
import com.priberex.common.util.Logger;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AlbumSelectPresenter extends BasePresenter<SelectionView> {
    /**
     * Items currently selected, in selection order. removeItem and removeSelected drop entries
     * without clearing the item's selected flag.
     */
    private ArrayList<FileItem> selectedItems;
    /**
     * Null until loadPhotos runs; isPhotoListEmpty treats null as empty.
     */
    private ArrayList<PhotoFileItem> photoList;

    public AlbumSelectPresenter() {
        super();
        selectedItems = new ArrayList<>();
    }

    /**
     * Flips the selection of the item at position and keeps selectedItems in step; out-of-range
     * positions are ignored. Example: tapping position 2 twice selects and then deselects that
     * item, leaving selectedItems as it was.
     */
    public void toggleSelect(int position) {
        if (position >= 0 && position < getPhotoList().size()) {
            PhotoFileItem item = getPhotoList().get(position);
            if (item.isSelected()) {
                item.setSelected(false);
                selectedItems.remove(item);
            } else {
                item.setSelected(true);
                selectedItems.add(item);
            }
        }
    }

    /**
     * Drops an item from both the photo list and the selection, for example after it is deleted; a
     * null photo list is skipped.
     */
    public void removeItem(FileItem item) {
        if (photoList != null)
            photoList.remove(item);

        if (selectedItems.contains(item))
            selectedItems.remove(item);
    }

    public void loadPhotos(String folderName) {
        // Empties the previous list object before the new one replaces it, so a list obtained
        // earlier from getPhotoList is left empty. The selection is not reset here.
        if (photoList != null)
            photoList.clear();
        photoList = CameraFileManager.getInstance().getPhotosByType(folderName);
    }

    /**
     * Result codes passed to callback on the main thread: 0 when there is not enough space and
     * nothing is queued, 1 when every selected item was already in the download list and only one
     * was selected, 2 when all were already there and several were selected, and 3 when at least
     * one was not. Selected flags are cleared before the space check and selectedItems is emptied
     * afterwards, so the selection ends up empty in every case.
     */
    public void downloadSelected(final boolean isHD, Action1<Integer> callback) {
        subscriptions.add(Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int result = 0;

                long start = System.currentTimeMillis();

                for (int i = 0; i < selectedItems.size(); ++i)
                    selectedItems.get(i).setSelected(false);
                if (CameraDownloadManager.hasEnoughSpace(isHD, selectedItems)) {
                    // 全部已缓存
                    if (allCached(isHD)) {
                        if (selectedItems.size() == 1)
                            result = 1;     // 全部已缓存,只选择了一个
                        else
                            result = 2;     // 全部已缓存，选择了多个
                    } else {
                        result = 3;         //未全部缓存
                    }
                    CameraDownloadManager.getInstance().addDownloads(selectedItems, isHD);
                    StatisticHelper.reportDownloadDensity(isHD);
                    Log.d("addTodownload", (System.currentTimeMillis() - start) + "ms");
                }

                selectedItems.clear();
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback));
    }

    public boolean isPhotoListEmpty() {
        return photoList == null || photoList.isEmpty();
    }

    /**
     * Reports whether every selected item already appears in the download manager's downloadList.
     * For a video in HD mode its HD variant is looked up instead of the item. An empty selection
     * yields true.
     */
    public boolean allCached(boolean isHD) {
        for (FileItem item : selectedItems) {
            if (item instanceof VideoFileItem) {
                if (isHD) {
                    if (!CameraDownloadManager.getInstance().downloadList.contains(item.getHDVideoFileItem()))
                        return false;
                } else if (!CameraDownloadManager.getInstance().downloadList.contains(item)) {
                    return false;
                }
            } else if (!CameraDownloadManager.getInstance().downloadList.contains(item)) {
                return false;
            }
        }
        return true;
    }

    public ArrayList<PhotoFileItem> getPhotoList() {
        return photoList;
    }

    public void removeSelected(FileItem item) {
        if (selectedItems.contains(item))
            selectedItems.remove(item);
    }

    public boolean isSelectionEmpty() {
        return selectedItems == null || selectedItems.isEmpty();
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * True as soon as any selected item is downloading or queued, or, for a video, its HD variant
     * (when it has one) is. False for an empty selection.
     */
    public boolean hasDownloading() {
        for (FileItem item : selectedItems) {
            if (item.isDownLoading() || CameraDownloadManager.getInstance().isQueued(item))
                return true;
            else if (item instanceof VideoFileItem && item.getHDVideoFileItem() != null
                    && (item.getHDVideoFileItem().isDownLoading() || CameraDownloadManager.getInstance().isQueued(item.getHDVideoFileItem())))
                return true;
        }
        return false;
    }

    /**
     * True if any selected item's thumbnail has not been loaded yet.
     */
    public boolean hasUnloadedThumb() {
        for (FileItem item : selectedItems) {
            if (!item.thumbLoaded)
                return true;
        }
        return false;
    }

    public void deleteSelected() {
        // Deletes every selected file on a new background thread and iterates a copy, so later
        // changes to selectedItems cannot affect the loop. Neither the selection nor photoList is
        // updated here.
        final ArrayList<FileItem> items = new ArrayList<>(selectedItems);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < items.size(); i++) {
                    CameraFileManager.getInstance().deleteFile(items.get(i));
                    Logger.log("debug", "--------- selectedList : DeletPath = " + items.get(i).getDeletPath());
                }
            }
        }).start();
    }

    public void selectAll() {
        // Clearing first keeps items that are already selected from being added twice.
        selectedItems.clear();
        for (FileItem item : photoList) {
            item.setSelected(true);
            selectedItems.add(item);
        }
    }

    public void deselectAll() {
        selectedItems.clear();
        for (FileItem item : photoList)
            item.setSelected(false);
    }
}
