/*
 * Keeps one shared controller that lists the media on a camera's SD card, loads thumbnails, asks
 * for video media info, deletes files and downloads them over HTTP into Constant.MEDIA_DIR.
 * Looping worker threads each drain their own queue and hold back through a flag:
 * FileControlThread runs listing and delete tasks one at a time behind mIsActionCompleted,
 * ThumbnailLoadingThread serves one selected thumbnail queue behind isLoadThumbnailCompleted,
 * MediaInfoThread waits on mIsGetMediaInfoCompleted, and CameraFileDownLoadThread waits on
 * mIsDownLoadCompleted. Camera replies arrive in onReceiveMessage and onReceiveErrorMessage. These
 * act on the task kept in a shared field, hand parsing or byte transfer to a three-thread pool,
 * and reopen the flag. Results go to the registered CameraFileControl objects, often posted to the
 * main thread first. initFileList must run before the file lists exist; stop() drops them again,
 * and clear() shuts the pool down and discards the singleton.
 */
package com.dorvania.z13.util;

import com.syvolin.camera.module.CameraMediaType;
import com.dorvania.sports.lib.CameraAddress;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.dorvania.sports.lib.AmbaCameraDataConnection;
import com.dorvania.sports.lib.AmbaCommand;
import com.dorvania.sports.lib.AmbaCommandHelper;
import com.dorvania.sports.lib.CameraMessage;
import com.dorvania.sports.lib.CameraMessageCallback;
import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.event.MediaInitEvent;
import com.dorvania.z13.module.Constant;
import com.dorvania.z13.module.ErrorCode;
import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.module.FileItem.Action;
import com.dorvania.z13.module.FileItem.DownLoadState;
import com.dorvania.z13.module.PhotoFileItem;
import com.dorvania.z13.module.VideoFileItem;
import com.alvanex.downloadfiledao.DownloadFile;
import com.decoder.util.H264Decoder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.xiaomi.xy.sportscamera.R;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.SoftReference;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the CameraMessageCallback of its own AmbaCommandHelper, so the replies to every listing,
 * delete, thumbnail and media-info command it sends come back to the three callback methods
 * further down.
 */
public class CameraFileControlUtil implements CameraMessageCallback {
    public static final String TAG = CameraFileControlUtil.class.getSimpleName();

    /**
     * Picks media folders out of the root listing: any key containing three digits followed by
     * MEDIA, such as 100MEDIA, matches because the matcher uses find().
     */
    private Pattern mDirectoryPattern;
    /**
     * Counts media folders queued for listing but not yet parsed. InitDirectoryTask raises it once
     * per folder and getFileList lowers it, and onInitFileListComplete only sorts and notifies
     * once it is back at zero.
     */
    private int mDirectoryCount;

    /**
     * Video whose media-info request is in flight; the AMBA_GET_MEDIAINFO reply writes duration
     * and resolution into this object.
     */
    private VideoFileItem mCurrentVideoFileItem;
    private DisplayImageOptions mOptions;
    /**
     * Item most recently handed to the pool by the download thread; isDownLoading and stop()
     * consult it.
     */
    private FileItem            mCurrentDownLoadFileItem;

    /**
     * Synchronized lists exposed to download screens. A finished download moves its item from the
     * first list to the second on the main thread.
     */
    public List<FileItem> mDownLoadingList;
    public List<FileItem> mDownLoadedList;

    private List<VideoFileItem> mVideoFileList;

    private List<PhotoFileItem> mPhotoFileList;

    /**
     * Receivers of every callback below; registerController skips duplicates, so each controller
     * is told once per event.
     */
    private List<CameraFileControl> mControllerList;

    /**
     * FIFO of items waiting to download. CameraFileDownLoadThread takes one at a time, and
     * removing an item before it is taken means it never starts.
     */
    private LinkedBlockingQueue<FileItem> mDownLoadQueue;

    private SimpleDateFormat    dateFormat;
    /**
     * Monitor the FileControlThread waits on while the working queue is empty;
     * startFileControlThread notifies it so a new task is picked up before the 3000 ms wait runs
     * out.
     */
    private static final Object mutext = new Object();
    /**
     * Task last taken from mWorkingQueue. The AMBA_LS and AMBA_DEL_FILE replies act on whatever
     * this holds, which is why mIsActionCompleted allows only one working-queue command in flight.
     */
    private CameraFileManageTask mCurrentTask;

    /**
     * Set by stop(); while true, onInitFileListComplete ignores listing results that arrive late.
     */
    private boolean               isStop;
    /**
     * Poll delay in milliseconds for the file-control and media-info loops while they wait for
     * their flag.
     */
    private static final long sleep_timeout = 150;

    /**
     * Listing and delete tasks, run strictly in order by FileControlThread.
     */
    private LinkedBlockingQueue<CameraFileManageTask> mWorkingQueue;
    /**
     * The three thumbnail queues hold photo ("thumb"), video ("idr") and other ("both") requests.
     * ThumbnailLoadingThread drains only the one chosen by changeThumbnailQueue; the other two
     * keep their tasks until selected.
     */
    private LinkedBlockingQueue<CameraFileManageTask> mVideoThumbnailQueue;
    private LinkedBlockingQueue<CameraFileManageTask> mPhotoThumbnailQueue;
    private LinkedBlockingQueue<CameraFileManageTask> mDownLoadThumbnailQueue;
    /**
     * 媒体信息队列，如:分辨率、播放时长
     */
    private LinkedBlockingQueue<VideoFileItem> mMediaInfoQueue;

    private CameraFileDownLoadThread mDownLoadThread;

    private MediaInfoThread          mMediaInfoThread;

    private boolean mIsInitFileCompleted;

    private FileControlThread        mFileControlThread;

    private AmbaCommandHelper        mHelper;

    /**
     * Volatile flag for the download thread: the next item starts only while it is true. It is
     * cleared when an item is handed out and set again in the finally block of
     * FileDownLoadTask.download.
     */
    private volatile boolean         mIsDownLoadCompleted;

    /**
     * Thumbnail task whose camera request is in flight; both AMBA_GET_THUMB reply paths read it.
     */
    private CameraFileManageTask     mLoadingThumbTask;

    /**
     * True when no listing or delete command is in flight. It is written and read through
     * synchronized accessors on this object.
     */
    private volatile boolean         mIsActionCompleted;

    private boolean                  mIsDelecteCancled;

    private ImageLoader              mImageLoader;

    /**
     * Handler on the main looper. Callbacks and list changes that the UI reads are posted through
     * it.
     */
    private static Handler           mHandler = new Handler(Looper.getMainLooper());

    /**
     * Used only by createThumbnailBitmap to turn an "idr" frame into pixels.
     */
    private H264Decoder              h264Decoder;
    /**
     * Runs listing parses, camera thumbnail transfers, HTTP thumbnails and file downloads. clear()
     * shuts it down, and every submit site checks isShutdown first, so work queued afterwards is
     * skipped.
     */
    private ExecutorService          threadPool;
    /**
     * First-level thumbnail cache keyed by camera path and sized in bytes. Evicted bitmaps drop to
     * mThumnailMapCache as soft references.
     */
    private LruCache<String,Bitmap>  mThumbnailCache;
    private BitmapFactory.Options    opts;
    private boolean                  isSupportHttpDownloadThumbnail;
    /**
     * Second-level cache of soft references kept in insertion order and capped at INIT_CAPACITY
     * entries.
     */
    private LinkedHashMap<String,SoftReference<Bitmap>> mThumnailMapCache;
    private ThumbnailLoadingThread   mThumbnailLoadingThread;
    /**
     * Last type passed to setThumbnailType; getThumbnailType reports "thumb" while it is null.
     */
    private String                   mCurrentThumbnailType;
    private                          DownloadFileDBHelper mFileDBHelper;

    /**
     * Serves both as the initial capacity and as the size cap of mThumnailMapCache.
     */
    private static final int INIT_CAPACITY = 24;

    private static CameraFileControlUtil instance;

    private CameraFileControlUtil() {
        // The pool is created before init(), because init() starts the thumbnail thread, and that
        // thread submits work to this pool.
        threadPool = Executors.newFixedThreadPool(3);

        init();
    }

    /**
     * 初始化相关变量
     */
    private void init() {
        // Stores one record per finished download; see saveDownloadFileList.
        mFileDBHelper = DownloadFileDBHelper.create(CameraApplication.getAppContext());
        mHelper = new AmbaCommandHelper(this);
        mImageLoader = ImageLoader.getInstance();
        // Options for full-size images shown through ImageLoader: a placeholder for empty or
        // failed loads, exact scaling, disk caching, and RGB_565, which uses two bytes per pixel.
        mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.bg1_1)
                .showImageOnFail(R.drawable.bg1_1)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Parses the second field of each listing entry. The substrings taken later read year at
        // 0-4, month at 5-7 and day at 8-10 of that same text.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        mCurrentTask = null;
        mCurrentVideoFileItem = null;
        h264Decoder = new H264Decoder(0);
        // For example "100MEDIA" matches, while a key without three digits before MEDIA does not.
        mDirectoryPattern =Pattern.compile("[0-9]{3}MEDIA");
        mDownLoadingList = Collections.synchronizedList(new ArrayList<FileItem>());
        mDownLoadedList = Collections.synchronizedList(new ArrayList<FileItem>());
        mControllerList = Collections.synchronizedList(new ArrayList<CameraFileControl>());
        mMediaInfoQueue = new LinkedBlockingQueue<VideoFileItem>();
        mDownLoadQueue = new LinkedBlockingQueue<FileItem>();
        mWorkingQueue = new LinkedBlockingQueue<CameraFileManageTask>();
        mVideoThumbnailQueue = new LinkedBlockingQueue<CameraFileManageTask>();
        mPhotoThumbnailQueue = new LinkedBlockingQueue<CameraFileManageTask>();
        mDownLoadThumbnailQueue = new LinkedBlockingQueue<CameraFileManageTask>();
        // maxMemory is in bytes, so the cache below gets a quarter of the heap limit; a 256 MB
        // limit gives a 64 MB cache.
        final long memClass = Runtime.getRuntime().maxMemory();
        final int maxlength = (int) (memClass / 4);

