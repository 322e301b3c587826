/*
 * Shows firmware details from the FirmwareManager singleton and drives downloading that firmware,
 * with one UI state for each of idle, downloading, paused, downloaded and failed. onCreate caches
 * the version, path, MD5, name and release date from the manager and registers a broadcast
 * receiver. It then shows either a no-network text or the state chosen by refreshDownloadState.
 * startDownload, pauseDownload and the upgrade button move between states by checking Wi-Fi
 * against mobile data and the manager's per-path downloading flag, which pauseDownload and
 * handleDownloadResult both clear. The receiver, listener and handler are built around this
 * activity in the constructor, and updateProgress and handleDownloadResult are the public hooks
 * for progress and the final file state.
 */
package com.dorvania.z13.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.dorvania.z13.event.ReconnectEvent;
import com.dorvania.z13.module.Constant;
import com.dorvania.z13.module.FirmwareManager;
import com.dorvania.z13.module.FirmwareUtils;
import com.dorvania.z13.util.DownloadHelper;
import com.dorvania.z13.util.NetworkUtils;
import com.dorvania.z13.util.download.DownloadListener;
import com.dorvania.z13.widget.CustomDialog;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

import java.io.File;
import java.text.DecimalFormat;

public class FirmwareDownloadActivity extends BaseActivity implements View.OnClickListener {

    private TextView versionText, upgradeContentText, uploadTimeText;

    Button upgradeButton;

    Button reconnectButton;

    private DownloadHelper downloadHelper;

    /**
     * Passed to setResult as the result code when the user presses reconnect.
     */
    private final int reconnectRequestCode = 123321;

    CustomDialog dialog;

    FirmwareManager firmwareManager;

    @Bind(R.id.titleBar)
    CustomTitleBar titleBar;

    /**
     * startDownload sends it a message with what -1 whenever downloadFirmware returns false.
     */
    Handler downloadHandler;

    SeekBar downloadSeekBar;


    /**
     * Registered in onCreate for download-manager completion, connectivity changes and three
     * firmware download actions, and unregistered in onDestroy.
     */
    public BroadcastReceiver downloadReceiver;

    int retryCount;

    /**
     * Set in onCreate to true only when a network is up and NetworkUtils.isCameraWifi is false;
     * when false, the upgrade button only shows a toast.
     */
    boolean networkAvailable = true;

    /**
     * Given to FirmwareManager.setDownloadListener in onCreate and again in startDownload before
     * each Wi-Fi download.
     */
    DownloadListener downloadListener;

    /**
     * Cached for firmwareVersion in onCreate; refreshDownloadState compares the MD5, or the
     * release date when the MD5 is empty, against the version name.
     */
    String firmwareMd5, firmwareVersionName, firmwareReleaseDate;

    String firmwareVersion;

    /**
     * Where the manager keeps this version's file; it may be empty, and the upgrade button
     * re-reads it on each press.
     */
    String firmwarePath;

    /**
     * Fraction of the file received, set by updateProgress and reused by pauseDownload; it is 0
     * until the first progress update.
     */
    float progressRatio;

    TextView downloadStatusText;

