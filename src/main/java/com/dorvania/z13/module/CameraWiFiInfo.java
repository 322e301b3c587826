/*
 * Holds the camera's network name, password and MAC address in one lazily created instance shared
 * through getInstance; init sets all three fields at once, and the setters change them one at a
 * time.
 */
package com.dorvania.z13.module;

public class CameraWiFiInfo {
	private static CameraWiFiInfo instance;
	public String ssid;
	/**
	 * 相机网络密码
	 */
	public String password;

	/**
	 * 相机mac地址
	 */
	public String macAdress;

	private CameraWiFiInfo() {
	}

	/**
	 * Creates the instance on the first call; later calls return that same object.
	 */
	public static CameraWiFiInfo getInstance() {
		if (instance == null) {
			instance = new CameraWiFiInfo();
		}
		return instance;
	}

	public void init(String ssid, String password, String macAddress) {
		this.ssid = ssid;
		this.password = password;
		this.macAdress = macAddress;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMacAdress() {
		return macAdress;
	}

	public void setMacAdress(String macAdress) {
		this.macAdress = macAdress;
	}
}
