/*
 * Manages files on a camera reached through an Amba command channel: it fetches thumbnails,
 * deletes files and downloads files, then reports results to registered listeners. The display,
 * delete and download calls mostly put CameraFileItem objects into synchronized queues, and they
 * start a worker again if it is not alive. FileManageThread works on one item at a time, taking
 * deletes first. For a thumbnail it sends the command and blocks on a shared lock until
 * onReceiveMessage or actionFailed wakes it. The volatile isActionCompleted flag holds it back
 * from the next item until that happens. HttpDownLoadThread gives each queued download to a pool
 * job that writes ranged HTTP bytes into a local file. Results come back as FileManagaHandler
 * messages, whose handlers update the cache, queues and listeners and mark the worker free again.
 */
package com.dorvania.z13.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorvania.sports.lib.AmbaCameraDataConnection;
import com.dorvania.sports.lib.AmbaCommand;
import com.dorvania.sports.lib.AmbaCommandHelper;
import com.dorvania.sports.lib.CameraMessage;
import com.dorvania.sports.lib.CameraMessageCallback;
import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.event.DownLoadingSize;
import com.dorvania.z13.event.FileDownLoadEvent;
import com.dorvania.z13.module.CameraFileItem;
import com.dorvania.z13.module.ErrorCode;
import com.dorvania.z13.module.WeakHandler;
import com.decoder.util.H264Decoder;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 摄像机文件管理工具类
 */
public class CameraFileManageUtil implements CameraMessageCallback {
    private static final String TAG = "CameraFileManageUtil";

    //--------------本地文件存储路径------------------
    public static final String PICTURE_DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PocketCamera/picture/";
    /**
     * Files whose camera path ends in mp4 are stored in this folder and jpg files in the picture
     * folder above; getDestFile creates both folders when they are missing.
     */
    public static final String VIDEO_DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PocketCamera/video/";


    //-------------MSG-------------
    private static final int THUMB_TIME_OUT = 1;
    /**
     * Message codes for FileManagaHandler; in handleMessage each value picks exactly one private
     * handler method of this class.
     */
    private static final int THUMB_COMPLETE = 2;
    private static final int DELETE_SUCESS = 3;
    private static final int DELETE_FAILED = 4;
    private static final int DELETE_CANCLED = 5;
    private static final int DOWNLOAD_SUCESS = 6;
    private static final int DOWNLOAD_FAILED = 7;
    private static final int DOWNLOAD_CANCLED = 8;
    private static final int DOWNLOAD_COMPLETE = 9;
    private static final int DOWNLOAD_SPEED = 16;
    private static final int DOWNLOAD_CONTINUED = 17;
    private static final int ACTION_FAILED = 18;


    /**
     * Delay in milliseconds before THUMB_TIME_OUT fires once a thumbnail transfer starts; that
     * message sets isTimeOut, which ends the read loop in downloadThumbnail.
     */
    private static final long time_out = 5000;
    /**
     * Poll interval in milliseconds used by both worker loops and the thumbnail read loop whenever
     * there is nothing to read or take yet.
     */
    private static final long sleep_timeout = 150;


    //----------------------current instruction--------------
    private CameraFileItem mCurrentFileItem;
    /**
     * mCurrentFileItem above is the item FileManageThread is working on, and every camera reply in
     * onReceiveMessage acts on it; this one is the item the HTTP thread last gave to a job, which
     * delete() cancels on a match and downloadSpeed uses to decide whether to keep ticking.
     */
    private CameraFileItem mCurrentDownLoadFieItem;


    //---------------------是否是超时或者当前动作是否完成---------
    private boolean isTimeOut;
    /**
     * Volatile because handler callbacks and camera reply threads set it while FileManageThread
     * reads it in its loop; run() sets it to true on start so the first queued item is taken at
     * once.
     */
    private volatile boolean isActionCompleted;


    /**
     * Set by deleteSuccess when the deleted path equals mLatestFilePath, and reset to false by
     * setLatestFilePath.
     */
    private boolean isLatestFileDeleted;
    private String mLatestFilePath;

    //------------links----------------
    private List<CameraFileItem> mPhotoThumbnailList;//图片缩略图链表
    private List<CameraFileItem> mVideoThumbnailList;//视频缩略图链表
    /**
     * Thumbnail queue served only while currentThumbNailList is 2; filled by
     * displayDownLoadThumbNail.
     */
    private List<CameraFileItem> mDownLoadThumbnailList;
    /**
     * Pending HTTP downloads; HttpDownLoadThread removes from the head, and a non-forced Amba
     * cancel reply or a get_file_fail notification puts the current item back at index 0 so it
     * runs next.
     */
    private List<CameraFileItem> mDownLoadList;//下载链表
    private List<CameraFileItem> mDeleteList;//删除链表

    /**
     * Items accepted by download() and not yet finished; unlike the queues above, these two are
     * plain ArrayLists and are exposed as public fields.
     */
    public ArrayList<CameraFileItem> mDownLoadingList;
    /**
     * Items finished by downLoadComplete; download() ignores any item already in this list, so a
     * completed file is not fetched twice.
     */
    public ArrayList<CameraFileItem> mDownLoadedList;


    /**
     * Keyed by the camera file path; its limit is counted in bytes (see the constructor), and
     * clear() sets it to null.
     */
    private LruCache<String, Bitmap> mThumbnailCache;//缩略图缓存


    //----------h264dec-----------------
    private H264Decoder h264dec;

    //----------------toast-------------------
    private Toast mToast;

    /**
     * Listeners are notified from the FileManagaHandler methods; null and duplicate registrations
     * are refused.
     */
    private List<CameraFileDeleteListener> deleteListenerList;
    private List<CameraFileDownLoadListener> downloadListenerList;

    private FileManagaHandler mHandler;


    /**
     * Sends the delete, thumbnail and cancel commands; replies and notifications come back through
     * this object's CameraMessageCallback methods.
     */
    private AmbaCommandHelper mCommandHelper;
    private FileManageThread mFileManageThread;
    private HttpDownLoadThread mHttpDownLoadThread;


    /**
     * 0 selects the photo queue, 1 the video queue and 2 the download thumbnail queue;
     * FileManageThread serves the selected one only when no delete is queued. It starts at 0 as
     * the int default.
     */
    private int currentThumbNailList;//当前显示缩略图模式

    private static CameraFileManageUtil instance;

    /**
     * Lock that FileManageThread waits on after sending a thumbnail request; onReceiveMessage for
     * AMBA_GET_THUMB or AMBA_GET_FILE and actionFailed call notify on it.
     */
    private static final Object mutext = new Object();

