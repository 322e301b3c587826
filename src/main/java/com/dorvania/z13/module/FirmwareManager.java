package com.dorvania.z13.module;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorvania.z13.activity.CameraApplication;
import com.syvolin.camera.callback.DownloadListener;
import com.syvolin.camera.callback.FirmwareCheckListener;
import com.xiaomi.xy.sportscamera.camera.FirmwareUpgradeManager;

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

    public String getCameraHardwareVersion(String serialNumber) {
        return prefs().getString("camera_hw_version_" + serialNumber, "");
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

    /** Whether new firmware is fetched by itself when the phone joins a Wi-Fi (on unless set off). */
    public boolean isAutoUpgrade() {
        return prefs().getBoolean("auto_upgrade", true);
    }

    /** Whether the firmware download of the camera last joined (whose file has this md5) is running. */
    public boolean getDownloadingFirmwareStatus(String md5) {
        FirmwareUpgradeManager upgrade = FirmwareUpgradeManager.getInstance();
        return upgrade.isDownloading(upgrade.getDownloadTaskId(getLastConnectCameraSN()));
    }

    /** Firmware comes as one file that is put on the card as it is; nothing is unpacked. */
    public boolean getDecompressingFirmwareStatus(String md5) {
        return false;
    }

    /**
     * Asks the firmware server about the camera last joined and records the version it offers.
     * The listener hears whether to connect a camera first, that the check failed, that the
     * camera is current, or else whether the offer is downloading, downloaded (upgrade) or to
     * download.
     */
    public static void checkFirmwareVersion(Context context, final CheckFirmwareListener listener) {
        final String serialNumber = getInstance().getLastConnectCameraSN();
        if (TextUtils.isEmpty(serialNumber)) {
            listener.onNeedConnectCammera();
            return;
        }
        final FirmwareUpgradeManager upgrade = FirmwareUpgradeManager.getInstance();
        upgrade.checkFirmwareUpdate(new FirmwareCheckListener() {
            @Override
            public void onLatestVersion() {
                listener.onNotNeedUpdate();
            }

            @Override
            public void onCheckFailed() {
                listener.onCheckFailed();
            }

            @Override
            public void onUpdateAvailable() {
                offered();
            }

            @Override
            public void onUpdateCached() {
                offered();
            }

            @Override
            public void onInfoRefreshed() {
                offered();
            }

            @Override
            public void onVersionUpdated() {
                offered();
            }

            private void offered() {
                getInstance().setServerFirmwareVersion(serialNumber, upgrade.getFirmwareVersion(serialNumber));
                String taskId = upgrade.getDownloadTaskId(serialNumber);
                if (upgrade.isDownloading(taskId)) {
                    listener.onIsDownloading();
                } else if (upgrade.isFirmwareDownloaded(taskId, serialNumber)) {
                    listener.onNeedUpgrade();
                } else {
                    listener.onNeedDownload();
                }
            }
        }, "", null, "");
    }

    /**
     * Downloads the firmware offered for this camera in the background. The firmware screen hears
     * of it by the broadcasts it listens for: progress (only when showProgress), then completed or
     * failure.
     */
    public static void doDownloadWithNotification(final String serialNumber, final boolean showProgress) {
        final Context context = CameraApplication.getAppContext();
        final FirmwareUpgradeManager upgrade = FirmwareUpgradeManager.getInstance();
        final String taskId = upgrade.getDownloadTaskId(serialNumber);
        upgrade.setDownloadListener(serialNumber, new DownloadListener() {
            @Override
            public void onProgress(int size) {
                if (showProgress) {
                    context.sendBroadcast(new Intent("camera.intent.action.firmware.downloading").putExtra("size", size));
                }
            }

            @Override
            public void onFailure() {
                upgrade.setDownloading(taskId, false);
                context.sendBroadcast(new Intent("camera.intent.action.firmware.download.failure"));
            }

            @Override
            public void onComplete() {
                upgrade.setDownloading(taskId, false);
                if (upgrade.isFirmwareDownloaded(taskId, serialNumber)) {
                    upgrade.saveDownloadedVersion(serialNumber, upgrade.getFirmwareVersion(serialNumber));
                    context.sendBroadcast(new Intent("camera.intent.action.firmware.download.completed"));
                } else {
                    context.sendBroadcast(new Intent("camera.intent.action.firmware.download.failure"));
                }
            }
        });
        upgrade.setDownloading(taskId, true);
        if (!upgrade.startDownload(context, taskId, serialNumber)) {
            upgrade.setDownloading(taskId, false);
        }
    }
}
