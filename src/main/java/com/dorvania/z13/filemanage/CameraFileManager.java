/*
 * Keeps the lists of photos and videos stored on the camera, and queues delete, download and
 * thumbnail requests for them, all through JSON command replies. initCameraFileList asks for the
 * top-level DCIM listing. The first listing reply goes through the handler to getDirectory, which
 * queues each matching media folder and starts ListingControlThread. That thread sends one listing
 * per folder and waits for getFileList to finish each reply before sending the next, then posts
 * code 4 so listeners hear initFileListSuccess. Deletes run one at a time on DeleteControlThread,
 * gated by isFileDeleteCompleted. Download and thumbnail callbacks arrive here because this
 * instance is their listener, and each is forwarded to every registered listener.
 */
package com.dorvania.z13.filemanage;

import com.dorvania.sports.lib.CameraAddress;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.dorvania.sports.lib.AmbaCommand;
import com.dorvania.sports.lib.AmbaCommandHelper;
import com.dorvania.sports.lib.CameraMessage;
import com.dorvania.sports.lib.CameraMessageCallback;
import com.dorvania.z13.module.CameraSWVersion;
import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.module.PhotoFileItem;
import com.dorvania.z13.module.VideoFileItem;
import com.dorvania.z13.module.WeakHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

public class CameraFileManager extends CameraFileControlListener implements CameraMessageCallback{

	/**
	 * Type codes for setLoadingThumbnailType: 0 selects the video queue, 1 photo, 2 media; any
	 * other value passes null to changeThumbnailLoadingQueue.
	 */
	private static final int TYPE_MEDIA = 2;
	private static final int TYPE_PHOTO = 1;
	private static final int TYPE_VIDEO = 0;

	private static final String TAG = CameraFileManager.class.getSimpleName();

	/**
	 * False until the first listing reply is handled; the handler uses it to tell the top-level
	 * folder listing apart from per-folder file listings.
	 */
	private volatile boolean isDirectoryInited;
	/**
	 * Handshake with ListingControlThread: the thread clears it before sending a folder listing,
	 * and getFileList (in finally) or the error path sets it again.
	 */
	private volatile boolean isFileListingCompleted;
	/**
	 * Starts true so the first queued delete is sent at once; cleared when a delete is sent, set
	 * again by its success or error reply.
	 */
	private volatile boolean isFileDeleteCompleted = true;

	private List<PhotoFileItem> mPhotoList;
	private List<VideoFileItem> mVideoList;
	/**
	 * The item whose delete command is in flight; the success reply hands it to the handler, and
	 * the gate keeps it to one item at a time.
	 */
	private FileItem mDeleteFileItem;
	private List<FileItem> mDownloadingList;
	private List<FileItem> mDownloadedList;

	/**
	 * Absolute camera folder paths still to list; filled by getDirectory, drained by the listing
	 * thread.
	 */
	private LinkedBlockingQueue<String> mListingQueue;
	private LinkedBlockingQueue<FileItem> mDeleteQueue;

	private ListingControlThread mListingThread;
	private DeleteControlThread mDeleteThread;
	private CameraFileDownloadManager mDownloadManager;
	private CameraThumbnailLoadManager mThumbnailManager;

	private SimpleDateFormat dateFormat;
	private AmbaCommandHelper mHelper;
	private CameraFileManageHandler mHandler;
	private List<CameraFileControlListener> mListenerList;

	private boolean isClose;

