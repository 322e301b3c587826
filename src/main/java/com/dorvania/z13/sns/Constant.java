/*
 * Static constants only: string keys, single-bit flags and a color palette; the private
 * constructor blocks instantiation.
 */
package com.dorvania.z13.sns;

public class Constant {
	public static final String HOME_INIT_WIFI = "home_init_wifi";
	/**
	 * Not final, so any code can reassign it.
	 */
	public static String TAG_LIST = "mylist";
	/**
	 * Each flag is one distinct bit, so flags combine with | and test with &; TEXT | URL gives
	 * 0x11.
	 */
	public static final int TEXT = 0x01;
	public static final int PICBITMAP = 0x02;
	public static final int PIC_URL = 0x04;
	public static final int PIC_PATH = 0x08;
	public static final int URL = 0x10;
	public static final int UNION = 0x40;
	public static final int PERSON = 0x80;

	public static final int SUB_DEFAULT = 0x100;
	public static final int SUB_LARGE = 0x200;
	public static final int SUB_SUPER_TEXT = 0x400;
	public static final int LARGE_IMAGE_URL = 0x800;
	public static final int LARGE_IMAGE_PATH = 0x1000;
	/**
	 * BROADCAST fills bit 0x20, between URL and UNION.
	 */
	public static final int BROADCAST = 0x20;

	public static class Config {
		public static final boolean DEVELOPER_MODE = false;
	}

	public static class Extra {
		public static final String FRAGMENT_INDEX = "com.nostra13.example.universalimageloader.FRAGMENT_INDEX";
		public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
	}

	private Constant() {
	}

	/**
	 * Final fixes the reference only; entries stay writable.
	 */
	public static final int[] color = { 0xFF94DB10, 0xFFF76500, 0xFFB50000,
			0xFFE681B5, 0xFFFFBA19, 0xFF2181BD };
}
