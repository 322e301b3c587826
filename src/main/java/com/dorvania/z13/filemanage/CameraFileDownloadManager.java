/*
 * Queues camera files for HTTP download and runs them one at a time on a background control
 * thread. download() appends entries to a blocking queue; the DownloadControlThread loop polls it,
 * resolves the file size and destination path, checks free storage, then hands the item to a
 * CameraFileDownloader. The downloader's callbacks become Messages posted to the manager's
 * handler, whose handleMessage updates the FileItem's state flags and then calls the listener. The
 * flag isCurrentDownloadFinished is what lets the loop take the next entry, so every ending path,
 * whether a callback or an early failure, sets it back to true.
 */
package com.dorvania.z13.filemanage;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;

import com.dorvania.z13.module.Constant;
import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.module.WeakHandler;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class CameraFileDownloadManager {

    public static final String TAG = CameraFileDownloadManager.class.getSimpleName();

    /**
     * Listener calls made from handleMessage, after the matching on* method has updated the item's
     * flags for outcomes that change them.
     */
    public interface OnCameraFileDownloadManageListener {
        void startDownLoad(FileItem item);

        void updateProgress(FileItem item);

        void updateSpeed(FileItem item);

        void downloadSuccess(FileItem item);

        void downloadFailed(FileItem item);

        void downloadCancled(FileItem item);

        void stopDownload(FileItem item);

        void storageRunOut(FileItem item);
    }

    /**
     * Queue entry pairing a file with its download options; equality and hashing use only the item
     * and the owning manager, so the same file queued with different flags counts as a duplicate.
     */
    private final class DownloadItem {
        public FileItem item;
        public boolean isMultiThread;
        public boolean isShowSpeed;

        public DownloadItem(FileItem item, boolean isMultiThread,
                            boolean isShowSpeed) {
            this.item = item;
            this.isMultiThread = isMultiThread;
            this.isShowSpeed = isShowSpeed;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // Mixing in the outer instance keeps hashCode consistent with equals, which also
            // compares owners.
            result = prime * result + getOuterType().hashCode();
            result = prime * result
                    + ((this.item == null) ? 0 : this.item.hashCode());
            return result;
        }

        // Two entries are equal when they refer to the same file item
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;

            DownloadItem other = (DownloadItem) obj;

            if (!getOuterType().equals(other.getOuterType()))
                return false;
            if (this.item == null) {
                if (other.item != null)
                    return false;
            } else if (!this.item.equals(other.item))
                return false;
            return true;
        }

        private CameraFileDownloadManager getOuterType() {
            return CameraFileDownloadManager.this;
        }
    }

    /**
     * Single worker that takes one queue entry at a time and receives the downloader's callbacks;
     * its volatile flags are written from the manager's side and read in run().
     */
    class DownloadControlThread extends Thread implements
            CameraFileDownloader.OnCameraFileDownloadListener {
        /**
         * Ends the run loop at its next check; set by stopDownloadThread.
         */
        private volatile boolean isStop;
        /**
         * False while a transfer is in progress; each ending callback and each early failure in
         * initDownload sets it true so the loop can move on.
         */
        private volatile boolean isCurrentDownloadFinished;
        /**
         * While true, run() sleeps instead of taking new entries.
         */
        private volatile boolean isPause;
        private CameraFileDownloader mDownloader;
        /**
         * Entry being handled now; download() and cancelDownload() compare against it to detect
         * the active item.
         */
        private DownloadItem mCurrentDownloadItem;
        /**
         * Connect timeout in milliseconds (30 seconds) for the size probe.
         */
        private static final int timeout = 30 * 1000;

        public DownloadControlThread() {
            mDownloader = new CameraFileDownloader(this);
        }

        // Appends "_1", "_2", ... to the name until no file with that path exists
        private String getUniqueFileName(String name, String extension) {
            String path = name + extension;
            // Example: with a.tmp and a_1.tmp present, the loop returns a_2.tmp; when the base
            // path is free it is returned unchanged.
            if (new File(path).exists()) {
                String temp = name + "_";
                int sequence = 1;
                while (sequence < Integer.MAX_VALUE) {
                    path = temp + sequence + extension;
                    if (!new File(path).exists())
                        break;
                    sequence += 1;
                }
            }
            return path;
        }

        /**
         * Returns the item's stored destination if it has one; otherwise builds a unique .tmp path
         * in the media directory from the file name and stores it on the item, so later attempts
         * reuse the same file. Returns null for paths ending in neither jpg nor mp4.
         */
        private String getDestPath(FileItem item) {
            String path = null;
            File file = new File(Constant.MEDIA_DIR);
            // Creates the media directory first so the file later written there has a parent
            // directory.
            if (!file.exists()) {
                file.mkdirs();
            }

            if (item.getDestPath() != null) {
                path = item.getDestPath();
            } else if (item.getPath().endsWith("jpg")) {
                // Example: name IMG_1.jpg gives MEDIA_DIR + IMG_1, which becomes IMG_1.tmp, or
                // IMG_1_1.tmp if that already exists.
                path = Constant.MEDIA_DIR + item.getName().replace(".jpg", "");
                path = getUniqueFileName(path, ".tmp");
            } else if (item.getPath().endsWith("mp4")) {
                path = Constant.MEDIA_DIR + item.getName().replace(".mp4", "");
                path = getUniqueFileName(path, ".tmp");
            } else {
                Log.d(TAG, "unSupport file extension");
            }

            if (path != null) {
                item.setDestPath(path);
            }
            return path;
        }

        /**
         * Probes the size with its own HTTP request, returning Content-Length on a 200 response
         * and 0 for any other status; the finally block disconnects even when connect() or
         * getResponseCode() throws.
         */
        private long getFileLength(String path) throws IOException {
            long length = 0;
            URL urlnamestr = new URL(path);
            HttpURLConnection cectionurl = (HttpURLConnection) urlnamestr
                    .openConnection();
            try {
                cectionurl.setConnectTimeout(timeout);
                cectionurl.connect();
                if (cectionurl.getResponseCode() == 200) {
                    length = cectionurl.getContentLength();
                }
            } finally {
                cectionurl.disconnect();
            }
            return length;
        }

        /**
         * Returns true when the size is already known (non-zero) or the probe yields a non-zero
         * length, which is then stored on the item; an IOException from the probe is logged and
         * gives false.
         */
        private boolean setFileSize(FileItem item) {
            boolean success = false;
            if (item.getSize() != 0)
                success = true;
            else {
                try {
                    long size = getFileLength(item.getHttpPath());
                    if (size != 0) {
                        item.setSize(size);
                        success = true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return success;
        }

        /**
         * Starts the transfer only when the size is known and fits in free storage; otherwise it
         * marks the current download finished itself and posts DOWNLOAD_STORAGE_RUNOUT or
         * DOWNLOAD_FAILED, since no downloader callback will come to release the loop.
         */
        private void initDownload(DownloadItem item) {
            if (setFileSize(item.item)) {
                if (isStorageSpaceEnough(item.item.getSize())) {
                    // getDestPath also records the chosen path on the item as a side effect of
                    // this call.
                    mDownloader.download(item.item.getHttpPath(),
                            getDestPath(item.item), item.item.getSize(),
                            item.item.getCurrentSize(), item.isMultiThread,
                            item.isShowSpeed);
                } else {
                    setCurrentDownloadFinished(true);
                    if (mHandler != null)
                        Message.obtain(mHandler, DOWNLOAD_STORAGE_RUNOUT, item.item)
                                .sendToTarget();
                }
            } else {
                setCurrentDownloadFinished(true);
                if (mHandler != null)
                    Message.obtain(mHandler, DOWNLOAD_FAILED, item.item)
                            .sendToTarget();
            }
        }

        /**
         * An interrupt is only logged and the loop keeps running; stopping relies on isStop.
         */
        private void sleepAwhile(long timeout) {
            try {
                TimeUnit.MILLISECONDS.sleep(timeout);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        public boolean isCurrentDownloadFinished() {
            return isCurrentDownloadFinished;
        }

        public void setCurrentDownloadFinished(boolean isCurrentDownloadFinished) {
            this.isCurrentDownloadFinished = isCurrentDownloadFinished;
        }

        @Override
        public void run() {
            super.run();
            // Starts idle so the first queued entry is taken on the first pass.
            isCurrentDownloadFinished = true;
            mDownloader = new CameraFileDownloader(this);

            // Polls with 100 ms sleeps while paused and 30 ms sleeps while idle or busy; pausing
            // only holds back new entries, and nothing here tells the downloader to pause a
            // transfer already running.
            while (!isStop) {
                if (isPause) {
                    sleepAwhile(PAUSE_TIMEOUT);
                } else if (isCurrentDownloadFinished()) {
                    if (!mDownloadQueue.isEmpty()) {
                        // Marked busy before initDownload, which either starts the transfer or
                        // resets the flag itself on failure.
                        setCurrentDownloadFinished(false);
                        mCurrentDownloadItem = mDownloadQueue.poll();
                        initDownload(mCurrentDownloadItem);
                    } else {
                        sleepAwhile(RUN_TIMEOUT);
                    }
                } else {
                    sleepAwhile(RUN_TIMEOUT);
                }
            }
            // Reached once the loop sees isStop, releasing the downloader.
            mDownloader.close();
        }

        /**
         * Each downloader callback posts a Message carrying the current FileItem instead of
         * changing its flags or calling the listener directly, so state changes happen in
         * handleMessage; the ending callbacks also free the loop for the next entry.
         */
        @Override
        public void onDownloadStart(String httpUrl, long fileSize) {
            if (mCurrentDownloadItem != null && mCurrentDownloadItem.item != null) {
                if (mHandler != null) {
                    Message.obtain(mHandler, DOWNLOAD_START,
                            mCurrentDownloadItem.item).sendToTarget();
                }
            }
        }

        @Override
        public void onDownloadStop(String httpUrl) {
            if (mCurrentDownloadItem != null && mCurrentDownloadItem.item != null) {
                if (mHandler != null) {
                    Message.obtain(mHandler, DOWNLOAD_STOP,
                            mCurrentDownloadItem.item).sendToTarget();
                }
            }
            setCurrentDownloadFinished(true);
        }

        @Override
        public void onDownloadComplete(String httpUrl) {
            if (mCurrentDownloadItem != null && mCurrentDownloadItem.item != null) {
                if (mHandler != null) {
                    Message.obtain(mHandler, DOWNLOAD_COMPLETE,
                            mCurrentDownloadItem.item).sendToTarget();
                }
            }
            setCurrentDownloadFinished(true);
        }

        @Override
        public void onDonwloadCancel(String httpUrl, long currentSize) {
            if (mCurrentDownloadItem != null && mCurrentDownloadItem.item != null) {
                if (mHandler != null) {
                    Message.obtain(mHandler, DOWNLOAD_CANCEL,
                            mCurrentDownloadItem.item).sendToTarget();
                }
            }
            setCurrentDownloadFinished(true);
        }

        @Override
        public void onDownloadFailed(String httpUrl) {
            if (mCurrentDownloadItem != null && mCurrentDownloadItem.item != null) {
                if (mHandler != null) {
                    Message.obtain(mHandler, DOWNLOAD_FAILED,
                            mCurrentDownloadItem.item).sendToTarget();
                }
            }
            setCurrentDownloadFinished(true);
        }

        /**
         * Stores the bytes received on the item before posting, so the listener reads the new
         * value from getCurrentSize.
         */
        @Override
        public void onUpdateDownloadingProgress(String strUrlPath, long Progress,
                                                long ToatlSize) {
            if (mCurrentDownloadItem != null && mCurrentDownloadItem.item != null) {
                mCurrentDownloadItem.item.setCurrentSize(Progress);
                if (mHandler != null) {
                    Message.obtain(mHandler, DOWNLOAD_UPDATE,
                            mCurrentDownloadItem.item).sendToTarget();
                }
            }
        }

        @Override
        public void onUpdateDownloadSpeed(String strSpeed) {
            if (mCurrentDownloadItem != null && mCurrentDownloadItem.item != null) {
                if (mHandler != null) {
                    Message.obtain(mHandler, DOWNLOAD_SPEED,
                            mCurrentDownloadItem.item).sendToTarget();
                }
            }
        }
    }

    /**
     * Message codes sent from the control thread to CameraFileDownloadManageHandler.
     */
    private static final int DOWNLOAD_START = 1;
    private static final int DOWNLOAD_STOP = 2;
    private static final int DOWNLOAD_FAILED = 3;
    private static final int DOWNLOAD_UPDATE = 4;
    private static final int DOWNLOAD_SPEED = 5;
    private static final int DOWNLOAD_CANCEL = 6;
    private static final int DOWNLOAD_COMPLETE = 7;
    private static final int DOWNLOAD_STORAGE_RUNOUT = 8;

    /**
     * Loop sleep intervals in milliseconds, for idle or busy polling and for paused polling.
     */
    private static final long RUN_TIMEOUT = 30;
    private static final long PAUSE_TIMEOUT = 100;

    private DownloadControlThread mControlThread;
    private LinkedBlockingQueue<DownloadItem> mDownloadQueue;
    private OnCameraFileDownloadManageListener mManagaListener;
    /**
     * Once true, handleMessage drops every message, so no listener call follows close().
     */
    private boolean isClosed;
    private CameraFileDownloadManageHandler mHandler;

    public CameraFileDownloadManager() {
        initialize();
    }

    public CameraFileDownloadManager(
            OnCameraFileDownloadManageListener listener) {
        initialize();
        mManagaListener = listener;
    }

    public void setOnCameraFileDownloadManageListener(
            OnCameraFileDownloadManageListener listener) {
        mManagaListener = listener;
    }

    /**
     * Starts the control thread if needed, then enqueues. Returns false when the item is already
     * queued or is the current download still running; any other case appends it.
     */
    public boolean download(FileItem item, boolean isMultiDownload,
                            boolean isShowSpeed) {
        boolean isSuccess = false;
        // Ensures the worker is running before the entry is queued.
        startDownloadThread();
        DownloadItem downloadItem = new DownloadItem(item, isMultiDownload,
                isShowSpeed);
        // Example: while A is the running download, download(A) returns false; once a callback
        // marks A finished, download(A) queues it again unless A is already waiting in the queue.
        if ((!downloadItem.equals(mControlThread.mCurrentDownloadItem)
                || mControlThread.isCurrentDownloadFinished())
                && !mDownloadQueue.contains(downloadItem)) {
            mDownloadQueue.add(downloadItem);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Cancels the running downloader when this item is the current one, then removes the queued
     * entry for this item. The flags do not matter to equals. Returns true only if an entry was
     * removed.
     */
    public boolean cancelDownload(FileItem item) {
        DownloadItem downloadItem = new DownloadItem(item, false, false);
        if (mControlThread != null && mControlThread.isAlive()
                && downloadItem.equals(mControlThread.mCurrentDownloadItem)) {
            mControlThread.mDownloader.cancelDownload();
        }
        // Example: cancelling the running item A when it is not also queued stops the transfer,
        // yet this returns false because the queue holds no A.
        return mDownloadQueue.remove(downloadItem);
    }

    /**
     * Sets the flag only on a live worker; before the first download() the thread is not started,
     * so the call has no effect.
     */
    public void pauseDownload() {
        if (mControlThread != null && mControlThread.isAlive()) {
            mControlThread.isPause = true;
        }
    }

    public void resumeDownload() {
        if (mControlThread != null && mControlThread.isAlive()) {
            mControlThread.isPause = false;
        }
    }

    /**
     * Further handler messages are dropped at once, while the worker leaves its loop at its next
     * check and then closes the downloader.
     */
    public void close() {
        isClosed = true;
        stopDownloadThread();
    }

    /**
     * Creates the worker unstarted; startDownloadThread starts it on the first download() call.
     */
    private void initialize() {
        mControlThread = new DownloadControlThread();
        mDownloadQueue = new LinkedBlockingQueue<DownloadItem>();
        mHandler = new CameraFileDownloadManageHandler(this);
    }

    /**
     * Compares the file size in bytes with free space on external storage. Example: 4096-byte
     * blocks with 1000 available give 4,096,000 bytes, so a 5,000,000-byte file is refused.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private boolean isStorageSpaceEnough(long fileSize) {
        boolean isEnough = true;
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
                .getPath());
        long blockSize;
        long availableBlocks;
        // Newer SDK levels use the long-returning StatFs methods; older ones fall back to the int
        // versions.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }
        if (fileSize > availableBlocks * blockSize) {
            isEnough = false;
        }
        return isEnough;
    }

    /**
     * Creates and starts a new worker when there is none or the old one was told to stop; the
     * queue is shared, so entries still waiting carry over to the new thread.
     */
    private void startDownloadThread() {
        if (mControlThread == null || mControlThread.isStop) {
            mControlThread = new DownloadControlThread();
            mControlThread.start();
        } else if (mControlThread.getState() == Thread.State.NEW) {
            // The thread created in initialize() has not been started yet
            mControlThread.start();
        }
    }

    /**
     * Only flags a live thread; the loop finishes on its own, so the thread may still be running
     * when this returns.
     */
    private void stopDownloadThread() {
        if (mControlThread != null && mControlThread.isAlive()) {
            mControlThread.isStop = true;
        }
    }

    /**
     * Each on* method runs from handleMessage and sets the item's flags to match the outcome
     * before notifying the listener, so the listener sees the updated state.
     */
    private void onDownloadStart(FileItem item) {
        if (item != null) {
            item.setDownLoading(true);
            item.setDownLoadingCancled(false);
            item.setDownLoadCompleted(false);
            item.setDownloadState(FileItem.DownLoadState.DOWNLOADING);
        }
        if (mManagaListener != null)
            mManagaListener.startDownLoad(item);
    }

    /**
     * A stop only clears the downloading flag, leaving the cancelled, completed and state values
     * as they were.
     */
    private void onDownloadStop(FileItem item) {
        if (item != null) {
            item.setDownLoading(false);
        }
        if (mManagaListener != null)
            mManagaListener.stopDownload(item);
    }

    private void onDownloadCancel(FileItem item) {
        if (item != null) {
            item.setDownLoading(false);
            item.setDownLoadingCancled(true);
            item.setDownLoadCompleted(false);
            item.setDownloadState(FileItem.DownLoadState.STOP);
        }
        if (mManagaListener != null)
            mManagaListener.downloadCancled(item);
    }

    private void onDownloadFailed(FileItem item) {
        if (item != null) {
            item.setDownLoading(false);
            item.setDownLoadingCancled(false);
            item.setDownLoadCompleted(false);
            item.setDownloadState(FileItem.DownLoadState.STOP);
        }
        if (mManagaListener != null)
            mManagaListener.downloadFailed(item);
    }

    private void onDownloadComplete(FileItem item) {
        if (item != null) {
            item.setDownLoading(false);
            item.setDownLoadCompleted(true);
            item.setDownLoadingCancled(false);
            item.setDownloadState(FileItem.DownLoadState.STOP);
        }
        if (mManagaListener != null)
            mManagaListener.downloadSuccess(item);
    }

    private void onStorageRunout(FileItem item) {
        if (item != null) {
            item.setDownLoading(false);
            item.setDownLoadCompleted(false);
            item.setDownLoadingCancled(false);
            item.setDownloadState(FileItem.DownLoadState.STOP);
        }
        if (mManagaListener != null)
            mManagaListener.storageRunOut(item);
    }

    /**
     * Progress and speed updates leave the flags alone; the control thread has already written the
     * latest size into the item.
     */
    private void onUpdateProgress(FileItem item) {
        if (mManagaListener != null)
            mManagaListener.updateProgress(item);
    }

    private void onUpdateSpeed(FileItem item) {
        if (mManagaListener != null)
            mManagaListener.updateSpeed(item);
    }

    /**
     * handleMessage ignores a message when getOwner() returns null or the manager is closed.
     */
    static class CameraFileDownloadManageHandler extends
            WeakHandler<CameraFileDownloadManager> {

        public CameraFileDownloadManageHandler(CameraFileDownloadManager owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CameraFileDownloadManager manager = getOwner();
            if (manager != null && !manager.isClosed) {
                // Each code maps to one on* method, with the FileItem carried in msg.obj; unknown
                // codes are ignored.
                switch (msg.what) {
                    case DOWNLOAD_START:
                        manager.onDownloadStart((FileItem) msg.obj);
                        break;
                    case DOWNLOAD_STOP:
                        manager.onDownloadStop((FileItem) msg.obj);
                        break;
                    case DOWNLOAD_FAILED:
                        manager.onDownloadFailed((FileItem) msg.obj);
                        break;
                    case DOWNLOAD_UPDATE:
                        manager.onUpdateProgress((FileItem) msg.obj);
                        break;
                    case DOWNLOAD_SPEED:
                        manager.onUpdateSpeed((FileItem) msg.obj);
                        break;
                    case DOWNLOAD_CANCEL:
                        manager.onDownloadCancel((FileItem) msg.obj);
                        break;
                    case DOWNLOAD_COMPLETE:
                        manager.onDownloadComplete((FileItem) msg.obj);
                        break;
                    case DOWNLOAD_STORAGE_RUNOUT:
                        manager.onStorageRunout((FileItem) msg.obj);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
