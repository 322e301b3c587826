/*
 * Wraps a native socket whose kind is chosen by the int type passed to native _init, for example
 * PIPE_COMMAND or PIPE_DATA. Each Java method calls one native method and turns a negative native
 * result into an IOException whose message carries that code; the ERROR_* constants give names to
 * the negative codes.
 */
package com.dorvania.net;

import java.io.IOException;

public class Ants360Socket {
	
	private int mType = -1;

	public static final int SUCCESS = 0;
	public static final int ERROR_UNKNOWN = -1;
	public static final int ERROR_NULL_PTR = -10000;
	public static final int ERROR_INVALID_JNISOCKET = -9999;
	public static final int ERROR_NULL_SOCKET = -9998;
	public static final int ERROR_CONNECT_FAILED = -9997;
	public static final int ERROR_WRITE_BEEN_CANCELED = -9996;
	public static final int ERROR_READ_BEEN_CANCELED = -9995;
	public static final int ERROR_PEER_CLOSED = -9994;
	public static final int ERROR_END = -9993; 
	
	public static final int PIPE_COMMAND = 0;
	public static final int PIPE_DATA = 1;
	

	
	public Ants360Socket(int type) {
		this.mType = type;
	}

	public int getType() {
		return this.mType;
	}

	public void connect() throws IOException {
		// With the default type -1, connect returns without calling native code and without
		// raising an error.
		if (mType != -1) {
			int ret = _init(mType);
			if (ret < 0) {
				throw new IOException("connection error:" + ret);	
			}
		}
	}
	
	public int disconnect() {
		return _destroy();
	}

	public boolean ready() throws IOException {
		int count = _available();
		// A negative count is an error code, 0 means nothing is waiting and returns false, and any
		// positive count returns true.
		if (count < 0) {
			throw new IOException("ready error" + count);
		} else {
			return count > 0;
		}
	}
	
	public int available() throws IOException {
		int count = _available();
		if (count < 0) {
			throw new IOException("ready error" + count);
		} else {
			return count;
		}
	}
	
	public void send(byte[] data, int length) throws IOException {
		int ret = _send(data, length);
		if (ret < 0) {
			throw new IOException("connection error:" + ret);
		}
	}
	
	public int receive(byte[] data) throws IOException {
		// The non-negative result of _receive is returned as is, so 0 is a valid result and does
		// not raise an exception.
		int ret = _receive(data);
		if (ret < 0) {
			throw new IOException("connection error:" + ret);
		} else {
			return ret;
		}
	}
	
	
	/**
	 * Public, and nothing in this class reads or writes it.
	 */
	public int mNativeSocket;

	private native int _init(int type);
	private native int _destroy();
	private native int _available();
	private native int _send(byte[] data, int length);
	private native int _receive(byte[] data);

}
