/*
 * Builds a comma-separated user-agent from the OS release and the app's version name, served by
 * one shared instance created on the first getInstance call. The version is looked up through the
 * package manager of the context held by CameraApplication.instance.
 */
package com.dorvania.z13.util;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.dorvania.z13.activity.CameraApplication;

/**
 * 手机设备信息
 */
public class DeviceInfo {
	private static DeviceInfo instance;
	private final String osName = "Android";
	private String userAgent;

	public static DeviceInfo getInstance() {
		if (instance == null) {
			instance = new DeviceInfo();
		}
		return instance;
	}

	public String getUserAgent() {
		userAgent =  "Android,"
			+ getOsVersion() + "," + getAppVersion();
		return userAgent;
	}

	public String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getAppVersion() {
		String version = "";

		// Any exception, a null info or an empty versionName yields an empty string.
		try {
			final PackageInfo info = CameraApplication.instance.getContext().getPackageManager()
					.getPackageInfo(CameraApplication.instance.getContext().getPackageName(), 0);

			if (info != null) {
				version = info.versionName;
				if (version != null && version.length() > 0) {
					return version;
				}
			}
		} catch (Exception ex) {
		}

		return "";
	}
	
	
}
