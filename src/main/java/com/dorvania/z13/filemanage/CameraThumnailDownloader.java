/*
 * Fetches thumbnails of camera files by one of two paths and reports each outcome to a listener.
 * In the command path, downloadThumbnail asks the camera through a helper built with this object
 * as its callback; a reply with a positive size starts a ThumbnailLoadThread that reads that many
 * bytes from the shared data socket. In the HTTP path, httpdownloadThumbnail queues an
 * HttpLoadThumbnailThread that fetches the bytes by URL. Each task arms a timer that only sets a
 * flag, which the read loop polls. Photo bytes are decoded directly, while video bytes go through
 * an H.264 decoder and a YUV-to-JPEG step.
 */
package com.dorvania.z13.filemanage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.dorvania.sports.lib.AmbaCameraDataConnection;
import com.dorvania.sports.lib.AmbaCommand;
import com.dorvania.sports.lib.AmbaCommandHelper;
import com.dorvania.sports.lib.CameraMessage;
import com.dorvania.sports.lib.CameraMessageCallback;
import com.dorvania.z13.module.FileItem;
import com.decoder.util.H264Decoder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class CameraThumnailDownloader implements CameraMessageCallback{
	
	private static final String IDR = "idr";//视频
	private static final String THUMB = "thumb";//照片
	/**
	 * Milliseconds, since it is passed to Timer.schedule, so each task gets 10 seconds.
	 */
	private static final long TIME_OUT = 10000;//超时时间
	private static final int BUFFER_SIZE = 1024 * 64;
	
	private ExecutorService mThreadPool;
	/**
	 * item and type are overwritten by every request and read again when the camera reply arrives,
	 * so a reply is always matched to the latest request.
	 */
	private FileItem item;
	private String type;
	private H264Decoder h264Decoder;
	private AmbaCommandHelper mHelper;
	private OnCameraThumbnailDownloadListener mListener;
	
	public interface OnCameraThumbnailDownloadListener{
		void onLoadThumbnailStart(FileItem item);
		void onLoadThumbnailComplete(FileItem item, Bitmap bitmap);
		void onLoadThumbnailFailed(FileItem item);
		void onLoadThumbnailTimeout(FileItem item);
	}
	
	/**
	 * initialize runs before the listener is set, and mListener may be null, so every callback
	 * checks it first.
	 */
	public CameraThumnailDownloader(OnCameraThumbnailDownloadListener listener){
		initialize();
		mListener = listener;
	}
	
	public void downloadThumbnail(String type, FileItem item){
		this.item = item;
		this.type = type;
		// Only sends the request; the download starts later, when the reply reaches
		// onReceiveMessage or onReceiveErrorMessage.
		mHelper.sendGetThumb(type, item.getPath());
	}
	
	public void httpdownloadThumbnail(String type, FileItem item){
		this.type = type;
		this.item = item;
		// After close the request is dropped and no listener callback fires.
		if (mThreadPool != null && !mThreadPool.isShutdown()) {
			mThreadPool.execute(new HttpLoadThumbnailThread(this.type, this.item, TIME_OUT));
		}
	}
	
	public void close(){
		if (mThreadPool != null && !mThreadPool.isShutdown()) {
			mThreadPool.shutdown();
		}
	}
	
	private void initialize(){
		// One decoder instance serves every video task, and the cached pool can run several tasks
		// at once.
		h264Decoder = new H264Decoder(0);
		mHelper = new AmbaCommandHelper(this);
		mThreadPool = Executors.newCachedThreadPool();
	}
	
	/**
	 * 接收到缩略图大小后，执行下载过程；大小为0时视为失败
	 * @param size
	 */
	private void receiveReturnMessage(long size){
		// Covers the error path, which passes 0, and a reply without "size", since optLong then
		// returns 0.
		if (size <= 0) {
			if (mListener != null) {
				mListener.onLoadThumbnailFailed(item);
			}
		}else {
			item.setThumbnailSize(size);
			if (mThreadPool != null && !mThreadPool.isShutdown()) {
				mThreadPool.execute(new ThumbnailLoadThread(type, item, size, TIME_OUT));
			}
		}
	}
	
	@Override
	public void onReceiveMessage(CameraMessage msg, JSONObject root) {
		// optInt returns 0 when "msg_id" is absent, which falls to the default branch.
		int msgId = root.optInt("msg_id");
		switch (msgId) {
		case AmbaCommand.AMBA_GET_THUMB:
			long size = root.optLong("size");
			receiveReturnMessage(size);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onReceiveErrorMessage(CameraMessage msg, JSONObject root) {
		int msgId = root.optInt("msg_id");
		switch (msgId) {
		case AmbaCommand.AMBA_GET_THUMB:
			receiveReturnMessage(0);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onReceiveNotification(JSONObject root) {}
	
	class ThumbnailLoadThread implements Runnable{
		
		private String type;
		private long size;
		private long timeout;
		private FileItem item;
		/**
		 * Poll interval in milliseconds while the socket has no bytes ready.
		 */
		private long runTimeout = 50;
		private Timer mTimer;
		/**
		 * volatile because the Timer thread writes it and the worker thread reads it.
		 */
		private volatile boolean isTimeout;
		private TimerTask mTimeoutTask;
		
		public ThumbnailLoadThread(String type, FileItem item, long size, long timeout) {
			this.type = type;
			this.item = item;
			this.size = size;
			this.timeout = timeout;//10 * 1000
		}
		
		private void setTimeoutTimer(){
			mTimeoutTask = new TimerTask() {
				
				@Override
				public void run() {
					isTimeout = true;
				}
			};
			mTimer = new Timer();
			mTimer.schedule(mTimeoutTask, timeout);
		}
		
		private void cancelTimeoutTimer(){
			if (mTimeoutTask != null) {
				mTimeoutTask.cancel();
			}
			if (mTimer != null) {
				mTimer.cancel();
			}
		}
		
		private void sleepAwhile(long timeout) {
			try {
				// 以毫秒为单位休眠
				TimeUnit.MILLISECONDS.sleep(timeout);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		private BufferedInputStream getDownloadInputStream(){
			BufferedInputStream bis = null;
			try {
				// Any IOException leaves bis null, which loadThumbnail reports as a failure
				// without a start callback.
				bis = new BufferedInputStream(AmbaCameraDataConnection.getDataSocket().getInputStream(),BUFFER_SIZE);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (SocketException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bis;
		}
		
		private void loadThumbnail(){
			long readed = 0;
			byte[] buffer = new byte[8192];
			BufferedInputStream bis = getDownloadInputStream();
			if (bis == null || size <= 0) {
				loadThumbnailFailed(item);
				return;
			}
			// Initial capacity is capped at BUFFER_SIZE and the buffer grows as needed, so the int
			// cast cannot overflow.
			ByteArrayOutputStream baos = new ByteArrayOutputStream((int) Math.min(size, BUFFER_SIZE));
			startLoadThumbnail(this.item);
			try {
				// Checking available() instead of blocking in read lets the timeout flag be seen:
				// at 50 ms per idle poll, a 10 s timeout allows about 200 empty polls.
				while (!isTimeout && readed < size) {
					if (bis.available() <= 0) {
						sleepAwhile(runTimeout);
						continue;
					}
					// A read may take bytes beyond size if the socket holds more; readed then
					// exceeds size and the result counts as a failure or timeout.
					int len = bis.read(buffer);
					if (len == -1) {
						break;
					}
					baos.write(buffer, 0, len);
					readed += len;
				}
				// Exact length is tested before the timeout flag, so data that completes just as
				// the timer fires still produces a bitmap.
				if (readed == size) {
					createThumbnailBitmap(type, item, baos.toByteArray());
				} else if (isTimeout) {
					loadTimeout(item);
				} else {
					loadThumbnailFailed(item);
				}
			} catch (IOException e) {
				e.printStackTrace();
				loadThumbnailFailed(item);
			}finally {
				if (baos != null) {
					try {
						baos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		private void startLoadThumbnail(FileItem item){
			if (mListener != null) {
				mListener.onLoadThumbnailStart(item);
			}
		}
		
		private void loadThumbnailFailed(FileItem item){
			if (mListener != null) {
				mListener.onLoadThumbnailFailed(item);
			}
		}
		
		private void loadThumbnailComplete(FileItem item, Bitmap bitmap){
			if (mListener != null) {
				mListener.onLoadThumbnailComplete(item, bitmap);
			}
		}
		
		private void createThumbnailBitmap(String type, FileItem item, byte[] data){
			Bitmap bitmap = null;
			// A type other than THUMB or IDR leaves bitmap null and is reported as a failure.
			if (THUMB.equals(type)) {
				bitmap = createPhotoThumbnail(data);
			}else if (IDR.equals(type)) {
				try {
					bitmap = createVideoThumbnail(data);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bitmap == null) {
				loadThumbnailFailed(item);
			}else {
				loadThumbnailComplete(item, bitmap);
			}
		}
		
		private Bitmap createPhotoThumbnail(byte[] data){
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		
		private Bitmap createVideoThumbnail(byte[] data) throws IOException{
			Bitmap bitmap = null;
			if (h264Decoder != null && data != null) {
				long wt = h264Decoder.consumeNalUnitsFromDirectBuffer(data, data.length,1);
				// A negative decoder result is treated as no frame.
				if (wt >= 0) {
					int w = h264Decoder.getWidth();
					int h = h264Decoder.getHeight();
					// YUV 4:2:0 needs 1.5 bytes per pixel; for 640x480 that is 307200 luma plus
					// 153600 chroma, or 460800 bytes.
					byte[] bytes = new byte[(int) Math.ceil(w * h * 1.5)];
					long bt = h264Decoder.getYUVData(bytes, bytes.length);
					if (bt >= 0) {
						//YV12—YUV420 YUV420p ―YYYYYYYY ―VVUU ; YUV420sp―YYYYYYYY―UVUV
						//转换一下YV12(YYYYYYYY-VVUU-YUV420P)---》YUV420SP(YYYYYYYY-UVUVUV-YUV420SP)
						byte[] img = encodeYuv420pToYuv420sp(bytes, w, h);
						// NV21 expects the Y plane followed by interleaved V and U bytes, which is
						// the order the conversion writes.
						YuvImage yuvImage = new YuvImage(img, ImageFormat.NV21, w, h, null);
						Rect rectangle = new Rect(0,0, w, h);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// Compresses at quality 80, then decodes the JPEG back into a Bitmap.
						if (yuvImage.compressToJpeg(rectangle, 80, baos)) {
							byte[] temp = baos.toByteArray();
							baos.close();
							bitmap = BitmapFactory.decodeByteArray(temp, 0, temp.length);
						}
					}
				}
			}
			return bitmap;
		}
		
		/**
		 * YV12—YUV420 YUV420p ―YYYYYYYY ―VVUU ; YUV420sp―YYYYYYYY―UVUV
		 * 
		 * @param yuvbuff
		 * @param width
		 * @param height
		 * @return
		 */
		private byte[] encodeYuv420pToYuv420sp(byte[] yuvbuff, int width,
				int height) {
			// Converts in place: the interleaved chroma is built in a temporary array and then
			// copied over the planar U and V. For 4x2, ySize is 8 and cSize is 4, U sits at 8..9
			// and V at 10..11, and uv becomes V0,U0,V1,U1.
			int ySize = width * height;
			int cSize = ySize / 2;
			int offsetU = ySize;
			int offsetV = ySize + ySize / 4;
			byte[] uv = new byte[cSize];
			int indexU = 0;
			int indexV = 0;
			for (int m = 0; m < cSize; m++) {
				// Even positions take V and odd positions take U, giving the V-first order of
				// NV21.
				if (m % 2 == 0) {
					uv[m] = yuvbuff[offsetV + indexV];
					indexV++;
				} else {
					uv[m] = yuvbuff[offsetU + indexU];
					indexU++;
				}
			}
		
			// The copy overwrites the planar chroma, so the returned array is the caller's buffer.
			System.arraycopy(uv, 0, yuvbuff, ySize, uv.length);
		
			return yuvbuff;
		}
		
		private void loadTimeout(FileItem item){
			if (mListener != null) {
				mListener.onLoadThumbnailTimeout(item);
			}
		}
		
		@Override
		public void run() {
			// The timer is armed before the read and cancelled only after the listener has been
			// called, which also ends the Timer's thread.
			setTimeoutTimer();
			loadThumbnail();
			cancelTimeoutTimer();
		}
		
	}
	
	class HttpLoadThumbnailThread implements Runnable{

		private String type;
		private FileItem item;
		private long timeout;
		/**
		 * getContentLength returns -1 when the length is unknown.
		 */
		private int size;
		private Timer mTimer;
		private volatile boolean isTimeout;
		private TimerTask mTimeoutTask;
		
		public HttpLoadThumbnailThread(String type, FileItem item, long timeout) {
			this.type = type;
			this.item = item;
			this.timeout = timeout;
		}
		
		private void setTimeoutTimer(){
			mTimeoutTask = new TimerTask() {
				
				@Override
				public void run() {
					isTimeout = true;
				}
			};
			mTimer = new Timer();
			mTimer.schedule(mTimeoutTask, timeout);
		}
		
		private void cancelTimeoutTimer(){
			if (mTimeoutTask != null) {
				mTimeoutTask.cancel();
			}
			if (mTimer != null) {
				mTimer.cancel();
			}
		}
		
		private byte[] downloadThumbnail(InputStream is, int size){
			byte[] data = null;
			int readed = 0;
			byte[] b = new byte[8192];
			BufferedInputStream bis = new BufferedInputStream(is, 10240);
			// Math.max keeps the capacity non-negative for a -1 length; the loop then never runs
			// and the size check returns null.
			ByteArrayOutputStream baos = new ByteArrayOutputStream(Math.max(0, Math.min(size, BUFFER_SIZE)));
			try {
				// Polls every 100 ms so the timeout flag can stop the wait.
				while(!isTimeout && readed < size){
					if (bis.available() <= 0) {
						try {
							TimeUnit.MILLISECONDS.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}
					int len = bis.read(b);
					if (len == -1) {
						break;
					}
					baos.write(b, 0, len);
					readed += len;
				}
				// Only a body of exactly the advertised length is returned; anything shorter
				// yields null.
				if (baos.size() == size) {
					data = baos.toByteArray();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					// Closing the buffered wrapper also closes the connection's stream.
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return data;
		}
		
		private byte[] getPhotoThumbnailData(){
			byte[] data = null;
			String spec = "";
			HttpURLConnection conn = null;
			try {
				// Photos are fetched from the item's HTTP path with a type=thumb query.
				spec = item.getHttpPath() + "?type=thumb";
				URL url = new URL(spec);
				conn = (HttpURLConnection)url.openConnection();
				// The 30 s connect timeout exceeds the 10 s task timer, so a slow connect can
				// return with the flag already set; the read loop is then skipped.
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(10000);
				conn.connect();
				if (conn.getResponseCode() == 200) {
					size = conn.getContentLength();
					data = downloadThumbnail(conn.getInputStream(), size);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			return data;
		}
		
		private byte[] getVideoThumbnailData(){
			byte[] data = null;
			String spec = "";
			HttpURLConnection conn = null;
			try {
				// Videos use the destination path with ".mp4" replaced by ".THM" as the URL; a
				// path that is not a valid URL throws MalformedURLException and yields null.
				spec = item.getDestPath().replace(".mp4", ".THM");
				URL url = new URL(spec);
				conn = (HttpURLConnection)url.openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(10000);
				conn.connect();
				if (conn.getResponseCode() == 200) {
					size = conn.getContentLength();
					data = downloadThumbnail(conn.getInputStream(), size);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			return data;
		}
		
		private void createThumbnail(byte[] data){
			// The timeout flag decides whether missing or short data is reported as a timeout or
			// as a failure.
			if (data == null || data.length != size) {
				if (mListener != null) {
					if (isTimeout) {
						mListener.onLoadThumbnailTimeout(item);
					} else{
						mListener.onLoadThumbnailFailed(item);
					}
				}
				return;
			}
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap != null) {
				if (mListener != null) {
					mListener.onLoadThumbnailComplete(item, bitmap);
				}
			}else{
				if (mListener != null) {
					mListener.onLoadThumbnailFailed(item);
				}
			}
		}
		
		private byte[] getData(){
			byte[] data = null;
			// An unknown type returns null, which createThumbnail reports through the timeout or
			// failure callback.
			if (THUMB.equals(type)) {
				data = getPhotoThumbnailData();
			}else if(IDR.equals(type)){
				data = getVideoThumbnailData();
			}
			return data;
		}
		
		@Override
		public void run() {
			setTimeoutTimer();
			byte[] data = getData();
			createThumbnail(data);
			cancelTimeoutTimer();
		}
		
	}
	
}
