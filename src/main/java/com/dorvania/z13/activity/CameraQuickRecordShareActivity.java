/*
 * Shows a video just recorded on the camera. onCreate starts downloading the camera file and shows
 * its thumbnail. The registered DownloadCotroller turns download callbacks into a percentage; on
 * success it stores the local path in sharePath, hides the thumbnail and progress layer, and plays
 * the file. The share button needs sharePath and hands it to QuickVideoShareActivity, while a
 * ShareEvent opens QuickVideoUploadActivity with the Wi-Fi configuration found by ScanWifiTask and
 * sets isConnectChanged. When that flag is set, leaving restarts CameraConnectionActivityV2 as a
 * fresh task with the same configuration.
 */
package com.dorvania.z13.activity;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorvania.z13.event.ShareEvent;
import com.dorvania.z13.fragment.ShareWifiSelectFragment;
import com.dorvania.z13.module.CameraFileItem;
import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.util.CameraFileControl;
import com.dorvania.z13.util.CameraFileControlUtil;
import com.dorvania.z13.util.CameraFileManageUtil;
import com.dorvania.z13.util.WifiAdmin;
import com.xiaomi.xy.sportscamera.R;

import de.greenrobot.event.EventBus;

public class CameraQuickRecordShareActivity extends BaseActivity implements
        View.OnClickListener, CameraFileManageUtil.CameraFileDownLoadListener {
    private ImageView ivExit;
    private View btnShare;
    private View btnClose;
    /**
     * Local path of the downloaded video; it is null until a download success callback sets it,
     * and share is refused while it is null.
     */
    private String sharePath;
    private VideoView vvPreview;
    private TextView tvProgress;

    private WifiAdmin mWifiAdmin;

    private View rlProgressLayer;
    private ImageView ivQuickRecordThumb;
    /**
     * Saved configuration whose SSID matches the network connected at start-up; it stays null if
     * none matches or the scan yields no list, and is then passed on as a null extra.
     */
    public WifiConfiguration mCurrentCofiguration;
    private DownloadCotroller mDownloadController;

    private boolean isConnectChanged;// wifi是否已切换
    private ProgressDialog pdDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEvent(ShareEvent) receives posts
        // only while this activity exists.
        EventBus.getDefault().register(this);
        setFullScreen(true);
        setContentView(R.layout.quick_record_share_activity);
        vvPreview = (VideoView) findViewById(R.id.vvPreview);
        btnShare = findViewById(R.id.btn_share);
        btnShare.setOnClickListener(this);
        btnClose = findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this);
        tvProgress = (TextView) findViewById(R.id.tvProgress);
        rlProgressLayer = findViewById(R.id.rlProgressLayer);
        ivQuickRecordThumb = (ImageView) findViewById(R.id.ivQuickRecordThumb);
        ivQuickRecordThumb.setVisibility(View.VISIBLE);
        mDownloadController = new DownloadCotroller();

        // The controller is registered before download is called so that progress and success
        // callbacks for this file already reach it.
        CameraFileControlUtil.getInstance().registerController(mDownloadController);
        // Without a "path" extra nothing is downloaded, sharePath stays null and the share button
        // only shows the wait message.
        String path = getIntent().getStringExtra("path");
        if (path != null) {
            FileItem file = new FileItem();
            file.setType("idr");
            // lastIndexOf keeps the slash, so "/a/b.mp4" gives the name "/b.mp4".
            file.setName(path.substring(path.lastIndexOf("/")));
            file.setPath(path);
            ivQuickRecordThumb.setTag(path);
            // map the camera's local path to its HTTP download path
            file.setHttpPath(file.getPath().replace("/tmp/fuse_d/DCIM/", com.dorvania.sports.lib.CameraAddress.httpDcim()));
            // The thumbnail type is set before download and displayThumbnail, which both work on
            // the same "idr" item.
            CameraFileControlUtil.getInstance().setThumbnailType("idr");
            CameraFileControlUtil.getInstance().download(file);
            CameraFileControlUtil.getInstance().displayThumbnail("idr", file, ivQuickRecordThumb);
        }

        vvPreview.setMediaController(new MediaController(this, false));
        mWifiAdmin = new WifiAdmin(this);
        // The scan runs off the UI thread; its result is only read later, when sharing or exiting.
        ScanWifiTask task = new ScanWifiTask();
        task.execute();
    }

    // remembers the saved configuration of the currently connected network
    class ScanWifiTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            mWifiAdmin.startScan();
            if (mWifiAdmin.getConfiguration() != null) {
                WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                // For normal SSIDs both getSSID and WifiConfiguration.SSID carry the name in
                // double quotes, so a plain equals compares like with like.
                String currentSSID = wifiManager.getConnectionInfo()
                        .getSSID();
                // There is no break, so if several saved configurations share the SSID, the last
                // one in the list wins.
                for (WifiConfiguration config : mWifiAdmin.getConfiguration()) {
                    if (config.SSID != null && config.SSID.equals(currentSSID)) {
                        mCurrentCofiguration = config;
                    }
                }
            }
            return null;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing keeps the playback position, so onActivityResult can resume with start.
        vvPreview.pause();
    }

    @Override
    protected void onDestroy() {
        // Playback stops before the listeners and controller are unregistered.
        vvPreview.stopPlayback();
        EventBus.getDefault().unregister(this);
        CameraFileManageUtil.getInstance().unRegisterDownLoadListener(this);
        CameraFileControlUtil.getInstance().unregisterController(mDownloadController);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resumes the preview after any started activity returns, such as the upload screen opened
        // in onEvent, which had stopped playback.
        vvPreview.start();
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    private void showWifiListFragment() {
        WifiManager mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
        String currentSSID = mWifiInfo.getSSID();
        // The user is asked to pick another network only when the current SSID contains z13 or
        // Z13; on any other network the share proceeds at once through a ShareEvent.
        if (currentSSID.contains("z13") || currentSSID.contains("Z13")) {
            ShareWifiSelectFragment fragment = (ShareWifiSelectFragment) Fragment.instantiate(
                    this, ShareWifiSelectFragment.class.getName(), null);
            ShareWifiSelectFragment.showPanel(this, fragment);
        } else {
            EventBus.getDefault().post(new ShareEvent());
        }
    }

    public void onEvent(ShareEvent event) {
        // Marks that the phone may have left the camera's network, so exit goes back through
        // CameraConnectionActivityV2.
        isConnectChanged = true;

        if (vvPreview != null) {
            vvPreview.stopPlayback();
        }

        Intent intent = new Intent(this, QuickVideoUploadActivity.class);
        intent.putExtra("wifiConfiguration", mCurrentCofiguration);
        intent.putExtra("video", sharePath);
        intent.putExtra("fileType", "mp4");
        // onActivityResult ignores request code 1 and simply restarts playback.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                exit();
                break;
            case R.id.btn_share:
                if (sharePath == null) {
                    showMessage(R.string.wait_for_download_complete);
                    return;
                }
                // Reached only once a download has completed and set sharePath.
                produceComplete();
                break;
        }
    }

    private void produceComplete() {
        Intent intent = new Intent(this, QuickVideoShareActivity.class);
        intent.putExtra("video", sharePath);
        intent.putExtra("fileType", "mp4");
        startActivity(intent);
        CameraFileControlUtil.scanFileAsync(this, sharePath);
        // Finishing right after startActivity means pressing back on the share screen does not
        // return here.
        finish();
    }

    private void exit() {
        if (isConnectChanged) {
            Intent intent = new Intent(this, CameraConnectionActivityV2.class);
            intent.putExtra("wifiConfiguration", mCurrentCofiguration);
            // CLEAR_TASK together with NEW_TASK removes this and every other activity in the task,
            // so the connection screen becomes the only one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void startDownLoad(CameraFileItem downloadFile) {
    }

    @Override
    public void downloadComplete(CameraFileItem downloadFile) {
        // Performs the same view updates as DownloadCotroller.downloadSuccess, then also clears
        // CameraFileManageUtil.
        sharePath = downloadFile.getDestPath();
        ivQuickRecordThumb.setVisibility(View.GONE);
        rlProgressLayer.setVisibility(View.GONE);
        vvPreview.setVideoPath(sharePath);
        vvPreview.start();
        CameraFileManageUtil.getInstance().clear();
    }

    @Override
    public void downloadFailed(CameraFileItem cameraFile) {

    }

    @Override
    public void downloadCancled(CameraFileItem cameraFile) {

    }

    @Override
    public void downloadSpeed(CameraFileItem downLoadFile) {
        if (downLoadFile.getSize() != 0L) {
            // Multiplying by 100 before dividing keeps integer division useful: 3 of 8 bytes gives
            // 300 / 8 = 37, shown as "37%". The size check avoids dividing by zero before the size
            // is known.
            tvProgress.setText(downLoadFile.getCurrentSize() * 100L / downLoadFile.getSize() + "%");
        }
    }

    @Override
    public void downloadContinue(CameraFileItem downLoadFile) {
    }

    /**
     * Receives CameraFileControlUtil callbacks for the download started in onCreate. Each override
     * calls super first, then posts its view changes with runOnUiThread so they run on the UI
     * thread whichever thread calls in.
     */
    class DownloadCotroller extends CameraFileControl {

        @Override
        public void loadThumbnailSuccess(final FileItem item, final ImageView imageView) {
            super.loadThumbnailSuccess(item, imageView);
            CameraQuickRecordShareActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    imageView.setImageBitmap(item.getThumbnail());
                }
            });
        }

        @Override
        public void downloadSuccess(final FileItem item) {
            super.downloadSuccess(item);
            CameraQuickRecordShareActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // From here on, the share button accepts taps.
                    sharePath = item.getDestPath();
                    ivQuickRecordThumb.setVisibility(View.GONE);
                    rlProgressLayer.setVisibility(View.GONE);
                    vvPreview.setVideoPath(sharePath);
                    vvPreview.start();
                }
            });
        }

        @Override
        public void downloadFailed(FileItem fileItem) {
            super.downloadFailed(fileItem);
        }

        @Override
        public void updateProgress(final FileItem item, String downloadSpeed) {
            super.updateProgress(item, downloadSpeed);
            CameraQuickRecordShareActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (item.getSize() != 0L) {
                        // Uses the same percentage rule as downloadSpeed; for example, 1,000 of
                        // 4,000 bytes shows "25%".
                        tvProgress.setText(item.getCurrentSize() * 100L / item.getSize() + "%");
                    }
                }
            });
        }
    }
}
