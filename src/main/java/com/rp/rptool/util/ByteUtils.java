package com.rp.rptool.util;

/**
 * Numbers in the device's LAN packets, which are little-endian (the low byte first).
 */
public class ByteUtils {

	public static short bytesToShort(byte[] b, int offset) {
		return (short) ((b[offset] & 0xff) | ((b[offset + 1] & 0xff) << 8));
	}

	public static byte[] intToBytes(int i) {
		return new byte[] { (byte) i, (byte) (i >> 8), (byte) (i >> 16), (byte) (i >> 24) };
	}
}
