/*
 * Queues thumbnail requests for camera photo, video and media files and loads them one at a time
 * on a background thread through CameraThumnailDownloader, keeping results in a two-level memory
 * cache. Callers add requests to one of three queues and pick the active queue with
 * changeThumbnailLoadingQueue; the worker polls only that queue, and only after the previous load
 * has finished. Downloader callbacks on the worker cache the bitmap and post messages to a
 * handler, which calls the listener and marks the current load done. Bitmaps evicted from the LRU
 * cache move into a capped soft-reference map, from which LoadFromCache promotes them back.
 * Nothing loads until start has been called and a queue chosen; close stops the worker and makes
 * the handler drop later messages.
 */
package com.dorvania.z13.filemanage;

import android.graphics.Bitmap;
import android.os.Message;
import android.util.LruCache;
import android.widget.ImageView;

import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.module.PhotoFileItem;
import com.dorvania.z13.module.VideoFileItem;
import com.dorvania.z13.module.WeakHandler;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class CameraThumbnailLoadManager {

    /**
     * Milliseconds the worker sleeps when it cannot take an item, because a load is still running
     * or the active queue is empty.
     */
    private static final long RUN_TIMEOUT = 150;
    /**
     * Milliseconds the worker sleeps between checks while paused.
     */
    private static final long PASUE_TIMEOUT = 100;

    /**
     * Keys accepted by changeThumbnailLoadingQueue; any other string leaves the active queue
     * unchanged.
     */
    public static final String QUEUE_TYPE_PHOTO = "photo";
    public static final String QUEUE_TYPE_VIDEO = "video";
    public static final String QUEUE_TYPE_MEDIA = "media";

    /**
     * Type strings handed to the downloader for photo and video requests.
     */
    private static final String THUMBNAIL_TYPE_PHOTO = "thumb";
    private static final String THUMBNAIL_TYPE_VIDEO = "idr";

    /**
     * Message codes posted from the worker to mHandler.
     */
    private static final int LOAD_SUCCESS = 1;
    private static final int LOAD_FAILED = 2;
    private static final int LOAD_TIMEOUT = 3;

    /**
     * Both the initial capacity and the maximum size of the soft-reference map.
     */
    private static final int INIT_CAPACITY = 200;

    /**
     * Active queue, written by changeThumbnailLoadingQueue and read by the worker on each pass; it
     * stays null until the first switch, so requests wait in their queues until then.
     */
    private volatile LinkedBlockingQueue<LoadThumbnailItem> mThumbnailQueue;
    private LinkedBlockingQueue<LoadThumbnailItem> mPhotoThumbnailQueue;
    private LinkedBlockingQueue<LoadThumbnailItem> mVideoThumbnailQueue;
    private LinkedBlockingQueue<LoadThumbnailItem> mMediaThumbnailQueue;

    private LruCache<String, Bitmap> mThumbnailCache;
    /**
     * Second cache level: holds bitmaps evicted from mThumbnailCache through soft references, so
     * the GC may reclaim them under memory pressure.
     */
    private LinkedHashMap<String, SoftReference<Bitmap>> mThumnailMapCache;
    private ThumbnailLoadManageThread mCurrentThread;
    private OnCameraThumbnailLoadManageListener mListener;
    private CameraThumbnailManageHandler mHandler;
    /**
     * Chooses httpdownloadThumbnail instead of downloadThumbnail; the worker reads it for each
     * item, so a change applies to the next request.
     */
    private boolean isHttpLoadThumbnailEnable;
    private boolean isClosed;

    static class CameraThumbnailManageHandler extends WeakHandler<CameraThumbnailLoadManager> {

        public CameraThumbnailManageHandler(CameraThumbnailLoadManager owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CameraThumbnailLoadManager manager = getOwner();
            // Drops the message once the owner is gone or close has been called, so no listener
            // call happens after close.
            if (manager == null || manager.isClosed)
                return;

            switch (msg.what) {
                case LOAD_SUCCESS:
                    manager.onLoadThumbnailSuccess((CameraThumbnailLoadManager.LoadThumbnailItem) msg.obj);
                    break;
                case LOAD_FAILED:
                    manager.onLoadThumbnailFailed((FileItem) msg.obj);
                    break;
                case LOAD_TIMEOUT:
                    manager.onLoadThumbnailTimeout((FileItem) msg.obj);
                    break;
            }
        }
    }

    public CameraThumbnailLoadManager() {
        initialize();
    }

    public CameraThumbnailLoadManager(OnCameraThumbnailLoadManageListener listener) {
        initialize();
        mListener = listener;
    }

    public void setOnCameraThumbnailLoadManageListener(OnCameraThumbnailLoadManageListener listener) {
        mListener = listener;
    }

    public void setHttpLoadThumbnailEnable(boolean enable) {
        isHttpLoadThumbnailEnable = enable;
    }

    /**
     * Looks in the LRU cache first, then in the soft map; returns null when neither holds a live
     * bitmap. Synchronized on the manager, the same lock entryRemoved takes when it writes the
     * soft map.
     */
    public synchronized Bitmap LoadFromCache(FileItem file) {
        Bitmap bitmap = null;
        if (mThumbnailCache.get(file.getPath()) != null) {
            bitmap = mThumbnailCache.get(file.getPath());
        } else if (mThumnailMapCache.get(file.getPath()) != null) {
            bitmap = mThumnailMapCache.get(file.getPath()).get();
            // A live soft entry is promoted back into the LRU cache and leaves the map; a cleared
            // one is only removed. The put may evict another LRU entry, which entryRemoved then
            // moves into the map under the same reentrant lock.
            if (bitmap != null) {
                mThumbnailCache.put(file.getPath(), bitmap);
                mThumnailMapCache.remove(file.getPath());
            } else {
                mThumnailMapCache.remove(file.getPath());
            }
        }
        return bitmap;
    }

    public void loadPhotoThumbnail(PhotoFileItem item, ImageView view) {
        LoadThumbnailItem thumbnailItem = new LoadThumbnailItem(THUMBNAIL_TYPE_PHOTO, item, view);
        // contains uses LoadThumbnailItem.equals, which compares only the file, so a second
        // request for a queued file is dropped even if it names a different ImageView.
        if (mPhotoThumbnailQueue != null && !mPhotoThumbnailQueue.contains(thumbnailItem)) {
            mPhotoThumbnailQueue.add(thumbnailItem);
        }
    }

    public void loadVideoThumbnail(VideoFileItem item, ImageView view) {
        LoadThumbnailItem thumbnailItem = new LoadThumbnailItem(THUMBNAIL_TYPE_VIDEO, item, view);
        if (mVideoThumbnailQueue != null && !mVideoThumbnailQueue.contains(thumbnailItem)) {
            mVideoThumbnailQueue.add(thumbnailItem);
        }
    }

    public void loadMediaThumbnail(String type, FileItem file, ImageView view) {
        LoadThumbnailItem thumbnailItem = new LoadThumbnailItem(type, file, view);
        if (mMediaThumbnailQueue != null && !mMediaThumbnailQueue.contains(thumbnailItem)) {
            mMediaThumbnailQueue.add(thumbnailItem);
        }
    }

    public boolean isLoadingNow(FileItem item) {
        return mCurrentThread != null && mCurrentThread.isAlive() ?
                mCurrentThread.isLoading(item) : false;
    }

    public boolean enable() {
        return mCurrentThread != null && mCurrentThread.isAlive();
    }

    /**
     * Switching does not clear any queue; requests in the inactive queues wait until that queue is
     * chosen again.
     */
    public void changeThumbnailLoadingQueue(String type) {
        if (QUEUE_TYPE_PHOTO.equals(type)) {
            mThumbnailQueue = mPhotoThumbnailQueue;
        } else if (QUEUE_TYPE_VIDEO.equals(type)) {
            mThumbnailQueue = mVideoThumbnailQueue;
        } else if (QUEUE_TYPE_MEDIA.equals(type)) {
            mThumbnailQueue = mMediaThumbnailQueue;
        }
    }

    public void start() {
        // A new worker is created only when none exists or the previous one was told to stop;
        // calling start on a running manager does nothing.
        if (mCurrentThread == null || mCurrentThread.isStop) {
            mCurrentThread = new ThumbnailLoadManageThread();
            mCurrentThread.start();
        }
    }

    public void pause() {
        // The loop then sleeps in PASUE_TIMEOUT steps; a download already in flight is not
        // interrupted.
        if (mCurrentThread != null && !mCurrentThread.isStop)
            mCurrentThread.isPause = true;
    }

    public void resume() {
        if (mCurrentThread != null && !mCurrentThread.isStop)
            mCurrentThread.isPause = false;
    }

    public void close() {
        isClosed = true;
        // The worker sees isStop within one sleep, leaves its loop and closes its downloader.
        if (mCurrentThread != null && !mCurrentThread.isStop)
            mCurrentThread.isStop = true;
    }

    private void initialize() {
        mHandler = new CameraThumbnailManageHandler(this);
        mPhotoThumbnailQueue = new LinkedBlockingQueue<>();
        mVideoThumbnailQueue = new LinkedBlockingQueue<>();
        mMediaThumbnailQueue = new LinkedBlockingQueue<>();
        long maxMem = Runtime.getRuntime().maxMemory();
        // A quarter of the heap limit, counted in bytes through sizeOf; for example a maxMemory of
        // 268,435,456 gives a budget of 67,108,864 bytes.
        int memSize = (int) (maxMem / 4);
        mThumbnailCache = new LruCache<String, Bitmap>(memSize) {
            // For example a 160x120 bitmap with 640 row bytes counts as 640 * 120 = 76,800 bytes.
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in bytes rather than number of items.
                return bitmap != null ? (bitmap.getRowBytes() * bitmap.getHeight()) : 0;
            }

            // Called on eviction and also when an entry is replaced or removed; the old bitmap is
            // kept in the soft map rather than dropped outright.
            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                if (oldValue != null) {
                    synchronized (CameraThumbnailLoadManager.this) {
                        mThumnailMapCache.put(key, new SoftReference<>(oldValue));
                    }
                }
            }
        };
        // accessOrder false keeps insertion order, so once a put pushes the size past 200,
        // removeEldestEntry drops the earliest inserted key.
        mThumnailMapCache = new LinkedHashMap<String, SoftReference<Bitmap>>(INIT_CAPACITY, 0.75f, false) {
            private static final long serialVersionUID = 1L;

            @Override
            protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest) {
                return size() > INIT_CAPACITY;
            }

        };
    }

    /**
     * Marking the load complete clears the worker's current item and lets it poll the next
     * request; this only happens once the handler processes the message.
     */
    private void onLoadThumbnailSuccess(LoadThumbnailItem msg) {
        if (mListener != null)
            mListener.onLoadThumbnailComplete(msg.item, msg.imageView);

        if (mCurrentThread != null)
            mCurrentThread.setCurrentThumbnailLoadCompleted(true);
    }

    private void onLoadThumbnailFailed(FileItem item) {
        if (mListener != null)
            mListener.onLoadThumbnailFailed(item);
    }

    /**
     * Only ends the load if the timed-out file is still the one being loaded, so a late message
     * cannot end a newer load.
     */
    private void onLoadThumbnailTimeout(FileItem item) {
        if (mCurrentThread != null && mCurrentThread.isLoading(item))
            mCurrentThread.setCurrentThumbnailLoadCompleted(true);
    }

    public interface OnCameraThumbnailLoadManageListener {
        void onLoadThumbnailComplete(FileItem item, ImageView view);

        void onLoadThumbnailFailed(FileItem item);
    }

    /**
     * Worker that runs at most one download at a time: it takes an item, starts the download, and
     * waits for a callback or handler message to set isCurrentThumbnailLoadCompleted before taking
     * another.
     */
    class ThumbnailLoadManageThread extends Thread implements CameraThumnailDownloader.OnCameraThumbnailDownloadListener {

        private volatile LoadThumbnailItem mCurrentItem;
        private CameraThumnailDownloader mDownloader;
        private volatile boolean isCurrentThumbnailLoadCompleted;
        private volatile boolean isStop;
        private volatile boolean isPause;

        public boolean isCurrentThumbnailLoadCompleted() {
            return isCurrentThumbnailLoadCompleted;
        }

        public void setCurrentThumbnailLoadCompleted(
                boolean isCurrentThumbnailLoadCompleted) {
            // The item is cleared before the flag is set, so isLoading reports false once a load
            // is marked complete.
            if (isCurrentThumbnailLoadCompleted)
                mCurrentItem = null;
            this.isCurrentThumbnailLoadCompleted = isCurrentThumbnailLoadCompleted;
        }

        public boolean isLoading(FileItem item) {
            return mCurrentItem != null && item != null && item.equals(mCurrentItem.item);
        }

        private void sleepAwhile(long time) {
            try {
                TimeUnit.MILLISECONDS.sleep(time);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        private void close() {
            if (mDownloader != null)
                mDownloader.close();
        }

        @Override
        public void run() {
            super.run();
            // Starts as complete so the first pass may poll the queue.
            isCurrentThumbnailLoadCompleted = true;
            mDownloader = new CameraThumnailDownloader(this);
            while (!isStop) {
                if (!isPause) {
                    // A local copy keeps the isEmpty check and poll on the same queue even if the
                    // active queue is switched meanwhile.
                    LinkedBlockingQueue<LoadThumbnailItem> queue = mThumbnailQueue;
                    if (isCurrentThumbnailLoadCompleted() &&
                            queue != null && !queue.isEmpty()) {
                        mCurrentItem = queue.poll();
                        // Compares the view's tag with the file path; if the view now shows
                        // another file, the request is skipped without downloading.
                        if (mCurrentItem.imageView.getTag().equals(mCurrentItem.item.getPath())) {
                            // Marked incomplete before the download starts, so the loop will not
                            // poll again until a callback or handler message ends this load.
                            setCurrentThumbnailLoadCompleted(false);
                            if (isHttpLoadThumbnailEnable)
                                mDownloader.httpdownloadThumbnail(mCurrentItem.type, mCurrentItem.item);
                            else
                                mDownloader.downloadThumbnail(mCurrentItem.type, mCurrentItem.item);
                        } else {
                            setCurrentThumbnailLoadCompleted(true);
                        }
                    } else {
                        sleepAwhile(RUN_TIMEOUT);
                    }
                } else {
                    sleepAwhile(PASUE_TIMEOUT);
                }
            }
            close();
        }

        @Override
        public void onLoadThumbnailStart(FileItem item) {

        }

        @Override
        public void onLoadThumbnailComplete(FileItem item, Bitmap thumbnail) {
            // Caches first and then posts mCurrentItem; completion is not set here but by
            // onLoadThumbnailSuccess when the handler processes LOAD_SUCCESS.
            if (mThumbnailCache != null)
                mThumbnailCache.put(item.getPath(), thumbnail);
            item.setThumbnail(thumbnail);
            Message.obtain(mHandler, LOAD_SUCCESS, mCurrentItem)
                    .sendToTarget();
        }

        @Override
        public void onLoadThumbnailFailed(FileItem item) {
            // Unlike success, failure ends the load at once on the callback side, and the listener
            // is told later through the handler.
            Message.obtain(mHandler, LOAD_FAILED, item)
                    .sendToTarget();
            setCurrentThumbnailLoadCompleted(true);
        }

        @Override
        public void onLoadThumbnailTimeout(FileItem item) {
            Message.obtain(mHandler, LOAD_TIMEOUT, item)
                    .sendToTarget();
            setCurrentThumbnailLoadCompleted(true);
        }

    }

    /**
     * Request record; equality and hashCode use the owning manager and the file only, so type and
     * view play no part in duplicate checks.
     */
    class LoadThumbnailItem {

        public ImageView imageView;
        public FileItem item;
        public String type;

        public LoadThumbnailItem(String type, FileItem item, ImageView imageView) {
            this.type = type;
            this.item = item;
            this.imageView = imageView;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + getOuterType().hashCode();
            result = prime * result + ((item == null) ? 0 : item.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            LoadThumbnailItem other = (LoadThumbnailItem) obj;
            if (!getOuterType().equals(other.getOuterType()))
                return false;
            if (item == null) {
                if (other.item != null)
                    return false;
            } else if (!item.equals(other.item))
                return false;
            return true;
        }

        private CameraThumbnailLoadManager getOuterType() {
            return CameraThumbnailLoadManager.this;
        }

    }

}
