/*
 * Builds the local album from the app's album folder and from paths recorded in a Realm import
 * table, and serves filtered views of it to a grid. loadMedia scans on the io thread through
 * scanPath. scanPath appends LocalMediaInfo entries to the static allMedia and their paths to
 * filePaths, and the list is sorted newest first when anything was added. On the main thread,
 * setShowType then copies the matching entries into the static displayMedia and refreshes the
 * grid. The check state lives on each entry, and checkedCount counts it. deleteChecked deletes
 * checked entries one by one and removes each from all three lists.
 */
package com.dorvania.z13.album.presenter;

import android.text.TextUtils;

import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.album.view.MediaGridView;
import com.dorvania.z13.base.BasePresenter;
import com.dorvania.z13.params.BooleanPair;
import com.dorvania.z13.util.MediaInfoUtil;
import com.dorvania.z13.util.StatisticHelper;
import com.priberex.common.util.Constant;
import com.priberex.common.util.Logger;
import com.priberex.common.util.TimeFormatUtil;

import de.greenrobot.event.EventBus;
import io.realm.ImportMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 本地图片的控制类
 */
public class LocalAlbumPresenter extends BasePresenter<MediaGridView> {
    /**
     * Static, so it outlives the presenter and PhotoPresenter reads it. It should stay the same
     * size as filePaths, since scanPath rebuilds both when they differ.
     */
    public static List<LocalMediaInfo> allMedia = new ArrayList<LocalMediaInfo>();
    /**
     * Filtered copy of allMedia for the current showType, rebuilt by setShowType; grid positions
     * index this list.
     */
    public static List<LocalMediaInfo> displayMedia = new ArrayList<LocalMediaInfo>();
    /**
     * Paths already in allMedia, used to skip files on later scans.
     */
    private List<String> filePaths = new ArrayList<String>();
    /**
     * Entries queued by deleteChecked. onNext looks them up by index, so the list is only emptied
     * in onCompleted.
     */
    private List<LocalMediaInfo> pendingDeletes = new ArrayList<LocalMediaInfo>();
    /**
     * Set by scanPath when an entry is added, and read after scanning to decide whether to sort.
     */
    private boolean hasChanged = false;
    /**
     * Kept by toggleChecked and reset by uncheckAll; deleting entries does not lower it.
     */
    public int checkedCount = 0;
    public ShowType showType;
    /**
     * Time of the last delete result, used to throttle grid updates.
     */
    private long lastDeleteTime = 0;

    {
        // Default filter until setShowType is called.
        showType = ShowType.ALL;
    }

    /**
     * Adds each media file under path that is not yet in filePaths. Nothing happens when path is
     * empty, missing on disk, or no view is attached. With an import record, the record's time
     * replaces the file time. Files of a known type are then written back to mediaStore, and
     * unknown types (type -1) remove the record.
     */
    private void scanPath(String path, ImportMedia media, ImportMedia.MediaStore2 mediaStore) {
        File dir = new File(path);
        if (!TextUtils.isEmpty(path) && dir.exists() && getView() != null) {
            // A size mismatch clears both lists, so the whole album is rebuilt from this scan
            // onward.
            if (allMedia.size() != filePaths.size()) {
                allMedia.clear();
                filePaths.clear();
            }
            int videoNum = 0, imgNum = 0;
            List<MediaInfoUtil.FileInfo> fileList = MediaInfoUtil.loadMediaByPath(getContext(), dir.getAbsolutePath());
            for (MediaInfoUtil.FileInfo info : fileList) {
                if (!filePaths.contains(info.filePath)) {
                    LocalMediaInfo mInfo = new LocalMediaInfo();
                    mInfo.fileName = info.fileName;
                    mInfo.filePath = info.filePath;
                    mInfo.type = LocalMediaInfo.getFileType(info.fileName);
                    if (media != null) {
                        mInfo.time = media.realmGet$time();
                    } else {
                        // The file time is multiplied by 1000; a value of 42 becomes 42000.
                        mInfo.time = info.time * 1000L;
                    }
                    mInfo.id = info.id;
                    mInfo.size = info.size;
                    mInfo.width_height[0] = info.width;
                    mInfo.width_height[1] = info.height;
                    // Long.parseLong throws if the date id is not all digits, and that ends the
                    // scan with an error.
                    mInfo.headerId = Long.parseLong(TimeFormatUtil.getDateId(mInfo.time));
                    // Integer division truncates; 65400 becomes 65.
                    mInfo.duration = (int) (info.duration / 1000);
                    // A type -1 file is kept neither in allMedia nor in filePaths, so it is looked
                    // at again on every scan.
                    if (mInfo.type != -1) {
                        hasChanged = true;
                        allMedia.add(mInfo);
                        filePaths.add(info.filePath);
                        if (mediaStore != null) {
                            mediaStore.add(media);
                        }
                    } else {
                        if (mediaStore != null) {
                            mediaStore.remove(media);
                        }
                    }
                    // These counters cover only entries found by this call.
                    if (mInfo.type == LocalMediaInfo.TYPE_VIDEO) {
                        videoNum++;
                    } else if (mInfo.type == LocalMediaInfo.TYPE_PICTURE) {
                        imgNum++;
                    }
                }
            }
            // Stats are sent only when every path in filePaths was found by this call, as on the
            // first scan after the lists were cleared. A call that adds to an already filled list
            // sends nothing.
            if (filePaths.size() == videoNum + imgNum) {
                StatisticHelper.reportLocalPicCount(imgNum);
                StatisticHelper.reportLocalVideoCount(videoNum);
                StatisticHelper.reportLocalMediaRange(videoNum + imgNum);
            }
        }
    }

