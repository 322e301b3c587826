/*
 * Loads the device's images or videos, as chosen in the constructor. They are sorted newest first
 * on the io thread and handed to the view on the main thread. The user then picks files for import
 * by index. selectedFiles holds the picks, and getSelectedFiles returns that same list.
 */
package com.dorvania.z13.album.presenter;

import com.dorvania.z13.base.BasePresenter;
import com.dorvania.z13.album.view.FileInfoListView;
import com.dorvania.z13.util.MediaInfoUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 本地图片/视频导入列表
 */
public class MediaFilePresenter extends BasePresenter<FileInfoListView> {
    private boolean isVideo = false;

    /**
     * Null until the loadFiles result arrives. isValidIndex reads its size, so getFile and
     * toggleSelect need loadFiles to have finished.
     */
    private List<MediaInfoUtil.FileInfo> fileList;
    /**
     * toggleSelect checks contains before adding, so a file appears here at most once.
     */
    private ArrayList<MediaInfoUtil.FileInfo> selectedFiles = new ArrayList<MediaInfoUtil.FileInfo>();

    public MediaFilePresenter(boolean isVideo) {
        this.isVideo = isVideo;
    }

    private boolean isValidIndex(int index) {
        return index >= 0 && index < fileList.size();
    }

    public MediaInfoUtil.FileInfo getFile(int index) {
        return isValidIndex(index) ? fileList.get(index) : null;
    }

    /**
     * The type flag goes through Observable.just so that loading and sorting run on Schedulers.io.
     * fileList is assigned on the main thread, when the view receives the list.
     */
    public void loadFiles() {
        subscriptions.add(
                Observable.just(isVideo).map(new Func1<Boolean, List<MediaInfoUtil.FileInfo>>() {
                    @Override
                    public List<MediaInfoUtil.FileInfo> call(Boolean video) {
                        List<MediaInfoUtil.FileInfo> fileInfoList;
                        if (video) {
                            fileInfoList = MediaInfoUtil.loadVideos(getContext());
                        } else {
                            fileInfoList = MediaInfoUtil.loadImages(getContext());
                        }
                        Collections.sort(fileInfoList, new Comparator<MediaInfoUtil.FileInfo>() {
                            @Override
                            public int compare(MediaInfoUtil.FileInfo lhs, MediaInfoUtil.FileInfo rhs) {
                                if (lhs == null) {
                                    // Two nulls compare equal.
                                    return rhs == null ? 0 : 1;
                                } else if (rhs == null) {
                                    return -1;
                                } else {
                                    // Newest first, compared in whole seconds. Items within the
                                    // same whole second keep their loaded order. Null entries go last.
                                    return Long.compare(rhs.time / 1000L, lhs.time / 1000L);
                                }
                            }
                        });
                        return fileInfoList;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<MediaInfoUtil.FileInfo>>() {
                    @Override
                    public void call(List<MediaInfoUtil.FileInfo> fileInfos) {
                        fileList = fileInfos;
                        getView().showFiles(fileInfos);
                    }
                })
        );
    }

    public boolean isSelected(MediaInfoUtil.FileInfo file) {
        return selectedFiles.contains(file);
    }

    /**
     * Adds the file at index if it is absent and removes it if present; an index outside the list
     * is ignored.
     */
    public void toggleSelect(int index) {
        if (isValidIndex(index)) {
            if (selectedFiles.contains(fileList.get(index))) {
                selectedFiles.remove(fileList.get(index));
            } else {
                selectedFiles.add(fileList.get(index));
            }
        }
    }

    public boolean getIsVideo() {
        return isVideo;
    }

    /**
     * Returns the live list, so a caller's changes change the selection.
     */
    public ArrayList<MediaInfoUtil.FileInfo> getSelectedFiles() {
        return selectedFiles;
    }
}
