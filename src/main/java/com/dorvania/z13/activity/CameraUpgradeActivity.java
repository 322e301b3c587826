/*
 * Uploads the firmware in three steps: the put-file request, then an UploadFileThread once the
 * camera answers it, and finally a completion or failure notification that closes the screen. The
 * thread streams the file and drives the progress bar. The activity is both the reply callback and
 * the notification handler, so it registers before the request goes out. onDestroy unregisters it
 * and stops any running upload.
 */
package com.dorvania.z13.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvania.sports.lib.AmbaCommand;
import com.dorvania.sports.lib.AmbaCommandHelper;
import com.dorvania.sports.lib.CameraMessage;
import com.dorvania.sports.lib.CameraMessageCallback;
import com.dorvania.sports.lib.UploadFileCallback;
import com.dorvania.sports.lib.UploadFileThread;
import com.dorvania.z13.module.ErrorCode;
import com.dorvania.z13.module.FirmwareManager;
import com.xiaomi.xy.sportscamera.R;

import org.json.JSONObject;

import java.io.File;

/**
 * Puts the downloaded firmware of the connected camera onto its card as "firmware.upload": the
 * put-file command (1286), then the bytes on the data socket. When the camera reports the file
 * complete, CameraUpgradeSuccessActivity asks it to upgrade.
 */
public class CameraUpgradeActivity extends BaseActivity implements CameraMessageCallback {
    public static final String UPLOAD_FILE_NAME = "firmware.upload";

    private AmbaCommandHelper mHelper;
    private UploadFileThread mUploadThread;
    private File mFirmwareFile;
    private TextView tvState;
    private ProgressBar pbUpgrade;
    private boolean finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_upgrade_activity);
        tvState = (TextView) findViewById(R.id.tvUpgradeState);
        pbUpgrade = (ProgressBar) findViewById(R.id.pbUpgrade);

        FirmwareManager fm = FirmwareManager.getInstance();
        // The firmware file is looked up by the serial number of the camera last connected. When
        // nothing was downloaded, the screen closes before the helper exists, leaving mHelper null
        // for onDestroy.
        mFirmwareFile = fm.getDownloadFile(fm.getLastConnectCameraSN());
        if (!mFirmwareFile.isFile()) {
            showMessage(R.string.firmware_download_failed);
            finish();
            return;
        }
        // Progress is measured against the file's length; the floor of 1 keeps an empty file from
        // giving the bar a zero maximum.
        pbUpgrade.setMax((int) Math.max(1, mFirmwareFile.length()));
        mHelper = new AmbaCommandHelper(this);
        mHelper.registerNotificationHandler(this);
        mHelper.sendPutFIle(mFirmwareFile, UPLOAD_FILE_NAME);
    }

    @Override
    protected void onDestroy() {
        if (mHelper != null) {
            mHelper.unRegisterNotificationHandler(this);
        }
        if (mUploadThread != null) {
            mUploadThread.stopThread();
        }
        super.onDestroy();
    }

    @Override
    public void onReceiveMessage(CameraMessage msg, JSONObject rval) {
        // Only the put-file reply starts the upload, and the thread is created here, so it stays
        // null if the camera never answers.
        if (msg.getCommand() == AmbaCommand.AMBA_PUT_FILE) {
            mUploadThread = new UploadFileThread(mFirmwareFile, new UploadFileCallback() {
                @Override
                public void onProgress(final int size) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The bar is set on the UI thread, whichever thread reports progress.
                            pbUpgrade.setProgress(size);
                        }
                    });
                }
            });
            mUploadThread.start();
        }
    }

    @Override
    public void onReceiveNotification(JSONObject json) {
        final String type = json.optString("type");
        // Notifications of other types, which this handler also receives, are ignored.
        if (!"put_file_complete".equals(type) && !"put_file_fail".equals(type)) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Complete and fail are both handled on the UI thread, so the flag lets only the
                // first one act, and a late duplicate cannot open a second screen or finish twice.
                if (finished) {
                    return;
                }
                finished = true;
                if ("put_file_complete".equals(type)) {
                    // Named, not referenced: the success screen joins the build with the home screen it returns to.
                    startActivity(new Intent().setClassName(CameraUpgradeActivity.this,
                            "com.dorvania.z13.activity.CameraUpgradeSuccessActivity"));
                } else {
                    showMessage(R.string.abnormal_sw_file);
                }
                finish();
            }
        });
    }

    @Override
    public void onReceiveErrorMessage(CameraMessage msg, final JSONObject rval) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null rval counts as code 0 and falls through to the generic file message;
                // every error ends the upload screen.
                int code = rval == null ? 0 : rval.optInt("rval");
                if (code == ErrorCode.LOW_BATTERY_LEVEL) {
                    showMessage(R.string.battery_lower_than_50_percent);
                } else if (code == ErrorCode.NO_MORE_SPACE) {
                    showMessage(R.string.no_more_space);
                } else if (code == ErrorCode.NO_SD_CARD) {
                    showMessage(R.string.no_sd_card);
                } else {
                    showMessage(R.string.abnormal_sw_file);
                }
                finish();
            }
        });
    }
}