        mThumbnailCache = new LruCache<String, Bitmap>(maxlength) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counts a bitmap by its pixel bytes. A 356x200 RGB_565 thumbnail has 712 row
                // bytes, so it takes 712 * 200 = 142,400 bytes of the budget.
                return (null == value) ? 0 : value.getRowBytes() * value.getHeight();
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                if (oldValue != null) {
                    mThumnailMapCache.put(key, new SoftReference<Bitmap>(oldValue));
                }
            }
        };

        // accessOrder false keeps insertion order, so removeEldestEntry drops the oldest insert
        // once a 25th entry arrives.
        mThumnailMapCache = new LinkedHashMap<String, SoftReference<Bitmap>>(INIT_CAPACITY, 0.75f, false) {
            private static final long serialVersionUID = 1L;

            @Override
            protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest) {
                return size() > INIT_CAPACITY;
            }
        };

        // All flags start false. With isSupportHttpDownloadThumbnail false, new thumbnail tasks
        // use the camera command channel, and displayImage requests the plain HTTP path.
        mIsActionCompleted = false;
        mIsGetMediaInfoCompleted = false;
        isSupportHttpDownloadThumbnail = false;
        // The new thread has no queue selected until setThumbnailType runs, so no thumbnails load
        // before that.
        startLoadingThumbnailThread();
        opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
    }

    /**
     * Lazy singleton under the class lock. clear() nulls the instance, so the next call builds a
     * fresh one with new queues, threads and pool.
     */
    public static synchronized CameraFileControlUtil getInstance() {
        if (instance == null) {
            instance = new CameraFileControlUtil();
        }
        return instance;
    }

    /**
     * 注册相机文件控制器
     *
     * @param controller
     *            相机控制器
     */
    public void registerController(CameraFileControl controller) {
        if (!mControllerList.contains(controller)) {
            mControllerList.add(controller);
        }
    }

    /**
     * 取消相机文件控制器
     *
     * @param controller
     *            控制器
     */
    public void unregisterController(CameraFileControl controller) {
        mControllerList.remove(controller);
    }

    /**
     * 初始化文件列表 扫描SD卡所有文件
     */
    public void initFileList() {
        // Resets the stop flag and the completion state, replaces the helper, and opens the action
        // flag so the root listing can go out at once.
        isStop = false;
        mIsInitFileCompleted = false;
        mHelper = new AmbaCommandHelper(this);
        setActionComplete(true);
        // The lists are created only when absent. stop() nulls them, so a stop-then-init cycle
        // starts from empty lists.
        if(mVideoFileList == null){
            mVideoFileList = Collections.synchronizedList(new ArrayList<VideoFileItem>());
        }
        if(mPhotoFileList == null){
            mPhotoFileList = Collections.synchronizedList(new ArrayList<PhotoFileItem>());
        }
        mDirectoryCount = 0;
        // Root listing first; its reply queues one InitMediaListTask per media folder behind it.
        mWorkingQueue.add(new InitDirectoryTask("/tmp/fuse_d/DCIM/"));
        startFileControlThread();
    }

    /**
     * 按照时间顺序排序文件
     */
    private void sordFileList() {
        if (mVideoFileList != null && !mVideoFileList.isEmpty()) {
            Collections.sort(mVideoFileList,new Comparator<VideoFileItem>() {
                @Override
                public int compare(VideoFileItem lhs, VideoFileItem rhs) {
                    // Sorts newest first: rhs.getDate() is compared with lhs.getDate(), so a later
                    // lhs gives a negative result and comes first, and equal dates fall back to
                    // name, also descending. result starts at 1, so a null lhs or an lhs without a
                    // date sorts after rhs, while a null rhs or a dateless rhs gives -1.
                    int result = 1;
                    if (lhs != null) {
                        if (rhs == null) {
                            result = -1;
                        } else {
                            if (lhs.getDate() != null) {
                                if (rhs.getDate() == null) {
                                    result = -1;
                                } else {
                                    result = rhs.getDate().compareTo(lhs.getDate());
                                    if (result == 0) {
                                        result = rhs.getName().compareTo(lhs.getName());
                                    }
                                }
                            }
                        }
                    }
                    return result;
                }
            });
        }
        // Same ordering rule as for videos: newest first, name descending on ties, and items
        // without a date last.
        if (mPhotoFileList != null && !mPhotoFileList.isEmpty()) {
            Collections.sort(mPhotoFileList,new Comparator<PhotoFileItem>() {
                @Override
                public int compare(PhotoFileItem lhs, PhotoFileItem rhs) {
                    int result = 1;
                    if (lhs != null) {
                        if (rhs == null) {
                            result = -1;
                        } else {
                            if (lhs.getDate() != null) {
                                if (rhs.getDate() == null) {
                                    result = -1;
                                } else {
                                    result = rhs.getDate().compareTo(lhs.getDate());
                                    if (result == 0) {
                                        result = rhs.getName().compareTo(lhs.getName());
                                    }
                                }
                            }
                        }
                    }
                    return result;
                }
            });
        }
    }

    /**
     * 初始化文件列表完毕
     */
    private synchronized void onInitFileListComplete() {
        // Runs on a pool thread after each folder is parsed, and once for an empty root listing,
        // so controllers get initFileListComplete off the main thread. It opens the action flag
        // every time so the next folder listing can go out, but notifies only at count zero. With
        // two folders, the first call leaves the count at 1 and only reopens the flag; the second
        // call brings it to 0, sorts, tells each controller and posts a MediaInitEvent.
        if (!isStop) {
            mIsInitFileCompleted = true;
            setActionComplete(true);
            if (mDirectoryCount == 0) {
                sordFileList();
                for (int i = 0; i < mControllerList.size(); i++) {
                    mControllerList.get(i).initFileListComplete();
                }
                EventBus.getDefault().post(new MediaInitEvent());
            }
        }
    }

    /**
     * 获取视频文件数量
     *
     * @return 文件数量
     */
    public int getVideoFileCount(){
        // Returns 0 before initFileList and after stop(), when the list is null.
        return mVideoFileList != null?mVideoFileList.size():0;
    }

    /**
     * 获取视频文件项
     *
     * @param position
     *            索引位置
     * @return 文件项
     */
    public VideoFileItem getVideoFileItem(int position) {
        // Returns null while there is no list; an out-of-range position throws from List.get.
        return mVideoFileList != null?mVideoFileList.get(position):null;
    }

    /**
     * 获取照片文件数量
     *
     * @return 文件数量
     */
    public int getPhotoFileCount() {
        return mPhotoFileList != null?mPhotoFileList.size():0;
    }

    /**
     * 获取照片文件项
     *
     * @param position
     *            文件集合索引位置
     * @return 文件项
     */
    public PhotoFileItem getPhotoFileItem(int position) {
        return mPhotoFileList != null?mPhotoFileList.get(position):null;
    }

    /**
     * 删除文件
     *
     * @param item
     *            文件项
     */
    public void delete(FileItem item) {
        // If the current working task holds this item with a DOWNLOAD action, the item is flagged
        // cancelled, so any transfer loop reading it stops.
        if (mCurrentTask != null && mCurrentTask.getFileItem() != null && mCurrentTask.getFileItem().equals(item) && mCurrentTask.getAction().equals(Action.DOWNLOAD)) {
            item.setDownLoadingCancled(true);
        }

        // Pending requests in the selected thumbnail queue are dropped, and the thumbnail flag
        // reopens, before the delete is queued.
        if(mThumbnailLoadingThread != null){
            mThumbnailLoadingThread.clearQueue();
        }
        DeleteFileTask task = new DeleteFileTask(item);
        if(mWorkingQueue.isEmpty() || !mWorkingQueue.contains(task)){
            // DeleteFileTask.getAction returns the item's own action, so DELETE must be set here
            // for dispatchByAction to send the delete command.
            item.setAction(Action.DELETE);
            mWorkingQueue.add(task);
        }
        // Starts the loop if needed and wakes it from its wait on mutext.
        startFileControlThread();
    }

    public Boolean hasSDCard(){
        // True only between initFileList and stop(), while the photo list exists.
        return mPhotoFileList!=null;
    }
    /**
     * 是否存在下载中得文件
     *
     * @return 是返回true，否则返回false
     */
    public boolean hasDownloadingFile() {
        return !mDownLoadingList.isEmpty();
    }

    /**
     * 判断是否下载中
     *
     * @param item
     *            文件项
     * @return 下载中返回true，否则返回false
     */
    public boolean isDownLoading(FileItem item) {
        // A cancelled item always reports false. The current download reports its own flag. A
        // video paired with an HD file reports the HD file's flag, which is the file that is
        // actually transferred.
        if(item!= null && item.isDownLoadingCancled()){
            return false;
        }
        if(mCurrentDownLoadFileItem != null && item.equals(mCurrentDownLoadFileItem)){
            return mCurrentDownLoadFileItem.isDownLoading();
        }
        if(item instanceof VideoFileItem && ((VideoFileItem)item).getHDVideoFileItem() != null){
            return ((VideoFileItem)item).getHDVideoFileItem().isDownLoading();
        }
        return false;
    }

    /**
     * 取消删除
     */
    public void cancelDelete() {
        // Clears the whole working queue, including pending folder listings, not only deletes.
        if (mWorkingQueue != null) {
            mWorkingQueue.clear();
        }
    }

    /**
     * 获取媒体信息，如:播放时长等
     *
     * @param item
     *            文件项
     */
    public void showDuration(VideoFileItem item) {
        // The item is queued only while its duration view's tag still equals its path, so views
        // recycled to another item trigger no request.
        if (item.getTvDudration().getTag().equals(item.getPath())) {
            if(mMediaInfoQueue.isEmpty() || !mMediaInfoQueue.contains(item)){
                mMediaInfoQueue.add(item);
            }
        }
        startMediaInfoThread();
    }

    /**
     * 判断是否在下载队列中
     *
     * @param item
     *            文件项
     * @return 如果在下载队列中返回true，否则返回false
     */
    public boolean isDownloading(FileItem item) {
        // Checks only the waiting queue. The item in transfer has already been polled out of it,
        // so it reports false here.
        return mDownLoadQueue.contains(item);
    }

    /**
     * 创建缩略图
     *
     * @param item
     *            文件项
     * @param imageView
     *            图片显示控件
     */
    public void displayThumbnail(String type, FileItem item, ImageView imageView){
        displayThumbnail(type, item, imageView, null);
    }

    /** The path a view waits for: the album's views keep it under camera_imageview_key, others as the plain tag. */
    private static Object pathTag(ImageView imageView) {
        Object tag = imageView.getTag(com.belterex.pic.R.integer.camera_imageview_key);
        return tag != null ? tag : imageView.getTag();
    }

    /**
     * Looks in the byte-sized cache first, then the soft-reference cache, and only then queues a
     * task for the queue that matches type. A listener, when given, gets the cached bitmap instead
     * of the view. The listener is not passed to the task, so asynchronous loads are reported
     * through the controllers' loadThumbnailSuccess.
     */
    public void displayThumbnail(String type, FileItem item, ImageView imageView, ThumbnailDownLoadListener listener) {
        try {
            // Nothing happens unless the view still waits for this item's path; pathTag returns
            // the album key tag when present, otherwise the plain tag.
            if (pathTag(imageView).equals(item.getPath())) {
                if (mThumbnailCache.get(item.getPath()) != null) {
                    if (listener != null) {
                        listener.onDownLoadSuccess(mThumbnailCache.get(item.getPath()));
                    } else {
                        imageView.setImageBitmap(mThumbnailCache.get(item.getPath()));
                    }
                }else if(mThumnailMapCache.get(item.getPath()) != null){
                    // A hit is promoted back to the LRU cache. That put may evict other bitmaps
                    // into this same map.
                    Bitmap bmp = mThumnailMapCache.get(item.getPath()).get();
                    if (null != bmp) {
                        mThumbnailCache.put(item.getPath(), bmp);
                        mThumnailMapCache.remove(item.getPath());
                        if (listener != null) {
                            listener.onDownLoadSuccess(mThumbnailCache.get(item.getPath()));
                        } else {
                            imageView.setImageBitmap(bmp);
                        }
                    }else{
                        // The soft reference was cleared, so the entry is dropped. No task is
                        // queued on this call; the next call for the path queues one.
                        mThumnailMapCache.remove(item.getPath());
                    }
                }else if("thumb".equals(type)){
                    // Photo requests go to the "thumb" queue.
                    item.setAction(Action.THUMBNAIL);
                    item.setType("thumb");
                    LoadThumbnailTask task = new LoadThumbnailTask(item, imageView, isSupportHttpDownloadThumbnail);
                    task.setThumbNailType("thumb");
                    // LoadThumbnailTask.equals compares only the item, so a second request for an
                    // item that is already waiting is dropped, even for a different view.
                    if(mPhotoThumbnailQueue != null && !mPhotoThumbnailQueue.contains(task)){
                        mPhotoThumbnailQueue.add(task);
                    }
                }else if("idr".equals(type)){
                    // Video frame requests go to the "idr" queue.
                    item.setAction(Action.THUMBNAIL);
                    item.setType("idr");
                    LoadThumbnailTask task = new LoadThumbnailTask(item, imageView, isSupportHttpDownloadThumbnail);
                    task.setThumbNailType("idr");
                    if(mVideoThumbnailQueue != null && !mVideoThumbnailQueue.contains(task)){
                        mVideoThumbnailQueue.add(task);
                    }
                }else{
                    item.setAction(Action.THUMBNAIL);
                    // Any other type goes to the "both" queue. A missing item type is filled in
                    // from the extension first, for example "clip.mp4" becomes "idr" and "img.jpg"
                    // becomes "thumb"; other extensions leave it empty.
                    if(TextUtils.isEmpty(item.getType())){
                        String path = item.getPath();
                        if(path.endsWith("mp4")){
                            item.setType("idr");
                        }else if(path.endsWith("jpg")){
                            item.setType("thumb");
                        }
                    }
                    LoadThumbnailTask task = new LoadThumbnailTask(item, imageView, isSupportHttpDownloadThumbnail);
                    task.setThumbNailType("both");
                    if(mDownLoadThumbnailQueue != null && !mDownLoadThumbnailQueue.contains(task)){
                        mDownLoadThumbnailQueue.add(task);
                    }
                }
            }
            // Restarts the thumbnail thread if stop() ended it. A restarted thread selects no
            // queue until setThumbnailType is called.
            startLoadingThumbnailThread();
            startFileControlThread();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches which queue the thumbnail thread drains. The thread is started first, so a freshly
     * created thread also receives the queue.
     */
    public void setThumbnailType(String type){
        mCurrentThumbnailType = type;
        startLoadingThumbnailThread();
        if(mThumbnailLoadingThread != null){
            mThumbnailLoadingThread.changeThumbnailQueue(type);
        }
    }
    public String getThumbnailType(){
        return mCurrentThumbnailType == null?"thumb":mCurrentThumbnailType;
    }
    /**
     * 清空执行队列
     */
    public void clearWorkingQueue(){
        if(mWorkingQueue != null){
            mWorkingQueue.clear();
        }
    }
    /**
     * 清空缩缩略图队列
     */
    public void clearThumbnailQueue(){
        if(mVideoThumbnailQueue != null && !mVideoThumbnailQueue.isEmpty()){
            mVideoThumbnailQueue.clear();
        }
        if(mPhotoThumbnailQueue != null && !mPhotoThumbnailQueue.isEmpty()){
            mPhotoThumbnailQueue.clear();
        }
        if(mDownLoadThumbnailQueue != null && !mDownLoadThumbnailQueue.isEmpty()){
            mDownLoadThumbnailQueue.clear();
        }
    }

    /**
     * Only stores and reports the flag set through setSDCardFormat.
     */
    public boolean isSDCardFormat(){
        return sdcardFormat;
    }

    public boolean sdcardFormat;
    public void setSDCardFormat(boolean sdcardFormat){
        this.sdcardFormat = sdcardFormat;
    }

    /**
     * Cancels only the ImageLoader display bound to the view; item is not used.
     */
    public void cancleDisplayImage(FileItem item, ImageView imageView){
        if(imageView != null){
            mImageLoader.cancelDisplayTask(imageView);
        }
    }

    public void displayImage(FileItem item, ImageView imageView){
        displayImage(item, imageView, null, null);
    }
    public void displayImage(FileItem item, ImageView imageView, ImageLoadingListener listener){
        displayImage(item, imageView, listener, null);
    }
    public void displayImage(FileItem item, ImageView imageView, ImageLoadingProgressListener listener){
        displayImage(item, imageView, null, listener);
    }
    /**
     * Full images come straight from the camera's HTTP path through ImageLoader. When HTTP
     * thumbnails are supported, "?type=screen" is appended to the URL.
     */
    public void displayImage(FileItem item, ImageView imageView, ImageLoadingListener listener, ImageLoadingProgressListener enableProgressListener){
        if(isSupportHttpDownloadThumbnail){
            mImageLoader.displayImage(item.getHttpPath()+"?type=screen", imageView, mOptions, listener, enableProgressListener);
        }else{
            mImageLoader.displayImage(item.getHttpPath(), imageView, mOptions, listener, enableProgressListener);
        }
    }


    /**
     * 下载文件
     *
     * @param item
     *            文件项
     */
    public void download(FileItem item) {
        // Items already in the downloaded list are ignored. Otherwise the state becomes WAIT, and
        // the item is added to the visible list and to the queue at most once each.
        if (!mDownLoadedList.contains(item)) {
            item.setDownloadState(DownLoadState.WAIT);
            if (!mDownLoadingList.contains(item)) {
                mDownLoadingList.add(item);
            }
            if(!mDownLoadQueue.contains(item)){
                mDownLoadQueue.add(item);
            }
            startDownLoadThread();
        }
    }

    /**
     * 下载多个文件
     *
     * @param list
     *            文件集合
     */
    public void download(List<PhotoFileItem> list) {
        // Unlike the single-item variant, this adds the new rows to mDownLoadingList in one post
        // on the main thread while queueing immediately. So the download thread may start an item
        // before its row exists, and WAIT is set only for items newly queued.
        final List<FileItem> tempList = new ArrayList<FileItem>();
        try {
            for (PhotoFileItem item : list) {
                if (!mDownLoadedList.contains(item)) {
                    if (!mDownLoadingList.contains(item)) {
                        tempList.add(item);
                    }
                    if(!mDownLoadQueue.contains(item)){
                        item.setDownloadState(DownLoadState.WAIT);
                        mDownLoadQueue.add(item);
                    }
                }
            }
            if(mHandler != null){
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mDownLoadingList.addAll(tempList);
                    }
                });
            }

            startDownLoadThread();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 取消下载
     *
     * @param item
     *            文件项
     */
    public void cancleDownload(FileItem item) {
        // The flags are set first, so a running transfer stops at its next read and
        // FileDownLoadTask.run then reports the cancel. The callback here fires only for an item
        // still waiting, which never reaches run.
        item.setDownLoadingCancled(true);
        item.setDownloadState(DownLoadState.STOP);
        if (mDownLoadQueue.remove(item)) {
            onDownLoadCancled(item);
        }
    }

    /**
     * Runs a FileDownLoadTask on its own thread, outside the queue and the pool. Its download()
     * still sets mIsDownLoadCompleted in its finally block. With a null item or an empty HTTP
     * path, each controller gets downloadFailed(item).
     */
    public void quickVideoDownLoad(FileItem item) {
        if (item != null && !TextUtils.isEmpty(item.getHttpPath())) {
            FileDownLoadTask task = new FileDownLoadTask(item);
            new Thread(task).start();
        } else {
            for (CameraFileControl controller : mControllerList) {
                controller.downloadFailed(item);
            }
        }
    }

    /**
     * 是否文件初始化完毕
     *
     * @return 初始化完毕返回true,否则返回false
     */
    public boolean isInitFileListCompleted() {
        return mIsInitFileCompleted;
    }

    /**
     * Full teardown: empties every queue, clears ImageLoader's disk cache, interrupts the pool,
     * flags each loop to end, and drops the singleton. The file lists and the helper are left as
     * they are.
     */
    public void clear() {
        clearThumbnailQueue();
        if (mWorkingQueue != null) {
            mWorkingQueue.clear();
        }

        if (mDownLoadQueue != null) {
            mDownLoadQueue.clear();
        }

        if (mMediaInfoQueue != null) {
            mMediaInfoQueue.clear();
        }

        if(mImageLoader != null){
            mImageLoader.clearDiskCache();
        }

        if(threadPool!= null){
            threadPool.shutdownNow();
        }
        if (mFileControlThread != null) {
            mFileControlThread.isStop = true;
        }
        if (mDownLoadThread != null) {
            mDownLoadThread.isStop = true;
        }
        if (mMediaInfoThread != null) {
            mMediaInfoThread.isStop = true;
        }
        if (mThumbnailLoadingThread != null) {
            mThumbnailLoadingThread.stopRun();
        }
        instance = null;
    }

    /**
     * Ends only the threads that are still alive and nulls those references, so the start methods
     * create new threads later. It also discards both file lists and sends the helper's idle-state
     * command last.
     */
    public void stop() {
        if (mWorkingQueue != null) {
            mWorkingQueue.clear();
        }

        if (mFileControlThread != null) {
            if (mFileControlThread.isAlive()) {
                mFileControlThread.isStop = true;
                mFileControlThread = null;
            }
        }

        if (mDownLoadThread != null) {
            if (mDownLoadThread.isAlive()) {
                mDownLoadThread.isStop = true;
                mDownLoadThread = null;
            }
        }

        if (mMediaInfoThread != null) {
            if (mMediaInfoThread.isAlive()) {
                mMediaInfoThread.isStop = true;
                mMediaInfoThread = null;
            }
        }

        if (mThumbnailLoadingThread != null) {
            if (mThumbnailLoadingThread.isAlive()) {
                mThumbnailLoadingThread.stopRun();
                mThumbnailLoadingThread = null;
            }
        }

        if(mPhotoFileList != null){
            mPhotoFileList.clear();
            mPhotoFileList = null;
        }

        if(mVideoFileList != null){
            mVideoFileList.clear();
            mVideoFileList = null;
        }

        // If any download was pending or in progress, every .tmp file in MEDIA_DIR is deleted,
        // which includes resumable partial files.
        if(mDownLoadingList != null ){
            if(!mDownLoadingList.isEmpty()) {
                mDownLoadingList.clear();
                clearTMPFile();
            }
        }

        // The running transfer sees the cancel flag at its next read and stops.
        if(mCurrentDownLoadFileItem != null){
            mCurrentDownLoadFileItem.setDownLoadingCancled(true);
            mCurrentDownLoadFileItem = null;
        }

        mIsInitFileCompleted = false;
        setActionComplete(true);
        isStop = true;

        mHelper.sendOutIdleStateMode();
    }

    private void clearTMPFile(){
        // Deletes every file ending in ".tmp" directly inside MEDIA_DIR, whatever download created
        // it.
        File dir = new File(Constant.MEDIA_DIR);
        if(dir.exists()){
            File[] list = dir.listFiles();
            for(File file:list){
                if(file.isFile() && file.getAbsolutePath().endsWith(".tmp")){
                    file.delete();
                }
            }
        }
    }

    /**
     * 扫描文件
     *
     * @param path
     *            文件路径
     */
    public static void scanFile(String path) {
        // Passes the file to MediaScannerConnection together with a MIME type looked up from its
        // extension, for example "jpg" gives image/jpeg.
        String[] paths = {path};
        String mimeType = MimeTypeMap.getFileExtensionFromUrl(path);
        String[] mimeTypes = { MimeTypeMap.getSingleton().getMimeTypeFromExtension(mimeType) };
        Log.d("mimeType",mimeType);
        MediaScannerConnection.scanFile(CameraApplication.getAppContext(), paths, mimeTypes, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Log.d("mediascanner","scan complete");
            }
        });
    }

    /**
     * Asks the media scanner by broadcast to index one file. run() calls it after a download
     * finishes.
     */
    public static void scanFileAsync(Context ctx, String filePath) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(filePath)));
        ctx.sendBroadcast(scanIntent);
    }

    private void setDownloadComplete(boolean state) {
        mIsDownLoadCompleted = state;
    }

    private boolean isDownloadComplete() {
        return mIsDownLoadCompleted;
    }

    /**
     * Synchronized on this object, the same monitor as onInitFileListComplete, so the flag changes
     * in order with it.
     */
    private synchronized void setActionComplete(boolean state) {
        mIsActionCompleted = state;
    }

    private synchronized boolean isActionComplete() {
        return mIsActionCompleted;
    }

    /**
     * Flag for ThumbnailLoadingThread, true while no camera thumbnail request is in flight. It is
     * cleared before sendGetThumb and set again by loadThumbnail, by an AMBA_GET_THUMB error, by
     * clearQueue, by a skipped task or by an exception in the loop.
     */
    private boolean isLoadThumbnailCompleted;

    private void setLoadingThumbnailCompleted(boolean state) {
        isLoadThumbnailCompleted = state;
    }

    private boolean IsLoadingThumbnailCompleted() {
        return isLoadThumbnailCompleted;
    }

    /**
     * A new thread is created only when none exists or the old one has ended.
     */
    private void startLoadingThumbnailThread() {
        if (mThumbnailLoadingThread == null || !mThumbnailLoadingThread.isAlive()) {
            mThumbnailLoadingThread = new ThumbnailLoadingThread();
            mThumbnailLoadingThread.start();
        }
    }

    private void startFileControlThread() {
        if (mFileControlThread == null || !mFileControlThread.isAlive()) {
            mFileControlThread = new FileControlThread();
            mFileControlThread.start();
        }
        // Always notifies, even when the thread was already running, so a task just added is seen
        // without waiting out the 3000 ms timeout.
        synchronized (mutext) {
            mutext.notify();
        }
    }

    private void startMediaInfoThread() {
        if (mMediaInfoThread == null || !mMediaInfoThread.isAlive()) {
            mMediaInfoThread = new MediaInfoThread();
            mMediaInfoThread.start();
        }
    }

    private void startDownLoadThread() {
        if (mDownLoadThread == null || !mDownLoadThread.isAlive()) {
            mDownLoadThread = new CameraFileDownLoadThread();
            mDownLoadThread.start();
        }
    }

    /**
     * Controllers hear only about successful loads; a failed load produces no callback here.
     */
    private void onLoadThumbnailComplete(boolean result, FileItem item, ImageView imageView) {
        if (result) {
            for (int i = 0; i < mControllerList.size(); i++) {
                mControllerList.get(i).loadThumbnailSuccess(item, imageView);
            }
        }
    }

    /**
     * Only successful results are passed on. This runs on the thread that delivered the camera
     * reply.
     */
    private void onInitMediaInfoComplete(boolean result, VideoFileItem item) {
        if (result) {
            for (int i = 0; i < mControllerList.size(); i++) {
                mControllerList.get(i).showDurationSuccess(item);
            }
        }
    }

    /**
     * Runs on the main thread, posted from the delete reply handlers. A deleted video also takes
     * its paired HD file out of the downloading list, because a pair appears in mVideoFileList as
     * one entry.
     */
    private void onDeleteFileComplete(boolean result, FileItem item) {
        if (result) {
            if(mDownLoadingList.contains(item)){
                mDownLoadingList.remove(item);
            }

            if(item instanceof PhotoFileItem){
                if(mPhotoFileList != null){
                    mPhotoFileList.remove(item);
                }
            }else if(item instanceof VideoFileItem){
                if(mVideoFileList != null){
                    mVideoFileList.remove(item);
                }
                VideoFileItem i = (VideoFileItem)item;

                if(i.getHDVideoFileItem() != null) {
                    if (mDownLoadingList.contains(i.getHDVideoFileItem())) {
                        mDownLoadingList.remove(i.getHDVideoFileItem());
                    }
                }
            }

            for (int i = 0; i < mControllerList.size(); i++) {
                mControllerList.get(i).deleteSuccess(item);
            }
        } else {

            for (int i = 0; i < mControllerList.size(); i++) {
                mControllerList.get(i).deleteFailed(item);
            }
        }
    }

    /**
     * Runs on a pool thread, so controllers get startDownLoad off the main thread.
     */
    private void onStartDownLoad(FileItem item) {
        MiStatInterface.recordStringPropertyEvent("Download", "Donwload Count", "Start");
        item.setDownLoading(true);
        item.setDownloadState(DownLoadState.DOWNLOADING);
        for (int i = 0; i < mControllerList.size(); i++) {
            mControllerList.get(i).startDownLoad(item);
        }
    }

    private void onProgressUpdate(FileItem item, String speed) {
        for (int i = 0; i < mControllerList.size(); i++) {
            mControllerList.get(i).updateProgress(item, speed);
        }
    }

    /**
     * Records the statistic, marks the item finished, stores a database record, then tells the
     * controllers.
     */
    private void onDownLoadSuccess(FileItem item) {
        MiStatInterface.recordStringPropertyEvent("Download", "Donwload Count", "Success");
        item.setDownLoading(false);
        item.setDownLoadCompleted(true);
        saveDownloadFileList(item);

        for (int i = 0; i < mControllerList.size(); i++) {
            mControllerList.get(i).downloadSuccess(item);
        }
    }

    private void saveDownloadFileList(FileItem item){
        if(mFileDBHelper != null){
            DownloadFile downloadFile = new DownloadFile();
            downloadFile.setAddsuccess(false);
            // Stores the path relative to MEDIA_DIR; MEDIA_DIR + "clip.mp4" is saved as
            // "clip.mp4".
            downloadFile.setFilepath(item.getDestPath().replace(Constant.MEDIA_DIR,""));
            mFileDBHelper.addDownloadFile(downloadFile);
            Log.d("download","add download file");
        }
    }

    private void onDownLoadFailed(FileItem item) {
        MiStatInterface.recordStringPropertyEvent("Download", "Donwload Count", "Failed");
        item.setDownLoading(false);
        item.setDownloadState(DownLoadState.STOP);

        for (int i = 0; i < mControllerList.size(); i++) {
            mControllerList.get(i).downloadFailed(item);
        }
    }

    private void onDownLoadCancled(FileItem item) {
        MiStatInterface.recordStringPropertyEvent("Download", "Donwload Count", "Cancled");
        item.setDownLoading(false);
        item.setDownloadState(DownLoadState.STOP);

        for (int i = 0; i < mControllerList.size(); i++) {
            mControllerList.get(i).downloadCancled(item);
        }
    }

    @Override
    public void onReceiveMessage(CameraMessage message, JSONObject rval) {
        // Routes each reply by its msg_id; ids not listed below are ignored.
        int msgId = rval.optInt("msg_id");

        switch (msgId) {
            case AmbaCommand.AMBA_LS:
                // The listing is parsed on the pool. The action flag stays closed until the task's
                // run reopens it, so no other command starts meanwhile.
                mCurrentTask.setJSONObject(rval);
                if(!threadPool.isShutdown()){
                    threadPool.execute(mCurrentTask);
                }
                break;
            case AmbaCommand.AMBA_DEL_FILE:
                // mCurrentTask is read when the post runs on the main thread, and only then is the
                // flag reopened for the next task.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onDeleteFileComplete(true, mCurrentTask.getFileItem());
                        setActionComplete(true);
                    }
                });
                break;
            case AmbaCommand.AMBA_GET_THUMB:
                // The reply gives the thumbnail's byte count. The task then reads exactly that
                // many bytes from the data socket on a pool thread.
                mLoadingThumbTask.getFileItem().setThumbnailSize(rval.optLong("size"));

                if(!threadPool.isShutdown()){
                    threadPool.execute(mLoadingThumbTask);
                }
                break;

            case AmbaCommand.AMBA_GET_MEDIAINFO:
                VideoFileItem infoItem = mCurrentVideoFileItem;
                // The media-info flag reopens before the item is filled, and the callbacks run on
                // this reply thread.
                mIsGetMediaInfoCompleted = true;
                infoItem.setDuration(rval.optInt("duration"));
                infoItem.setAspectRatio(rval.optString("resolution"));
                onInitMediaInfoComplete(true, infoItem);
                break;
            case AmbaCommand.AMBA_CD:
                // A change-directory reply is followed by a plain listing.
                mHelper.sendListing();
                break;
        }
    }

    @Override
    public void onReceiveErrorMessage(CameraMessage message, JSONObject rval) {
        int msgId = rval.optInt("msg_id");

        switch (msgId) {
            case AmbaCommand.AMBA_DEL_FILE:
                // A failed delete is reported as deleteFailed, and the flag reopens so the queue
                // moves on.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onDeleteFileComplete(false, mCurrentTask.getFileItem());
                        setActionComplete(true);
                    }
                });
                break;
            // Reopen the thumbnail gate last so ThumbnailLoadingThread can move on whether or not
            // the task is queued again.
            case AmbaCommand.AMBA_GET_THUMB:
                mLoadingThumbTask.setSuccess(false);

                int rvalInt = rval.optInt("rval");
                // camera busy: queue the thumbnail again for another attempt
                if (rvalInt == ErrorCode.SYSTEM_BUSY && mLoadingThumbTask.isRetryAble()){
                    // A retried task always goes to the queue that matches its type, switched to
                    // the command channel; isRetryAble allows this on its first three calls.
                    if("thumb".equals(mLoadingThumbTask.getThumbNailType())){
                        ((LoadThumbnailTask)mLoadingThumbTask).httpDownloadThumb = false;
                        mPhotoThumbnailQueue.add(mLoadingThumbTask);
                    }else if("idr".equals(mLoadingThumbTask.getThumbNailType())){
                        ((LoadThumbnailTask)mLoadingThumbTask).httpDownloadThumb = false;
                        mVideoThumbnailQueue.add(mLoadingThumbTask);
                    }else{
                        ((LoadThumbnailTask)mLoadingThumbTask).httpDownloadThumb = false;
                        mDownLoadThumbnailQueue.add(mLoadingThumbTask);
                    }
                }
                setLoadingThumbnailCompleted(true);
                break;

            case AmbaCommand.AMBA_GET_MEDIAINFO:
                // The flag reopens without any callback, so the item simply keeps no duration.
                mIsGetMediaInfoCompleted = true;
                break;
        }
    }

    @Override
    public void onReceiveNotification(JSONObject rval) {

    }


    /**
     * Flag for MediaInfoThread, true while no media-info request is in flight.
     */
    private boolean mIsGetMediaInfoCompleted;
    /**
     * 媒体信息线程
     *
     */
    class MediaInfoThread extends Thread {
        private boolean isStop;

        @Override
        public void run() {
            super.run();
            // Opens the flag when the thread starts, so a request left unanswered by an earlier
            // thread does not block this one.
            mIsGetMediaInfoCompleted = true;
            while (!isStop) {
                if (mIsGetMediaInfoCompleted && mMediaInfoQueue.size() > 0) {
                    mCurrentVideoFileItem = mMediaInfoQueue.poll();
                    // A view recycled to another path is skipped, and the flag stays open so the
                    // next item goes out at once.
                    if (mCurrentVideoFileItem.getTvDudration().getTag().equals(mCurrentVideoFileItem.getPath())) {
                        String path = mCurrentVideoFileItem.getPath();
                        // For a preview file paired with an HD file, the HD file's info is
                        // requested, so duration and resolution describe the full recording.
                        if(!mCurrentVideoFileItem.isHighDefinition() && mCurrentVideoFileItem.getHDVideoFileItem() != null){
                            path = mCurrentVideoFileItem.getHDVideoFileItem().getPath();
                        }
                        mHelper.sendGetMediaInfo(path);
                        mIsGetMediaInfoCompleted = false;
                    }
                } else {
                    try {
                        TimeUnit.MILLISECONDS.sleep(sleep_timeout);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * HTTP tasks go straight to the pool without closing the flag, so up to three can run at once.
     * Camera-channel tasks run one at a time behind isLoadThumbnailCompleted.
     */
    class ThumbnailLoadingThread extends Thread {
        private boolean stop;
        private LinkedBlockingQueue<CameraFileManageTask> mThumbnailQueue;

        /**
         * Any type other than "thumb" or "idr", null included, selects the "both" queue.
         */
        public void changeThumbnailQueue(String type){
            if("thumb".equals(type)){
                mThumbnailQueue = mPhotoThumbnailQueue;
            }else if("idr".equals(type)){
                mThumbnailQueue = mVideoThumbnailQueue;
            }else{
                mThumbnailQueue = mDownLoadThumbnailQueue;
            }
        }

        public void stopRun(){
            stop = true;
        }

        /**
         * Does nothing until the thread is alive and has a queue. It also reopens the flag, so the
         * next request goes out without waiting for a reply that may still be in flight.
         */
        public void clearQueue(){
            if(isAlive() && mThumbnailQueue != null) {
                mThumbnailQueue.clear();
                setLoadingThumbnailCompleted(true);
            }
        }

        @Override
        public void run() {
            super.run();
            // Opens the flag at start, so an unanswered request from an earlier thread does not
            // block this one.
            setLoadingThumbnailCompleted(true);
            while (!stop) {

                try {
                    if (IsLoadingThumbnailCompleted() && mThumbnailQueue != null && mThumbnailQueue.size() > 0) {
                        // Every task put in these queues is a LoadThumbnailTask, so the cast
                        // holds.
                        mLoadingThumbTask = mThumbnailQueue.poll();
                        if(((LoadThumbnailTask)mLoadingThumbTask).httpDownloadThumb){
                            // Tasks whose view has moved on to another path are dropped without
                            // any callback.
                            if(!threadPool.isShutdown() && pathTag(mLoadingThumbTask.getImageView()).equals(mLoadingThumbTask.getFileItem().getPath())){
                                threadPool.execute(mLoadingThumbTask);
                            }
                        }else{
                            if(pathTag(mLoadingThumbTask.getImageView()).equals(mLoadingThumbTask.getFileItem().getPath())){
                                // Cleared before sending; loadThumbnail or the error handler sets
                                // it again once the reply is processed.
                                setLoadingThumbnailCompleted(false);
                                mHelper.sendGetThumb(mLoadingThumbTask.getFileItem().getType(), mLoadingThumbTask.getFileItem().getPath());
                            }else{
                                setLoadingThumbnailCompleted(true);
                            }

                        }
                    } else {
                        try {
                            TimeUnit.MILLISECONDS.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }catch(Exception e){
                    // Any failure in one step, such as a view without a tag, reopens the flag so
                    // the loop keeps going.
                    setLoadingThumbnailCompleted(true);
                    e.printStackTrace();
                }
            }
        }
    }

    class FileControlThread extends Thread {
        private boolean isStop;

        @Override
        public void run() {
            super.run();
            // Opens the action flag when the thread starts, so a new thread is not blocked by a
            // command sent before it.
            setActionComplete(true);
            while (!isStop) {
                if (mWorkingQueue.size() > 0) {
                    // Tasks are taken only while no command is in flight, so each reply matches
                    // mCurrentTask.
                    if (isActionComplete()) {
                        mCurrentTask = mWorkingQueue.poll();
                        dispatchByAction(mCurrentTask);
                    } else {
                        try {
                            TimeUnit.MILLISECONDS.sleep(sleep_timeout);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        synchronized (mutext) {
                            // Sleeps until startFileControlThread notifies or three seconds pass,
                            // then checks the queue again.
                            mutext.wait(3000);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        /**
         * Closes the action flag before sending; the reply handler or the listing task reopens it.
         */
        public void dispatchByAction(CameraFileManageTask task) {
            if (task != null) {
                setActionComplete(false);
                switch (task.getAction()) {
                    case LISTING:
                        mHelper.sendListingWithOption(task.getDirectory() + " -D -S");
                        break;
                    case DELETE:
                        FileItem item = task.getFileItem();
                        // A file being deleted also stops its download and leaves the wait queue.
                        // The camera deletes getDeletPath, which for a paired video is the HD
                        // file.
                        item.setDownLoadingCancled(true);
                        if(mDownLoadQueue != null && mDownLoadQueue.contains(item)){
                            mDownLoadQueue.remove(item);
                        }
                        mHelper.sendDeleteFile(task.getFileItem().getDeletPath());
                        break;
                    default:
                        break;
                }
            }

        }
    }

    /**
     * Parses the DCIM root listing and queues one InitMediaListTask per media folder.
     */
    class InitDirectoryTask extends CameraFileManageTask {
        private String directory;
        private String regex = "bytes\\|";
        private JSONObject json;

        public InitDirectoryTask(String directory) {
            this.directory = directory;
        }

        /**
         * Each listing entry is an object with one key, the entry name. Names matching
         * mDirectoryPattern are queued with their full path and counted. An empty listing ends
         * initialisation at once, and a JSONException is logged while run() still reopens the
         * flag.
         */
        private void getDirectoryList(JSONObject json) {
            try {
                JSONArray fileList = json.getJSONArray("listing");
                if (null == fileList || fileList.length() == 0) {
                    onInitFileListComplete();
                } else {
                    int size = fileList.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject fileJO = fileList.getJSONObject(i);
                        Iterator<?> keys = fileJO.keys();

                        if(keys.hasNext()){
                            String key = (String)keys.next();
                            Matcher matcher = mDirectoryPattern.matcher(key);
                            if(matcher.find()){
                                String dir = "/tmp/fuse_d/DCIM/" + key;
                                mWorkingQueue.add(new InitMediaListTask(dir));
                                mDirectoryCount++;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public Action getAction() {
            return Action.LISTING;
        }

        @Override
        public void setSuccess(boolean success) {
        }

        @Override
        public String getDirectory() {
            return directory;
        }

        @Override
        public void setJSONObject(JSONObject json) {
            this.json = json;
        }

        /**
         * Reopens the action flag only after all folders are queued, so FileControlThread lists
         * them next, in listing order.
         */
        @Override
        public void run() {
            getDirectoryList(json);
            setActionComplete(true);
        }
    }

    /**
     * Parses one folder's listing into photo and video items and pairs each preview video with its
     * HD file.
     */
    class InitMediaListTask extends CameraFileManageTask {
        private String directory;
        private String regex = "bytes\\|";

        private JSONObject json;

        public InitMediaListTask(String directory) {
            this.directory = directory;
        }

        /**
         * Removes the matching video from mVideoFileList as well as returning it, because
         * initVideoFileItem re-adds the pair as a single entry.
         */
        private VideoFileItem searchItem(String fileName) {

            VideoFileItem item = null;

            if (mVideoFileList == null) {
                return item;
            }

            for (int i = 0; i < mVideoFileList.size(); i++) {
                if (mVideoFileList.get(i).getName().equals(fileName)) {
                    item = mVideoFileList.remove(i);
                }
            }

            return item;
        }

        /**
         * Each entry's value is split on the literal "bytes|". A value of "2048 bytes|" followed
         * by a timestamp gives array[0] = "2048 ", trimmed to a size of 2048, and array[1] = the
         * timestamp.
         */
        private void getFileList(String dir, JSONObject json) {

            try {
                JSONArray fileList = json.getJSONArray("listing");
                int size = fileList.length();

                for (int i = 0; i < size; i++) {
                    JSONObject fileJO = fileList.getJSONObject(i);

                    String fileName = fileJO.keys().next();

                    String[] array = fileJO.getString(fileName).split(regex);

                    // The extension check is case sensitive, so only lower-case mp4 and jpg names
                    // become items.
                    if (fileName.endsWith("mp4")) {
                        initVideoFileItem(dir, fileName, array);
                    } else if (fileName.endsWith("jpg")) {
                        initPhotoFileItem(dir, fileName, array);
                    } else {
                        Log.d(TAG, "unkown file extension");
                    }
                }
              // On a JSONException this line is skipped, so the count stays above zero, and
              // onInitFileListComplete then reopens the flag without sorting or notifying.
              mDirectoryCount--;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public void initPhotoFileItem(String dir, String fileName, String[] array) {
            PhotoFileItem photo = new PhotoFileItem();
            photo.setType("thumb");
            photo.setName(fileName);
            photo.setPath(dir + fileName);
            photo.setDeletPath(dir + fileName);
            // The camera's local root prefix is replaced with CameraAddress.httpDcim() to form the
            // HTTP URL, and the thumbnail URL adds "?type=thumb" to it.
            photo.setHttpPath(photo.getPath().replace("/tmp/fuse_d/DCIM/",CameraAddress.httpDcim()));
            photo.setHttpThumbUrl(photo.getHttpPath()+"?type=thumb");
            photo.mediaType = CameraMediaType.parsePhotoType(photo.getNameType());
            if (array != null) {
                String day = array[1].substring(8, 10);
                String month = array[1].substring(5, 7);
                String year = array[1].substring(0, 4);
                photo.setSize(Long.valueOf(array[0].trim()));
                // Year, month and day are joined as an eight-digit yyyyMMdd number, so photos
                // taken on the same day share a header id.
                photo.setHeaderId(Long.valueOf(year + month + day));
                try {
                    // If the timestamp does not parse, the date stays null, and the photo sorts
                    // after dated ones.
                    photo.setDate(dateFormat.parse(array[1]));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                photo.setYear(year);
                photo.setMonth(month);
                photo.setDay(day);
            }

            if (mPhotoFileList != null) {
                mPhotoFileList.add(photo);
            }
        }

        public void initVideoFileItem(String dir,String fileName, String[] array) {
            VideoFileItem videoFile = new VideoFileItem();
            videoFile.setType("idr");
            videoFile.setName(fileName);
            // The media type comes from the first four characters of the file name.
            videoFile.mediaType = CameraMediaType.parseVideoType(fileName.substring(0, 4));
            videoFile.setPath(dir + fileName);
            videoFile.setDeletPath(videoFile.getPath());
            videoFile.setHttpPath(videoFile.getPath().replace("/tmp/fuse_d/DCIM/",CameraAddress.httpDcim()));
            // Names containing "_thm" or starting with "QUICK_" are previews. For "_thm" files the
            // thumbnail URL swaps "_thm.mp4" for ".THM", so "clip_thm.mp4" points to "clip.THM";
            // other names swap ".mp4".
            if (fileName.contains("_thm") || fileName.startsWith("QUICK_")) {
                videoFile.setHighDefinition(false);
                if(fileName.contains("_thm")) {
                    videoFile.setHttpThumbUrl(videoFile.getHttpPath().replace("_thm.mp4",".THM"));
                }else{
                    videoFile.setHttpThumbUrl(videoFile.getHttpPath().replace(".mp4",".THM"));
                }
            }else{
                videoFile.setHighDefinition(true);
                videoFile.setHttpThumbUrl(videoFile.getHttpPath().replace(".mp4",".THM"));
            }

            if (array != null) {
                videoFile.setSize(Long.valueOf(array[0].trim()));
                videoFile.setDay(array[1].substring(8, 10));
                videoFile.setMonth(array[1].substring(5, 7));
                videoFile.setYear(array[1].substring(0, 4));
                try {
                    videoFile.setDate(dateFormat.parse(array[1]));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // Pairs a preview with its HD file in whichever order they are listed. A file arriving
            // while the list is empty stays unpaired until its partner arrives.
            if (mVideoFileList != null && mVideoFileList.size() > 0) {
                if (fileName.contains("_thm")) {
                    // A preview listed after its HD file takes that item out of the list, keeps it
                    // as its HD companion, deletes through the HD path, and is then added itself
                    // at the end.
                    VideoFileItem item = searchItem(fileName.replace("_thm", ""));
                    if (item != null) {
                        videoFile.setHDVideoFileItem(item);
                        item.setThmFileItem(videoFile);
                        videoFile.setDeletPath(item.getPath());
                    } else {
                        videoFile.setDeletPath(videoFile.getPath());
                    }
                } else {
                    // For "clip.mp4" the search looks for "clip_thm.mp4".
                    VideoFileItem item = searchItem(fileName.replace(".mp4","_thm.mp4"));
                    if (item != null) {
                        // The HD file was listed second: attach it to the preview and put the
                        // preview back in the list. Return without adding it, so each pair shows once.
                        item.setHDVideoFileItem(videoFile);
                        videoFile.setThmFileItem(item);
                        item.setDeletPath(videoFile.getPath());
                        mVideoFileList.add(item);
                        return;
                    } else {
                        videoFile.setDeletPath(videoFile.getPath());
                    }
                }
            }

            if (mVideoFileList != null) {
                mVideoFileList.add(videoFile);
            }
        }

        @Override
        public Action getAction() {
            return Action.LISTING;
        }

        @Override
        public void run() {
            getFileList(directory, json);
            onInitFileListComplete();
        }

        @Override
        public String getDirectory() {
            return directory;
        }

        @Override
        public void setJSONObject(JSONObject json) {
            this.json = json;
        }
    }

    /**
     * Downloads one queued item at a time; the flag closes when an item goes to the pool and
     * reopens when its transfer ends.
     */
    class CameraFileDownLoadThread extends Thread {
        private boolean isStop;

        public CameraFileDownLoadThread() {
        }

        @Override
        public void run() {
            super.run();
            // Opens the flag and forgets any earlier current item, so a new thread starts on the
            // head of the queue.
            mIsDownLoadCompleted = true;
            mCurrentDownLoadFileItem = null;
            while (!isStop) {
                if (mIsDownLoadCompleted && mDownLoadQueue.size() > 0) {
                    mIsDownLoadCompleted = false;
                    mCurrentDownLoadFileItem = mDownLoadQueue.poll();

                    FileDownLoadTask task = new FileDownLoadTask(mCurrentDownLoadFileItem);
                    if(!threadPool.isShutdown()){
                        threadPool.execute(task);
                    }
                } else {
                    try {
                        TimeUnit.MILLISECONDS.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Items still waiting when the loop ends are dropped without any callback.
            if(!mDownLoadQueue.isEmpty()){
                mDownLoadQueue.clear();
            }
        }
    }

    /**
     * Downloads one item over HTTP, resuming from its current size and reporting speed once a
     * second through a Timer.
     */
    class FileDownLoadTask implements Runnable {
        private FileItem item;
        private Timer timer;
        private TimerTask timerTask;
        private long oldSize;

        public boolean isCancled;

        public FileDownLoadTask(FileItem item) {
            this.item = item;
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    updateProgress();
                }
            };
        }

        public void updateProgress() {
            // The first tick only records the size. Later ticks report the bytes moved in the last
            // second: 3,500,000 gives 3417 KB, which is over 1024, so "3.3MB/S"; 600,000 gives
            // "585KB/S"; 800 gives "800B/S"; zero or less gives "0B/S".
            if(oldSize == 0){
                oldSize = item.getCurrentSize();
            }else{
                long newSize = item.getCurrentSize();
                int speed = (int) (newSize - oldSize);
                oldSize = newSize;

                String setText = "";
                if(speed > 1024){
                    int tempTime = speed / 1024;
                    if(tempTime > 1024) {
                        BigDecimal dbSpeed = new BigDecimal(speed / 1024.0 / 1024.0).setScale(1,BigDecimal.ROUND_HALF_UP);
                        setText = dbSpeed.toString() + "MB/S";
                    }else {
                        setText = speed / 1024 + "KB/S";
                    }
                }else if(speed > 0){
                    setText = speed + "B/S";
                }else {
                    setText = "0B/S";
                }
                item.setSpeed(setText);
                // Runs on the Timer thread, so controllers get updateProgress off the main thread.
                onProgressUpdate(item,setText);
            }
        }

        public boolean download(FileItem item) {
            BufferedInputStream input = null;
            FileOutputStream fos = null;
            BufferedOutputStream bos = null;
            boolean result = false;
            HttpURLConnection conn = null;
            long downloadTime = 0;
            long startSize = 0;
            try {
                conn = getConnection(item.getHttpPath());
                // Asks only for the bytes from the current size on, and the output file is opened
                // in append mode, so a cancelled item resumes where it stopped.
                conn.setRequestProperty("Range", "bytes=" + item.getCurrentSize() + "-");
                if (item.getSize() == 0) {
                    item.setSize(conn.getContentLength());
                }

                input = new BufferedInputStream(conn.getInputStream(),32 * 1024);
                fos = getDestFile(item);
                // The return still passes through the finally block, so the download flag reopens
                // and run reports a failure.
                if(fos == null){
                    return false;
                }

                bos = new BufferedOutputStream(fos,32 * 1024);
                byte[] buffer = new byte[8 * 1024];
                int size = 0;
                oldSize = item.getCurrentSize();

                downloadTime = System.currentTimeMillis();
                startSize = item.getCurrentSize();
                // Stops on cancel, or on end of stream, which marks the item complete. result
                // becomes true in both cases, and run tells them apart by the item's flags.
                while (!item.isDownLoadingCancled() && !item.isDownLoadCompleted()) {
                    size = input.read(buffer);
                    if (size == -1) {
                        item.setDownLoadCompleted(true);
                        break;
                    }
                    item.setCurrentSize(item.getCurrentSize() + size);
                    bos.write(buffer, 0, size);
                }

                bos.flush();

                result = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Reopening the flag here lets the download thread start the next item on every
                // exit path, errors included.
                setDownloadComplete(true);
                // Average speed in KB/s for the statistics event: bytes moved this session divided
                // by elapsed seconds.
                long speed =(long) ((item.getCurrentSize() - startSize) / 1024f / ((System.currentTimeMillis() - downloadTime) / 1000f));
                if(item.isDownLoadingCancled()){
                    MiStatInterface.recordCalculateEvent("Download", "Download-State:Pause", speed);
                }
                if(item.isDownLoadCompleted()){
                    MiStatInterface.recordCalculateEvent("Download", "Download-State:Complete", speed);
                }
                try {
                    if (input != null) {
                        input.close();
                    }
                    if (bos != null) {
                        bos.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        /**
         * Returns path+postfix if free, otherwise the first free path_1, path_2 and so on; with
         * "clip.tmp" taken, "clip_1.tmp" is returned.
         */
        public String getUniqueFileName(String path,String postfix){
            String destPath = path+postfix;

            boolean exists = new File(destPath).exists();
            if(exists){
                String temPath = path+"_";
                for(int i=1;i<Integer.MAX_VALUE;i++){
                    destPath = temPath+i+postfix;
                    exists = new File(destPath).exists();
                    if(!exists){
                        break;
                    }
                }
            }
            return destPath;
        }

        /**
         * A known destination path is reused so a resume appends to the same file. Otherwise a new
         * unique ".tmp" name is made in MEDIA_DIR from the camera file name. Other extensions give
         * null, and download() then fails.
         */
        public FileOutputStream getDestFile(FileItem item) {
            FileOutputStream fos = null;
            String path = null;
            File dir = new File(Constant.MEDIA_DIR);

            if(!dir.exists()){
                dir.mkdirs();
            }

            if (item.getDestPath() != null) {
                path = item.getDestPath();
            } else if (item.getPath().endsWith("jpg")) {
                String temPath = Constant.MEDIA_DIR + item.getName().replace(".jpg", "");
                path = getUniqueFileName(temPath,".tmp");
            } else if (item.getPath().endsWith("mp4")) {
                String temPath = Constant.MEDIA_DIR + item.getName().replace(".mp4", "");
                path = getUniqueFileName(temPath,".tmp");
            } else {
                Log.d(TAG, "unknow file extension");
            }

            // Only new names are checked. A camera name that resolves outside MEDIA_DIR, for
            // example through "..", gives no file.
            if (path != null && item.getDestPath() == null && !isInMediaDir(path)) {
                Log.d(TAG, "invalid file name " + item.getName());
                path = null;
            }

            if (path != null) {
                try {
                    File file = new File(path);
                    if(file.exists()){
                        fos = new FileOutputStream(file,true);
                    }else{
                        if(file.createNewFile()){
                            fos = new FileOutputStream(file,true);
                        }else{
                            Log.d(TAG, "file create failed");
                            return fos;
                        }
                    }
                    // The destination is recorded only after the file is open, so a failed open
                    // leaves the item without one.
                    item.setDestPath(path);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return fos;
        }

        /**
         * Picks the path by the same rules as getDestFile but returns a RandomAccessFile
         * positioned at the item's current size.
         */
        public RandomAccessFile getSaveFile(FileItem item) {
            String path = null;
            File dir = new File(Constant.MEDIA_DIR);

            if(!dir.exists()){
                dir.mkdirs();
            }

            if (item.getDestPath() != null) {
                path = item.getDestPath();
            } else if (item.getPath().endsWith("jpg")) {
                String temPath = Constant.MEDIA_DIR + item.getName().replace(".jpg", "");
                path = getUniqueFileName(temPath,".tmp");
            } else if (item.getPath().endsWith("mp4")) {
                String temPath = Constant.MEDIA_DIR + item.getName().replace(".mp4", "");
                path = getUniqueFileName(temPath,".tmp");
            } else {
                Log.d(TAG, "unknow file extension");
            }
            if (path != null && item.getDestPath() == null && !isInMediaDir(path)) {
                Log.d(TAG, "invalid file name " + item.getName());
                path = null;
            }
            Log.d(TAG, "file download "+item.getName()+" size "+item.getSize());

            RandomAccessFile saveFile = null;
            if (path != null) {
                try {
                    File file = new File(path);
                    if(file.exists()){
                        saveFile = new RandomAccessFile(file,"rw");
                        saveFile.seek(item.getCurrentSize());
                    }else{
                        if(file.createNewFile()){
                            saveFile = new RandomAccessFile(file,"rw");
                        }else{
                            Log.d(TAG, "file create failed");
                            return saveFile;
                        }
                    }
                    item.setDestPath(path);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return saveFile;
        }

        /**
         * Compares canonical paths with a separator appended to the base, so with base "/x/media"
         * the target "/x/media2/a" does not pass as inside it.
         */
        private boolean isInMediaDir(String path) {
            try {
                String base = new File(Constant.MEDIA_DIR).getCanonicalPath();
                String target = new File(path).getCanonicalPath();
                return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        public HttpURLConnection getConnection(String url) throws MalformedURLException, IOException {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each time out after 30 seconds, which ends the transfer through an
            // IOException.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("GET");
            return conn;
        }

        /**
         * Sends the start callback, ticks progress every 1000 ms from now, blocks on the transfer,
         * then reports cancel, success or failure, and stops the timer.
         */
        @Override
        public void run() {
            onStartDownLoad(item);
            timer.schedule(timerTask, 0,1000);
            boolean result = download(item);
            if(result){
                if(item.isDownLoadingCancled()){
                    onDownLoadCancled(item);
                } else if (item.isDownLoadCompleted()) {
                    File file =new File(item.getDestPath());
                    String path;
                    if(item.getName().endsWith("jpg")) {
                        // ".tmp" is stripped and a free final name is chosen by the camera
                        // extension, so "clip.tmp" becomes "clip.mp4", or "clip_1.mp4" if that
                        // name is taken.
                        path = getUniqueFileName(item.getDestPath().replace(".tmp",""), ".jpg");
                    }else {
                        path = getUniqueFileName(item.getDestPath().replace(".tmp",""), ".mp4");
                    }
                    if(path != null){
                        File newfile = new File(path);
                        file.renameTo(newfile);
                        item.setDestPath(path);
                    }
                    // The lists are the download screen's adapters' own: they change on the main
                    // thread, ahead of the listeners' posts that tell the adapters.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mDownLoadedList.add(item);
                            mDownLoadingList.remove(item);
                        }
                    });

                    // The media scanner sees the final file name, and the album is flagged as
                    // changed before controllers get downloadSuccess.
                    scanFileAsync(CameraApplication.getAppContext(), item.getDestPath());
                    CameraApplication.instance.setAlbumChanged(true);
                    onDownLoadSuccess(item);
                }
            }else{
                onDownLoadFailed(item);
            }
            timerTask.cancel();
            timer.cancel();
        }
    }

    public static interface CameraFileControlListener {

        public void initFileListComplete();

        public void startDownLoad(FileItem item);

        public void updateProgress(FileItem item, String speed);

        public void downloadSuccess(FileItem item);

        public void downloadFailed(FileItem item);

        public void downloadCancled(FileItem item);

        public void deleteSuccess(FileItem item);

        public void deleteFailed(FileItem item);

        public void deleteCancled();

        public void loadThumbnailSuccess(FileItem item, ImageView imageView);

        public void loadThumbnailFailed(FileItem item);

        public void showDurationSuccess(VideoFileItem item);

        public void showDurationFailed(VideoFileItem item);

        void sdCardEmpty();

        void updateSpeed(FileItem item);
    }

    /**
     * displayThumbnail calls only onDownLoadSuccess, and only on a cache hit.
     */
    public static interface ThumbnailDownLoadListener {

        public void onDownLoadFailed();

        public void onDownLoadSuccess(Bitmap bitmap);

        public void onDownLoadCanceled();

        public void onDownLoadStart();
    }

    /**
     * Base for working-queue and thumbnail tasks. Every method is a no-op default, and subclasses
     * override only what their dispatch path reads.
     */
    public abstract class CameraFileManageTask implements Runnable {
        protected int retryTime = 3;

        public ImageView getImageView() {
            return null;
        }

        public void setSuccess(boolean success) {
        }

        public FileItem getFileItem() {
            return null;
        }

        /**
         * Counts down from retryTime, so the first three calls return true and the fourth returns
         * false.
         */
        public boolean isRetryAble() {
            return retryTime-- != 0;
        }

        public Action getAction() {
            return null;
        }

        public void setThumbNailType(String thumbNailType) {

        }

        public String getThumbNailType() {
            return null;
        }

        public String getDirectory() {
            return null;
        }

        public void setJSONObject(JSONObject json) {
        }
    }

    /**
     * run does nothing: the work is the delete command that dispatchByAction sends, and the reply
     * handlers finish it.
     */
    class DeleteFileTask extends CameraFileManageTask {
        private FileItem item;

        public DeleteFileTask(FileItem item) {
            this.item = item;
        }

        @Override
        public Action getAction() {
            return item.getAction();
        }

        @Override
        public void setSuccess(boolean success) {
        }

        @Override
        public FileItem getFileItem() {
            return item;
        }

        @Override
        public void run() {
        }
    }

    /**
     * Loads one thumbnail either over HTTP on the pool or as raw bytes over the camera data socket
     * after a get-thumb command.
     */
    class LoadThumbnailTask extends CameraFileManageTask {
        private FileItem item;
        private Bitmap bitmap;
        private HttpURLConnection conn;
        private ImageView imageView;
        private boolean cancel;
        private boolean httpDownloadThumb;
        private String type;
        /**
         * Watchdog: disconnects the HTTP connection after ten seconds, ending a stalled read with
         * an IOException.
         */
        private TimerTask mTask = new TimerTask() {
            @Override
            public void run() {
                if(conn != null) {
                    conn.disconnect();
                }
            }
        };
        private Timer mTimer = new Timer();

        public LoadThumbnailTask(FileItem item, ImageView imageView, boolean isSupportHttpDownloadThumbnail) {
            this.item = item;
            this.imageView = imageView;
            this.httpDownloadThumb = isSupportHttpDownloadThumbnail;
        }

        @Override
        public ImageView getImageView() {
            return imageView;
        }

        @Override
        public void setSuccess(boolean success) {
        }

        @Override
        public void setThumbNailType(String thumbNailType) {
            this.type = thumbNailType;
        }

        @Override
        public String getThumbNailType() {
            return type;
        }

        public void cancel(boolean cancel){
            this.cancel = cancel;
        }

        public boolean isCancelled(){
            return cancel;
        }

        @Override
        public FileItem getFileItem() {
            return item;
        }

        /**
         * Posted for five seconds by loadThumbnail; it sets the cancel flag so the read loop in
         * download gives up.
         */
        private Runnable timeoutTask = new Runnable() {
            @Override
            public void run() {
                cancel(true);
            }
        };

        /**
         * Reads exactly getThumbnailSize bytes from the shared data socket, polling available()
         * until they arrive or the task is cancelled. Each read is capped at the bytes still due,
         * so bytes after this thumbnail stay in the stream; 20,000 bytes come as 8192, 8192 and
         * 3616. A short read returns null.
         */
        private byte[] download(FileItem item) {
            byte[] resultBuffer = null;
            BufferedInputStream in = null;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8 * 1024];
            int size = 0;
            long readed = 0;
            try {
                Log.d(TAG, "start download thumbnail size:" + item.getThumbnailSize());
                in = new BufferedInputStream(AmbaCameraDataConnection.getDataSocket().getInputStream(), 64 * 1024);
                while (readed != item.getThumbnailSize() && !isCancelled()) {
                    if (in.available() > 0) {
                        size = in.read(buffer, 0, (int) Math.min(buffer.length, item.getThumbnailSize() - readed));
                        if (size == -1) {
                            break;
                        }
                        readed += size;
                        bos.write(buffer, 0,  size);
                    }
                }

                if(bos.size() == item.getThumbnailSize()){
                    resultBuffer = bos.toByteArray();
                }
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return resultBuffer;
        }

        /**
         * "thumb" bytes decode as an image with the shared opts. "idr" bytes go through the H.264
         * decoder, from planar YUV420 to NV21, then to a JPEG at quality 100, then to a bitmap.
         * Any other type, a decoder failure or an empty frame returns false.
         */
        private boolean createThumbnailBitmap(byte[] buffer){
            if(buffer == null){
                return false;
            }
            Bitmap bitmap = null;
            if("thumb".equals(item.getType())){
                bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, opts);
            }else if("idr".equals(item.getType())){
                h264Decoder.consumeNalUnitsFromDirectBuffer(buffer, buffer.length, 1);
                int width = h264Decoder.getWidth();
                int height = h264Decoder.getHeight();

                // YUV420 needs 1.5 bytes per pixel, so 640x360 needs 345,600 bytes, and 1000 more
                // are added.
                byte[] yuvBuffer = new byte[width * height * 3 / 2 + 1000];
                int result = (int) h264Decoder.getYUVData(yuvBuffer, yuvBuffer.length);
                if(result == -1){
                    return false;
                }

                byte[] donBuffer = H264Decoder.yuv420pToyuv420sp(yuvBuffer, width, height);
                YuvImage image = new YuvImage(donBuffer, ImageFormat.NV21, width, height, null);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                image.compressToJpeg(new Rect(0, 0, width, height), 100, bos);
                byte[] resultBuffer = bos.toByteArray();
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Bitmap btp = null;
                if (width > 0 && height > 0) {
                    btp = BitmapFactory.decodeByteArray(resultBuffer, 0, resultBuffer.length);
                }

                if (btp != null) {
                    // Scales the frame to 200 pixels high with the width in proportion; 640x360
                    // uses 0.556 and becomes about 356x200.
                    float scale = (float) (200.0 / height);
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);
                    bitmap = Bitmap.createBitmap(btp, 0, 0, width, height, matrix, true);
                    btp.recycle();
                }else{
                    return false;
                }
            }else{
                return false;
            }
            item.setThumbnail(bitmap);
            return true;
        }

        @Override
        public void run() {
            // The HTTP path runs only while the view still wants this path; the camera path always
            // runs, because the command has already gone out.
            if(httpDownloadThumb) {
                if(pathTag(imageView).equals(item.getPath())) {
                    httpLoadThumbnail();
                }
            }else{
                loadThumbnail();
            }
        }
        /**
         * On a non-200 response the task switches to the camera channel and queues itself again by
         * its type. The result is posted to the main thread, and an IOException posts nothing.
         */
        private void httpLoadThumbnail(){
            try {
                mTimer =  new Timer();
                mTimer.schedule(mTask, 1000*10);
                conn = (HttpURLConnection) new URL(item.getHttpThumbUrl()).openConnection();
                conn.setConnectTimeout(1000 * 10);
                conn.setReadTimeout(1000 * 30);
                conn.connect();
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // Video thumbnails decode at 1/4 width and height. A copy of the shared opts
                    // is used, so other decodes are not affected.
                    BitmapFactory.Options httpOpts = new BitmapFactory.Options();
                    httpOpts.inPreferredConfig = opts.inPreferredConfig;
                    httpOpts.inPurgeable = opts.inPurgeable;
                    httpOpts.inInputShareable = opts.inInputShareable;
                    if(item.getType().equals("idr")){
                        httpOpts.inSampleSize = 4;
                    }else{
                        httpOpts.inSampleSize = 1;
                    }
                    bitmap = BitmapFactory.decodeStream(conn.getInputStream(), null, httpOpts);

                    // Cached under the camera path, the same key displayThumbnail looks up.
                    if(mThumbnailCache != null && bitmap != null){
                        mThumbnailCache.put(item.getPath(), bitmap);
                    }
                }else{
                    httpDownloadThumb = false;
                    if(type.equals("thumb")) {
                        mPhotoThumbnailQueue.add(this);
                    }else if(type.equals("idr")){
                        mVideoThumbnailQueue.add(this);
                    }else{
                        mDownLoadThumbnailQueue.add(this);
                    }
                }
                mTimer.cancel();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        item.setThumbnail(bitmap);
                        onLoadThumbnailComplete(bitmap != null, item, imageView);
                    }
                });
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } finally {
                mTimer.cancel();
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        /**
         * Reopens the thumbnail flag whether or not decoding worked, then reports on the main
         * thread; a null buffer counts as a failure.
         */
        private void loadThumbnail(){
            mHandler.postDelayed(timeoutTask, 5000);
            byte[] buffer = download(item);
            final boolean result = createThumbnailBitmap(buffer);
            if(result){
                if(mThumbnailCache != null){
                    mThumbnailCache.put(item.getPath(), item.getThumbnail());
                }
                Log.d(TAG, "Thumbnail load complete");
            }else{
                Log.d(TAG, "Thumbnail load failed");
            }

            mHandler.removeCallbacks(timeoutTask);
            setLoadingThumbnailCompleted(true);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onLoadThumbnailComplete(result, item, imageView);
                }
            });
        }

        @Override
        public Action getAction() {
            return item.getAction();
        }

        /**
         * Equality uses only the outer instance and the item, not the view or type, so a queue's
         * contains() finds one task per item.
         */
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
            LoadThumbnailTask other = (LoadThumbnailTask) obj;
            if (!getOuterType().equals(other.getOuterType()))
                return false;
            if (item == null) {
                if (other.item != null)
                    return false;
            } else if (!item.equals(other.item))
                return false;
            return true;
        }

        private CameraFileControlUtil getOuterType() {
            return CameraFileControlUtil.this;
        }
    }
}
