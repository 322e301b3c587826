package com.xiaomi.xy.sportscamera.camera;

import android.content.Context;

import com.dorvania.z13.module.FirmwareManager;
import com.priberex.common.util.PreferenceUtil;
import com.syvolin.camera.callback.DownloadCallback;
import com.syvolin.camera.callback.DownloadListener;
import com.syvolin.camera.module.VersionComparator;

import io.realm.CameraDevice;

import java.util.HashMap;
import java.util.Map;

/**
 * Firmware of each camera in the device upgrade list, by device key (its serial number): the
 * version on the camera and its hardware (FirmwareManager), the offer of the server
 * (FirmwareUpgradeManager), and one download at a time, reported to the row's DownloadCallback.
 */
public class CameraFirmwareManager {
    private static CameraFirmwareManager instance;
    private final FirmwareUpgradeManager upgrade = FirmwareUpgradeManager.getInstance();
    private final Map<String, DownloadCallback> callbacks = new HashMap<>();
    /** The device whose download runs, or null. */
    private String runningKey;

    public static synchronized CameraFirmwareManager getInstance() {
        if (instance == null) {
            instance = new CameraFirmwareManager();
        }
        return instance;
    }

    public String getDeviceKey(CameraDevice device) {
        return device.realmGet$deviceSn();
    }

    public boolean isDownloading(String key) {
        return upgrade.isDownloading(upgrade.getDownloadTaskId(key));
    }

    public void setDownloading(String key, boolean downloading) {
        upgrade.setDownloading(upgrade.getDownloadTaskId(key), downloading);
    }

    /** The running download of this device (its address), or null. */
    public String getDownloadTask(String key) {
        return key.equals(runningKey) ? upgrade.getDownloadTaskId(key) : null;
    }

    public String getCameraVersion(String serialNumber) {
        return FirmwareManager.getInstance().getCameraFirmwareVersion(serialNumber);
    }

    public String getHardwareVersion(String key) {
        return FirmwareManager.getInstance().getCameraHardwareVersion(key);
    }

    public String getServerVersion(String key) {
        return upgrade.getFirmwareVersion(key);
    }

    public String getUpgradeMessage(String key) {
        return upgrade.getUpgradeContent(key);
    }

    public String getFirmwareSize(String key) {
        return upgrade.getFirmwareSize(key);
    }

    /** The newest firmware known for this model: the offer for the camera last joined, if of that model. */
    public String getLatestVersion(String model) {
        if (!model.equals(PreferenceUtil.getInstance().getString("model"))) {
            return "";
        }
        return FirmwareManager.getInstance().getServerFirmwareVersion(FirmwareManager.getInstance().getLastConnectCameraSN());
    }

    /** The server's offer is newer than the camera's firmware and is downloaded: it waits for the camera. */
    public boolean canUpgradeToServerVersion(String model, String serialNumber) {
        return VersionComparator.isNewerVersion(getCameraVersion(serialNumber), getServerVersion(serialNumber))
                && upgrade.isFirmwareDownloaded(upgrade.getDownloadTaskId(serialNumber), serialNumber);
    }

    public boolean canUpgradeToLatestVersion(String model, String serialNumber) {
        return VersionComparator.isNewerVersion(getCameraVersion(serialNumber), getLatestVersion(model))
                && FirmwareManager.isUpdateFileExist(serialNumber);
    }

    public void setDownloadCallback(String key, DownloadCallback callback) {
        callbacks.put(key, callback);
    }

    /**
     * Downloads the server's offer for this camera. Progress and a verified file go to the
     * device's callback; the file is handed on by saveDownloadedVersion. A failed download only
     * clears the downloading state.
     */
    public void downloadFirmware(Context context, final String key, final String serialNumber) {
        final String taskId = upgrade.getDownloadTaskId(serialNumber);
        upgrade.setDownloadListener(serialNumber, new DownloadListener() {
            @Override
            public void onProgress(int size) {
                DownloadCallback callback = callbacks.get(key);
                if (callback != null) {
                    callback.onProgress(size);
                }
            }

            @Override
            public void onFailure() {
                setDownloading(key, false);
                finishDownload(key);
            }

            @Override
            public void onComplete() {
                if (!upgrade.isFirmwareDownloaded(taskId, serialNumber)) {
                    onFailure();
                    return;
                }
                upgrade.saveDownloadedVersion(serialNumber, getServerVersion(serialNumber));
                DownloadCallback callback = callbacks.get(key);
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
        runningKey = key;
        setDownloading(key, true);
        DownloadCallback callback = callbacks.get(key);
        if (callback != null) {
            callback.onStart();
        }
        if (!upgrade.startDownload(context, taskId, serialNumber)) {
            setDownloading(key, false);
            finishDownload(key);
        }
    }

    public void finishDownload(String key) {
        if (key.equals(runningKey)) {
            runningKey = null;
        }
    }

    public void stopDownload() {
        upgrade.pauseDownload();
    }

    public void clearDownloads() {
        callbacks.clear();
        runningKey = null;
    }
}
