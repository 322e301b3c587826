/*
 * Holds two app-wide ARGB colour values for the app background, a start and an end.
 */
package com.dorvania.z13.module;

public class AppInfo {

	public static int APP_BG_START_COLOR = 0xFF736F5F;

	public static final int APP_BG_END_COLOR = 0xFF000000;
}