	private void initialize(){
		mHandler = new CameraFileManageHandler(this);
		mHelper = new AmbaCommandHelper(this);
		mDownloadManager = new CameraFileDownloadManager();
		mThumbnailManager = new CameraThumbnailLoadManager();
		// HTTP thumbnail loading is switched on by comparing the current camera software version
		// against "1.0.5" through CameraSWVersion.
		mThumbnailManager.setHttpLoadThumbnailEnable(CameraSWVersion.isHttpLoadThumbnailEnable(CameraSWVersion.getCurrentVersion(), "1.0.5"));
		mListenerList = new ArrayList<CameraFileControlListener>();
		mPhotoList = new ArrayList<PhotoFileItem>();
		mVideoList = new ArrayList<VideoFileItem>();
		mDownloadingList = new ArrayList<FileItem>();
		mDownloadedList = new ArrayList<FileItem>();

		mDeleteQueue = new LinkedBlockingQueue<FileItem>();
		mListingQueue = new LinkedBlockingQueue<String>();

		// Registering this instance makes the managers' callbacks land in the overrides at the end
		// of the class, which pass them on to mListenerList.
		mDownloadManager.setOnCameraFileDownloadManageListener(this);
		mThumbnailManager.setOnCameraThumbnailLoadManageListener(this);

		// Matches the timestamp part of a listing value, "yyyy-MM-dd HH:mm:ss"; the
		// substring(0,4), (5,7) and (8,10) calls below rely on this layout for year, month and
		// day.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	}

	/**
	 * Handles the first listing reply. The flag is set first so every later listing reply goes to
	 * getFileList. Each entry is a one-key object, and only keys containing three digits followed
	 * by MEDIA are queued; for example, key "100MEDIA" queues "/tmp/fuse_d/DCIM/100MEDIA".
	 */
	private void getDirectory(JSONObject json){
		try {
			isDirectoryInited = true;
			String fileDirectory = null;
			String pattern = "[0-9]{3}MEDIA";
			Pattern p = Pattern.compile(pattern);
			Matcher m = null;
			JSONArray directorys = json.getJSONArray("listing");
			int directoryCount = directorys.length();
			for (int i = 0; i < directoryCount; i++) {
				JSONObject directory = directorys.getJSONObject(i);
				Iterator<?> its = directory.keys();
				if (its.hasNext()) {
					String key = (String) its.next();
					m = p.matcher(key);
					if (m.find()) {
						fileDirectory = "/tmp/fuse_d/DCIM/" + key;
						mListingQueue.put(fileDirectory);
					}
				}
			}
			// The thread starts even when no folder matched; it then finds the queue empty and
			// posts success with empty lists.
			startListingThread();
		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed listing reports failure and starts no listing thread.
			initFileListFailed();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles one folder's reply. The folder comes from the listing thread's field, which holds
	 * the folder it last polled.
	 */
	private void getFileList(JSONObject json){
		try {
			String directory = mListingThread.directory;
			JSONArray files = json.getJSONArray("listing");
			int count = files.length();
			for (int i = 0; i < count; i++) {
				JSONObject file = files.getJSONObject(i);
				String fileName = file.keys().next();
				// A value shaped like "1234 bytes|yyyy-MM-dd HH:mm:ss" splits into the size "1234
				// " (trimmed later) and the timestamp.
				String[] value = file.getString(fileName).split("bytes\\|");
				// Only the exact lowercase extensions .mp4 and .jpg become items; anything else is
				// logged and skipped.
				if (fileName.endsWith(".mp4")) {
					initVideoFileItem(directory, fileName, value);
				} else if (fileName.endsWith(".jpg")) {
					initPhotoFileItem(directory, fileName, value);
				}else {Log.d(TAG, "unkown file extension");}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}finally{
			// Reopens the gate even after a JSON error, so the listing thread can go on to the
			// next folder.
			isFileListingCompleted = true;
		}
	}

	/**
	 * Removes the matching entry from mVideoList and returns it, or returns null; the caller
	 * decides which item of the pair goes back in.
	 */
	private VideoFileItem searchVideoFileItem(String fileName){
		VideoFileItem videoItem = null;
		if (mVideoList != null) {
			for (int i = 0; i < mVideoList.size(); i++) {
				if (mVideoList.get(i).getName().equals(fileName)) {
					videoItem = mVideoList.remove(i);
				}
			}
		}
		return videoItem;
	}

	private void initVideoFileItem(String directory, String fileName, String[] value) {
		if (mVideoList != null) {
			VideoFileItem videoItem = new VideoFileItem();
			videoItem.setType("idr");
			videoItem.setName(fileName);
			videoItem.setPath(directory + fileName);
			videoItem.setDeletPath(videoItem.getPath());
			String videoPath = videoItem.getPath().replace("/tmp/fuse_d/DCIM/", CameraAddress.httpDcim());
			videoItem.setHttpPath(videoPath);
			// Preview clips ("_thm") and names starting with "QUICK_" are marked as not high
			// definition.
			if (videoItem.getName().contains("_thm")
					|| videoItem.getName().startsWith("QUICK_")) {
				videoItem.setHighDefinition(false);
			} else {
				videoItem.setHighDefinition(true);
			}
			if (value != null) {
				videoItem.setSize(Long.valueOf(value[0].trim()));
				videoItem.setDay(value[1].substring(8, 10));
				videoItem.setMonth(value[1].substring(5, 7));
				videoItem.setYear(value[1].substring(0, 4));
				try {
					videoItem.setDate(dateFormat.parse(value[1]));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			// Pair each "_thm" preview clip with its full video; only the preview stays in the list
			if (mVideoList.size() > 0) {
				// Example: "A_thm.mp4" arrives after "A.mp4". Stripping gives "A.mp4", which is
				// removed from the list and attached as the HD item. Deletes then target the HD
				// file, and the preview is added at the end of the method.
				if (videoItem.getName().contains("_thm")) {
					String name = videoItem.getName().replace("_thm", "");
					VideoFileItem highDefinitionVideo = searchVideoFileItem(name);
					if (highDefinitionVideo != null) {
						videoItem.setHDVideoFileItem(highDefinitionVideo);
						videoItem.setDeletPath(highDefinitionVideo.getPath());
					}else {
						videoItem.setDeletPath(videoItem.getPath());
					}
				} else {
					// Example: "A.mp4" arrives after "A_thm.mp4". The preview is removed, takes
					// this item as its HD partner and is re-added. Returning skips adding the HD
					// item on its own; if no partner is listed yet, the item is added alone and
					// can be paired later.
					String smallThumbnail = videoItem.getName().replace(".mp4", "_thm.mp4");
					VideoFileItem smallVideoItem = searchVideoFileItem(smallThumbnail);
					if (smallVideoItem != null) {
						smallVideoItem.setHDVideoFileItem(videoItem);
						smallVideoItem.setDeletPath(videoItem.getPath());
						mVideoList.add(smallVideoItem);
						return;
					}else {
						videoItem.setDeletPath(videoItem.getPath());
					}
				}
			}
			mVideoList.add(videoItem);
		}
	}

	private void initPhotoFileItem(String directory, String fileName,String[] values) {
		if (mPhotoList != null) {
			PhotoFileItem photoItem = new PhotoFileItem();
			photoItem.setType("thumb");
			photoItem.setName(fileName);
			photoItem.setPath(directory + fileName);
			// A photo's delete path is its own file, unlike a paired video preview.
			photoItem.setDeletPath(directory + fileName);
			photoItem.setHttpPath(photoItem.getPath().replace("/tmp/fuse_d/DCIM/", CameraAddress.httpDcim()));
			if (values != null) {
				String day = values[1].substring(8, 10);
				String month = values[1].substring(5, 7);
				String year = values[1].substring(0, 4);
				photoItem.setSize(Long.valueOf(values[0].trim()));
				// Concatenates year, month and day into one eight-digit number, so photos taken on
				// the same day share a header id.
				photoItem.setHeaderId(Long.valueOf(year + month + day));
				try {
					photoItem.setDate(dateFormat.parse(values[1]));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				photoItem.setYear(year);
				photoItem.setMonth(month);
				photoItem.setDay(day);
			}
			mPhotoList.add(photoItem);
		}
	}

	/**
	 * Starts a thread only when none is alive; a running thread will pick up entries already put
	 * on the queue.
	 */
	private void startListingThread(){
		if (mListingThread == null || !mListingThread.isAlive()) {
			mListingThread = new ListingControlThread();
			mListingThread.start();
		}
	}

	/**
	 * Stopping is cooperative: the thread exits at its next check of isStop, and a listing already
	 * sent is not recalled.
	 */
	private void stopListingThread(){
		if (mListingThread != null && mListingThread.isAlive()) {
			mListingThread.isStop = true;
		}
	}

	private void startDeletingThread(){
		if (mDeleteThread == null || !mDeleteThread.isAlive()) {
			mDeleteThread = new DeleteControlThread();
			mDeleteThread.start();
		}
	}

	private void stopDeletingThread(){
		if (mDeleteThread != null && mDeleteThread.isAlive()) {
			mDeleteThread.isStop = true;
		}
	}

	/**
	 * Called after each new load request is queued with the manager.
	 */
	private void startThumbnailManager(){
		mThumbnailManager.start();
	}

	private void sleepAwhile(long time){
		try {
			TimeUnit.MILLISECONDS.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Message codes: 1 is a listing reply, 2 a listing error, 4 means listing finished, 4097 a
	 * delete reply. Messages are dropped when getOwner returns null or isClose is set.
	 */
	private static class CameraFileManageHandler extends WeakHandler<CameraFileManager>{

		public CameraFileManageHandler(CameraFileManager owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final CameraFileManager fileManager = getOwner();
			if (fileManager != null && !fileManager.isClose) {
				switch (msg.what) {
				case 1:
					// One message code serves both listing levels; the flag picks folder parsing
					// or file parsing.
					if (fileManager.isDirectoryInited) {
						fileManager.getFileList((JSONObject) msg.obj);
					}else {
						fileManager.getDirectory((JSONObject) msg.obj);
					}
					break;
				case 2:
					// On a listing error the thread is stopped and the gate reopened before
					// failure is reported.
					fileManager.stopListingThread();
					fileManager.isFileListingCompleted = true;
					fileManager.initFileListFailed();
					break;
				case 4:
					fileManager.initFileListSuccess();
					break;
				case 4097:
					fileManager.deleteSuccess((FileItem) msg.obj);
					break;
				default:
					break;
				}
			}
		}
	}

	private static CameraFileManager instance;

	/**
	 * Lazy singleton; creation is synchronized and re-checks null so concurrent first calls build
	 * only one instance.
	 */
	public static CameraFileManager getInstance(){
		if (instance == null) {
			createNewInstance();
		}
		return instance;
	}

	private static synchronized void createNewInstance(){
		if (instance == null) {
			instance = new CameraFileManager();
		}
	}

	private CameraFileManager() {
		initialize();
	}

	/**
	 * Null and already-registered listeners are ignored, so each listener is notified once per
	 * event.
	 */
	public void registerListener(CameraFileControlListener listener) {
		if (listener != null && !mListenerList.contains(listener)) {
			mListenerList.add(listener);
		}
	}

	public void unregisterListener(CameraFileControlListener listener) {
		if (listener != null && mListenerList.contains(listener)) {
			mListenerList.remove(listener);
		}
	}

	/**
	 * Clears state before sending the top-level listing request. The lists are cleared in place,
	 * so lists already handed out by the getters become empty too.
	 */
	public void initCameraFileList(){
		mHelper.sendIntoIdleStateMode();
		isDirectoryInited = false;
		mListingQueue.clear();
		mVideoList.clear();
		mPhotoList.clear();
		mHelper.sendListingWithOption("/tmp/fuse_d/DCIM/ -D -S");
	}

	/**
	 * Returns the live list, which listing and deleteSuccess change later.
	 */
	public List<PhotoFileItem> getPhotoFileList(){
		return mPhotoList;
	}

	public List<VideoFileItem> getVideoFileList(){
		return mVideoList;
	}

	public boolean isDownloading(FileItem item){
		return mDownloadingList.contains(item);
	}

	public boolean isDownloaded(FileItem item){
		return mDownloadedList.contains(item);
	}

	/**
	 * Only this overload records the item in mDownloadingList, so isDownloading reports items
	 * started here.
	 */
	public void download(FileItem item){
		mDownloadingList.add(item);
		mDownloadManager.download(item,false,false);
	}

	public void download(FileItem item,boolean multiThread){
		mDownloadManager.download(item,multiThread,false);
	}

	public void download(FileItem item,boolean multiThread,boolean showSpeed){
		mDownloadManager.download(item,multiThread,showSpeed);
	}

	public void cancelDownload(FileItem item){
		mDownloadManager.cancelDownload(item);
	}

	public void deleteDownloadingItem(FileItem item){
		mDownloadManager.cancelDownload(item);
		mDownloadingList.remove(item);
	}

	/**
	 * The thread is started before the item is queued; it checks the queue every 50 ms.
	 */
	public void delete(FileItem item) {
		startDeletingThread();
		mDeleteQueue.add(item);
	}

	public void cancelDelete(){
		mDeleteQueue.clear();
		// A delete already sent completes when its reply arrives; items queued later follow it.
	}

	public void displayPhotoThumbnail(PhotoFileItem item,ImageView imageView){
		// The tag is compared by reference with the item's path, so loading only happens when the
		// view's tag is that same String object; a view that now shows another item is left alone.
		if (imageView.getTag() == item.getPath()) {
			Bitmap bitmap = mThumbnailManager.LoadFromCache(item);
			if (bitmap == null) {
				if (!mThumbnailManager.isLoadingNow(item)) {
					mThumbnailManager.loadPhotoThumbnail(item, imageView);
					startThumbnailManager();
				}
			} else {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	public void displayVideoThumbnail(VideoFileItem item,ImageView imageView){
		if (imageView.getTag() == item.getPath()) {
			Bitmap bitmap = mThumbnailManager.LoadFromCache(item);
			if (bitmap == null) {
				if (!mThumbnailManager.isLoadingNow(item)) {
					mThumbnailManager.loadVideoThumbnail(item, imageView);
					startThumbnailManager();
				}
			} else {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	public void displayMediaThumbnail(FileItem item,ImageView imageView){
		if (imageView.getTag() == item.getPath()) {
			Bitmap bitmap = mThumbnailManager.LoadFromCache(item);
			if (bitmap == null) {
				if (!mThumbnailManager.isLoadingNow(item)) {
					mThumbnailManager.loadMediaThumbnail(item.getType(), item, imageView);
					startThumbnailManager();
				}
			} else {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * Maps the type codes above to the queue names the thumbnail manager expects.
	 */
	public void setLoadingThumbnailType(int type){
		String loadingType = null;
		switch (type) {
		case TYPE_VIDEO:
			loadingType = "video";
			break;
		case TYPE_PHOTO:
			loadingType = "photo";
			break;
		case TYPE_MEDIA:
			loadingType = "media";
			break;
		default:
			break;
		}
		mThumbnailManager.changeThumbnailLoadingQueue(loadingType);
	}

	/**
	 * The worker threads see the pause flags within about 100 ms; a command already sent still
	 * gets its reply.
	 */
	public void pause(){
		mDownloadManager.pauseDownload();
		mThumbnailManager.pause();
		if (mDeleteThread != null) {
			mDeleteThread.isPause = true;
		}
		if (mListingThread != null) {
			mListingThread.isPause = true;
		}
	}

	public void resume(){
		mDownloadManager.resumeDownload();
		mThumbnailManager.resume();
		if (mDeleteThread != null) {
			mDeleteThread.isPause = false;
		}
		if (mListingThread != null) {
			mListingThread.isPause = false;
		}
	}

	/**
	 * Leaves idle mode and stops both threads but keeps the queues, so a later delete() starts a
	 * new thread that sends what is still queued.
	 */
	public void stop(){
		mHelper.sendOutIdleStateMode();
		stopDeletingThread();
		stopListingThread();
	}

	public void close(){

	}

	@Override
	public void onReceiveMessage(CameraMessage message,JSONObject json) {
		int id = json.optInt("msg_id");
		switch (id) {
		case AmbaCommand.AMBA_DEL_FILE:
			Message.obtain(mHandler, 4097, mDeleteFileItem).sendToTarget();
			isFileDeleteCompleted = true;
			break;
		case AmbaCommand.AMBA_LS:
			Message.obtain(mHandler, 1, json).sendToTarget();
			break;
		default:
			break;
		}
	}

	@Override
	public void onReceiveErrorMessage(CameraMessage message, JSONObject json) {
		int errorMessageId = json.optInt("msg_id");
		switch (errorMessageId) {
		case AmbaCommand.AMBA_LS:
			Message.obtain(mHandler, 2, json).sendToTarget();
			break;
		case AmbaCommand.AMBA_DEL_FILE:
			isFileDeleteCompleted = true;
			break;
		default:
			break;
		}
	}

	@Override
	public void onReceiveNotification(JSONObject json){

	}

	/**
	 * Lists queued folders one at a time. The gate is set true at start so the first folder is
	 * sent at once. When the queue is empty and the last reply has been handled, the thread posts
	 * code 4 and ends.
	 */
	class ListingControlThread extends Thread{

		private boolean isStop;
		public boolean isPause;
		private String directory;

		@Override
		public void run() {
			super.run();
			isFileListingCompleted = true;
			for (;;) {
				if (isStop) {
					break;
				}
				if (isPause) {
					sleepAwhile(100);
					continue;
				}
				if (!isFileListingCompleted) {
					sleepAwhile(50);
					continue;
				}
				if (mListingQueue.isEmpty()) {
					Message.obtain(mHandler,4).sendToTarget();
					break;
				}
				// The gate is closed before sending, so getFileList can reopen it when the reply
				// is handled.
				isFileListingCompleted = false;
				directory = mListingQueue.poll();
				mHelper.sendListingWithOptions(directory);
			}
		}
	}

	/**
	 * Sends one delete at a time while the gate is open. Unlike the listing thread it does not end
	 * on an empty queue; it keeps polling every 50 ms until stopped.
	 */
	class DeleteControlThread extends Thread{

		private boolean isStop;
		private boolean isPause;

		@Override
		public void run() {
			super.run();
			for(;;){
				if (isStop) {
					break;
				}
				if (isPause) {
					sleepAwhile(100);
					continue;
				}
				if (isFileDeleteCompleted && !mDeleteQueue.isEmpty()) {
					isFileDeleteCompleted = false;
					mDeleteFileItem = mDeleteQueue.poll();
					mHelper.sendDeleteFile(mDeleteFileItem.getDeletPath());
				}else {
					sleepAwhile(50);
				}
			}
		}
	}

	@Override
	public void initFileListSuccess() {
		super.initFileListSuccess();
		for (int i = 0; i < mListenerList.size(); i++) {
			mListenerList.get(i).initFileListSuccess();
		}
	}

	@Override
	public void initFileListCancled() {
		super.initFileListCancled();
		for (int i = 0; i < mListenerList.size(); i++) {
			mListenerList.get(i).initFileListCancled();
		}
	}

	@Override
	public void initFileListFailed() {
		super.initFileListFailed();
		for (int i = 0; i < mListenerList.size(); i++) {
			mListenerList.get(i).initFileListFailed();
		}
	}

	@Override
	public void startDownLoad(FileItem item) {
		super.startDownLoad(item);
		for (int i = 0; i < mListenerList.size(); i++) {
			mListenerList.get(i).startDownLoad(item);
		}
	}

	@Override
	public void stopDownload(FileItem item) {
		super.stopDownload(item);
		for (int i = 0; i < mListenerList.size(); i++) {
			mListenerList.get(i).stopDownload(item);
		}
	}

	@Override
	public void updateProgress(FileItem item) {
		super.updateProgress(item);
		for (int i = 0; i < mListenerList.size(); i++) {
			mListenerList.get(i).updateProgress(item);
		}
	}

	@Override
	public void updateSpeed(FileItem item) {
		super.updateSpeed(item);
		for (int i = 0; i < mListenerList.size(); i++) {
			mListenerList.get(i).updateSpeed(item);
		}
	}

	/**
	 * A finished download moves the item from the downloading list to the downloaded list before
	 * listeners are told.
	 */
	@Override
	public void downloadSuccess(FileItem item) {
		super.downloadSuccess(item);
		mDownloadingList.remove(item);
		mDownloadedList.add(item);
		for (int i = 0; i < mListenerList.size(); i++) {
			mListenerList.get(i).downloadSuccess(item);
		}
	}

	@Override
	public void downloadCancled(FileItem item) {
		super.downloadCancled(item);
		mDownloadingList.remove(item);
		for (int i = 0; i < mListenerList.size(); i++) {
			mListenerList.get(i).downloadCancled(item);
		}
	}

	@Override
	public void downloadFailed(FileItem item) {
		super.downloadFailed(item);
		mDownloadingList.remove(item);
		for (int i = 0; i < mListenerList.size(); i++) {
			mListenerList.get(i).downloadFailed(item);
		}
	}

	@Override
	public void storageRunOut(FileItem item) {
		super.storageRunOut(item);
		mDownloadingList.remove(item);
		for (int i = 0; i < mListenerList.size(); i++) {
			mListenerList.get(i).storageRunOut(item);
		}
	}

	@Override
	public void deleteSuccess(FileItem item) {
		super.deleteSuccess(item);
		if (item.getName().endsWith(".jpg")) {
			mPhotoList.remove(item);
		}else if (item.getName().endsWith(".mp4")) {
			mVideoList.remove(item);
		}
		for (int i = 0; i < mListenerList.size(); i++) {
			mListenerList.get(i).deleteSuccess(item);
		}
	}

	@Override
	public void deleteCancled() {
		super.deleteCancled();
		for (int i = 0; i < mListenerList.size(); i++) {
			mListenerList.get(i).deleteCancled();
		}
	}

	@Override
	public void deleteFailed(FileItem item) {
		super.deleteFailed(item);
		for (int i = 0; i < mListenerList.size(); i++) {
			mListenerList.get(i).deleteFailed(item);
		}
	}

	@Override
	public void onLoadThumbnailComplete(FileItem item, ImageView imageView) {
		super.onLoadThumbnailComplete(item, imageView);
		for (int i = 0; i < mListenerList.size(); i++) {
			mListenerList.get(i).onLoadThumbnailComplete(item, imageView);
		}
	}

	@Override
	public void onLoadThumbnailFailed(FileItem item) {
		super.onLoadThumbnailFailed(item);
		for (int i = 0; i < mListenerList.size(); i++) {
			mListenerList.get(i).onLoadThumbnailFailed(item);
		}
	}
}
