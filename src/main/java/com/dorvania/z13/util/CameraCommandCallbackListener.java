/*
 * Receives a camera command's outcome: response text on success, an integer code on error.
 */
package com.dorvania.z13.util;

public interface CameraCommandCallbackListener {
	
	/**
	 * 命令接收正确的回调
	 * @param result
	 */
	public void doRecviceResponse(String result);
	public void doReceiveError(int error);
	
}
