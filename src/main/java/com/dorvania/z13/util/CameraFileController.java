/*
 * Builds the app's lists of photos and videos stored on a camera by sending directory-listing
 * commands through an AmbaCommandHelper and parsing the JSON replies. initCameraFileList creates
 * the helper with this singleton as its callback and starts an InitFileListTask thread.
 * onReceiveMessage hands each listing reply to that thread. The thread first lists the DCIM root
 * to find folders named three digits plus MEDIA, then lists each queued folder in turn, one
 * request at a time. Parsed files become entries in the public photo and video lists, which are
 * sorted newest first before bound listeners receive initFileListSuccess.
 */
package com.dorvania.z13.util;

import com.dorvania.sports.lib.CameraAddress;
import android.util.Log;

import com.dorvania.sports.lib.AmbaCommand;
import com.dorvania.sports.lib.AmbaCommandHelper;
import com.dorvania.sports.lib.CameraMessage;
import com.dorvania.sports.lib.CameraMessageCallback;
import com.dorvania.z13.filemanage.CameraFileControlListener;
import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.module.PhotoFileItem;
import com.dorvania.z13.module.VideoFileItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton: the constructor is private and getInstance returns the one shared instance, so the
 * file lists and listener list are shared by every caller.
 */
public class CameraFileController implements CameraMessageCallback {

    private static CameraFileController instance;

    /**
     * Listeners reached by the on* dispatch helpers; bindCameraFileControlListener adds each
     * listener at most once.
     */
    private List<CameraFileControlListener> mControlListenerList = new ArrayList<CameraFileControlListener>();

    /**
     * Created in initCameraFileList with this object as callback; the task thread sends all of its
     * listing requests through it, so it must exist before the task starts.
     */
    private AmbaCommandHelper mCommandHelper;

    /**
     * Appended to by the task thread while it parses listings and sorted newest first when listing
     * completes; public, so readers see the same list object the thread appends to.
     */
    public ArrayList<PhotoFileItem> mPhotoFileList = new ArrayList<PhotoFileItem>();

    /**
     * Holds one entry per video pair: a high-definition file and its _thm counterpart are merged
     * into a single _thm entry that carries the HD item.
     */
    public ArrayList<VideoFileItem> mVideoFileList = new ArrayList<VideoFileItem>();

    public static final String TAG = CameraFileController.class.getSimpleName();

    /**
     * Set in initCameraFileList; onReceiveMessage forwards listing replies to it only while it is
     * non-null and still running.
     */
    private InitFileListTask mFileListTask;

    private final static int DOWNLOAD_START = 1;
    private final static int DOWNLOAD_STOP = 2;
    private final static int DOWNLOAD_FAILED = 3;
    private final static int DOWNLOAD_UPDATE = 4;
    private final static int DOWNLOAD_SPEED = 5;
    private final static int DOWNLOAD_CANCEL = 6;
    private final static int DOWNLOAD_COMPLETE = 7;


    private boolean isClosed;

    private CameraFileController() {
    }

    /**
     * Creation happens under a class lock so concurrent first calls share one instance; later
     * calls just return it.
     */
    public static CameraFileController getInstance() {
        synchronized (CameraFileController.class) {
            if (instance == null) {
                instance = new CameraFileController();
            }
        }
        return instance;
    }

    /**
     * The contains check keeps a listener from being registered twice, so each event reaches it
     * once.
     */
    public void bindCameraFileControlListener(CameraFileControlListener listener) {
        if (null != mControlListenerList && !mControlListenerList.contains(listener)) {
            mControlListenerList.add(listener);
        }
    }

    /**
     * Removing a listener that was never bound changes nothing.
     */
    public void unbindCameraFileControlListener(CameraFileControlListener listener) {
        if (null != mControlListenerList && mControlListenerList.contains(listener)) {
            mControlListenerList.remove(listener);
        }
    }

