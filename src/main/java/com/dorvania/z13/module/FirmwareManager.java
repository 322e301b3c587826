package com.dorvania.z13.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorvania.z13.activity.CameraApplication;

import java.io.File;

/**
 * What the app knows of each camera's firmware, by serial number: the version on the camera, the
 * latest version the server offers, and the firmware file downloaded for it (its md5 names the
 * folder under Constant.FIRMWARE_DIR). Kept in the "firmware" preferences.
 */
public class FirmwareManager {
    private static final String PREFS = "firmware";
    private static final String LAST_SN = "last_connect_camera_sn";
    private static FirmwareManager instance;

    public static synchronized FirmwareManager getInstance() {
        if (instance == null) {
            instance = new FirmwareManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return CameraApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setLastConnectCameraSN(String serialNumber) {
        prefs().edit().putString(LAST_SN, serialNumber).apply();
    }

    public String getLastConnectCameraSN() {
        return prefs().getString(LAST_SN, "");
    }

    /** The serial number of the camera last joined. */
    public String getSerialNumber() {
        return getLastConnectCameraSN();
    }

    public void setCameraFirmwareVersion(String serialNumber, String version) {
        prefs().edit().putString("camera_version_" + serialNumber, version).apply();
    }

    public void setCameraHardwareVersion(String serialNumber, String version) {
        prefs().edit().putString("camera_hw_version_" + serialNumber, version).apply();
    }

    public String getCameraFirmwareVersion(String serialNumber) {
        return prefs().getString("camera_version_" + serialNumber, "");
    }

    public void setServerFirmwareVersion(String serialNumber, String version) {
        prefs().edit().putString("server_version_" + serialNumber, version).apply();
    }

    public String getServerFirmwareVersion(String serialNumber) {
        return prefs().getString("server_version_" + serialNumber, "");
    }

    /** Records the firmware file downloaded for this camera. */
    public void setDownloadFile(String serialNumber, String md5, String fileName) {
        prefs().edit().putString("download_md5_" + serialNumber, md5)
                .putString("download_name_" + serialNumber, fileName).apply();
    }

    public String getDownloadFileMd5(String serialNumber) {
        return prefs().getString("download_md5_" + serialNumber, "");
    }

    public String getDownloadFileName(String serialNumber) {
        return prefs().getString("download_name_" + serialNumber, "");
    }

    /** The downloaded firmware file of this camera, whether or not it exists. */
    public File getDownloadFile(String serialNumber) {
        return new File(Constant.FIRMWARE_DIR + getDownloadFileMd5(serialNumber) + "/" + getDownloadFileName(serialNumber));
    }

    /** The firmware version the camera last joined reported. */
    public String getCurrentVersion() {
        return getCameraFirmwareVersion(getSerialNumber());
    }

    /** The newest firmware the server offers for the camera last joined. */
    public String getLatestVersion(String currentVersion) {
        return getServerFirmwareVersion(getSerialNumber());
    }

    public boolean isFirmwareDownloaded(String currentVersion) {
        return isUpdateFileExist(getSerialNumber());
    }

    /** True when the firmware file for this camera has been downloaded. */
    public static boolean isUpdateFileExist(String serialNumber) {
        FirmwareManager fm = getInstance();
        if (TextUtils.isEmpty(fm.getDownloadFileName(serialNumber))) {
            return false;
        }
        return fm.getDownloadFile(serialNumber).isFile();
    }
}
