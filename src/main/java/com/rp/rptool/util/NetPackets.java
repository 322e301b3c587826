/*
 * Defines plain packet holders: a file-list reply with counts and a raw name buffer, fixed 84-byte
 * LAN search records decoded from a packet by index, and a helper that turns an int into a 4-byte
 * array via ByteUtils.
 */
package com.rp.rptool.util;

import java.io.UnsupportedEncodingException;

public class NetPackets {

	public static class FileListInfo {
		public int totalCnt, currentIndex;
		public byte[] fileList;

		@Override
		public String toString() {
			String s = "";
			try {
				// trim also strips NUL padding, since it removes every edge char up to U+0020; if
				// decoding throws, s stays empty.
				s = new String(fileList, "UTF-8").trim();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return "AW_cdr_get_file_list [totalCnt=" + totalCnt
					+ ", currentIndex=" + currentIndex + ", filelist=" + s + "]";
		}

	}

	public static class LanSearchInfo {
		public byte[] uid = new byte[64];
		public byte[] ip = new byte[16];
		public short port;

		// 64 bytes UID, 16 bytes IP, 4 bytes port field
		public static int getRecordSize() {
			return 64 + 16 + 4;
		}

		/**
		 * Record n starts at byte 84*n; for recordId 2 the uid is at 168, the ip at 232 and the
		 * port at 248.
		 */
		public LanSearchInfo(byte[] packet, int recordId) {
			System.arraycopy(packet, getRecordSize() * recordId, uid, 0,
					uid.length);
			System.arraycopy(packet, getRecordSize() * recordId + uid.length,
					ip, 0, ip.length);
			port = ByteUtils.bytesToShort(packet, getRecordSize() * recordId + uid.length
					+ ip.length);
		}

		@Override
		public String toString() {
			return "LanSearchInfo [UID=" + new String(uid).trim() + ", IP="
					+ new String(ip).trim() + ", port=" + port + "]";
		}

	}

	public static class IntBytes {
		public static int getLength() {
			return (Integer.SIZE / Byte.SIZE);
		}

		public static byte[] toBytes(int i) {
			byte[] arr = new byte[IntBytes.getLength()];
			System.arraycopy(ByteUtils.intToBytes(i), 0, arr, 0,
					IntBytes.getLength());
			return arr;
		}
	}

}