    /**
     * Creates a new helper on each call, replacing any earlier one, sends a root listing, then
     * starts a new task thread whose own queue also begins at the root.
     */
    public void initCameraFileList() {
        mCommandHelper = new AmbaCommandHelper(this);
        mCommandHelper.sendListingWithOptions("/tmp/fuse_d/DCIM/");
        mFileListTask = new InitFileListTask();
        mFileListTask.start();
    }

    public void downloadWithMultiThread(FileItem item, boolean isShowSpeed) {

    }

    public void download(FileItem item, boolean isShowSpeed) {

    }

    public void close(){

    }

    /**
     * Worker thread that turns listing replies into folder paths and file items. isComplete is
     * false from the moment a listing is sent until its reply is parsed, and
     * isFolderListInitialized switches reply handling from root folders to folder contents.
     */
    class InitFileListTask extends Thread {

        private volatile boolean running = true;
        /**
         * Read and written only on this thread; true means the next queued listing may be sent.
         */
        private boolean isComplete;
        /**
         * Written by the callback thread in setJson and taken by run under the same lock; volatile
         * lets run's null check see a new reply without locking.
         */
        private volatile JSONObject json;
        /**
         * False until the root listing reply has been parsed; chooses getDirectoryList or
         * getFileList for each reply.
         */
        private boolean isFolderListInitialized;
        /**
         * Folder whose listing is awaited; item paths are built by appending file names to it
         * directly.
         */
        private String mCurrentDirectory;
        /**
         * Separator between size and timestamp in each listing value, so a value of the form "2048
         * bytes|<timestamp>" splits into "2048 " and the timestamp.
         */
        private String regex = "bytes\\|";

        /**
         * Matches whole folder names of three digits followed by MEDIA, such as 100MEDIA;
         * matches() rejects names with extra characters.
         */
        private Pattern mDirectoryPattern = Pattern.compile("[0-9]{3}MEDIA");

        /**
         * Unbounded, so every media folder found in the root listing can be queued.
         */
        private LinkedBlockingQueue<String> mFolderQueue = new LinkedBlockingQueue<String>();

        /**
         * Parses the timestamp part of a listing value; the substring offsets in the init methods
         * assume this same layout.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        /**
         * Seeds the queue with the DCIM root so the first request run makes is the root listing.
         */
        public InitFileListTask() {
            mFolderQueue.add("/tmp/fuse_d/DCIM/");
        }

        /**
         * Called from onReceiveMessage on the callback thread; a reply that run has not yet taken
         * is overwritten by the next one.
         */
        public void setJson(JSONObject json) {
            synchronized (this) {
                this.json = json;
                notify();
            }
        }

        /**
         * Only ends the loop after its current pass; it does not interrupt a sleep in progress.
         */
        public void setStop() {
            this.running = false;
        }

