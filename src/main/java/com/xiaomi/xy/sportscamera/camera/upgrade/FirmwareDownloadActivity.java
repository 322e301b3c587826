/*
 * Shows the connected camera's current firmware and the newest release, runs the firmware
 * download, and reports its progress on screen. onCreate fills the views from cached info and
 * either asks FirmwareUpgradeManager for an update check or, with no usable internet, offers a
 * manual check button. When an update exists, the check callbacks reload the cached fields and
 * call refreshDownloadState. That method compares versions on a worker thread and then chooses to
 * start the download, wait for a tap, or offer the reconnect button. Progress, completion and
 * failure arrive both as broadcasts and as DownloadListener callbacks, and both are turned into
 * codes 1, 2 and -1 for UpgradeHandler, so every resulting view change runs on the main thread.
 */
package com.xiaomi.xy.sportscamera.camera.upgrade;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.activity.MainActivity;
import com.dorvania.z13.activity.SnsWebViewActivity;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;
import com.xiaomi.xy.sportscamera.camera.FirmwareUpgradeManager;
import com.syvolin.camera.callback.DownloadListener;
import com.syvolin.camera.callback.FirmwareCheckListener;
import com.syvolin.camera.module.VersionComparator;
import com.syvolin.camera.util.FirmwareCache;
import com.syvolin.camera.util.NetworkUtil;
import com.priberex.common.util.Constant;
import com.priberex.common.util.LogUtil;
import com.priberex.common.util.PreferenceUtil;
import com.priberex.common.util.ScreenUtil;

import java.io.File;
import java.text.DecimalFormat;

