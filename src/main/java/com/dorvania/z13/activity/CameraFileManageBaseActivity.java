/*
 * Base screen for file management that listens for camera broadcasts and turns them into protected
 * hooks a subclass overrides. A receiver registered in onCreate and unregistered in onDestroy
 * records the mode carried by each broadcast, which getCurrentMode exposes, and tracks whether
 * recording is under way. isSwtichView is set in onStop and cleared in onStart, so an SD-card
 * removal only raises the dialog while the screen is visible. The window is made full screen and
 * the action bar hidden on creation.
 */
package com.dorvania.z13.activity;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.dorvania.z13.fragment.CustomBottomConfirmDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.xiaomi.xy.sportscamera.R;

public class CameraFileManageBaseActivity extends BaseActivity {

	private CameraActionReceiver mReceiver = new CameraActionReceiver();

	/**
	 * Static, so every instance registers for the same set of actions, filled once in the static
	 * block below.
	 */
	private static IntentFilter filter = new IntentFilter();

	private boolean isSwtichView = false;
	static {
		filter.addAction("action_start_photo_capture");
		filter.addAction("action_photo_taken");
		filter.addAction("action_burst_complete");
		filter.addAction("action_timelapse_complete");

		filter.addAction("action_start_record");
		filter.addAction("action_stop_record");

		filter.addAction("action_sdcard_remove");

		filter.addAction("action_usb_storage");
		filter.addAction("action_fw_update");
	}
	private CustomBottomConfirmDialogFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver(mReceiver, filter);
		setFullScreen(true);
		getActionBar().hide();
	}

	@Override
	protected void onStart() {
		super.onStart();
		isSwtichView = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		isSwtichView  = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	protected void onSDCardRemove() {
		shownSDCardRemoveDialog();
	}

	protected void onInitState(int currentMode) {
	}

	protected void onStartTakePhoto(String msg) {
	}

	protected void onPhotoTaken() {
	}

	protected void onStartRecord(String msg) {
	}

	protected void onStopRecord() {
	}

	protected void onExit() {
	}

	/**
	 * -1 until a broadcast arrives and again after each capture or recording finishes.
	 */
	public int getCurrentMode() {
		return mReceiver.current_mode;
	}

	public void showToastMessage(int text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showToastMessage(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void setFullScreen(boolean fullscreen) {
		if (fullscreen) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	private class CameraActionReceiver extends BroadcastReceiver {
		private boolean isRecording = false;

		/**
		 * Overwritten by every broadcast from its "mode" extra, and -1 when the extra is absent.
		 */
		private int current_mode = -1;

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any open dim panel is closed before the action is handled.
			DimPanelFragment.close();
			String action = intent.getAction();
			current_mode = intent.getIntExtra("mode", -1);
			if ("action_start_photo_capture".equals(action)) {
				// Modes 1 to 4 pick the capture message; other values call no hook.
				switch (current_mode) {
				case 1:
					onStartTakePhoto(getString(R.string.in_normal_capturing));
					break;
				case 2:
					onStartTakePhoto(getString(R.string.in_burst));
					break;
				case 3:
					onStartTakePhoto(getString(R.string.in_timeslape));
					break;
				case 4:
					onStartTakePhoto(getString(R.string.in_timer));
					break;
				}
			} else if ("action_photo_taken".equals(action)) {
				// A photo taken while recording doesn't run the completion hooks, since recording
				// is still on.
				if (!isRecording) {
					onPhotoTaken();
					// Resetting to -1 before onInitState lets a subclass treat the camera as idle
					// again.
					current_mode = -1;
					onInitState(current_mode);
				}

			} else if ("action_burst_complete".equals(action)) {
				onPhotoTaken();
				current_mode = -1;
				onInitState(current_mode);
			} else if ("action_timelapse_complete".equals(action)) {
				onPhotoTaken();
				current_mode = -1;
				onInitState(current_mode);
			} else if ("action_start_record".equals(action)) {
				isRecording = true;
				onStartRecord(getString(R.string.in_recording));
			} else if ("action_stop_record".equals(action)) {
				isRecording = false;
				onStopRecord();
				current_mode = -1;
				onInitState(current_mode);
			} else if ("action_sdcard_remove".equals(action)) {
				// Skipped between onStop and the next onStart.
				if(!isSwtichView){
					onSDCardRemove();
				}
			} else if ("action_fw_update".equals(action)) {
				// Firmware update and USB storage both end this screen after a toast.
				showToastMessage(R.string.camera_start_fw_update);
				finish();
			} else if ("action_usb_storage".equals(action)) {
				showToastMessage(R.string.camera_start_usb_storage_mode);
				finish();
			}
		}
	}

	private void shownSDCardRemoveDialog() {
		Bundle bundle = new Bundle();
		bundle.putString("title",
				getString(R.string.sd_card_status));
		bundle.putString("message",
				getString(R.string.sd_card_remove));
		bundle.putInt("style",
				R.style.DimPanelNoFullScreen);
		fragment = (CustomBottomConfirmDialogFragment) Fragment
				.instantiate(this,
						CustomBottomConfirmDialogFragment.class.getName(),
						bundle);
		// Not cancelable, so back or a tap outside won't dismiss it.
		fragment.setCancelable(false);
		fragment.setOpClickListener(new DimPanelFragment.OpClickListener() {

			@Override
			public void onRightClicked(DialogFragment dialogFragment) {

			}

			@Override
			public void onLeftClicked(DialogFragment dialogFragment) {

			}

			@Override
			public void onEmptyAreaClicked(
					DialogFragment dialogFragment) {
			}
		});
		DimPanelFragment.showPanel(this, fragment);
	}
}