        /**
         * Reads the root listing: each element is an object whose first key is an entry name, and
         * names matching mDirectoryPattern are queued as full paths such as
         * /tmp/fuse_d/DCIM/100MEDIA. After this, every later reply is treated as folder contents,
         * and isComplete lets run send the first queued folder. If no media folder is found,
         * completion is reported at once with empty lists. On a JSONException the flags stay
         * unchanged and false is returned.
         */
        private boolean getDirectoryList(JSONObject json) {
            try {
                JSONArray rootList = json.getJSONArray("listing");
                if (rootList == null) {
                    return false;
                }

                int rootListCount = rootList.length();
                for (int i = 0; i < rootListCount; i++) {
                    JSONObject temp = rootList.getJSONObject(i);
                    Iterator<?> it = temp.keys();
                    if (it.hasNext()) {
                        String fileName = (String) it.next();
                        Matcher matcher = mDirectoryPattern.matcher(fileName);
                        if (matcher.matches()) {
                            String fullName = "/tmp/fuse_d/DCIM/" + fileName;
                            mFolderQueue.add(fullName);
                        }
                    }
                }
                isFolderListInitialized = true;
                isComplete = true;
                synchronized (this) {
                    notify();
                }
                if (mFolderQueue.isEmpty()) {
                    onInitFileComplete(true);
                }
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Removes the item named name from mVideoFileList and returns it, or returns null when
         * nothing matches or the list is null; the caller then adds back one merged entry.
         */
        private VideoFileItem searchItem(String name) {
            if (mVideoFileList == null) {
                return null;
            }
            VideoFileItem item = null;
            for (int i = 0; i < mVideoFileList.size(); i++) {
                VideoFileItem temp = mVideoFileList.get(i);
                if (temp.getName().equals(name)) {
                    item = mVideoFileList.remove(i);
                }
            }
            return item;
        }

        /**
         * Parses one folder listing: each element's first key is the file name, and its value is
         * split into size and timestamp. Names ending in mp4 or jpg become items; other names are
         * only logged. isComplete is set again so run can request the next folder, and an empty
         * queue here means this was the last folder, so completion is reported.
         */
        private void getFileList(String path, JSONObject json) {
            try {
                JSONArray rootList = json.getJSONArray("listing");
                int rootListCount = rootList.length();
                for (int i = 0; i < rootListCount; i++) {
                    JSONObject temp = rootList.getJSONObject(i);
                    Iterator<?> it = temp.keys();
                    String fileName = (String) it.next();
                    String value = temp.getString(fileName);
                    String[] split = value.split(regex);

                    if (fileName.endsWith("mp4")) {
                        initVideoFileItem(path, fileName, split);
                    } else if (fileName.endsWith("jpg")) {
                        initPhotoFileItem(path, fileName, split);
                    } else {
                        Log.d(TAG, "unkown file extension");
                    }
                    isComplete = true;
                    synchronized (this) {
                        notify();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (mFolderQueue.isEmpty()) {
                onInitFileComplete(true);
            }
        }

        /**
         * Builds a photo item whose path is the folder plus the name and whose HTTP path swaps the
         * DCIM root prefix for CameraAddress.httpDcim(). split[1] must begin with a yyyy-MM-dd
         * date; the header id joins the year, month and day digits into one eight-digit yyyyMMdd
         * number.
         */
        public void initPhotoFileItem(String path, String fileName, String[] split) {
            PhotoFileItem item;
            item = new PhotoFileItem();
            item.setType("thumb");
            item.setName(fileName);
            item.setPath(path + fileName);
            item.setDeletPath(path + fileName);
            item.setHttpPath(item.getPath().replace("/tmp/fuse_d/DCIM/", CameraAddress.httpDcim()));
            if (split != null) {
                String day = split[1].substring(8, 10);
                String month = split[1].substring(5, 7);
                String year = split[1].substring(0, 4);
                // A size part such as "2048 " is trimmed to 2048; a non-numeric part throws
                // NumberFormatException, which is not caught here.
                item.setSize(Long.valueOf(split[0].trim()));
                item.setHeaderId(Long.valueOf(year + month + day));
                try {
                    // On a parse failure the date is not set here; items whose getDate returns
                    // null sort last.
                    item.setDate(dateFormat.parse(split[1]));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                item.setYear(year);
                item.setMonth(month);
                item.setDay(day);

            }

            if (mPhotoFileList != null) {
                mPhotoFileList.add(item);
            }
        }

        /**
         * Builds a video item like a photo item, and marks names containing _thm as not high
         * definition. For A_thm.mp4, a listed A.mp4 is removed and attached as its HD item. For
         * A.mp4, a listed A_thm.mp4 is removed, given A.mp4 as its HD item, and re-added in place
         * of A.mp4. In both orders the delete path points at the HD file and the pair ends as one
         * entry.
         */
        public void initVideoFileItem(String path, String fileName, String[] split) {
            VideoFileItem item;
            VideoFileItem lowDefinition;
            item = new VideoFileItem();
            item.setType("idr");
            item.setName(fileName);
            item.setPath(path + fileName);
            item.setDeletPath(item.getPath());
            item.setHttpPath(item.getPath().replace("/tmp/fuse_d/DCIM/", CameraAddress.httpDcim()));
            item.setHighDefinition(!fileName.contains("_thm"));
            if (split != null) {
                item.setSize(Long.valueOf(split[0].trim()));
                item.setDay(split[1].substring(8, 10));
                item.setMonth(split[1].substring(5, 7));
                item.setYear(split[1].substring(0, 4));
                try {
                    item.setDate(dateFormat.parse(split[1]));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // Pairing is skipped while the list is empty, since there is nothing to match yet.
            if (mVideoFileList != null && mVideoFileList.size() > 0) {
                if (fileName.contains("_thm")) {
                    VideoFileItem temp = searchItem(fileName.replace("_thm", ""));
                    if (temp != null) {
                        item.setHDVideoFileItem(temp);
                        item.setDeletPath(temp.getPath());
                    } else {
                        item.setDeletPath(item.getPath());
                    }
                } else {
                    lowDefinition = searchItem(fileName.replace(".mp4", "_thm.mp4"));
                    if (lowDefinition != null) {
                        lowDefinition.setHDVideoFileItem(item);
                        lowDefinition.setDeletPath(item.getPath());
                        mVideoFileList.add(lowDefinition);
                        // Returns early so the HD item is reachable only through the _thm entry,
                        // not as a second list entry.
                        return;
                    } else {
                        item.setDeletPath(item.getPath());
                    }
                }
            }
            if (mVideoFileList != null) {
                mVideoFileList.add(item);
            }
        }

        /**
         * Polling loop: sending the next queued listing comes first, but only after the previous
         * reply has been handled; otherwise a pending reply is parsed, and with nothing to do the
         * loop sleeps 100 ms.
         */
        @Override
        public void run() {
            // Starts true so the seeded root path is sent on the first pass.
            isComplete = true;
            while (running) {
                if (mFolderQueue.size() > 0 && isComplete) {
                    isComplete = false;
                    // Kept so that the reply, parsed on a later pass, is attributed to this
                    // folder.
                    mCurrentDirectory = mFolderQueue.poll();
                    mCommandHelper.sendListingWithOptions(mCurrentDirectory);
                } else if (json != null) {
                    // Taken and cleared together so a reply is handled once. Until the next reply
                    // arrives, the loop only polls or sleeps.
                    JSONObject reply;
                    synchronized (this) {
                        reply = json;
                        json = null;
                    }
                    if (isFolderListInitialized) {
                        getFileList(mCurrentDirectory, reply);
                    } else {
                        getDirectoryList(reply);
                    }
                } else {
                    try {
                        TimeUnit.MILLISECONDS.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Sorts both lists in place, newest first; runs on the task thread just before listeners are
     * told the lists are ready.
     */
    private void sordFileList() {
        if (mVideoFileList != null && !mVideoFileList.isEmpty()) {
            Collections.sort(mVideoFileList, new Comparator<VideoFileItem>() {

                // Newest first, then by name descending; null items and dates sort last
                @Override
                public int compare(VideoFileItem lhs, VideoFileItem rhs) {
                    if (lhs == null) {
                        return 1;
                    }
                    if (rhs == null) {
                        return -1;
                    }
                    if (lhs.getDate() == null) {
                        return 1;
                    }
                    if (rhs.getDate() == null) {
                        return -1;
                    }
                    int result = rhs.getDate().compareTo(lhs.getDate());
                    if (result == 0)
                        result = rhs.getName().compareTo(lhs.getName());
                    return result;
                }
            });
        }
        if (mPhotoFileList != null && !mPhotoFileList.isEmpty()) {
            Collections.sort(mPhotoFileList, new Comparator<PhotoFileItem>() {

                // Newest first, then by name descending; null items and dates sort last
                @Override
                public int compare(PhotoFileItem lhs, PhotoFileItem rhs) {
                    if (lhs == null) {
                        return 1;
                    }
                    if (rhs == null) {
                        return -1;
                    }
                    if (lhs.getDate() == null) {
                        return 1;
                    }
                    if (rhs.getDate() == null) {
                        return -1;
                    }
                    int result = rhs.getDate().compareTo(lhs.getDate());
                    if (result == 0)
                        result = rhs.getName().compareTo(lhs.getName());
                    return result;
                }
            });
        }
    }

    /**
     * Sorts first so listeners read the lists in final order; listeners are called on the task
     * thread, and null entries are skipped.
     */
    private void onInitFileComplete(boolean flag) {
        sordFileList();
        for (int i = 0; i < mControlListenerList.size(); i++) {
            CameraFileControlListener listener = mControlListenerList.get(i);
            if (null != listener) {
                listener.initFileListSuccess();
            }
        }
    }

    /**
     * Each dispatch helper walks the listener list by index, skips null entries, and passes the
     * item to one listener method.
     */
    private void onDownloadStart(FileItem item) {
        for (int i = 0; i < mControlListenerList.size(); i++) {
            CameraFileControlListener listener = mControlListenerList.get(i);
            if (null != listener) {
                listener.startDownLoad(item);
            }
        }

    }

    private void onDownloadStop(FileItem item) {
        for (int i = 0; i < mControlListenerList.size(); i++) {
            CameraFileControlListener listener = mControlListenerList.get(i);
            if (null != listener) {
                listener.startDownLoad(item);
            }
        }
    }

    private void onDownloadCancel(FileItem item) {
        for (int i = 0; i < mControlListenerList.size(); i++) {
            CameraFileControlListener listener = mControlListenerList.get(i);
            if (null != listener) {
                listener.downloadCancled(item);
            }
        }
    }

    private void onDownloadFailed(FileItem item) {
        for (int i = 0; i < mControlListenerList.size(); i++) {
            CameraFileControlListener listener = mControlListenerList.get(i);
            if (null != listener) {
                listener.deleteFailed(item);
            }
        }
    }

    private void onDownloadComplete(FileItem item) {
        for (int i = 0; i < mControlListenerList.size(); i++) {
            CameraFileControlListener listener = mControlListenerList.get(i);
            if (null != listener) {
                listener.downloadSuccess(item);
            }
        }
    }

    /**
     * Forwards the item's progress to each non-null listener, in binding order.
     */
    private void onUpdateProgress(FileItem item) {
        for (int i = 0; i < mControlListenerList.size(); i++) {
            CameraFileControlListener listener = mControlListenerList.get(i);
            if (null != listener) {
                listener.updateProgress(item);
            }
        }
    }

    /**
     * Forwards the item's speed to each non-null listener, in binding order.
     */
    private void onUpdateSpeed(FileItem item) {
        for (int i = 0; i < mControlListenerList.size(); i++) {
            CameraFileControlListener listener = mControlListenerList.get(i);
            if (null != listener) {
                listener.updateSpeed(item);
            }
        }
    }

    @Override
    public void onReceiveMessage(CameraMessage msg, JSONObject json) {
        // optInt yields 0 when msg_id is missing, so such messages match no case.
        int msgId = json.optInt("msg_id");

        switch (msgId) {
            // Only AMBA_LS replies are used, and only while the task is running; after setStop
            // they are dropped.
            case AmbaCommand.AMBA_LS:
                if (mFileListTask != null && mFileListTask.running) {
                    mFileListTask.setJson(json);
                }
                break;
        }
    }

    /**
     * Error replies are ignored; the task moves on only through AMBA_LS messages passed to
     * onReceiveMessage.
     */
    @Override
    public void onReceiveErrorMessage(CameraMessage msg, JSONObject json) {

    }

    @Override
    public void onReceiveNotification(JSONObject json) {

    }

}
