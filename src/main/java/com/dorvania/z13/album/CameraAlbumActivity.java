/*
 * Hosts the camera album fragment and keeps it in step with camera and SD card broadcasts.
 * onCreate sets the layout, adds the fragment and registers a receiver for three prefixed actions.
 * When the "smuggled" extra is set, it also shows a one-button tip. An SD insert refreshes the
 * album, while an SD removal or a camera disconnect resets it. onDestroy unregisters the receiver
 * and clears the network process binding.
 */
package com.dorvania.z13.album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.fragment.SDCardRemoveDialogFragment;
import com.xiaomi.xy.sportscamera.R;
import com.syvolin.camera.ActionPrefix;
import com.syvolin.player.NetworkUtil;

public class CameraAlbumActivity extends BaseActivity {
    private SDCardRemoveDialogFragment sdCardDialog;
    private CameraAlbumFragment albumFragment;
    /**
     * SD card events are acted on only while the camera is connected and ready and this activity
     * is resumed. While disconnected, only the disconnect action does anything.
     */
    private BroadcastReceiver sdCardReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (CameraApplication.isCameraConnected()) {
                if (!ActionPrefix.withPrefix("camera_connected").equals(action) && CameraApplication.instance.isCameraReady()) {
                    if (ActionPrefix.withPrefix("sd_card_status").equals(action)) {//SD卡状态变化
                        String operationModel = null;
                        // If reading the extra fails, operationModel stays null, so neither the
                        // insert nor the remove branch runs.
                        try {
                            operationModel = intent.getStringExtra("current_operation_model");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (isActivityResumed()) {//页面在前端
                            if ("insert".equals(operationModel)) {//插入SD卡
                                showToast(getResources().getString(R.string.sd_card_inserd));

                                // The removal dialog is dismissed only when it is attached to a
                                // fragment manager and has a dialog. Otherwise the insert just
                                // shows the toast and refreshes.
                                if (sdCardDialog != null && sdCardDialog.getFragmentManager() != null) {
                                    if (sdCardDialog != null && sdCardDialog.getDialog() != null) {
                                        sdCardDialog.dismiss();
                                    }
                                }

                                refreshAlbum();
                            } else if ("remove".equals(operationModel)) {//移除SD卡
                                resetAlbum();

                                // A new removal dialog is made only when none is showing, so
                                // repeated removal broadcasts do not stack dialogs.
                                if (sdCardDialog == null || sdCardDialog.getDialog() == null || !sdCardDialog.getDialog().isShowing()) {
                                    sdCardDialog = new SDCardRemoveDialogFragment();
                                    sdCardDialog.showIfAllowed(CameraAlbumActivity.this);
                                }
                            }
                        }
                    }
                }
            } else {
                if (ActionPrefix.withPrefix("camera_disconnect").equals(action)) {
                    resetAlbum();
                }
            }
        }
    };

    private void initFragment() {
        setContentView(R.layout.activity_camera_album);
        albumFragment = new CameraAlbumFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.flAlbum, albumFragment);
        transaction.commit();
    }

    /**
     * Marks the fragment as loaded, stops any loading in progress and releases its camera
     * resources. It does nothing before the fragment has been created.
     */
    public void resetAlbum() {
        if (albumFragment != null) {
            albumFragment.setLoadedState(true);
            albumFragment.cancelLoading();
            albumFragment.releaseCameraResources();
        }
    }

    public void refreshAlbum() {
        if (albumFragment != null) {
            albumFragment.refreshAlbum();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result of 1000 on request 111 closes this activity as well; any other result is
        // ignored.
        if (requestCode == 111) {
            if (resultCode == 1000) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance at back presses; only when it returns false does the
        // activity close.
        if (albumFragment == null || !albumFragment.handleBackPress()) {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragment();
        // The receiver is registered after the fragment is set up, so refreshAlbum and resetAlbum
        // find it non-null.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ActionPrefix.withPrefix("camera_connected"));
        intentFilter.addAction(ActionPrefix.withPrefix("camera_disconnect"));
        intentFilter.addAction(ActionPrefix.withPrefix("sd_card_status"));
        registerReceiver(sdCardReceiver, intentFilter);
        if (getIntent().getBooleanExtra("smuggled", false)) { // the album import's connect found the camera's region blocked: CameraFragment.checkSmuggle's tip
            Bundle args = new Bundle();
            args.putString("right_button", getString(R.string.agree));
            args.putString("message", getString(R.string.smuggle_tip));
            args.putInt("style", R.style.DimPanel);
            args.putBoolean("one_button", true);
            // The tip gets its text and style from the argument bundle: one button labelled agree,
            // the smuggle_tip message and the DimPanel style.
            com.dorvania.z13.fragment.CustomBottomDialogFragment tip = (com.dorvania.z13.fragment.CustomBottomDialogFragment) android.app.Fragment
                    .instantiate(this, com.dorvania.z13.fragment.CustomBottomDialogFragment.class.getName(), args);
            tip.setListener(new com.dorvania.z13.fragment.DimPanelFragment.OnButtonListener() { // agreed, as the device tab's tip: it closes
                @Override
                public void onRight(android.app.DialogFragment fragment) {
                    fragment.dismiss();
                }

                @Override
                public void onLeft(android.app.DialogFragment fragment) {
                    fragment.dismiss();
                }
            });
            tip.showDialog(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate.
        unregisterReceiver(sdCardReceiver);
        NetworkUtil.clearBindProcess(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