    /**
     * Sorts allMedia only; displayMedia takes on the new order when setShowType next copies from
     * it.
     */
    private void sortAll() {
        Collections.sort(allMedia, new Comparator<LocalMediaInfo>() {
            @Override
            public int compare(LocalMediaInfo lhs, LocalMediaInfo rhs) {
                if (lhs == null) {
                    return 1;
                } else if (rhs == null) {
                    return -1;
                } else {
                    // Newest first. Both times are cut to whole seconds, so items in the same
                    // second compare equal and keep their order, because the sort is
                    // stable. Null entries go last.
                    return Long.compare(rhs.time / 1000L, lhs.time / 1000L);
                }
            }
        });
    }

    /**
     * 删除一个图片或视频；导入的文件只删除导入记录
     */
    public void deleteMedia(final LocalMediaInfo localMediaInfo) {
        // The check is a substring match, so any path containing Constant.ALBUM_DIR_NAME is
        // treated as the app's own file. Its media store entry is removed through MediaInfoUtil
        // and the file is deleted from disk.
        if (localMediaInfo.filePath.contains(Constant.ALBUM_DIR_NAME)) {
            if (localMediaInfo.type == LocalMediaInfo.TYPE_VIDEO) {
                MediaInfoUtil.deleteVideo(getContext(), localMediaInfo.filePath);
            } else {
                MediaInfoUtil.deleteImage(getContext(), localMediaInfo.filePath);
            }
            new File(localMediaInfo.filePath).delete();
        } else {
            ImportMedia.MediaStore2 mediaStore2 = new ImportMedia.MediaStore2();
            // A new ImportMedia is built from the entry's path and time to pass to remove, and the
            // store is closed right after.
            mediaStore2.remove(new ImportMedia(localMediaInfo.filePath, localMediaInfo.time));
            mediaStore2.close();
        }
    }

    /**
     * Rebuilds displayMedia from allMedia in allMedia's order, then refreshes the grid; with 3
     * photos and 2 videos, PHOTO leaves 3 entries. getView() is used without a null check, so a
     * view must be attached.
     */
    public void setShowType(ShowType type) {
        showType = type;
        displayMedia.clear();
        switch (type) {
            case ALL:
                displayMedia.addAll(allMedia);
                break;
            case PHOTO:
                for (LocalMediaInfo info : allMedia) {
                    if (info.type == LocalMediaInfo.TYPE_PICTURE) {
                        displayMedia.add(info);
                    }
                }
                break;
            case VIDEO:
                for (LocalMediaInfo info : allMedia) {
                    if (info.type == LocalMediaInfo.TYPE_VIDEO) {
                        displayMedia.add(info);
                    }
                }
                break;
        }
        getView().refreshGrid();
    }

    /**
     * Records each chosen file with the current time as its import time. It then marks the album
     * changed so loadMedia does not return early, and scans only these records. A null or empty
     * list does nothing.
     */
    public void importFiles(ArrayList<MediaInfoUtil.FileInfo> fileInfos) {
        if (fileInfos != null && fileInfos.size() > 0) {
            List<ImportMedia> medias = new ArrayList<ImportMedia>();
            for (MediaInfoUtil.FileInfo importFile : fileInfos) {
                medias.add(new ImportMedia(importFile.filePath, System.currentTimeMillis()));
            }
            CameraApplication.instance.setAlbumChanged(true);
            loadMedia(false, false, medias);
        }
    }