    /**
     * The helpers are built before onCreate runs, so downloadListener already exists when onCreate
     * hands it to the manager.
     */
    public FirmwareDownloadActivity() {
        downloadReceiver = new ActivityDownloadReceiver(this);
        downloadListener = new ActivityDownloadListener(this);
        downloadHandler = new ActivityDownloadHandler(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_download_activity);
        titleBar.setMiddleTitle(R.string.firmware_download_title);
        titleBar.setTitleClickListener(new TitleBarClickListener(this));
        firmwareManager = FirmwareManager.getInstance();
        firmwareVersion = firmwareManager.getFirmwareVersion();
        firmwarePath = firmwareManager.getFirmwarePath(firmwareVersion);
        // The listener is attached here only when a path is known and nothing is downloading for
        // it; startDownload attaches it again before a Wi-Fi download.
        if (!TextUtils.isEmpty(firmwarePath) && !firmwareManager.isDownloading(firmwarePath)) {
            firmwareManager.setDownloadListener(downloadListener);
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(FirmwareDownloadActivity.this, R.string.prompt_no_network_connection, Toast.LENGTH_LONG).show();
        }
        versionText = (TextView) findViewById(R.id.tvVersion);
        upgradeContentText = (TextView) findViewById(R.id.tvUpgradeContent);
        downloadStatusText = (TextView) findViewById(R.id.downloadStatus);
        uploadTimeText = (TextView) findViewById(R.id.tvUploadTime);
        // The status line stays hidden until one of the state methods shows it.
        downloadStatusText.setVisibility(View.GONE);
        upgradeButton = (Button) findViewById(R.id.btnUpgrade);
        upgradeButton.setOnClickListener(this);
        reconnectButton = (Button) findViewById(R.id.btnReconnection);
        reconnectButton.setOnClickListener(this);
        downloadSeekBar = (SeekBar) findViewById(R.id.downloadSeekbar);
        // Without a thumb and with a fixed 0 to 100 range, the seek bar acts as a plain percentage
        // bar that updateProgress fills.
        downloadSeekBar.setThumb(null);
        downloadSeekBar.setMax(100);
        downloadSeekBar.setProgress(0);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intentFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("camera.intent.action.firmware.downloading");
        intentFilter.addAction("camera.intent.action.firmware.download.completed");
        intentFilter.addAction("camera.intent.action.firmware.download.failure");
        registerReceiver(downloadReceiver, intentFilter);
        downloadHelper = DownloadHelper.getInstance(FirmwareDownloadActivity.this);
        // Being on the camera's Wi-Fi counts as no network here, even though the system reports a
        // connection.
        networkAvailable = NetworkUtils.isNetworkAvailable(this) && !NetworkUtils.isCameraWifi(this);
        firmwareMd5 = firmwareManager.getFirmwareMd5(firmwareVersion);
        firmwareVersionName = firmwareManager.getVersionName(firmwareVersion);
        firmwareReleaseDate = firmwareManager.getFirmwareReleaseDate(firmwareVersion);
        // Missing upload time, version name or upgrade notes give the no-network text with no
        // download started; the check also keeps refreshDownloadState from calling methods on a
        // null upload time.
        if (TextUtils.isEmpty(firmwareManager.getUploadTime()) || TextUtils.isEmpty(firmwareManager.getVersionName(firmwareVersion)) || TextUtils.isEmpty(firmwareManager.getUpgradeContent(firmwareVersion))) {
            showNoNetworkState();
        } else {
            refreshDownloadState();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fills in version, notes and date, then picks a state. A newer version shows idle on mobile
     * data with nothing running, and otherwise goes through showPendingDownload. A current version
     * already on disk shows the reconnect button at 100. Any other current version pauses a
     * running download or shows idle on mobile data, and otherwise goes through
     * showPendingDownload.
     */
    final void refreshDownloadState() {
        versionText.setText(getString(R.string.version) + firmwareManager.getVersionName(firmwareVersion));
        upgradeContentText.setText(firmwareManager.getUpgradeContent(firmwareVersion));
        // keep only the date part, e.g. "2016-01-02 ..." -> "2016.01.02"
        String tm = firmwareManager.getUploadTime().indexOf(" ") < 0 ? firmwareManager.getUploadTime() : firmwareManager.getUploadTime().substring(0, firmwareManager.getUploadTime().indexOf(" ")).replace("-", ".");
        // An upload time with no space is shown unchanged, dashes included.
        uploadTimeText.setText(tm);
        boolean isNewVersion;
        // With no MD5, the release date takes its place as the first argument to isNewerVersion.
        if (TextUtils.isEmpty(firmwareMd5)) {
            isNewVersion = FirmwareUtils.isNewerVersion(firmwareReleaseDate, firmwareVersionName);
        } else {
            isNewVersion = FirmwareUtils.isNewerVersion(firmwareMd5, firmwareVersionName);
        }
        if (isNewVersion) {
            if (NetworkUtils.isMobileConnected(this)) {
                if (!firmwareManager.isDownloading(firmwarePath)) {
                    showIdleState();
                } else {
                    showPendingDownload();
                }
            } else {
                showPendingDownload();
            }
        } else {
            // The file is complete, so the bar is set to full, the upgrade button is swapped for
            // reconnect and downloadHelper is cleared.
            if (firmwareManager.isDownloaded(firmwarePath, firmwareVersion)) {
                downloadSeekBar.setProgress(100);
                upgradeButton.setVisibility(View.GONE);
                reconnectButton.setVisibility(View.VISIBLE);
                downloadStatusText.setText(getString(R.string.firmware_only_downloaded));
                downloadStatusText.setVisibility(View.VISIBLE);
                downloadHelper.clear();
            } else {
                if (NetworkUtils.isMobileConnected(this)) {
                    if (!firmwareManager.isDownloading(firmwarePath)) {
                        showIdleState();
                    } else {
                        pauseDownload();
                    }
                } else {
                    showPendingDownload();
                }
            }
        }
    }

    /**
     * Leaves the upgrade button enabled with the update label; pressing it while the path is empty
     * calls requestFirmwareDownload.
     */
    public void showNoNetworkState() {
        versionText.setText(getString(R.string.network_disconnect));
        uploadTimeText.setText("");
        upgradeContentText.setText(getString(R.string.firmware_without_network_tips));
        upgradeButton.setText(getString(R.string.firmware_btn_update));
    }

    /**
     * Asks the manager for firmware info; the answer goes to FirmwareRequestCallback, which is
     * built around this activity.
     */
    public void requestFirmwareDownload() {
        firmwareManager.requestFirmwareInfo(this, new FirmwareRequestCallback(this));
    }

    /**
     * Enables the button and labels it with the total size in MB so the user can start a download.
     */
    public void showIdleState() {
        downloadStatusText.setVisibility(View.VISIBLE);
        downloadStatusText.setText("");
        upgradeButton.setEnabled(true);
        upgradeButton.setText(getString(R.string.firmware_total_downloaded, formatSizeMb(firmwareManager.getFirmwareSize())));
    }

    /**
     * startDownload runs before the button is disabled and relabelled, so those two lines override
     * whatever startDownload set, including the enabled button left by showIdleState.
     */
    public void showPendingDownload() {
        upgradeButton.setVisibility(View.VISIBLE);
        startDownload();
        upgradeButton.setEnabled(false);
        upgradeButton.setText(getString(R.string.firmware_total_downloaded, formatSizeMb(firmwareManager.getFirmwareSize())));
    }

    /**
     * Clears downloadHelper, then deletes the whole Constant.FIRMWARE_PATH directory through the
     * manager; if the directory does not exist, nothing is deleted.
     */
    public void deleteFirmwareFile() {
        downloadHelper.clear();
        File directory = new File(Constant.FIRMWARE_PATH);
        if (directory.exists()) {
            firmwareManager.deleteFile(directory);
        }
    }

    /**
     * Divides the number by 1024 twice and keeps one decimal, e.g. "15728640" gives "15.0". An
     * empty or null string gives "", and a non-numeric value or one above Integer.MAX_VALUE throws
     * NumberFormatException.
     */
    public String formatSizeMb(String sizeInKb) {
        return TextUtils.isEmpty(sizeInKb) ? "" : new DecimalFormat("0.0").format(Integer.valueOf(sizeInKb) / 1024.0 / 1024.0);
    }

    /**
     * Divides the progress by the total size from the manager, e.g. 5242880 of 20971520 gives 0.25
     * and a bar at 25. On Wi-Fi the button is disabled and shows the percentage. On any other
     * connection the button is enabled with the paused label, and the percentage moves to the
     * status line.
     */
    public void updateProgress(int progress) {
        progressRatio = (float) progress / Float.valueOf(firmwareManager.getFirmwareSize());
        int percent = (int) (progressRatio * 100);
        downloadSeekBar.setProgress(percent);
        if (NetworkUtils.isWifiConnected(this)) {
            upgradeButton.setEnabled(false);
            downloadStatusText.setVisibility(View.GONE);
            upgradeButton.setText(getString(R.string.firmware_downloading, percent));
        } else {
            upgradeButton.setEnabled(true);
            upgradeButton.setText(getString(R.string.firmware_paused));
            downloadStatusText.setVisibility(View.VISIBLE);
            downloadStatusText.setText(getString(R.string.firmware_downloading, percent));
        }
    }

    /**
     * Checks the file on disk. If it is complete, the version name is saved as downloaded and
     * reconnect is shown. Otherwise an empty name is saved, the firmware directory is deleted, and
     * the bar and button are reset for another try. In both cases the path's downloading flag is
     * cleared last.
     */
    public void handleDownloadResult() {
        if (firmwareManager.isDownloaded(firmwarePath, firmwareVersion)) {
            String versionName = firmwareManager.getVersionName(firmwareVersion);
            firmwareManager.saveDownloadedVersion(firmwareVersion, versionName);
            upgradeButton.setVisibility(View.GONE);
            reconnectButton.setVisibility(View.VISIBLE);
            downloadStatusText.setVisibility(View.VISIBLE);
            downloadStatusText.setText(getString(R.string.firmware_only_downloaded));
        } else {
            firmwareManager.saveDownloadedVersion(firmwareVersion, "");
            deleteFirmwareFile();
            downloadStatusText.setVisibility(View.VISIBLE);
            downloadStatusText.setText(getString(R.string.firmware_download_failed));
            downloadSeekBar.setProgress(0);
            upgradeButton.setEnabled(true);
            upgradeButton.setTextColor(getResources().getColor(R.color.primary_green));
            upgradeButton.setText(getString(R.string.firmware_total_downloaded, formatSizeMb(firmwareManager.getFirmwareSize())));
        }
        firmwareManager.setDownloading(firmwarePath, false);
    }

    /**
     * Stops the manager and reports how far the last update got, e.g. a ratio of 0.4 with size
     * 20971520 shows 40 in the status line and 8.0 on the button. Clearing the downloading flag
     * makes the next press on mobile data open the confirm dialog instead of pausing again.
     */
    public void pauseDownload() {
        firmwareManager.stopDownload();
        downloadStatusText.setVisibility(View.VISIBLE);
        int percentage = (int) (progressRatio * 100);
        downloadStatusText.setText(getString(R.string.firmware_pausing, percentage));
        float sizeMb = progressRatio * Long.valueOf(firmwareManager.getFirmwareSize()) / 1024 / 1024;
        String formatted = new DecimalFormat("0.0").format(sizeMb);
        upgradeButton.setText(getString(R.string.firmware_total_downloaded, formatted));
        firmwareManager.setDownloading(firmwarePath, false);
        upgradeButton.setEnabled(true);
    }

    /**
     * On Wi-Fi that is not the camera's, attaches the listener and starts the download. On mobile
     * data it calls downloadFirmware only when the manager already reports this path as
     * downloading, and otherwise shows idle. With neither connection it shows idle and empties the
     * bar. A false return from downloadFirmware goes to downloadHandler as message -1.
     */
    public void startDownload() {
        if (NetworkUtils.isWifiConnected(this) && !NetworkUtils.isCameraWifi(this)) {
            firmwareManager.setDownloadListener(downloadListener);
            if (firmwareManager.downloadFirmware(this, firmwarePath, firmwareVersion)) {
                upgradeButton.setText(getString(R.string.firmware_downloading, 0));
                upgradeButton.setEnabled(false);
            } else {
                downloadHandler.sendMessage(downloadHandler.obtainMessage(-1));
            }
        } else {
            if (NetworkUtils.isMobileConnected(this)) {
                if (!firmwareManager.isDownloading(firmwarePath)) {
                    showIdleState();
                } else if (firmwareManager.downloadFirmware(this, firmwarePath, firmwareVersion)) {
                    upgradeButton.setText(getString(R.string.firmware_downloading, 0));
                    upgradeButton.setEnabled(false);
                } else {
                    downloadHandler.sendMessage(downloadHandler.obtainMessage(-1));
                }
            } else {
                showIdleState();
                downloadSeekBar.setProgress(0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnUpgrade:
                if (!networkAvailable) {
                    showToast(R.string.prompt_no_network_connection);
                    return;
                }
                // With no path yet, this press only requests firmware info.
                if (TextUtils.isEmpty(firmwarePath)) {
                    requestFirmwareDownload();
                    return;
                }
                // Mobile data is checked before Wi-Fi. After refreshing the texts, this branch
                // pauses a running download or asks for confirmation in a two-button dialog that
                // cannot be dismissed by touching outside.
                if (NetworkUtils.isMobileConnected(this)) {
                    firmwarePath = firmwareManager.getFirmwarePath(firmwareVersion);
                    versionText.setText(getString(R.string.version) + firmwareManager.getVersionName(firmwareVersion));
                    upgradeContentText.setText(firmwareManager.getUpgradeContent(firmwareVersion));
                    String tm = firmwareManager.getUploadTime().indexOf(" ") < 0 ? firmwareManager.getUploadTime() : firmwareManager.getUploadTime().substring(0, firmwareManager.getUploadTime().indexOf(" ")).replace("-", ".");
                    uploadTimeText.setText(tm);
                    if (firmwareManager.isDownloading(firmwarePath)) {
                        pauseDownload();
                    } else {
                        dialog = new CustomDialog(this, R.style.CustomDialog);
                        dialog.setContentView(R.layout.dialog_custom_double_button);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setMessage(R.string.firmware_download_tip);
                        dialog.setNegativeButton(R.string.cancel, new CancelDownloadClickListener(FirmwareDownloadActivity.this));
                        dialog.setPositiveButton(R.string.app_upgrade_button, new ConfirmDownloadClickListener(FirmwareDownloadActivity.this));
                        dialog.show();
                    }
                } else if (NetworkUtils.isWifiConnected(this) && !NetworkUtils.isCameraWifi(this)) {
                    firmwarePath = firmwareManager.getFirmwarePath(firmwareVersion);
                    versionText.setText(getString(R.string.version) + firmwareManager.getVersionName(firmwareVersion));
                    upgradeContentText.setText(firmwareManager.getUpgradeContent(firmwareVersion));
                    String tm;
                    // A missing space makes indexOf return -1 and substring throw, and the catch
                    // then uses the full upload time, the same result the ternary above gives.
                    try {
                        tm = firmwareManager.getUploadTime().substring(0, firmwareManager.getUploadTime().indexOf(" ")).replace("-", ".");
                    } catch (Exception e) {
                        tm = firmwareManager.getUploadTime();
                    }
                    uploadTimeText.setText(tm);
                    startDownload();
                }
                break;
            case R.id.btnReconnection:
                de.greenrobot.event.EventBus.a().c(new ReconnectEvent());
                Intent intent = new Intent(FirmwareDownloadActivity.this, MainActivity.class);
                // The result is set before MainActivity starts and this screen finishes, so a
                // caller that started this screen for a result receives reconnectRequestCode.
                setResult(reconnectRequestCode);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate, so the receiver stays registered for the
        // activity's whole life.
        unregisterReceiver(downloadReceiver);
    }

    @Override
    public void finish() {
        super.finish();
    }

}