    /**
     * Creates the singleton lazily; synchronized so two callers cannot build two instances, each
     * of which would start its own pair of threads. After clear() sets instance to null, the next
     * call builds a fresh one.
     */
    public static synchronized CameraFileManageUtil getInstance() {
        if (instance == null) {
            instance = new CameraFileManageUtil();
        }

        return instance;
    }

    /**
     * Building the instance starts both worker threads right away, so they are polling before any
     * caller queues work.
     */
    private CameraFileManageUtil() {
        long maxMem = Runtime.getRuntime().maxMemory();
        // The cache budget is one eighth of the maximum heap in bytes, because sizeOf returns
        // getByteCount; e.g. a 256 MB heap gives 33,554,432 bytes, and a 200x150 ARGB_8888 bitmap
        // counts 120,000 bytes, so about 279 such thumbnails fit before eviction.
        int memSize = (int) (maxMem / 8);
        mThumbnailCache = new LruCache<String, Bitmap>(memSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        // The queues are wrapped as synchronized lists because UI callers add items while the
        // worker threads remove them.
        mDownLoadList = Collections.synchronizedList(new LinkedList<CameraFileItem>());
        mDeleteList = Collections.synchronizedList(new LinkedList<CameraFileItem>());
        mPhotoThumbnailList = Collections.synchronizedList(new LinkedList<CameraFileItem>());
        mVideoThumbnailList = Collections.synchronizedList(new LinkedList<CameraFileItem>());
        mDownLoadThumbnailList = Collections.synchronizedList(new LinkedList<CameraFileItem>());
        mDownLoadingList = new ArrayList<CameraFileItem>();
        mDownLoadedList = new ArrayList<CameraFileItem>();
        deleteListenerList = Collections.synchronizedList(new ArrayList<CameraFileDeleteListener>());
        downloadListenerList = Collections.synchronizedList(new ArrayList<CameraFileDownLoadListener>());
        // The helper gets this object both as the reply callback and as the notification handler,
        // so file transfer notifications also arrive in onReceiveNotification.
        mCommandHelper = new AmbaCommandHelper(this);
        mCommandHelper.registerNotificationHandler(this);
        mHandler = new FileManagaHandler(this);
        mFileManageThread = new FileManageThread();
        mFileManageThread.start();
        mHttpDownLoadThread = new HttpDownLoadThread();
        mHttpDownLoadThread.start();
    }

    public void registerDeleteListener(CameraFileDeleteListener listener) {
        if (listener == null)
            return;
        // The list is synchronized, but contains and add are two separate calls, so the duplicate
        // check is made by this method and not by the list.
        if (!deleteListenerList.contains(listener)) {
            deleteListenerList.add(listener);
        }
    }

    public void unRegisterDeleteListener(CameraFileDeleteListener listener) {
        if (listener == null)
            return;
        if (deleteListenerList.contains(listener))
            deleteListenerList.remove(listener);
    }

    public synchronized void registerDownLoadListener(CameraFileDownLoadListener listener) {
        if (listener == null)
            return;
        if (!downloadListenerList.contains(listener)) {
            downloadListenerList.add(listener);
        }
    }

    public synchronized void unRegisterDownLoadListener(CameraFileDownLoadListener listener) {
        if (listener == null)
            return;
        if (downloadListenerList.contains(listener))
            downloadListenerList.remove(listener);
    }

    //停止缩略图和删除工作线程
    public void stop() {
        // If an Amba file transfer is in flight, it is cancelled on the camera before the worker
        // is dropped. The thread ends at its next isStop check, and setting the field to null
        // makes the next display or delete call start a new one. Queued deletes are kept.
        if (mFileManageThread != null) {
            if (mCurrentFileItem != null && CameraFileItem.Action.DOWNLOAD.equals(mCurrentFileItem.getAction()) && !isActionCompleted)
                mCommandHelper.sendCancelGetFile(mCurrentFileItem.getFileDownLoadPath());//发送取消下载
            mFileManageThread.isStop = true;
            mFileManageThread = null;
            mPhotoThumbnailList.clear();
            mVideoThumbnailList.clear();
            mDownLoadList.clear();
        }
    }

    /**
     * Tears down the singleton: it stops both threads by flag, empties the Universal Image Loader
     * disk and memory caches, releases the thumbnail cache and unregisters the notification
     * handler. Setting instance to null makes getInstance build a new object.
     */
    public void clear() {
        if (mHttpDownLoadThread != null) {
            if (mHttpDownLoadThread.isAlive())
                mHttpDownLoadThread.isStop = true;
        }
        if (mFileManageThread != null) {
            mFileManageThread.isStop = true;
        }
        // 清除 ImageLoader SD卡缓存
        ImageLoader.getInstance().clearDiskCache();
        // 清除 ImageLoader 内存缓存
        ImageLoader.getInstance().clearMemoryCache();
        mPhotoThumbnailList.clear();
        mVideoThumbnailList.clear();
        mThumbnailCache.evictAll();
        mThumbnailCache = null;
        mDownLoadList.clear();
        mDownLoadedList.clear();
        mDownLoadedList.clear();
        mCommandHelper.unRegisterNotificationHandler(this);
        instance = null;
    }

    //清除所有缩略图列表
    public void clearThumbnailList() {
        mPhotoThumbnailList.clear();
        mVideoThumbnailList.clear();
    }

    //清除缩略图异步加载的队列并暂停下载中的文件
    public void onlyListClearCache() {
        // Each in-progress download is marked cancelled and stopped; a running DownLoadJob checks
        // isDownLoadCancled after every read, so it stops and posts DOWNLOAD_CANCLED. Clearing
        // mDownLoadList keeps any queued item from starting.
        mPhotoThumbnailList.clear();
        mVideoThumbnailList.clear();
        for (CameraFileItem item : mDownLoadingList) {
            item.setDownLoadCancled(true);
            item.setDownloadState(CameraFileItem.STATE_STOP);
        }
        mDownLoadList.clear();
    }

    //切换到图片缩略图列表
    public void changeToPhotoThumbnailList() {
        currentThumbNailList = 0;
        // An unfinished Amba download is cancelled only if photo thumbnails are waiting, so they
        // can use the channel; the AMBA_CANCEL_GET_FILE reply then puts the download back at the
        // head of mDownLoadList.
        if (mCurrentFileItem != null && CameraFileItem.Action.DOWNLOAD.equals(mCurrentFileItem.getAction())
                && !mCurrentFileItem.isDownLoadComplelte() && !mCurrentFileItem.isDownLoadCancled() && !mPhotoThumbnailList.isEmpty()) {
            mCommandHelper.sendCancelGetFile(mCurrentFileItem.getFileDownLoadPath());
            mCurrentFileItem.setDownLoadCancled(true);
        }
    }

    //切换到视频缩略图列表
    public void changeToVideoThumbnailList() {
        currentThumbNailList = 1;
        // Same rule as for photos, but it depends on the video queue having work.
        if (mCurrentFileItem != null && CameraFileItem.Action.DOWNLOAD.equals(mCurrentFileItem.getAction())
                && !mCurrentFileItem.isDownLoadComplelte() && !mCurrentFileItem.isDownLoadCancled() && !mVideoThumbnailList.isEmpty()) {
            mCommandHelper.sendCancelGetFile(mCurrentFileItem.getFileDownLoadPath());
            mCurrentFileItem.setDownLoadCancled(true);
        }
    }

    public void setLatestFilePath(String path) {
        // A new latest path clears the deleted flag, so isLatestFileDeleted reports only deletions
        // made after this call.
        isLatestFileDeleted = false;
        mLatestFilePath = path;
    }

    public boolean isLatestFileDeleted() {
        return isLatestFileDeleted;
    }

    public void setIsLatestFileDelete(boolean arg) {
        this.isLatestFileDeleted = arg;
    }

    //切换到下载缩略图列表
    public void changeToDownLoadList() {
        currentThumbNailList = 2;
    }

    public void displayThumbnail(CameraFileItem item) {
        // "idr" items are video frames and "thumb" items are photo thumbnails; any other type is
        // ignored.
        if ("idr".equals(item.getType())) {
            displayVideoThumbnail(item);
        } else if ("thumb".equals(item.getType())) {
            displayPhotoThumbnail(item);
        }
    }

    /**
     * Queues without checking the cache or restarting the worker; the item is served only while
     * currentThumbNailList is 2.
     */
    public void displayDownLoadThumbNail(CameraFileItem item) {
        if (item == null)
            return;
        item.setAction(CameraFileItem.Action.THUMBNAIL);
        if (!mDownLoadThumbnailList.contains(item)) {
            mDownLoadThumbnailList.add(item);
        }
    }


    public void displayPhotoThumbnail(String path, ImageView ivDisplay) {
        if (path == null)
            return;
        Bitmap bitmap = mThumbnailCache.get(path);
        if (bitmap != null) {
            // On a cache hit the bitmap is set only if the view's tag still equals this path,
            // because a recycled list row may have been bound to another file meanwhile.
            if (path.equals(ivDisplay.getTag())) {
                ivDisplay.setImageBitmap(bitmap);
            }
        } else {
            CameraFileItem item = new CameraFileItem();
            item.setFilePath(path);
            item.setDisplay(ivDisplay);
            item.setAction(CameraFileItem.Action.THUMBNAIL);
            item.setType("thumb");
            // Relies on CameraFileItem.equals: a request for the item the worker is handling now
            // is dropped, because its result will reach the view through
            // thumbnailDownLoadComplete.
            if (item.equals(mCurrentFileItem)) {
                return;
            }

            if (!mPhotoThumbnailList.contains(item)) {
                mPhotoThumbnailList.add(item);
            }
            // A running Amba download gives up the channel so the thumbnail can be fetched; the
            // cancel reply puts it back in the download queue.
            if (mCurrentFileItem != null && CameraFileItem.Action.DOWNLOAD.equals(mCurrentFileItem.getAction()) && !isActionCompleted) {//停止当前下载
                mCommandHelper.sendCancelGetFile(mCurrentFileItem.getFileDownLoadPath());
            }
        }
        // Starts a worker if there is none or it has ended, e.g. after stop() set the field to
        // null.
        if (mFileManageThread == null || !mFileManageThread.isAlive()) {
            mFileManageThread = new FileManageThread();
            mFileManageThread.start();
        }
    }

    /**
     * Same flow as the path version, but it uses the item and its own view, and it does not check
     * against mCurrentFileItem or cancel a running download.
     */
    public void displayPhotoThumbnail(CameraFileItem item) {
        if (item == null)
            return;
        Bitmap bitmap = mThumbnailCache.get(item.getFilePath());
        if (bitmap != null) {
            if (item.getFilePath().equals(item.getDisplay().getTag())) {
                item.getDisplay().setImageBitmap(bitmap);
            }
        } else {
            item.setAction(CameraFileItem.Action.THUMBNAIL);
            if (!mPhotoThumbnailList.contains(item)) {
                mPhotoThumbnailList.add(item);
            }
        }
        if (mFileManageThread == null || !mFileManageThread.isAlive()) {
            mFileManageThread = new FileManageThread();
            mFileManageThread.start();
        }
    }

    public void displayVideoThumbnail(String path, ImageView ivDisplay) {
        if (path == null)
            return;
        Bitmap bitmap = mThumbnailCache.get(path);
        // Video thumbnails may be cached under the preview name: "/DCIM/A001.mp4" also tries
        // "/DCIM/A001_thm.mp4". Paths that already contain "thm" skip this second lookup.
        if (bitmap == null && !path.contains("thm"))
            bitmap = mThumbnailCache.get(path.replace(".mp4", "_thm.mp4"));
        if (bitmap != null) {
            if (path.equals(ivDisplay.getTag())) {
                ivDisplay.setImageBitmap(bitmap);
            }
        } else {
            CameraFileItem item = new CameraFileItem();
            item.setFilePath(path);
            item.setDisplay(ivDisplay);
            item.setAction(CameraFileItem.Action.THUMBNAIL);
            item.setType("idr");
            if (item.equals(mCurrentFileItem))
                return;
            if (!mVideoThumbnailList.contains(item))
                mVideoThumbnailList.add(item);
        }
        if (mFileManageThread == null || !mFileManageThread.isAlive()) {
            mFileManageThread = new FileManageThread();
            mFileManageThread.start();
        }
    }

    /**
     * Same flow as the path version of displayVideoThumbnail, using the item's own view and
     * without the mCurrentFileItem check.
     */
    public void displayVideoThumbnail(CameraFileItem item) {
        if (item == null)
            return;
        Bitmap bitmap = mThumbnailCache.get(item.getFilePath());
        if (bitmap == null && !item.getFilePath().contains("thm"))
            bitmap = mThumbnailCache.get(item.getFilePath().replace(".mp4", "_thm.mp4"));
        if (bitmap != null) {
            if (item.getFilePath().equals(item.getDisplay().getTag())) {
                item.getDisplay().setImageBitmap(bitmap);
            }
        } else {
            item.setAction(CameraFileItem.Action.THUMBNAIL);
            if (!mVideoThumbnailList.contains(item)) {
                mVideoThumbnailList.add(item);
            }
        }
        if (mFileManageThread == null || !mFileManageThread.isAlive()) {
            mFileManageThread = new FileManageThread();
            mFileManageThread.start();
        }
    }


    //删除视频或图片
    public void delete(CameraFileItem item) {
        if (item == null)
            return;
        // Deleting a preview deletes its source instead: "/DCIM/A001_thm.mp4" is rewritten in
        // place to "/DCIM/A001.mp4", so the caller's item now holds the source path.
        if (item.getFilePath().endsWith("mp4") && item.getFilePath().contains("_thm"))//删除缩略图时删除源文件
            item.setFilePath(item.getFilePath().replace("_thm", ""));
        item.setAction(CameraFileItem.Action.DELETE);
        mDeleteList.add(item);
        Log.d(TAG, "add to delete" + item.getFilePath());
        // If the HTTP thread is downloading this file, the cancel flag stops its job at the next
        // read; the item is also taken out of both download lists.
        if (item.equals(mCurrentDownLoadFieItem)) {
            mCurrentDownLoadFieItem.setDownLoadCancled(true);
        }
        mDownLoadList.remove(item);
        mDownLoadingList.remove(item);
        if (mFileManageThread == null || !mFileManageThread.isAlive()) {
            mFileManageThread = new FileManageThread();
            mFileManageThread.start();
        }
    }

    //删除视频或图片
    public void delete(String path) {
        if (path == null)
            return;
        CameraFileItem item = new CameraFileItem();
        item.setFilePath(path);
        item.setAction(CameraFileItem.Action.DELETE);
        mDeleteList.add(item);
        // Unlike delete(CameraFileItem), which rewrites the path, this version queues both the
        // preview and its source, e.g. "A001_thm.mp4" and then "A001.mp4".
        if (path.endsWith("mp4") && path.contains("_thm")) {//删除缩略图时删除源文件
            CameraFileItem sourceItem = new CameraFileItem();
            sourceItem.setFilePath(path.replace("_thm", ""));
            sourceItem.setAction(CameraFileItem.Action.DELETE);
            mDeleteList.add(sourceItem);
        }
        Log.d(TAG, "add to delete" + item.getFilePath());
        if (mFileManageThread == null || !mFileManageThread.isAlive()) {
            mFileManageThread = new FileManageThread();
            mFileManageThread.start();
        }
    }

    public void cancleDelete(){
        // Only queued deletes are dropped; a delete already sent to the camera still completes.
        // Listeners hear deleteCancled through the handler.
        mDeleteList.clear();
        mHandler.sendEmptyMessage(DELETE_CANCLED);
    }

    //下载视频或图片
    public void download(CameraFileItem item) {
        if (item == null)
            return;
        // Items already downloaded are ignored; otherwise the item is added once to the work queue
        // and once to the in-progress list.
        if (!mDownLoadedList.contains(item)) {//防止重复下载
            if (!mDownLoadList.contains(item)) {
                mDownLoadList.add(item);
            }
            if (!mDownLoadingList.contains(item)) {
                mDownLoadingList.add(item);
            }
            if (mHttpDownLoadThread == null || !mHttpDownLoadThread.isAlive()) {
                mHttpDownLoadThread = new HttpDownLoadThread();
                mHttpDownLoadThread.start();
            }
        }
    }

    public void cancelDownLoad(CameraFileItem item) {
        if (item != null) {
            item.setDownLoadCancled(true);
            item.setDownloadState(CameraFileItem.STATE_STOP);
            if (mDownLoadList.contains(item)) {
                mDownLoadList.remove(item);
            }
        }
    }

    public void continueDownLoad(CameraFileItem item) {
        if (item != null) {
            // Clearing the cancel flag and re-queueing lets the next job resume; it continues from
            // getCurrentSize through the Range header and the file seek.
            item.setDownLoadCancled(false);
            item.setDownloadState(CameraFileItem.STATE_WAIT);
            // Both branches add the item, so the result is that it is added only when it is not
            // already queued.
            if (mDownLoadList.isEmpty()) {
                mDownLoadList.add(item);
            } else if (!mDownLoadList.contains(item)) {
                mDownLoadList.add(item);
            }
            if (mHttpDownLoadThread == null || !mHttpDownLoadThread.isAlive()) {
                mHttpDownLoadThread = new HttpDownLoadThread();
                mHttpDownLoadThread.start();
            }
        }
    }

    public void cancelDelete(CameraFileItem item) {

    }

    /**
     * 获得下载文件
     */
    public RandomAccessFile getDestFile(CameraFileItem item) {
        // Opens the local copy in "rw" mode. An existing file is positioned at the item's current
        // size so a download can resume, and a missing file is created. The result is null for an
        // unknown extension or a failed create; IO exceptions are caught and printed, and destPath
        // is set only when a file was opened.
        String path = null;
        RandomAccessFile raf = null;
        File pictureDir = new File(PICTURE_DOWNLOAD_DIR);
        if (!pictureDir.exists()) {
            pictureDir.mkdirs();
        }
        File videoDir = new File(VIDEO_DOWNLOAD_DIR);
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }
        // The folder is chosen by the camera path's extension, while the local name comes from
        // getFileName.
        if (item.getFilePath().endsWith("jpg")) {
            path = PICTURE_DOWNLOAD_DIR + item.getFileName();
        } else if (item.getFilePath().endsWith("mp4")) {
            path = VIDEO_DOWNLOAD_DIR + item.getFileName();
        } else {
            Log.d(TAG, "unknow file extension");
        }
        Log.d(TAG, "file download " + item.getFileName() + " size " + item.getSize());
        if (path == null)
            return null;
        try {
            File destFile = new File(path);
            if (destFile.exists()) {
                raf = new RandomAccessFile(destFile, "rw");
                raf.seek(item.getCurrentSize());
            } else {
                if (destFile.createNewFile()) {
                    raf = new RandomAccessFile(destFile, "rw");
                } else {
                    Log.d(TAG, "file create failed");
                    return raf;
                }
            }
            item.setDestPath(path);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return raf;
    }

    @Override
    public void onReceiveMessage(CameraMessage cmd, JSONObject response) {
        // Replies to commands sent by this class; every case works on mCurrentFileItem, the item
        // FileManageThread is handling.
        int msgId = response.optInt("msg_id");
        switch (msgId) {
            case AmbaCommand.AMBA_GET_THUMB:
                // Stores the thumbnail byte count and wakes the worker waiting on mutext; a size
                // of 0 makes the worker mark the item done without reading.
                mCurrentFileItem.setThumbnailSize(response.optLong("size"));
                synchronized (mutext) {
                    mutext.notify();
                }
                break;
            case AmbaCommand.AMBA_GET_FILE:
                // A positive size for an item marked cancelled means the camera resumed the
                // transfer, so the flag is cleared and listeners hear downloadContinue.
                mCurrentFileItem.setSize(response.optLong("size"));
                if (mCurrentFileItem.getSize() > 0 && mCurrentFileItem.isDownLoadCancled()) {
                    mCurrentFileItem.setDownLoadCancled(false);
                    mHandler.sendEmptyMessage(DOWNLOAD_CONTINUED);
                }

                synchronized (mutext) {
                    mutext.notify();
                }
                break;
            case AmbaCommand.AMBA_DEL_FILE:
                // The worker stays busy until deleteSuccess runs on the handler and sets
                // isActionCompleted.
                Message.obtain(mHandler, DELETE_SUCESS, mCurrentFileItem).sendToTarget();
                break;
            case AmbaCommand.AMBA_CANCEL_GET_FILE:
                // Records how many bytes had arrived. A cancel that was not forced, such as one
                // made to give way to thumbnails, puts the item back at the head of mDownLoadList;
                // a forced one is reported as cancelled.
                mCurrentFileItem.setTransferdSize(response.optLong("transferred_size"));
                if (!mCurrentFileItem.isForceCancled()) {
                    mDownLoadList.add(0, mCurrentFileItem);
                } else {
                    Message.obtain(mHandler, DOWNLOAD_CANCLED, mCurrentFileItem).sendToTarget();
                }
                mCurrentFileItem.setForceCancled(false);//重置强制取消标记
                break;
        }
    }

    @Override
    public void onReceiveErrorMessage(CameraMessage cmd, JSONObject response) {
        // Every error reply goes to actionFailed, which decides by msg_id whether to retry, report
        // or show a toast.
        Message.obtain(mHandler, ACTION_FAILED, response).sendToTarget();
    }

    @Override
    public void onReceiveNotification(JSONObject response) {
        // A failed transfer is put back at the head of the download queue and frees the worker
        // directly; a completed one is posted so downLoadComplete runs on the handler.
        String type = response.optString("type");
        if ("get_file_fail".equals(type)) {
            mDownLoadList.add(0, mCurrentFileItem);
            isActionCompleted = true;
        } else if ("get_file_complete".equals(type)) {
            Message.obtain(mHandler, DOWNLOAD_COMPLETE, mCurrentFileItem).sendToTarget();
        }
    }

    /**
     * Routes each message code to the owner's matching method; when getOwner() returns null, the
     * message is ignored.
     */
    public static class FileManagaHandler extends WeakHandler<CameraFileManageUtil> {
        public FileManagaHandler(CameraFileManageUtil owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CameraFileManageUtil thumbnailUtil = getOwner();
            if (thumbnailUtil != null) {
                switch (msg.what) {
                    case THUMB_TIME_OUT:
                        thumbnailUtil.thumbnailDownloadTimeOut();
                        break;
                    case THUMB_COMPLETE:
                        thumbnailUtil.thumbnailDownLoadComplete((CameraFileItem) msg.obj);
                        break;
                    case DELETE_SUCESS:
                        thumbnailUtil.deleteSuccess((CameraFileItem) msg.obj);
                        break;
                    case DELETE_FAILED:
                        thumbnailUtil.deleteFailed((CameraFileItem) msg.obj);
                        break;
                    case DELETE_CANCLED:
                        thumbnailUtil.deleteCancled();
                        break;
                    case DOWNLOAD_COMPLETE:
                        thumbnailUtil.downLoadComplete((CameraFileItem) msg.obj);
                        break;
                    case DOWNLOAD_FAILED:
                        thumbnailUtil.downloadFailed((CameraFileItem) msg.obj);
                        break;
                    case DOWNLOAD_CANCLED:
                        thumbnailUtil.downloadCancled((CameraFileItem) msg.obj);
                        break;
                    case DOWNLOAD_SPEED:
                        thumbnailUtil.downloadSpeed((CameraFileItem) msg.obj);
                        break;
                    case DOWNLOAD_CONTINUED:
                        thumbnailUtil.downloadContinued();
                        break;
                    case ACTION_FAILED:
                        thumbnailUtil.actionFailed((JSONObject) msg.obj);
                        break;
                }
            }
        }
    }

    /**
     * 处理<strong>删除</strong>和<strong>缩略图下载</strong>的工作线程
     */
    class FileManageThread extends Thread {
        /**
         * Set from other threads by stop() and clear(); the loop reads it once per pass.
         */
        private boolean isStop;
        private BufferedInputStream bis;

        @Override
        public void run() {
            super.run();
            try {
                Log.d(TAG, "Thread is start");
                // The decoder lives in the outer field, so a restarted worker reuses the first
                // thread's decoder.
                if (h264dec == null) {
                    h264dec = new H264Decoder(0);
                }
                isActionCompleted = true;
                while (!isStop) {
                    // Takes the next item only when idle. Deletes come first: with one delete and
                    // ten photo thumbnails queued in mode 0, the delete is sent before any
                    // thumbnail.
                    if (mCurrentFileItem == null || isActionCompleted) {
                        if (mDeleteList.size() > 0) {
                            mCurrentFileItem = mDeleteList.remove(0);
                        } else if (currentThumbNailList == 0) {
                            if (mPhotoThumbnailList.size() > 0) {
                                mCurrentFileItem = mPhotoThumbnailList.remove(0);
                            } else {
                                TimeUnit.MILLISECONDS.sleep(sleep_timeout);
                                continue;
                            }
                        } else if (currentThumbNailList == 1) {
                            if (mVideoThumbnailList.size() > 0) {
                                mCurrentFileItem = mVideoThumbnailList.remove(0);
                            } else {
                                TimeUnit.MILLISECONDS.sleep(sleep_timeout);
                                continue;
                            }
                        } else if (currentThumbNailList == 2) {
                            if (mDownLoadThumbnailList.size() > 0) {
                                mCurrentFileItem = mDownLoadThumbnailList.remove(0);
                            } else {
                                TimeUnit.MILLISECONDS.sleep(sleep_timeout);
                                continue;
                            }
                        }

                        // Marks the worker busy. Only a callback clears it again: deleteSuccess,
                        // thumbnailDownLoadComplete, downloadCancled, downLoadComplete,
                        // actionFailed, a timeout, a failure notification, a thumbnail that could
                        // not be read or decoded, or the empty-thumbnail and skip branches below.
                        isActionCompleted = false;
                        switch (mCurrentFileItem.getAction()) {
                            case DELETE:
                                mCommandHelper.sendDeleteFile(mCurrentFileItem.getFilePath());
                                break;
                            case THUMBNAIL:
                                // A thumbnail is fetched only if the view is still tagged with
                                // this path; otherwise the row now shows another file and the item
                                // is skipped.
                                if (mCurrentFileItem.getFilePath().equals(mCurrentFileItem.getDisplay().getTag())) {
                                    // Sending and waiting inside one synchronized block matters:
                                    // the reply thread cannot enter its notify block until wait()
                                    // releases the lock, so the notify cannot be lost before the
                                    // wait begins.
                                    synchronized (mutext) {
                                        mCommandHelper.sendGetThumb(mCurrentFileItem.getType(), mCurrentFileItem.getFilePath());
                                        mutext.wait();
                                    }
                                    // The timeout is armed only when there are bytes to read;
                                    // handleThumbnail removes it again when the read ends.
                                    if (mCurrentFileItem.getThumbnailSize() > 0) {//加入下载超时
                                        mHandler.sendEmptyMessageDelayed(THUMB_TIME_OUT, time_out);
                                        handleThumbnail(mCurrentFileItem);
                                    } else {
                                        isActionCompleted = true;
                                    }
                                } else {
                                    Log.d(TAG, mCurrentFileItem.getFileName() + " skip");
                                    isActionCompleted = true;
                                }
                                break;
                        }
                    } else {
                        // The current item is still in progress, so the loop only polls until a
                        // callback marks it done.
                        TimeUnit.MILLISECONDS.sleep(sleep_timeout);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "Thread is stop");
        }

        //如果下载超时或异常则返回空
        private byte[] downloadThumbnail(CameraFileItem item) {
            // Reads exactly getThumbnailSize bytes from the data connection, polling available()
            // between chunks. For 5,000 bytes it reads 2,048, 2,048 and then 904, the smaller of
            // the buffer and the remaining count. It returns null on timeout, a short result or an
            // exception.
            isTimeOut = false;

            // 从输入流中获取数据
            if (item.getThumbnailSize() == 0)
                return null;
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                long readed = 0;
                byte[] buffer = new byte[2048];
                bis = AmbaCameraDataConnection.getInputStream();
                while (readed != item.getThumbnailSize() && !isTimeOut) {
                    if (bis.available() > 0) {
                        Log.d("thumbnail", "downloading");
                        int len = bis.read(buffer, 0, (int) Math.min(buffer.length, item.getThumbnailSize() - readed));
                        if (len != -1) {
                            readed += len;
                            bos.write(buffer, 0, len);
                        }
                    } else {
                        TimeUnit.MILLISECONDS.sleep(sleep_timeout);
                    }
                }
                byte[] data = null;
                // A transfer ended by timeout leaves fewer bytes than expected, so partial data is
                // discarded.
                if (bos.size() == item.getThumbnailSize()) {
                    data = bos.toByteArray();
                }
                bos.close();
                return data;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Photo bytes are decoded as JPEG. An idr frame goes through the H.264 decoder to YUV420
         * planar data, which is converted to NV21, compressed to JPEG, decoded and scaled to 200
         * px high. E.g. a 1920x1080 frame needs a 3,111,400-byte buffer and scales by 200/1080 to
         * about 356x200.
         */
        private void handleThumbnail(CameraFileItem item) {
            byte[] data = downloadThumbnail(item);
            // On a null result the item is only marked done; after a timeout,
            // thumbnailDownloadTimeOut has already put it back at the head of its queue.
            if (data == null) {//超时或者异常
                mHandler.removeMessages(THUMB_TIME_OUT);
                isActionCompleted = true;
                return;
            }
            mHandler.removeMessages(THUMB_TIME_OUT);
            if ("thumb".equals(item.getType())) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                item.setThumbNail(bitmap);
            } else if ("idr".equals(item.getType())) {
                h264dec.consumeNalUnitsFromDirectBuffer(data, data.length, 1);
                int width = h264dec.getWidth();
                int height = h264dec.getHeight();
                byte[] buf = new byte[width * height * 3 / 2 + 1000];
                int res = (int) h264dec.getYUVData(buf, buf.length);
                // The decoder reports failure with -1; the item is given up and the worker moves
                // on.
                if (res == -1) {
                    isActionCompleted = true;
                    return;
                }
                Log.d("idr", "fileName:" + item.getFileName() + ", width:" + width + ", height" + height);
                byte[] buffer = H264Decoder.yuv420pToyuv420sp(buf, width, height);
                YuvImage yuvImage = new YuvImage(buffer, ImageFormat.NV21, width, height, null);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                yuvImage.compressToJpeg(new Rect(0, 0, width, height), 100, bos);
                byte[] resultBuffer = bos.toByteArray();
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Bitmap bitmap = null;
                // With a zero width or height no bitmap is made, so the item gets a null thumbnail
                // and thumbnailDownLoadComplete only marks the worker free.
                if (width > 0 && height > 0) {//宽高无效时不解码
                    bitmap = BitmapFactory.decodeByteArray(resultBuffer, 0, resultBuffer.length);
                }
                if (bitmap != null) {
                    float proportion = (float) (200.0 / height);
                    Matrix matrix = new Matrix();
                    matrix.postScale(proportion, proportion);
                    Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                    bitmap.recycle();
                    bitmap = resizeBmp;
                }
                item.setThumbNail(bitmap);
            } else {
                return;
            }
            // The worker stays busy until the handler runs thumbnailDownLoadComplete, which caches
            // the bitmap and sets isActionCompleted.
            Message.obtain(mHandler, THUMB_COMPLETE, item).sendToTarget();
        }
    }

    /**
     * Dispatches downloads one at a time: the isDownLoadCompleted flag holds back the next item
     * while a DownLoadJob runs in the cached thread pool.
     */
    final class HttpDownLoadThread extends Thread {
        /**
         * Allocated once in run() with 4096 bytes and used by each job's read loop.
         */
        private byte[] buffer;
        private volatile boolean isDownLoadCompleted;
        private volatile boolean isStop;
        private ExecutorService mExeService = Executors.newCachedThreadPool(Executors.defaultThreadFactory());

        public HttpDownLoadThread() {

        }

        private void init(CameraFileItem item) throws IOException {
            URL url = new URL(item.getHttpPath());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            item.setSize(conn.getContentLength());
            conn.disconnect();
        }

        @Override
        public void run() {
            super.run();
            buffer = new byte[4096];
            Log.d(TAG, "Http Thread start");
            while (!isStop) {
                httpdownloadfile();
            }
            // shutdownNow interrupts a job that is still running when the loop ends.
            if (mExeService != null)
                mExeService.shutdownNow();
            Log.d(TAG, "Http Thread stop");
        }

        public void httpdownloadfile() {
            try {
                if (mDownLoadList.isEmpty()) {
                    TimeUnit.MILLISECONDS.sleep(sleep_timeout);
                } else {
                    // The head of the queue is taken only when nothing has started yet or the last
                    // job has finished; a job sets the flag back to true when it finishes, fails
                    // or finds no destination file.
                    if (mCurrentDownLoadFieItem == null || isDownLoadCompleted) {
                        mCurrentDownLoadFieItem = mDownLoadList.remove(0);
                        isDownLoadCompleted = false;
                        mExeService.execute(new DownLoadJob(mCurrentDownLoadFieItem));
                    } else {
                        TimeUnit.MILLISECONDS.sleep(sleep_timeout);
                    }
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }


        }

        class DownLoadJob implements Runnable {
            private CameraFileItem item;

            public DownLoadJob(CameraFileItem item) {
                this.item = item;
            }

            @Override
            public void run() {
                try {
                    httpUrlconnecotionDownload(item);
                } catch (IOException e) {
                    e.printStackTrace();
                    // An IO failure releases the dispatcher and stops the speed ticker before
                    // listeners hear downloadFailed.
                    isDownLoadCompleted = true;
                    mHandler.removeMessages(DOWNLOAD_SPEED);
                    Message.obtain(mHandler, DOWNLOAD_FAILED, item).sendToTarget();
                }
            }
        }

        public void httpUrlconnecotionDownload(final CameraFileItem item) throws IOException, MalformedURLException, ProtocolException {
            URL url = new URL(item.getHttpPath());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            // Resumes from the bytes already saved: with getCurrentSize 1,048,576 the request asks
            // for "bytes=1048576-" and the local file is positioned at that same offset.
            conn.setRequestProperty("Range", "bytes=" + item.getCurrentSize() + "-");
            RandomAccessFile raf = getDestFile(item);//get correct downloadfile
            if (raf != null) {
                InputStream is = null;
                try {
                    raf.seek(item.getCurrentSize());
                    is = conn.getInputStream();
                    if (item.getSize() == 0) {//文件大小未知时取响应长度
                        item.setSize(conn.getContentLength());
                    }
                    // Starts the speed ticker; downloadSpeed posts itself again every second while
                    // this item is current and unfinished.
                    Message.obtain(mHandler, DOWNLOAD_SPEED, item).sendToTarget();
                    int length;
                    while ((length = is.read(buffer)) != -1 && !item.isDownLoadCancled()) {
                        item.setCurrentSize(item.getCurrentSize() + (long) length);
                        raf.write(buffer, 0, length);
                        // Completion needs an exact match of the byte counts: for a 10,000-byte
                        // file and a 4096-byte buffer the counts are 4,096, 8,192 and 10,000, so
                        // completion is posted after the third read.
                        if (item.getCurrentSize() == item.getSize()) {
                            Message.obtain(mHandler, DOWNLOAD_COMPLETE, item).sendToTarget();
                            break;
                        }
                    }
                    // Reached on end of stream, cancel or completion; only the cancel case posts a
                    // further message here.
                    isDownLoadCompleted = true;
                    mHandler.removeMessages(DOWNLOAD_SPEED);
                    if (item.isDownLoadCancled())
                        Message.obtain(mHandler, DOWNLOAD_CANCLED, item).sendToTarget();
                } finally {
                    // The file, the stream and the connection are released whether the copy ends
                    // normally or by exception.
                    raf.close();
                    if (is != null)
                        is.close();
                    conn.disconnect();
                }
            } else {
                // No destination file could be opened, so the item is reported failed and the
                // dispatcher is released.
                isDownLoadCompleted = true;
                Message.obtain(mHandler, DOWNLOAD_FAILED, item).sendToTarget();
            }
        }


    }

    /**
     * Puts the current item back at the head of its type's queue so it is retried first, and sets
     * isTimeOut so downloadThumbnail stops reading and returns null.
     */
    private void thumbnailDownloadTimeOut() {
        Log.d(TAG, "thumbnail time out");
        if ("idr".equals(mCurrentFileItem.getType())) {
            mVideoThumbnailList.add(0, mCurrentFileItem);
        } else if ("thumb".equals(mCurrentFileItem.getType())) {
            mPhotoThumbnailList.add(0, mCurrentFileItem);
        }
        isTimeOut = true;
        isActionCompleted = true;
    }

    /**
     * Caches the bitmap and shows it if the view still shows this path. A queued duplicate, equal
     * under CameraFileItem.equals, also gets the bitmap and is removed so it is not fetched again.
     * The worker is marked free even if no bitmap was made.
     */
    private void thumbnailDownLoadComplete(CameraFileItem item) {
        if (item == null)
            return;
        if (mThumbnailCache == null)//cache is released by clear()
            return;
        if (item.getThumbNail() != null) {
            mThumbnailCache.put(item.getFilePath(), item.getThumbNail());
            if (item.getDisplay() != null && item.getDisplay().getTag().equals(item.getFilePath())) {//only set when the view still shows this item
                item.getDisplay().setImageBitmap(item.getThumbNail());
                Log.d(TAG, "thumbnail load complete\uff1a" + item.getFileName());
            }
            if ("idr".equals(item.getType())) {
                if (mVideoThumbnailList.contains(item)) {
                    int index = mVideoThumbnailList.indexOf(item);
                    mVideoThumbnailList.get(index).getDisplay().setImageBitmap(item.getThumbNail());//a repeated item's url is same, so it is tag is same, all display is equal
                    mVideoThumbnailList.remove(index);
                }
            } else if ("thumb".equals(item.getType())) {
                if (mPhotoThumbnailList.contains(item)) {
                    int index = mPhotoThumbnailList.indexOf(item);
                    mPhotoThumbnailList.get(index).getDisplay().setImageBitmap(item.getThumbNail());
                    mPhotoThumbnailList.remove(index);
                }
            }
        }
        isActionCompleted = true;
    }

    /**
     * Removes the deleted item from every queue and the in-progress list so no pending work refers
     * to it, then notifies listeners, updates the latest-file flag and frees the worker.
     * DownLoadingSize(0) is posted when nothing is left downloading.
     */
    private void deleteSuccess(final CameraFileItem item) {
        Log.d(TAG, "deleteSucess " + item.getFilePath());
        mDownLoadList.remove(item);
        mDownLoadingList.remove(item);
        mVideoThumbnailList.remove(item);
        mPhotoThumbnailList.remove(item);
        mDownLoadThumbnailList.remove(item);

        for (CameraFileDeleteListener listener : deleteListenerList) {
            listener.deleteSuccess(item);
        }
        if (item.getFilePath().equals(mLatestFilePath)) {
            isLatestFileDeleted = true;
        }
        if (mDownLoadingList.isEmpty()) {
            EventBus.getDefault().post(new DownLoadingSize(0));
        }
        isActionCompleted = true;
    }

    private void deleteCancled() {
        for (CameraFileDeleteListener listener : deleteListenerList) {
            listener.deleteCancled();
        }
    }

    private void deleteFailed(final CameraFileItem item) {
        for (CameraFileDeleteListener listener : deleteListenerList) {
            listener.deleteFailed(item);
        }
    }

    /**
     * A failed delete is put back at the head of the queue while tryCount is below 3, incrementing
     * the count; past that, listeners hear deleteFailed. A failed Amba download is reported, and a
     * busy camera on a thumbnail request shows a toast.
     */
    private void actionFailed(JSONObject response) {
        int msgId = response.optInt("msg_id");
        if (msgId == AmbaCommand.AMBA_DEL_FILE) {
            if (mCurrentFileItem.getTryCount() < 3) {
                mDeleteList.add(0, mCurrentFileItem);
                mCurrentFileItem.setTryCount(mCurrentFileItem.getTryCount() + 1);
            } else {
                for (CameraFileDeleteListener listener : deleteListenerList) {
                    listener.deleteFailed(mCurrentFileItem);
                }
            }
        } else if (msgId == AmbaCommand.AMBA_GET_FILE) {
            for (CameraFileDownLoadListener listener : downloadListenerList) {
                listener.downloadFailed(mCurrentFileItem);
            }
        } else if (msgId == AmbaCommand.AMBA_GET_THUMB) {
            int rval = response.optInt("rval");
            if (ErrorCode.SYSTEM_BUSY == rval) {
                showMessage("[\u9519\u8bef\u4ee3\u7801:" + response.optInt("rval") + "] \u4e0b\u8f7d\u5931\u8d25");
            }
        }
        if (mCurrentFileItem.isForceCancled())
            mCurrentFileItem.setForceCancled(false);
        // Wakes a worker blocked on a thumbnail request, so an error reply does not leave it
        // waiting forever.
        synchronized (mutext) {
            mutext.notify();
        }
        isActionCompleted = true;
    }

    private void downloadSpeed(CameraFileItem item) {
        if (item != null) {
            // Speed is the bytes gained since the previous tick, which with one-second ticks is
            // roughly bytes per second: currentSize 3,500,000 against a record of 2,700,000 gives
            // 800,000.
            item.setDownLoadSpeed((int) (item.getCurrentSize() - item.getSizeRecord()));
            item.setSizeRecord(item.getCurrentSize());
            for (CameraFileDownLoadListener listener : downloadListenerList) {
                listener.downloadSpeed(item);
            }
        }
        // The tick continues only for the item the HTTP thread is working on, and only while its
        // job has not finished.
        if (item == mCurrentDownLoadFieItem && mHttpDownLoadThread != null && !mHttpDownLoadThread.isDownLoadCompleted) {
            Message msg = Message.obtain();
            msg.what = DOWNLOAD_SPEED;
            msg.obj = item;
            mHandler.sendMessageDelayed(msg, 1000L);
        }
    }

    /**
     * Moves the item from the in-progress list to the downloaded list, so a later download() call
     * ignores it. It also frees the FileManageThread flag, because Amba completions come through
     * this path.
     */
    private void downLoadComplete(CameraFileItem item) {
        Log.d("req", "download complete" + item.getFileName());
        mDownLoadedList.add(item);
        mDownLoadingList.remove(item);
        EventBus.getDefault().post(new FileDownLoadEvent());
        for (CameraFileDownLoadListener listener : downloadListenerList) {
            listener.downloadComplete(item);
        }
        item.setDownLoadComplelte(true);
        isActionCompleted = true;
    }

    /**
     * Reuses one Toast so quick repeated errors update the text instead of stacking toasts.
     */
    private void showMessage(String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(CameraApplication.getAppContext(), msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }

    /**
     * Resets the shown speed, notifies listeners and frees the worker so the next queued item can
     * start.
     */
    private void downloadCancled(final CameraFileItem item) {
        item.setDownLoadSpeed(0);
        for (CameraFileDownLoadListener listener : downloadListenerList) {
            listener.downloadCancled(item);
        }
        isActionCompleted = true;
        Log.d(TAG, "download cancled");
    }

    private void downloadFailed(final CameraFileItem item) {
        for (CameraFileDownLoadListener listener : downloadListenerList) {
            listener.downloadFailed(item);
        }
        Log.d(TAG, "download Failed");
    }

    /**
     * Reports mCurrentFileItem, the item onReceiveMessage found resumed by the camera.
     */
    private void downloadContinued() {
        for (CameraFileDownLoadListener listener : downloadListenerList) {
            listener.downloadContinue(mCurrentFileItem);
        }
        Log.d(TAG, "download continue");
    }

    /**
     * Called from the FileManagaHandler methods after a camera delete reply, error or cancel.
     */
    public interface CameraFileDeleteListener {
        void deleteSuccess(CameraFileItem item);

        void deleteFailed(CameraFileItem item);

        void deleteCancled();
    }

    /**
     * Listeners get completion, failure, cancel, one-second speed and resume events from the
     * FileManagaHandler methods.
     */
    public interface CameraFileDownLoadListener {
        void downloadComplete(CameraFileItem item);

        void downloadFailed(CameraFileItem item);

        void downloadCancled(CameraFileItem item);

        void downloadSpeed(CameraFileItem item);

        void downloadContinue(CameraFileItem item);

        void startDownLoad(CameraFileItem item);
    }
}