public class FirmwareDownloadActivity extends BaseActivity implements View.OnClickListener  {
    @BindView(R.id.titleBar)
    CustomTitleBar titleBar;
    @BindView(R.id.ivCameraModel)
    ImageView ivCameraModel;
    @BindView(R.id.btnUpgrade)
    Button btnUpgrade;
    @BindView(R.id.btnReconnection)
    Button btnReconnection;
    @BindView(R.id.downloadProgress)
    ProgressBar mSeekBar;
    @BindView(R.id.rlOperationLayout)
    RelativeLayout rlOperationLayout;
    @BindView(R.id.rlBlock)
    LinearLayout rlBlock;
    @BindView(R.id.tvCameraVersion)
    TextView tvCameraVersion;
    @BindView(R.id.tvVersion)
    TextView tvVersion;
    @BindView(R.id.tvSN)
    TextView tvSN;
    @BindView(R.id.tvUpgradeContent)
    TextView tvUpgradeContent;
    @BindView(R.id.tvUploadTime)
    TextView tvUploadTime;
    @BindView(R.id.tvUpdataDesc)
    TextView tvUpdataDesc;
    /**
     * serialNumber is the key for every per-camera lookup in cameraManager, and loadFirmwareInfo
     * refills the other fields from it. onClick and the connectivity receiver treat an empty
     * downloadTaskId, firmwareVersion or upgradeContent as "info not fetched yet" and call
     * fetchFirmwareInfo again.
     */
    private String serialNumber, currentVersion, firmwareVersion, uploadTime, upgradeContent, downloadTaskId;
    private FirmwareCache firmwareManager;
    /**
     * Last byte count taken from a progress message, and the fraction of the firmware size it
     * represents.
     */
    int downloadedSize;
    float progressRatio;
    /**
     * refreshDownloadState writes both flags on its worker thread and reads them only in the
     * runnable it posts to the main thread.
     */
    private boolean isVersionChecked, isDownloaded;
    FirmwareUpgradeManager cameraManager;
    /**
     * Blocks overlapping update checks; each of the six FirmwareCheckListener callbacks clears it
     * again on the UI thread.
     */
    private boolean isCheckingUpdate; // 判断是否正在检测版本更新


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_download_activity);
        titleBar.setMiddleTitle(R.string.setting_sw_version);
        titleBar.setTitleClickListener(new CustomTitleBar.CustomTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onRightClick() {
                // handle title bar help
                LogUtil.debug("start help");
                Intent intent = new Intent(FirmwareDownloadActivity.this, SnsWebViewActivity.class);
                intent.putExtra("title", getString(R.string.help));
                intent.putExtra("url", "http://www.vendor.example/support/firmware_action/id/5.html");
                FirmwareDownloadActivity.this.startActivity(intent);
            }
        });

        cameraManager = FirmwareUpgradeManager.getInstance();

        // The stored version string may hold an underscore-separated prefix, which the display
        // logic below strips.
        currentVersion = cameraManager.getCurrentVersion(serialNumber);

        tvSN.setText(serialNumber);
        // Only the second underscore-separated piece is shown, e.g. "A_1.2.3" shows "1.2.3" and
        // "A_1_2" shows just "1"; a string without an underscore is shown whole.
        if (currentVersion.split("_").length > 1) {
            tvCameraVersion.setText(getString(R.string.current_version) + currentVersion.split("_")[1]);
        } else {
            tvCameraVersion.setText(getString(R.string.current_version) + currentVersion);
        }

        // Picture width is 140/360 of the screen width and the height keeps a 350:244 ratio, e.g.
        // a 1080 px screen gives 420 x 292 because integer division drops the .8.
        int width = ScreenUtil.getScreenWidth(this) * 140 / 360;
        int height = width * 244 / 350;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        ivCameraModel.setLayoutParams(layoutParams);
        // Only the stored model values "Z13", "Z16" and "Z18" swap the picture; any other model
        // keeps the layout's default image.
        if (PreferenceUtil.getInstance().getString("model").equals("Z13")) {
            ivCameraModel.setImageResource(R.drawable.ydxj_1);
        } else if (PreferenceUtil.getInstance().getString("model").equals("Z16") || PreferenceUtil.getInstance().getString("model").equals("Z18")) {
            ivCameraModel.setImageResource(R.drawable.ydxj_2);
        }

        // Every action control starts hidden while rlBlock covers the screen, until a check result
        // or the no-network branch decides what to reveal.
        btnUpgrade.setVisibility(View.GONE);
        btnUpgrade.setOnClickListener(this);
        btnReconnection.setVisibility(View.GONE);
        btnReconnection.setOnClickListener(this);
        mSeekBar.setVisibility(View.GONE);
        mSeekBar.setMax(100);
        mSeekBar.setProgress(0);

        rlBlock.setVisibility(View.VISIBLE);

        // 注册相关广播
        IntentFilter intentFilter = new IntentFilter();
        // onReceive acts on connectivity changes and on the three custom firmware actions, each of
        // which is forwarded to downloadHandler.
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("camera.intent.action.firmware.downloading");
        intentFilter.addAction("camera.intent.action.firmware.download.completed");
        intentFilter.addAction("camera.intent.action.firmware.download.failure");
        // This registration is paired with unregisterReceiver in onDestroy, so it must stay in
        // onCreate.
        registerReceiver(downloadReceiver, intentFilter);

        firmwareManager = FirmwareCache.getInstance(this);

        // Cached values are shown at once, before any network check, so the screen is not empty
        // while the check runs.
        loadFirmwareInfo();
        // Being on the camera's own Wi-Fi is handled the same as having no connection. In that
        // case no check is started, and the button lets the user start one later.
        if (NetworkUtil.isNetworkConnected(this) && !NetworkUtil.isCameraWifi(this)) {
            fetchFirmwareInfo();
        } else {
            showToast(R.string.prompt_no_network_connection);
            rlOperationLayout.setVisibility(View.VISIBLE);
            btnUpgrade.setVisibility(View.VISIBLE);
            btnUpgrade.setText(R.string.firmware_check_update);
            rlBlock.setVisibility(View.GONE);
            isVersionChecked = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops broadcasts from reaching this finished activity and its views.
        super.onDestroy();
        // 取消广播注册
        unregisterReceiver(downloadReceiver);
    }

    /**
     * Reads the cached per-camera release info and fills only the views whose values are
     * non-empty. It then hides every action control and resets progress, so callers must reveal
     * the controls they need afterwards.
     */
    private void loadFirmwareInfo() {
        downloadTaskId = cameraManager.getDownloadTaskId(serialNumber);
        firmwareVersion = cameraManager.getFirmwareVersion(serialNumber);
        uploadTime = cameraManager.getUploadTime(serialNumber);
        upgradeContent = cameraManager.getUpgradeContent(serialNumber);

        // 只有当固件版本不为空才显示
        if (!TextUtils.isEmpty(firmwareVersion)) {
            tvVersion.setText(getString(R.string.version) + firmwareVersion);
        }
        if (!TextUtils.isEmpty(upgradeContent)) {
            tvUpgradeContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            tvUpgradeContent.setText(upgradeContent);
        }

        // 只有当版本日期不为空才显示
        if (!TextUtils.isEmpty(uploadTime)) {
            // Keeps the text before the first space and turns every hyphen into a dot, e.g. "Y-M-D
            // hh:mm" becomes "Y.M.D"; a value without a space only has its hyphens replaced.
            uploadTime = uploadTime.indexOf(" ") < 0 ? uploadTime : uploadTime.substring(0, uploadTime.indexOf(" "));
            uploadTime = uploadTime.replace("-", ".");
            tvUploadTime.setText(uploadTime);
        }

        // 如果固件版本、更新内容和版本日期都为空，则隐藏更新说明
        if (TextUtils.isEmpty(firmwareVersion) && TextUtils.isEmpty(upgradeContent) && TextUtils.isEmpty(uploadTime)) {
            tvUpdataDesc.setVisibility(View.GONE);
        }

        // This reset is the same as the one in onCreate, so onLatestVersion and the other
        // callbacks start from hidden controls.
        btnUpgrade.setVisibility(View.GONE);
        btnUpgrade.setOnClickListener(this);
        btnReconnection.setVisibility(View.GONE);
        btnReconnection.setOnClickListener(this);
        mSeekBar.setVisibility(View.GONE);
        mSeekBar.setMax(100);
        mSeekBar.setProgress(0);
    }

    // 在后台线程比较版本并检查下载状态，然后在主线程更新界面
    private void refreshDownloadState() {
        // isNewerVersion and isFirmwareDownloaded run off the main thread. Their results go
        // through the two fields to the runnable posted on downloadHandler, which touches views on
        // the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                isVersionChecked = VersionComparator.isNewerVersion(currentVersion, firmwareVersion);
                isDownloaded = cameraManager.isFirmwareDownloaded(downloadTaskId, serialNumber);
                downloadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Newer and already downloaded gives the reconnect button. Newer and not
                        // downloaded starts or resumes the download unless the phone is on mobile
                        // data and idle, which instead shows the size button and waits for a tap.
                        // Not newer shows a disabled latest-version button.
                        if (isVersionChecked) {
                            if (isDownloaded) {
                                rlOperationLayout.setVisibility(View.VISIBLE);
                                btnUpgrade.setVisibility(View.GONE);
                                mSeekBar.setVisibility(View.GONE);
                                btnReconnection.setVisibility(View.VISIBLE);
                            } else {
                                if (!NetworkUtil.isMobileNetwork(FirmwareDownloadActivity.this) || cameraManager.isDownloading(downloadTaskId)) {
                                    showUpgradeAction();
                                } else {
                                    showDownloadReady();
                                }
                            }
                        } else {
                            rlOperationLayout.setVisibility(View.VISIBLE);
                            mSeekBar.setProgress(0);
                            mSeekBar.setVisibility(View.GONE);
                            btnReconnection.setVisibility(View.GONE);
                            btnUpgrade.setVisibility(View.VISIBLE);
                            btnUpgrade.setText(R.string.firmware_latest_version);
                            btnUpgrade.setEnabled(false);
                            // No newer firmware exists, so any cached firmware data is discarded.
                            firmwareManager.clear();
                        }
                        // Every branch ends by removing the blocking overlay.
                        rlBlock.setVisibility(View.GONE);
                    }
                });
            }
        }).start();
    }

    public void updateDownloadProgress(int downloadedSize) {
        // The size string from the manager is parsed as a float, e.g. 5242880 bytes received of
        // "20971520" gives 0.25. A non-numeric size string makes Float.valueOf throw
        // NumberFormatException.
        progressRatio = downloadedSize / Float.valueOf(cameraManager.getFirmwareSize(serialNumber));
        // The cast truncates, so 0.999 shows as 99% and 100% appears only when the received size
        // reaches the full size.
        int percent = (int) (progressRatio * 100);
        rlOperationLayout.setVisibility(View.VISIBLE);
        btnUpgrade.setVisibility(View.VISIBLE);
        mSeekBar.setVisibility(View.VISIBLE);
        mSeekBar.setProgress(percent);
        btnUpgrade.setText(percent + "%");
    }

    /**
     * Turns a byte count string into megabytes with one decimal, e.g. "1500000" becomes 1.43 and
     * is shown as "1.4". An empty or null string returns "", and a non-integer or out-of-int-range
     * value makes Integer.valueOf throw.
     */
    public String formatSize(String sizeStr) {
        if (TextUtils.isEmpty(sizeStr)) {
            return "";
        }

        // 使用DecimalFormat类格式化数字
        DecimalFormat df = new DecimalFormat("0.0");
        int total = Integer.valueOf(sizeStr);
        double mSize = total / 1024.0 / 1024.0;
        return df.format(mSize);
    }

    /**
     * Shows the controls, then hands off to startDownload, which checks the network again and may
     * only show the ready button.
     */
    public void showUpgradeAction() {
        rlOperationLayout.setVisibility(View.VISIBLE);
        btnUpgrade.setVisibility(View.VISIBLE);
        startDownload();
    }

    /**
     * The isCheckingUpdate guard makes repeated taps or connectivity broadcasts during a check
     * return at once. Each callback moves to the UI thread before touching views or the flag.
     */
    public void fetchFirmwareInfo() {
        if (isCheckingUpdate) {
            return;
        }
        isCheckingUpdate = true;

        // Latest version disables the button, and available, cached or updated versions reload the
        // info and refresh the download state. Refreshed info only reloads the fields, and failure
        // offers a retry button.
        cameraManager.checkFirmwareUpdate(new FirmwareCheckListener() {
            @Override
            public void onLatestVersion() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isCheckingUpdate = false;
                        loadFirmwareInfo();
                        rlOperationLayout.setVisibility(View.VISIBLE);
                        mSeekBar.setProgress(0);
                        mSeekBar.setVisibility(View.GONE);
                        btnReconnection.setVisibility(View.GONE);
                        btnUpgrade.setVisibility(View.VISIBLE);
                        btnUpgrade.setText(R.string.firmware_latest_version);
                        btnUpgrade.setEnabled(false);

                        rlBlock.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onUpdateAvailable() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isCheckingUpdate = false;
                        loadFirmwareInfo();
                        refreshDownloadState();
                    }
                });
            }

            @Override
            public void onUpdateCached() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isCheckingUpdate = false;
                        loadFirmwareInfo();
                        refreshDownloadState();
                    }
                });
            }

            @Override
            public void onInfoRefreshed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isCheckingUpdate = false;
                        // Only reloads the fields, so the overlay and the hidden controls stay as
                        // loadFirmwareInfo and the earlier state left them.
                        loadFirmwareInfo();
                    }
                });
            }

            @Override
            public void onCheckFailed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isCheckingUpdate = false;
                        // Setting this true makes the next button tap act as a manual retry
                        // through the empty-info branch of onClick.
                        isVersionChecked = true;
                        showToast(R.string.check_failed);
                        rlOperationLayout.setVisibility(View.VISIBLE);
                        btnUpgrade.setVisibility(View.VISIBLE);
                        btnUpgrade.setText(R.string.firmware_check_update);
                        rlBlock.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onVersionUpdated() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isCheckingUpdate = false;
                        loadFirmwareInfo();
                        refreshDownloadState();
                    }
                });
            }
        }, "", null, "");
    }

    /**
     * Idle state: an enabled button labelled with the firmware's total size in MB that waits for
     * the user to start.
     */
    public void showDownloadReady() {
        rlOperationLayout.setVisibility(View.VISIBLE);
        btnUpgrade.setVisibility(View.VISIBLE);
        btnUpgrade.setEnabled(true);
        btnUpgrade.setText(getString(R.string.firmware_total_downloaded, formatSize(cameraManager.getFirmwareSize(serialNumber))));
    }

    /**
     * Clearing the downloading flag makes UpgradeHandler ignore any progress messages that arrive
     * late. Without it, those messages would overwrite the pausing label, and the next tap would
     * not start the download again.
     */
    public void pauseDownload() {
        cameraManager.pauseDownload();
        btnUpgrade.setText(R.string.firmware_pausing);
        cameraManager.setDownloading(downloadTaskId, false);
    }

    /**
     * The file is checked after the completion signal. A verified file records the downloaded
     * version and leads to reconnecting. Otherwise the recorded version is cleared, the file
     * deleted and a fresh download offered. Both paths clear the downloading flag.
     */
    public void onDownloadCompleted() {
        if (cameraManager.isFirmwareDownloaded(downloadTaskId, serialNumber)){
            String firmwareVersion = cameraManager.getFirmwareVersion(serialNumber);
            cameraManager.saveDownloadedVersion(serialNumber, firmwareVersion);
            btnUpgrade.setVisibility(View.GONE);
            mSeekBar.setVisibility(View.GONE);
            btnReconnection.setVisibility(View.VISIBLE);
        } else {
            cameraManager.saveDownloadedVersion(serialNumber, "");
            deleteFirmwareFile();
            mSeekBar.setProgress(0);
            btnUpgrade.setEnabled(true);
            btnUpgrade.setText(getString(R.string.firmware_total_downloaded, formatSize(cameraManager.getFirmwareSize(serialNumber))));
            btnUpgrade.setVisibility(View.VISIBLE);
            mSeekBar.setVisibility(View.GONE);
            btnReconnection.setVisibility(View.GONE);
        }
        cameraManager.setDownloading(downloadTaskId, false);
    }

    /**
     * On a non-camera Wi-Fi the download starts at once. On mobile data it only resumes if the
     * task is already flagged as downloading, since a new mobile download needs the confirmation
     * dialog in onClick. Any other network just shows the ready button.
     */
    public void startDownload() {
        if (NetworkUtil.isWifiNetwork(this) && !NetworkUtil.isCameraWifi(this)) {
            // The listener is registered and the flag set before starting, so the first progress
            // messages already pass the isDownloading check in UpgradeHandler.
            cameraManager.setDownloadListener(serialNumber, downloadListener);
            cameraManager.setDownloading(downloadTaskId, true);
            if (cameraManager.startDownload(FirmwareDownloadActivity.this, downloadTaskId, serialNumber)) {
                btnUpgrade.setText("0%");
            } else {
                // A refused start goes through the same -1 failure path as a failed download.
                downloadHandler.sendMessage(downloadHandler.obtainMessage(-1));
            }
        } else {
            if (NetworkUtil.isMobileNetwork(this)) {
                if (!cameraManager.isDownloading(downloadTaskId)) {
                    showDownloadReady();
                } else {
                    cameraManager.setDownloadListener(serialNumber, downloadListener);
                    cameraManager.setDownloading(downloadTaskId, true);
                    if (cameraManager.startDownload(FirmwareDownloadActivity.this, downloadTaskId, serialNumber)) {
                        btnUpgrade.setText("0%");
                        btnUpgrade.setEnabled(true);
                    } else {
                        downloadHandler.sendMessage(downloadHandler.obtainMessage(-1));
                    }
                }
            } else {
                showDownloadReady();
                mSeekBar.setProgress(0);
            }
        }
    }

    /**
     * Clears the firmware cache and deletes the file at the fixed firmware path through the
     * manager, if that file exists.
     */
    public void deleteFirmwareFile() {
        firmwareManager.clear();
        File delFile = new File(Constant.FIRMWARE_FILE_PATH);
        if (delFile.exists()) {
            cameraManager.deleteFile(delFile);
        }
    }

    /**
     * 广播接收器。监听与模块升级和下载相关的几个广播
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Losing the network pauses a running download. A regained network with missing info
            // triggers a new check. With info present, camera Wi-Fi pauses the download and other
            // Wi-Fi refreshes the state, while mobile data changes nothing here.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = cManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable()) {
                    if (TextUtils.isEmpty(downloadTaskId) || TextUtils.isEmpty(firmwareVersion) || TextUtils.isEmpty(upgradeContent)) {
                        fetchFirmwareInfo();
                    } else {
                        if (NetworkUtil.isWifiNetwork(context)) {
                            if (NetworkUtil.isCameraWifi(context)) {
                                if (cameraManager.isDownloading(downloadTaskId)) {
                                    pauseDownload();
                                }
                                showToast(R.string.prompt_no_network_connection);
                            } else {
                                refreshDownloadState();
                            }
                        }
                    }
                } else {
                    if (cameraManager.isDownloading(downloadTaskId)) {
                        pauseDownload();
                    }
                    showToast(R.string.prompt_no_network_connection);
                }
            }
            // 接收升级文件正在下载的广播
            else if (intent.getAction().equals("camera.intent.action.firmware.downloading")) {
                // A missing extra counts as 0 bytes. The size is sent as message 1 so that the
                // handler both updates the view and filters by the downloading flag.
                int size = intent.getIntExtra("size", 0);
                Message msg = new Message();
                msg.what = 1;
                msg.getData().putInt("size", size);
                downloadHandler.sendMessage(msg);
            }
            // 接收升级文件下载完毕的广播。用于通知UI界面
            else if (intent.getAction().equals("camera.intent.action.firmware.download.completed")) {
                downloadHandler.sendMessage(downloadHandler.obtainMessage(2));
            }
            // 接收升级文件下载失败的广播
            else if (intent.getAction().equals("camera.intent.action.firmware.download.failure")) {
                downloadHandler.sendMessage(downloadHandler.obtainMessage(-1));
            }
        }
    };

    @Override
    public void onClick(View view) {
        // The upgrade button's action depends on the network state and whether a download is
        // running, so one button starts, pauses, retries checks and shows sizes.
        switch (view.getId()) {

            // 相机升级
            case R.id.btnUpgrade: {
                // No connection, or only the camera's Wi-Fi, stops the tap here with a toast.
                if (!NetworkUtil.isNetworkConnected(this) || NetworkUtil.isCameraWifi(this)) {
                    showToast(R.string.prompt_no_network_connection);
                    return;
                }
                // Missing info means nothing can be downloaded yet, so the overlay comes back
                // while a new check runs.
                if (TextUtils.isEmpty(downloadTaskId) || TextUtils.isEmpty(firmwareVersion) || TextUtils.isEmpty(upgradeContent)) {
                    rlBlock.setVisibility(View.VISIBLE);
                    fetchFirmwareInfo();
                } else if (NetworkUtil.isMobileNetwork(this)) {
                    if (cameraManager.isDownloading(downloadTaskId)) {
                        pauseDownload();
                    } else {
                        Bundle data = new Bundle();
                        data.putString("message", getString(R.string.firmware_download_tip));
                        CustomBottomDialogFragment customBottomDialogFragment = new CustomBottomDialogFragment();
                        customBottomDialogFragment.setArguments(data);
                        customBottomDialogFragment.setOnDialogClickListener(new DimPanelFragment.OnDialogClickListener() {
                            @Override
                            public void onConfirm(DialogFragment dialogFragment) {
                                dialogFragment.dismiss();
                                cameraManager.setDownloading(downloadTaskId, true);
                                // Here an existing listener for this serial is kept, while
                                // startDownload always replaces it.
                                if (cameraManager.getDownloadListener(serialNumber) == null) {
                                    cameraManager.setDownloadListener(serialNumber, downloadListener);
                                }
                                if (cameraManager.startDownload(FirmwareDownloadActivity.this, downloadTaskId, serialNumber)) {
                                    btnUpgrade.setText("0%");
                                } else {
                                    downloadHandler.sendMessage(downloadHandler.obtainMessage(-1));
                                }
                            }

                            @Override
                            public void onCancel(DialogFragment dialogFragment) {
                                dialogFragment.dismiss();
                            }

                            @Override
                            public void onClose(DialogFragment dialogFragment) {
                                dialogFragment.dismiss();
                            }
                        });
                        customBottomDialogFragment.showDialog(FirmwareDownloadActivity.this);
                    }
                } else if (NetworkUtil.isWifiNetwork(this) && !NetworkUtil.isCameraWifi(this)) {
                    if (cameraManager.isDownloading(downloadTaskId)) {
                        pauseDownload();
                    } else {
                        startDownload();
                    }
                } else if (NetworkUtil.isCameraWifi(this)) {
                    showToast(R.string.prompt_no_network_connection);
                }
                break;
            }

            case R.id.btnReconnection: {
                // Back to MainActivity, the CameraActivity that hosts the device tab, then closes
                // this screen.
                startActivity(new Intent(this, MainActivity.class));
                // Finishing after the start request keeps this screen off the back stack.
                finish();
                break;
            }
        }
    }

    /**
     * Message codes: -1 is failure, 1 is progress with a "size" int in its data, and 2 is
     * completion; other codes are ignored. The inner class reads the activity's fields directly,
     * which is why the leak lint warning is suppressed.
     */
    @SuppressLint("HandlerLeak")
    private final class UpgradeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    LogUtil.debugFormat("debug_upgrade", "Download FAILURE!");
                    // Failure clears the flag, deletes the partial file and offers a full download
                    // again. The progress bar is reset to zero but keeps its current visibility.
                    cameraManager.setDownloading(downloadTaskId, false);
                    deleteFirmwareFile();
                    mSeekBar.setProgress(0);
                    btnUpgrade.setEnabled(true);
                    btnUpgrade.setText(getString(R.string.firmware_total_downloaded, formatSize(cameraManager.getFirmwareSize(serialNumber))));
                    btnUpgrade.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), R.string.firmware_download_failed, Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    // Progress is applied only while the task is flagged as downloading, so
                    // messages after a pause or a failure are dropped.
                    if (cameraManager.isDownloading(downloadTaskId)) {
                        downloadedSize = msg.getData().getInt("size");
                        updateDownloadProgress(downloadedSize);
                    }
                    break;
                case 2:
                    onDownloadCompleted();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uses the same message codes as the broadcasts, so direct callbacks and broadcasts both go
     * through UpgradeHandler's handling.
     */
    DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onProgress(int size) {
            Message msg = new Message();
            msg.what = 1;
            msg.getData().putInt("size", size);
            downloadHandler.sendMessage(msg);
        }

        @Override
        public void onFailure() {
            downloadHandler.sendMessage(downloadHandler.obtainMessage(-1));
        }

        @Override
        public void onComplete() {
            downloadHandler.sendMessage(downloadHandler.obtainMessage(2));
        }
    };

    /**
     * Field initializers run before onCreate, so the handler exists by the time anything posts to
     * it. Its no-argument Handler constructor binds it to the Looper of the thread that builds the
     * activity.
     */
    private Handler downloadHandler = new UpgradeHandler();

}
