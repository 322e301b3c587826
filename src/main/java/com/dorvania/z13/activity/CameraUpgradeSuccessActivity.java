/*
 * Starts a camera firmware upgrade when the button is tapped and then goes back to the home
 * screen. The tap sends the upgrade command with a fixed file name, shows a progress bar and
 * schedules a one-second fallback. Either that fallback or a firmware-update reply from the camera
 * calls startSnsHomeActivity, whose flag lets the navigation happen only once. Error replies for
 * the same command show a message for two specific return codes. Back cancels the fallback and
 * closes the screen.
 */
package com.dorvania.z13.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.dorvania.sports.lib.AmbaCommand;
import com.dorvania.sports.lib.AmbaCommandHelper;
import com.dorvania.sports.lib.CameraMessage;
import com.dorvania.sports.lib.CameraMessageCallback;
import com.dorvania.z13.event.CameraStopSessionEvent;
import com.dorvania.z13.widget.MyProgressBar;
import com.xiaomi.xy.sportscamera.R;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class CameraUpgradeSuccessActivity extends BaseActivity implements View.OnClickListener,
        CameraMessageCallback {
    AmbaCommandHelper mHelper;
    private MyProgressBar mProgressBar;
    private Handler mHandler = new Handler();
    private Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            startSnsHomeActivity();
        }
    };
    /**
     * Set on the first call to startSnsHomeActivity, so a later call from the fallback or the
     * camera reply does nothing.
     */
    private boolean mStartCalled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_upgrade_success_activity);
        findViewById(R.id.btnStartUpgrade).setOnClickListener(this);
        mProgressBar = new MyProgressBar(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnStartUpgrade:
                mHelper = new AmbaCommandHelper(this);
                String uploadFileName = "firmware.upload";
                mHelper.sendUpgrade(uploadFileName);
                // After 1000 ms the screen moves on even if the camera has not replied.
                mHandler.postDelayed(stopRunnable, 1000);
                mProgressBar.show();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Cancels the pending fallback so it cannot open the home screen after the user has left.
        mHandler.removeCallbacks(stopRunnable);
        finish();
    }

    @Override
    public void onReceiveMessage(CameraMessage cameraMessage, JSONObject jsonObject) {
        // 16777219: upgrade command id
        if (cameraMessage.getCommand() == AmbaCommand.AMBA_FW_UPDATE) {
            startSnsHomeActivity();
        }
    }

    /**
     * Synchronized so the check and set of mStartCalled happen together when both the delayed
     * runnable and the camera callback call it. The UI work is handed to the main thread with
     * runOnUiThread.
     */
    private synchronized void startSnsHomeActivity() {
        if (!mStartCalled) {
            mStartCalled = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.dismiss();
                    // Posts a stop-session event before opening the home screen and finishing this
                    // one.
                    EventBus.getDefault().post(new CameraStopSessionEvent());
                    Intent intent = new Intent(CameraUpgradeSuccessActivity.this, SnsHomeActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    @Override
    public void onReceiveErrorMessage(CameraMessage cameraMessage, JSONObject jsonObject) {
        // Picks the case from the reply's msg_id field.
        switch (jsonObject.optInt("msg_id")) {
            case AmbaCommand.AMBA_FW_UPDATE:
                // Only rval -29 and -30 show a message; any other error code for this command is
                // ignored.
                if (-29 == jsonObject.optInt("rval")) {
                    // showMessage is posted to the main-thread handler rather than called
                    // directly.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showMessage(R.string.battery_lower_than_50_percent);
                        }
                    });
                } else if (-30 == jsonObject.optInt("rval")) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showMessage(R.string.abnormal_sw_file);
                        }
                    });
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onReceiveNotification(JSONObject jsonObject) {
    }
}