    /**
     * Returns at once unless the application's album-changed flag is set. clearAll scans the album
     * folder, importTable rescans every recorded import, and medias scans the given records. All
     * record scans share one MediaStore2, which they add to or remove from.
     */
    public void loadMedia(final boolean clearAll, final boolean importTable, final List<ImportMedia> medias) {
        if (!CameraApplication.instance.isAlbumChanged()) {
            return;
        }
        // Reset before scanning so that only this load's additions trigger a sort.
        hasChanged = false;
        getView().showProgress();
        // Scanning runs on the io thread and the result is delivered on the main thread.
        // mediaStore2.close() runs once, after all scans. The changed flag is cleared only after a
        // scan that did not throw.
        subscriptions.add(
                Observable.create(new Observable.OnSubscribe<Void>() {
                    @Override
                    public void call(Subscriber<? super Void> subscriber) {
                        Logger.logWithTag("debug_switch_fragment", ">>>>>>>>> load local media info");
                        Logger.logWithTag("debug_scan_file", "load local media");
                        if (clearAll) {
                            scanPath(Constant.ALBUM_PATH, null, null);
                        }
                        ImportMedia.MediaStore2 mediaStore2 = new ImportMedia.MediaStore2();
                        if (importTable) {
                            for (ImportMedia media : mediaStore2.findAll()) {
                                scanPath(media.realmGet$path(), media, mediaStore2);
                            }
                        }
                        if (medias != null && medias.size() > 0) {
                            for (ImportMedia media : medias) {
                                scanPath(media.realmGet$path(), media, mediaStore2);
                            }
                        }
                        mediaStore2.close();
                        Logger.logWithTag("debug_scan_file", "media changed: " + hasChanged);
                        if (hasChanged) {
                            sortAll();
                        }
                        CameraApplication.instance.setAlbumChanged(false);
                        subscriber.onNext(null);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {
                        Logger.log("Load albums successful!");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the progress view is hidden; displayMedia keeps its old
                        // contents.
                        e.printStackTrace();
                        getView().hideProgress();
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        // Rebuilds displayMedia with the current filter, which also refreshes the
                        // grid, before the progress view is hidden.
                        setShowType(showType);
                        getView().hideProgress();
                    }
                })
        );
    }

    public boolean isEmpty() {
        return allMedia == null || allMedia.size() == 0;
    }

    /**
     * Flips the checked flag of the entry at a displayMedia position and posts a BooleanPair on
     * EventBus. The pair's second value tells whether anything is still checked. Checking one
     * entry and then unchecking it posts (true, true) and then (true, false). A position outside
     * the list returns false and posts nothing.
     */
    public boolean toggleChecked(int position) {
        if (position >= 0 && position < displayMedia.size()) {
            LocalMediaInfo mediaInfo = displayMedia.get(position);
            if (mediaInfo.checked) {
                mediaInfo.checked = false;
                checkedCount--;
            } else {
                mediaInfo.checked = true;
                checkedCount++;
            }
            if (checkedCount == 0) {
                EventBus.getDefault().post(new BooleanPair(true, false));
            } else {
                EventBus.getDefault().post(new BooleanPair(true, true));
            }
            return true;
        }
        return false;
    }

    /**
     * Removes the entry from all three lists, keeping allMedia and filePaths the same size as
     * scanPath expects.
     */
    public void removeMedia(LocalMediaInfo info) {
        filePaths.remove(info.filePath);
        allMedia.remove(info);
        displayMedia.remove(info);
    }

    public boolean hasChecked() {
        return checkedCount > 0;
    }

    /**
     * displayMedia holds the same objects as allMedia, so its entries are unchecked too.
     */
    public void uncheckAll() {
        for (int i = 0; i < allMedia.size(); i++) {
            allMedia.get(i).checked = false;
        }
        checkedCount = 0;
    }

    /**
     * Collects checked entries from allMedia into pendingDeletes. They are deleted one at a time
     * on the io thread, with a 30 ms pause after each. On the main thread, each result removes its
     * entry from all lists and may update the grid.
     */
    public void deleteChecked() {
        for (int i = 0; i < allMedia.size(); i++) {
            LocalMediaInfo mediaInfo = allMedia.get(i);
            if (mediaInfo.checked) {
                pendingDeletes.add(mediaInfo);
            }
        }
        // Tells the view which range is about to change before any file is removed.
        getView().updateRange(0, pendingDeletes.size());

        subscriptions.add(
                Observable.from(pendingDeletes).map(new Func1<LocalMediaInfo, Integer>() {
                    @Override
                    public Integer call(LocalMediaInfo info) {
                        deleteMedia(info);
                        try {
                            Thread.sleep(30);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Emits the entry's index rather than the entry; indexes stay valid
                        // because pendingDeletes is not changed until onCompleted.
                        return pendingDeletes.indexOf(info);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                        Logger.log("Delete complete");
                        // Cleared only here, after the last onNext has read it by index.
                        pendingDeletes.clear();
                        getView().showEmptyView();
                        getView().showError();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Integer integer) {
                        Logger.log("Delete index:" + integer);
                        LocalMediaInfo info = pendingDeletes.get(integer);
                        filePaths.remove(info.filePath);
                        displayMedia.remove(info);
                        allMedia.remove(info);
                        long now = System.currentTimeMillis();
                        // A grid update is skipped when a result arrives within 30 ms of the
                        // previous one, and lastDeleteTime moves either way. For example, results
                        // at 0, 20 and 45 ms update only on the first, because 45 minus 20 is 25.
                        if (now - lastDeleteTime > 30) {
                            getView().updateRange(integer, pendingDeletes.size());
                        }
                        lastDeleteTime = now;
                    }
                })
        );
    }

    /**
     * Filter used by setShowType: ALL copies every entry, while PHOTO and VIDEO keep only one
     * type.
     */
    public enum ShowType {
        ALL, PHOTO, VIDEO
    }
}
