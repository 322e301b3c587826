/*
 * Screen that starts an upload through the CameraManager singleton when the start button is
 * clicked, shows a loading dialog and schedules a reset task one second later. Camera callbacks
 * with message id 0x1000003 decide what follows. An upgrade message runs the one-time success task
 * on the UI thread. A response with rval -29 or -30 posts a retry or an error task to the handler.
 * Pressing back cancels the pending reset task before finishing.
 */
package com.xiaomi.xy.sportscamera.camera.upgrade;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.widget.LoadingDialog;
import com.xiaomi.xy.sportscamera.R;
import com.xiaomi.xy.sportscamera.camera.CameraListener;
import com.xiaomi.xy.sportscamera.camera.CameraManager;
import com.xiaomi.xy.sportscamera.camera.CameraMessage;

import org.json.JSONObject;

public class CameraUpgradeSuccessActivity extends BaseActivity implements View.OnClickListener,CameraListener{
    /**
     * Bound to the looper of the thread that constructs the activity, so posted tasks run on that
     * thread.
     */
    private Handler handler= new Handler();
    private Runnable delayedResetTask = new ResetUpgradeTask(this);
    LoadingDialog upgradeProgress;
    /**
     * Set once and never cleared, so any later success message is ignored.
     */
    private boolean upgradeStarted = false;


    // Shows the success state only once, on the UI thread
    final synchronized void showUpgradeSuccess(){
        if(!upgradeStarted) {
            upgradeStarted = true;
            runOnUiThread(new ShowUpgradeSuccessTask(this));
        }
    }

    @Override
    public void onUpgradeMessage(CameraMessage cameraMessage, JSONObject jsonObject) {
        if (cameraMessage.getMsgId() == 0x1000003) {
            showUpgradeSuccess();
        }
    }

    @Override
    public void onCameraResponse(CameraMessage cameraMessage, JSONObject jsonObject) {
        switch (jsonObject.optInt("msg_id")) {
            case 0x1000003:
                // Any rval other than -29 or -30 posts nothing.
                if(-29 == jsonObject.optInt("rval")) {
                    handler.post(new ShowRetryTask(this));
                } else if(-30 == jsonObject.optInt("rval")) {
                    handler.post(new ShowErrorTask(this));
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Removed before finishing so that a reset which has not yet run is not executed after the
        // screen closes.
        handler.removeCallbacks(delayedResetTask);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnStartUpgrade:
                CameraManager.getInstance().uploadFile("firmware.upload", this);
                handler.postDelayed(delayedResetTask, 1000);
                upgradeProgress.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_upgrade_success_activity);
        findViewById(R.id.btnStartUpgrade).setOnClickListener(this);
        upgradeProgress = new LoadingDialog(this);
    }
}
