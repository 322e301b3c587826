/*
 * Keeps the list of files shown from the camera and the user's selection over it, and turns that
 * selection into download requests. loadFileItems fills fileItems from CameraFileManager for one
 * show type. toggleSelect and selectAll mark items and fill selectedItems, and a multi-photo group
 * is selected or cleared as a whole. downloadSelected then checks phone space and queues the
 * selection with CameraDownloadManager on the io thread, and the caller gets a result code on the
 * main thread. selectedItems holds the selected entries, while selectedCount counts only non-photo
 * selections.
 */
package com.dorvania.z13.album.presenter;

import android.util.Log;

import com.dorvania.z13.album.view.AlbumBaseView;
import com.dorvania.z13.base.BasePresenter;
import com.dorvania.z13.util.StatisticHelper;
import com.syvolin.camera.module.CameraMediaType;
import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.module.PhotoFileItem;
import com.dorvania.z13.module.VideoFileItem;
import com.xiaomi.xy.sportscamera.camera.CameraDownloadManager;
import com.xiaomi.xy.sportscamera.camera.CameraFileManager;
import com.priberex.common.stats.UploadStatsManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CameraFilePresenter extends BasePresenter<AlbumBaseView> {
    /**
     * Null until loadFileItems runs. isEmpty and removeItem check for null, but toggleSelect,
     * selectAll and reportStatistics use it directly, so they need loadFileItems to have run
     * first.
     */
    private List<FileItem> fileItems;
    private ArrayList<FileItem> selectedItems = new ArrayList<FileItem>();
    /**
     * Changed only when a non-photo item is selected or cleared; photo selections change
     * selectedItems alone. hasSelected reads this counter while getSelectedCount reads the list
     * size, so the two can differ.
     */
    private int selectedCount = 0;

    public CameraFilePresenter() {
        selectedItems = new ArrayList<FileItem>();
    }

    /**
     * showType 1 loads video files, 2 loads photo files, and any other value loads all files. The
     * previous list is cleared before the reference is replaced.
     */
    public void loadFileItems(int showType) {
        if (fileItems != null) {
            fileItems.clear();
        }
        switch (showType) {
            case 1:
                fileItems = CameraFileManager.getInstance().getVideoFiles();
                break;
            case 2:
                fileItems = CameraFileManager.getInstance().getPhotoFiles();
                break;
            default:
                fileItems = CameraFileManager.getInstance().getAllFiles();
                break;
        }
    }

    /**
     * Takes the item out of both the shown list and the selection; selectedCount is left
     * unchanged.
     */
    public void removeItem(FileItem fileItem) {
        if (fileItems != null) {
            fileItems.remove(fileItem);
        }
        if (selectedItems.contains(fileItem)) {
            selectedItems.remove(fileItem);
        }
    }

    /**
     * Runs on the io thread and delivers one Integer to callback on the main thread. 0 means the
     * phone lacks space and nothing is queued. 1 means the single selected item was already
     * queued, 2 means several items were all already queued, and 3 means anything else. An empty
     * selection counts as all queued and gives 2. In every case the selection is emptied and
     * selectedCount reset. The subscription is kept in subscriptions.
     */
    public void downloadSelected(final boolean download4k, final Action1<Integer> callback) {
        subscriptions.add(
                Observable.create(new Observable.OnSubscribe<Integer>() {
                    @Override
                    public void call(Subscriber<? super Integer> subscriber) {
                        int result = 0;
                        long now = System.currentTimeMillis();
                        // Item flags are cleared before the space check, so the items are unmarked
                        // even when nothing gets queued.
                        for (int i = 0; i < selectedItems.size(); i++) {
                            selectedItems.get(i).setSelected(false);
                        }
                        // With too little space only a stats event is sent, and result stays 0.
                        if (!CameraDownloadManager.hasEnoughSpace(download4k, selectedItems)) {
                            UploadStatsManager.reportEvent("Camera_File_Download", "Phone_No_Space");
                        } else {
                            // The queue check runs before addDownloads, so it tells whether the
                            // items were queued by an earlier call, not by this one.
                            if (isAllInDownloadQueue(download4k)) {
                                result = selectedItems.size() == 1 ? 1 : 2;
                            } else {
                                result = 3;
                            }
                            CameraDownloadManager.getInstance().addDownloads(selectedItems, download4k);
                            StatisticHelper.reportDownloadDensity(download4k);
                            Log.d("addTodownload", (System.currentTimeMillis() - now) + "ms");
                        }
                        // Runs on both branches, so the next selection always starts empty.
                        selectedItems.clear();
                        selectedCount = 0;
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback)
        );
    }

    public boolean isEmpty() {
        return fileItems == null || fileItems.size() == 0;
    }

    /**
     * Returns true only when every selected item is already in CameraDownloadManager's
     * downloadList. An empty selection returns true.
     */
    public boolean isAllInDownloadQueue(boolean download4k) {
        for (FileItem fileItem : selectedItems) {
            if (fileItem instanceof VideoFileItem) {
                if (download4k) {
                    // For a 4K download a video counts as queued only if its HD companion from
                    // getHDVideoFileItem is in the list, not the video itself.
                    if (!CameraDownloadManager.getInstance().downloadList.contains(fileItem.getHDVideoFileItem())) {
                        return false;
                    }
                } else {
                    if (!CameraDownloadManager.getInstance().downloadList.contains(fileItem)) {
                        return false;
                    }
                }
            } else {
                if (!CameraDownloadManager.getInstance().downloadList.contains(fileItem)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Sums the byte sizes of the selection and formats the total with
     * CameraFileManager.formatSize. With is4K, a video adds its HD companion's size when it has
     * one and its own size otherwise; photos always add their own size. For example, a 3000-byte
     * photo and a video whose HD item is 9000 bytes give 12000 with is4K.
     */
    public String getSelectedSize(boolean is4K) {
        long size = 0;
        if (selectedItems != null && !selectedItems.isEmpty()) {
            for (FileItem fileItem : selectedItems) {
                if (fileItem instanceof VideoFileItem) {
                    if (is4K && fileItem.getHDVideoFileItem() != null) {
                        size += fileItem.getHDVideoFileItem().getSize();
                    } else {
                        size += fileItem.getSize();
                    }
                } else {
                    size += fileItem.getSize();
                }
            }
        }
        return CameraFileManager.formatSize(size);
    }

    /**
     * Unmarks each selected item before emptying the list, so item flags and the list agree;
     * fileItems is not touched.
     */
    public void clearSelection() {
        if (selectedItems.size() > 0) {
            for (int i = 0; i < selectedItems.size(); i++) {
                selectedItems.get(i).setSelected(false);
            }
        }
        selectedItems.clear();
        selectedCount = 0;
    }

    /**
     * Flips the selection of the item at position in fileItems, and ignores positions outside 0 to
     * size-1. A photo of a multi-photo type whose real name type is neither YDXJ nor YIAC is
     * handled as a group: every photo CameraFileManager returns for that name type is added or
     * removed together.
     */
    public void toggleSelect(int position) {
        if (position >= 0 && position < fileItems.size()) {
            FileItem fileItem = fileItems.get(position);
            String mGroupNameType = fileItem.getNameType();
            if (fileItem.isSelected()) {
                fileItem.setSelected(false);
                if (fileItem instanceof PhotoFileItem) {
                    //更新选中的按组选中文件
                    if (!FileItem.getRealNameType(mGroupNameType).equals("YDXJ")
                            && !FileItem.getRealNameType(mGroupNameType).equals("YIAC")
                            && CameraMediaType.isMultiPhoto(fileItem.mediaType)) {
                        // Only the tapped photo's flag changes, but removeAll takes every photo of
                        // the group out of the selection.
                        selectedItems.removeAll(CameraFileManager.getInstance().getPhotosByType(mGroupNameType));
                    } else {
                        selectedItems.remove(fileItem);
                    }
                } else {
                    //普通的文件选择处理
                    selectedItems.remove(fileItem);
                    // selectedCount moves only in this non-photo branch.
                    selectedCount--;
                }
            } else {
                fileItem.setSelected(true);
                if (fileItem instanceof PhotoFileItem) {
                    //分组选择
                    if (!FileItem.getRealNameType(mGroupNameType).equals("YDXJ")
                            && !FileItem.getRealNameType(mGroupNameType).equals("YIAC")
                            && CameraMediaType.isMultiPhoto(fileItem.mediaType)) {
                        // Only the tapped photo's flag is set. addAll does not check for entries
                        // already in the list, so group photos can appear twice.
                        selectedItems.addAll(CameraFileManager.getInstance().getPhotosByType(mGroupNameType));
                    } else {
                        selectedItems.add(fileItem);
                    }
                } else {
                    //普通的文件选择
                    selectedCount++;
                    selectedItems.add(fileItem);
                }
            }
        }
    }

    /**
     * Drops the item from the selection only; its selected flag and selectedCount stay as they
     * are.
     */
    public void deselectItem(FileItem fileItem) {
        if (selectedItems.contains(fileItem)) {
            selectedItems.remove(fileItem);
        }
    }

    /**
     * Empties both lists without clearing item flags or selectedCount.
     */
    public void clearAll() {
        selectedItems.clear();
        if (fileItems != null) {
            fileItems.clear();
        }
    }

    public boolean hasSelected() {
        return selectedCount > 0;
    }

    /**
     * True when any selected video whose path contains _thm, .SEC or .sec has an HD companion
     * file.
     */
    public boolean hasHdVideoSelected() {
        if (selectedItems != null && !selectedItems.isEmpty()) {
            for (FileItem fileItem : selectedItems) {
                if (fileItem instanceof VideoFileItem && (fileItem.getPath().contains("_thm") || fileItem.getPath().contains(".SEC") || fileItem.getPath().contains(".sec"))) {
                    if (fileItem.getHDVideoFileItem() != null) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isSelectionEmpty() {
        return selectedItems == null || selectedItems.size() == 0;
    }

    /**
     * Counts list entries, including repeats added by group selection.
     */
    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * True if any selected item, or the HD companion of a selected video, is downloading or queued
     * in CameraDownloadManager. The loop stops at the first match.
     */
    public boolean isAnyDownloading() {
        for (FileItem fileItem : selectedItems) {
            if (fileItem.isDownLoading() || CameraDownloadManager.getInstance().isQueued(fileItem)) {
                return true;
            }
            if (fileItem instanceof VideoFileItem && fileItem.getHDVideoFileItem() != null) {
                if (fileItem.getHDVideoFileItem().isDownLoading() || CameraDownloadManager.getInstance().isQueued(fileItem.getHDVideoFileItem())) {
                    return true;
                }
            }
        }
        return false;
    }

    public List<FileItem> getFileItems() {
        return fileItems;
    }

    /**
     * Starts a plain thread, not tracked in subscriptions, that passes each selected item to
     * CameraFileManager.deleteFile. The thread reads selectedItems by index as it runs, so the
     * selection should not change until it finishes.
     */
    public void downloadInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < selectedItems.size(); i++) {
                    CameraFileManager.getInstance().deleteFile(selectedItems.get(i));
                }
            }
        }).start();
    }

    /**
     * Counts fileItems by name for statistics. Names ending in jpg or JPG are pictures, names
     * ending in mp4 or MP4 are videos, and other names are not counted. A prefix then picks one
     * sub-count, and the first matching prefix wins; for example, C0001.JPG adds one picture and
     * one burst picture. fileItems must already be loaded.
     */
    public void reportStatistics() {
        int picCount = 0;
        int videoCount = 0;
        StatisticHelper.MediaCounts counts = new StatisticHelper.MediaCounts();
        for (FileItem fileItem : fileItems) {
            if (fileItem.getName().endsWith("jpg") || fileItem.getName().endsWith("JPG")) {
                picCount++;
                // A picture starting with YDXJ counts as normal and never reaches the plain Y
                // check below it.
                if (fileItem.getName().startsWith("YDXJ")) {
                    counts.normalPicCount++;
                } else if (fileItem.getName().startsWith("C")) {
                    counts.burstPicCount++;
                } else if (fileItem.getName().startsWith("Y")) {
                    counts.timelapsePicCount++;
                }
            } else if (fileItem.getName().endsWith("mp4") || fileItem.getName().endsWith("MP4")) {
                videoCount++;
                // A video matching none of these prefixes still adds to videoCount, but to no
                // sub-count.
                if (fileItem.getName().startsWith("YDXJ") || fileItem.getName().startsWith("YN")) {
                    counts.normalVideoCount++;
                } else if (fileItem.getName().startsWith("YDTL") || fileItem.getName().startsWith("YT")) {
                    counts.timelapseVideoCount++;
                } else if (fileItem.getName().startsWith("YP")) {
                    counts.videoPhotoCount++;
                } else if (fileItem.getName().startsWith("L")) {
                    counts.loopRecordCount++;
                }
            }
        }
        StatisticHelper.reportCameraPicCount(picCount);
        StatisticHelper.reportCameraVideoCount(videoCount);
        // The range report gets the sum; 4 pictures and 6 videos report 10.
        StatisticHelper.reportCameraMediaRange(picCount + videoCount);
        StatisticHelper.reportMediaCounts(counts);
    }

    /**
     * Clears the list and resets selectedCount before counting the selection again.
     */
    public void selectAll() {
        selectedItems.clear();
        selectedCount = 0;
        // Every item's flag is set. A group photo adds its whole group once for each member met in
        // the loop, so selectedItems can hold repeats that getSelectedCount counts.
        for (FileItem fileItem : fileItems) {
             /*分组选择所有文件*/
            fileItem.setSelected(true);
            if (fileItem instanceof PhotoFileItem) {
                String mGroupNameType =fileItem.getNameType();
                if (!FileItem.getRealNameType(mGroupNameType).equals("YDXJ")
                        && !FileItem.getRealNameType(mGroupNameType).equals("YIAC")
                        && CameraMediaType.isMultiPhoto(fileItem.mediaType)) {
                    selectedItems.addAll(CameraFileManager.getInstance().getPhotosByType(mGroupNameType));
                } else {
                    selectedItems.add(fileItem);
                }
            } else {
                selectedItems.add(fileItem);
                // As in toggleSelect, only non-photo items raise the counter.
                selectedCount++;
            }
        }
    }
}
