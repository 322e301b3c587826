/*
 * Presents a file on the camera as a seekable byte stream. Opening asks the camera for the file
 * size. Each seek cancels any transfer in progress, then requests the file from the new offset.
 * Reads take bytes straight from the camera data connection. A caller sends each request through
 * the command helper and then waits on the shared lock, until onReceiveMessage stores the size or
 * seek result and calls notify, or until ten seconds pass. ExtOpen has to run first, because seeks
 * are bounded by the length it fetches. Pausing cancels the transfer, and resuming seeks again to
 * the last position.
 */
package com.dorvania.z13.util;

import com.dorvania.net.Ants360Download;
import com.dorvania.sports.lib.AmbaCameraDataConnection;
import com.dorvania.sports.lib.AmbaCommand;
import com.dorvania.sports.lib.AmbaCommandHelper;
import com.dorvania.sports.lib.CameraMessage;
import com.dorvania.sports.lib.CameraMessageCallback;

import java.io.BufferedInputStream;

import org.json.JSONObject;

/**
 * 文件驱动
 * 
 */
public class Ants360ExternalIoImpl implements Ants360Download.Ants360ExternalIo,
		CameraMessageCallback {
	/**
	 * Wait limit in milliseconds for each camera reply.
	 */
	private static final long TIME_OUT = 10000;
	private static final int SUCCESS = 0;
	private static final int ERROR = 1;
	private Object lock = new Object();
	private String filePath = null;
	private int fileLenth = -1;
	/**
	 * Reset to ERROR before each get-file request; only an AMBA_GET_FILE reply sets it to SUCCESS.
	 */
	private int seekret = SUCCESS;
	/**
	 * Offset of the next byte to read; seeks set it and successful reads advance it.
	 */
	private long currseekpos = 0;

	private int STATE_INITED_IDLE = 1;
	private int STATE_DOWNLOADING = 2;
	private int STATE_PAUSING = 3;
	private int state = STATE_INITED_IDLE;
	private AmbaCommandHelper mHelper;

	public Ants360ExternalIoImpl() {
		mHelper = new AmbaCommandHelper(this);
	}

	/**
	 * 成功返回1，失败返回0
	 */
	@Override
	public int ExtOpen(String pPath, int dwParam) {
		int ret = 1;

		// A null path keeps the file already open and returns 1 without fetching the size again;
		// it fails only when no file is open.
		if (pPath != null) {
			this.filePath = pPath;
			// 获取文件长度
			if (getFileLength() == -1) {
				ret = 0;
			} else {
				state = STATE_INITED_IDLE;
				// ExtSeek returns 0 on success, the opposite of this method's 1-for-success.
				if (ExtSeek(0, 0) != 0) {
					ret = 0;
				} else {
					currseekpos = 0;
				}
			}
		} else if (filePath == null)
			ret = 0;

		return ret;
	}

	@Override
	public void ExtClose() {
		if (filePath != null) {
			// 需要复位所有的参数设置
			sendCancelGetFile();
			currseekpos = 0;
			filePath = null;
			fileLenth = -1;
			state = STATE_INITED_IDLE;
		}
	}

	@Override
	public int ExtSeek(int dwWhere, long llPos) {
		long actualpos = 0;
		switch (dwWhere) {
		// Mode 0 is absolute, 1 is relative to the current offset, and 2 counts back from the end;
		// an offset equal to the length is accepted. For example, with length 1000, ExtSeek(2,
		// -200) goes to 800.
		case 0:
			if (llPos <= fileLenth)
				actualpos = llPos;
			else
				return ERROR;
			break;
		case 1:
			if ((currseekpos + llPos) <= fileLenth)
				actualpos = currseekpos + llPos;
			else
				return ERROR;
			break;
		case 2:
			if (llPos <= 0 && (fileLenth + llPos) >= 0)
				actualpos = fileLenth + llPos;
			else
				return ERROR;
			break;
		default:
			return ERROR;
		}

		// The running transfer is cancelled first so that its unread bytes are drained before a
		// new transfer starts.
		if (state == STATE_DOWNLOADING)
			sendCancelGetFile();

		try {
			synchronized (lock) {
				seekret = ERROR;
				mHelper.sendGetFile(filePath, actualpos, 0);
				// The loop re-checks the flag after each wake-up, because replies to other
				// commands also notify this lock.
				long deadline = System.currentTimeMillis() + TIME_OUT;
				long left = TIME_OUT;
				while (seekret != SUCCESS && left > 0) {
					lock.wait(left);
					left = deadline - System.currentTimeMillis();
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// On timeout seekret stays ERROR, and both state and offset are left unchanged.
		if (seekret == 0) {
			state = STATE_DOWNLOADING;
			currseekpos = actualpos;
		}
		return seekret;
	}

	@Override
	public int ExtRead(byte[] pbuf, int lLen) {
		int ret = 0;
		if (state == STATE_PAUSING)
			return 0;

		if (pbuf != null && lLen != 0) {
			try {
				ret = readData(pbuf, lLen);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A -1 from readData when nothing is buffered, or an exception, is reported as 0 and
			// does not move the offset.
			if (ret > 0)
				currseekpos += ret;
			else
				ret = 0;
		}
		return ret;
	}

	@Override
	public void ExtInterrupt(boolean bInterrupt) {
	}

	@Override
	public long ExtFileLen() {
		return fileLenth;
	}

	/**
	 * 接口不支持暂停有数据继续下载，没有数据关闭接口
	 */
	@Override
	public boolean ExtPause(boolean bPause) {
		if (bPause == true) {
			sendCancelGetFile();
			state = STATE_PAUSING;
		} else
			// 组装seek指令顺便更改状态
			return ExtSeek(0, currseekpos) == SUCCESS;

		return true;
	}

	private void sendCancelGetFile() {
		try {
			synchronized (lock) {
				mHelper.sendCancelGetFile(filePath);
				// Waits once, until the cancel reply has drained the leftover bytes or the timeout
				// ends.
				lock.wait(TIME_OUT);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取文件长度
	 */
	private int getFileLength() {
		// Reset to -1 so that a timed-out request leaves -1, which ExtOpen treats as failure.
		fileLenth = -1;
		if (filePath != null) {
			try {
				synchronized (lock) {
					mHelper.sendGetMediaInfo(filePath);
					lock.wait(TIME_OUT);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return fileLenth;
	}

	@Override
	public void onReceiveMessage(CameraMessage msg, JSONObject json) {
		switch (msg.getCommand()) {
		case AmbaCommand.AMBA_GET_MEDIAINFO:
			// optInt gives 0 when "size" is missing.
			fileLenth = json.optInt("size");
			synchronized (lock) {
				lock.notify();
			}
			break;
		case AmbaCommand.AMBA_GET_FILE:
			synchronized (lock) {
				seekret = SUCCESS;
				lock.notify();
			}
			break;
		case AmbaCommand.AMBA_CANCEL_GET_FILE:
			// The camera reports how many bytes it already sent; these are read and discarded so
			// the next transfer starts on fresh data. If draining throws, no notify is sent and
			// the waiter runs out its timeout.
			int unReadSize = json.optInt("transferred_size");
			try {
				readUnUseData(unReadSize);
				synchronized (lock) {
					lock.notify();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	private int readData(byte[] buffer, int len) throws Exception {
		BufferedInputStream bis = AmbaCameraDataConnection.getInputStream();
		int size = -1;
		if (bis.available() > 0) {
			size = bis.read(buffer, 0, len);
		}
		return size;
	}

	private void readUnUseData(int unReadSize) throws Exception {
		BufferedInputStream bis = AmbaCameraDataConnection.getInputStream();
		int readed = 0;
		byte[] buffer = new byte[1024];
		while (readed < unReadSize) {
			// Reads at most 1024 bytes at a time and never past the remaining count; it stops
			// early at end of stream.
			int len = bis.read(buffer, 0, Math.min(buffer.length, unReadSize - readed));
			if (len == -1) {
				break;
			}
			readed += len;
		}
	}

	@Override
	public void onReceiveErrorMessage(CameraMessage msg, JSONObject json) {

	}

	@Override
	public void onReceiveNotification(JSONObject json) {

	}

}
