/*
 * Presents the camera's files in a three-page pager (video, photo, download) under a title bar
 * whose tabs and swipes both switch pages. It also supports a multi-select mode with a bottom
 * action bar, and shows a touch-blocking cover while the camera is busy. onCreate builds the
 * views, registers a receiver for camera-state broadcasts, puts the camera into idle mode and
 * starts the file-list load through the CameraFileControlUtil singleton. An inner controller lifts
 * the cover when that load finishes. Every page change runs through setPage or a changeTo method,
 * which picks the thumbnail type and the fragment that receives select-all, download and delete.
 * Fragments report selections back through onSelectChanged, which enters multi-select;
 * exitMultiSelect reverses it, and exit leaves idle mode before finishing.
 */
package com.dorvania.z13.activity;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvania.sports.lib.AmbaCommandHelper;
import com.dorvania.z13.controller.CameraMainController;
import com.dorvania.z13.fragment.CameraFileDownLoadFragmentV3;
import com.dorvania.z13.fragment.CameraPhotoFragment;
import com.dorvania.z13.fragment.CameraVideoFragment;
import com.dorvania.z13.fragment.CustomBottomConfirmDialogFragment;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.fragment.ProgressDialogFragment;
import com.dorvania.z13.module.CameraFileManageListener;
import com.dorvania.z13.module.FileControlListener;
import com.dorvania.z13.module.MyAnimationListener;
import com.dorvania.z13.module.Setting;
import com.dorvania.z13.util.CameraFileControl;
import com.dorvania.z13.util.CameraFileControlUtil;
import com.dorvania.z13.widget.ExtendedViewPager;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import android.animation.Animator;
import com.xiaomi.xy.sportscamera.R;

import java.util.ArrayList;

public class CameraFileManageActivityV2 extends BaseFragmentActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener, CameraFileManageListener {

	private TextView tvVideo, tvPhoto, tvDownload, tvCount, tvCancle, tvSelectAll, tvInfo;
	private TextView tvDownLoad, tvDelete;
	private ImageButton ibBack;
	private ImageView ivVideoSelectDot, ivPhotoSelectDot, ivDownloadSelectDot;
	private ArrayList<Fragment> fragmentList;
	private View titleBar, bottomBar;
	private RelativeLayout rlMultiSelect, rlFileManage, rlVideo, rlPhoto, rlDownload;
	/**
	 * isExitMultiSelect stops exitMultiSelect from running twice. isInprocessing is set by
	 * showProgress and makes back presses do nothing. isRecording follows the record broadcasts.
	 * isInitializing stays true until the file list finishes loading.
	 */
	private boolean isMultiSelect, isSelectedAll, isExitMultiSelect, isInprocessing, isRecording, isInitializing;
	private static final long anmation_time = 300;
	/**
	 * Taken from the "mode" extra of every received broadcast; -1 means no capture is running, and
	 * the values 1 to 4 choose the capture message shown on the cover.
	 */
	private int current_mode = -1;
	/**
	 * The fragment of the current page, assigned only by the changeTo methods; the tab bar and
	 * bottom bar actions are forwarded to it.
	 */
	private FileControlListener mCurrentListener;
	private ExtendedViewPager viewPager;
	private ProgressDialogFragment pdf;
	private CameraVideoFragment mVideoFragment;
	private CameraPhotoFragment mPhotoFragment;
	private CameraFileDownLoadFragmentV3 mDownLoadFragment;
	private FileManagePagerAdapter mAdapter;
	private CameraFileInitController mController;
	private RelativeLayout rlBlockingCover;
	private ProgressBar progressbar;
	/**
	 * These indices match the order in which setView adds the fragments to fragmentList.
	 */
	private static final int VIDEO_PAGE = 0;
	private static final int PHOTO_PAGE = 1;
	private static final int DOWNLOAD_PAGE = 2;
	/**
	 * True from onPause until the next onResume, so an SD-card removal broadcast raises no dialog
	 * while the screen is not in front.
	 */
	private boolean isSwtichView;

	/**
	 * Reports the flag that showProgress sets and hideProgress clears.
	 */
	public boolean isInprocessing() {
		return isInprocessing;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.camera_file_manage_activity_v2);
		initTitleBar();
		viewPager = (ExtendedViewPager) findViewById(R.id.vpFileManage);
		rlBlockingCover = (RelativeLayout) findViewById(R.id.rlBlockingCover);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		tvInfo = (TextView) findViewById(R.id.tvInfo);
		initBottomBar();
		setView();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_start_photo_capture");
		filter.addAction("action_photo_taken");
		filter.addAction("action_burst_complete");
		filter.addAction("action_timelapse_complete");
		filter.addAction("action_start_record");
		filter.addAction("action_stop_record");
		filter.addAction("action_sdcard_remove");
		filter.addAction("action_usb_storage");
		filter.addAction("action_fw_update");
		// Registered here and unregistered in onDestroy.
		registerReceiver(receiver, filter);
		new AmbaCommandHelper().sendIntoIdleStateMode();
		// The file list is loaded only when the stored SD-card status is not "remove"; otherwise
		// no page is set here, and onResume shows the removal dialog instead.
		if (Setting.getInstance() != null && !Setting.getInstance().get("sd_card_status").equals("remove")) {
			mController = new CameraFileInitController();
			CameraFileControlUtil.getInstance().initFileList();
			CameraFileControlUtil.getInstance().registerController(mController);
			// Set before showInitState, which does nothing unless this flag is true; the cover
			// therefore appears with the loading text and spinner.
			isInitializing = true;
			showInitState();
			// CaptureMode opens the photo page; any other value, including a missing extra, opens
			// the video page, because equals is called on the constant and so a null mode is safe.
			CameraMainController.CameraMode mode = (CameraMainController.CameraMode) getIntent().getSerializableExtra(
					"mode");
			if (CameraMainController.CameraMode.CaptureMode.equals(mode))
				setPage(PHOTO_PAGE);
			else
				setPage(VIDEO_PAGE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isSwtichView = false;
		if (Setting.getInstance() != null && Setting.getInstance().get("sd_card_status").equals("remove"))
			shownSDCardRemoveDialog();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isSwtichView = true;
	}

	@Override
	protected void onDestroy() {
		// Detaches the load controller, drops queued work and thumbnail requests and stops the
		// utility, and only then unregisters the receiver.
		CameraFileControlUtil.getInstance().unregisterController(mController);
		CameraFileControlUtil.getInstance().clearWorkingQueue();
		CameraFileControlUtil.getInstance().clearThumbnailQueue();
		CameraFileControlUtil.getInstance().stop();
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void initTitleBar() {
		titleBar = findViewById(R.id.fileManageTitleBar);
		rlFileManage = (RelativeLayout) titleBar.findViewById(R.id.rlFileManage);
		ibBack = (ImageButton) titleBar.findViewById(R.id.ibBack);
		rlVideo = (RelativeLayout) titleBar.findViewById(R.id.rlVideo);
		tvVideo = (TextView) titleBar.findViewById(R.id.tvVideo);
		ivVideoSelectDot = (ImageView) titleBar.findViewById(R.id.ivVideoSelectDot);
		rlPhoto = (RelativeLayout) titleBar.findViewById(R.id.rlPhoto);
		tvPhoto = (TextView) titleBar.findViewById(R.id.tvPhoto);
		ivPhotoSelectDot = (ImageView) titleBar.findViewById(R.id.ivPhotoSelectDot);
		rlDownload = (RelativeLayout) titleBar.findViewById(R.id.rlDownload);
		tvDownload = (TextView) titleBar.findViewById(R.id.tvDownload);
		ivDownloadSelectDot = (ImageView) titleBar.findViewById(R.id.ivDownloadSelectDot);
		rlMultiSelect = (RelativeLayout) titleBar.findViewById(R.id.rlMutiSelect);
		tvCancle = (TextView) titleBar.findViewById(R.id.tvCancle);
		tvSelectAll = (TextView) titleBar.findViewById(R.id.tvSelectAll);
		tvCount = (TextView) titleBar.findViewById(R.id.tvCount);
	}

	private void initBottomBar() {
		bottomBar = findViewById(R.id.fileManageBottomBar);
		tvDownLoad = (TextView) bottomBar.findViewById(R.id.tvPhotosDownload);
		tvDelete = (TextView) bottomBar.findViewById(R.id.tvPhotosDelete);
	}

	private void setView() {
		ibBack.setOnClickListener(this);
		rlVideo.setOnClickListener(this);
		rlPhoto.setOnClickListener(this);
		rlDownload.setOnClickListener(this);
		tvCancle.setOnClickListener(this);
		tvSelectAll.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		tvDownLoad.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
		// The cover consumes every touch, so the pages beneath cannot be used while it is visible.
		rlBlockingCover.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// The order of additions fixes the page indices: video 0, photo 1, download 2.
		fragmentList = new ArrayList<Fragment>();
		mVideoFragment = new CameraVideoFragment();
		mPhotoFragment = new CameraPhotoFragment();
		mPhotoFragment.setCameraFileManageListener(this);
		mDownLoadFragment = new CameraFileDownLoadFragmentV3();
		fragmentList.add(mVideoFragment);
		fragmentList.add(mPhotoFragment);
		fragmentList.add(mDownLoadFragment);
		mAdapter = new FileManagePagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(mAdapter);
	}

	/** 显示加载数据对话框 */
	@Deprecated
	public void showInitDialog() {
		// Built only once; cancelling the dialog closes it and runs exit.
		if (pdf == null) {
			Bundle data = new Bundle();
			data.putInt("style", R.style.ProgressDialog);
			pdf = (ProgressDialogFragment) ProgressDialogFragment.instantiate(this,
					ProgressDialogFragment.class.getName(), data);
			pdf.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					exit();
				}
			});
			DimPanelFragment.showPanel(this, pdf);
		}
	}

	/**
	 * Callers first hide the cover after a capture ends and then call this, so the cover comes
	 * back with the loading message if the file list is still loading.
	 */
	private void showInitState() {
		if (isInitializing) {
			rlBlockingCover.setVisibility(View.VISIBLE);
			progressbar.setVisibility(View.VISIBLE);
			tvInfo.setText(R.string.initialize_filelist);
		}
	}

	private void showExitConfirmDialog() {
		Bundle data = new Bundle();
		data.putString("title", getString(R.string.prompt));
		data.putString("message", getString(R.string.exit_cancle_download));
		final CustomBottomDialogFragment dialog = new CustomBottomDialogFragment();
		dialog.setArguments(data);
		dialog.setOpClickListener(new DimPanelFragment.OpClickListener() {

			@Override
			public void onRightClicked(final DialogFragment dialogFragment) {
				// Confirming leaves idle mode and closes the screen even though downloads are
				// pending; the other two choices only close the dialog.
				new AmbaCommandHelper().sendOutIdleStateMode();
				finish();
				dialog.dismiss();
			}

			@Override
			public void onLeftClicked(final DialogFragment dialogFragment) {
				dialog.dismiss();
			}

			@Override
			public void onEmptyAreaClicked(final DialogFragment dialogFragment) {
				dialog.dismiss();
			}
		});
		CustomBottomDialogFragment.showPanel(this, dialog);
	}

	private void shownSDCardRemoveDialog() {
		Bundle bundle = new Bundle();
		bundle.putString("title", getString(R.string.sd_card_status));
		bundle.putString("message", getString(R.string.sd_card_remove));
		bundle.putInt("style", R.style.DimPanelNoFullScreen);
		CustomBottomConfirmDialogFragment mit = (CustomBottomConfirmDialogFragment) CustomBottomConfirmDialogFragment
				.instantiate(this, CustomBottomConfirmDialogFragment.class.getName(), bundle);
		// Not cancelable, and its left button and empty area do nothing, so the right button,
		// which calls exit, is the only way out.
		mit.setCancelable(false);
		mit.setOpClickListener(new DimPanelFragment.OpClickListener() {

			@Override
			public void onRightClicked(DialogFragment dialogFragment) {
				exit();
			}

			@Override
			public void onLeftClicked(DialogFragment dialogFragment) {
			}

			@Override
			public void onEmptyAreaClicked(DialogFragment dialogFragment) {
			}
		});
		DimPanelFragment.showPanel(this, mit);
	}

	private void onSelectVideo() {
		tvVideo.setSelected(true);
		ivVideoSelectDot.setVisibility(View.VISIBLE);
	}

	private void onDeSelectVideo() {
		tvVideo.setSelected(false);
		ivVideoSelectDot.setVisibility(View.GONE);
	}

	private void onSelectPhoto() {
		tvPhoto.setSelected(true);
		ivPhotoSelectDot.setVisibility(View.VISIBLE);
	}

	private void onDeselectPhoto() {
		tvPhoto.setSelected(false);
		ivPhotoSelectDot.setVisibility(View.GONE);
	}

	private void onSelectDownload() {
		tvDownload.setSelected(true);
		ivDownloadSelectDot.setVisibility(View.VISIBLE);
	}

	private void onDeSelectDownload() {
		tvDownload.setSelected(false);
		ivDownloadSelectDot.setVisibility(View.GONE);
	}

	/**
	 * Unknown indices are ignored. Swipes arrive here through onPageSelected, and a tab tap
	 * reaches it too: changeToPhoto from page 0 calls setCurrentItem(1), which fires
	 * onPageSelected(1) and runs changeToPhoto a second time, but that second call leaves the page
	 * unchanged and fires no further callback.
	 */
	private void setPage(int page) {
		switch (page) {
		case VIDEO_PAGE:
			changeToVideo();
			break;
		case PHOTO_PAGE:
			changeToPhoto();
			break;
		case DOWNLOAD_PAGE:
			changeToDownload();
			break;
		default:
			break;
		}
	}

	private void changeToDownload() {
		// Each page asks the utility for its own thumbnail type: "both" here, "thumb" for photos
		// and "idr" for videos. Only the download page is also told through onSelected.
		CameraFileControlUtil.getInstance().setThumbnailType("both");
		mCurrentListener = mDownLoadFragment;
		onSelectDownload();
		onDeSelectVideo();
		onDeselectPhoto();
		mDownLoadFragment.onSelected();
		viewPager.setCurrentItem(DOWNLOAD_PAGE);
	}

	private void changeToPhoto() {
		CameraFileControlUtil.getInstance().setThumbnailType("thumb");
		mCurrentListener = mPhotoFragment;
		onSelectPhoto();
		onDeSelectVideo();
		onDeSelectDownload();
		viewPager.setCurrentItem(PHOTO_PAGE);
	}

	private void changeToVideo() {
		CameraFileControlUtil.getInstance().setThumbnailType("idr");
		mCurrentListener = mVideoFragment;
		onSelectVideo();
		onDeselectPhoto();
		onDeSelectDownload();
		viewPager.setCurrentItem(VIDEO_PAGE);
	}

	/**
	 * A count of exactly 1 uses the singular format; 0, or 2 and above, uses the plural one.
	 */
	private void showSelectedCount(int size) {
		String format = null;
		if (size == 1) {
			format = getString(R.string.selected_count_format);
		} else {
			format = getString(R.string.selected_count_format_plural);
		}
		String text = String.format(format, size);
		tvCount.setText(text);
	}

	// 退出多选
	private void exitMultiSelect() {
		// This guard stops a second call, for example Cancel followed by back, from replaying the
		// animations or notifying the fragment twice; onSelectChanged resets it.
		if (!isExitMultiSelect) {
			isExitMultiSelect = true;
			isMultiSelect = false;
			isSelectedAll = false;
			viewPager.setScrollEnable(true);
			// The multi-select bar slides up over 300 ms, and only when that ends does the normal
			// header reappear, fading in over 100 ms (300 / 3).
			if (rlMultiSelect.getVisibility() == View.VISIBLE) {
				YoYo.with(Techniques.SlideOutUp).duration(anmation_time)
						.withListener(new MyAnimationListener() {

							@Override
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
								rlMultiSelect.setVisibility(View.GONE);
								rlFileManage.setVisibility(View.VISIBLE);
								YoYo.with(Techniques.FadeIn).duration(anmation_time / 3).playOn(rlFileManage);
							}
						}).playOn(rlMultiSelect);
			}
			if (bottomBar.getVisibility() == View.VISIBLE) {
				YoYo.with(Techniques.SlideOutDown).duration(anmation_time).withListener(new MyAnimationListener() {

					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						bottomBar.setVisibility(View.GONE);
					}
				}).playOn(bottomBar);
			}
			// Tells the current page's fragment to clear its selection.
			mCurrentListener.multiSelectCancle();
		}
	}

	private void exit() {
		// When files are still downloading, the user is asked to confirm first; otherwise the
		// camera leaves idle mode and the screen closes.
		if (CameraFileControlUtil.getInstance().hasDownloadingFile()) {
			showExitConfirmDialog();
		} else {
			new AmbaCommandHelper().sendOutIdleStateMode();
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvCancle:
			exitMultiSelect();
			break;
		case R.id.tvSelectAll:
			// The count shown comes from the utility's photo file count whatever page is current,
			// and it is set before the toggle below.
			showSelectedCount(CameraFileControlUtil.getInstance().getPhotoFileCount());
			// The toggle relies on isSelectedAll matching the fragment's state, which
			// onSelectChanged keeps in sync.
			if (isSelectedAll) {
				isSelectedAll = false;
				mCurrentListener.cancleAll();
			} else {
				isSelectedAll = true;
				mCurrentListener.selectAll();
			}
			break;
		case R.id.tvPhotosDownload:
			mCurrentListener.download();
			break;
		case R.id.tvPhotosDelete:
			mCurrentListener.delete();
			break;
		case R.id.ibBack:
			exit();
			break;
		case R.id.rlVideo:
			changeToVideo();
			break;
		case R.id.rlPhoto:
			changeToPhoto();
			break;
		case R.id.rlDownload:
			changeToDownload();
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Swipes use the same path as tab taps, so the thumbnail type and current listener follow
		// the visible page.
		setPage(position);
	}

	private class FileManagePagerAdapter extends FragmentPagerAdapter {

		public FileManagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the fragments created in setView rather than new instances.
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}

	@Override
	public void onSelectChanged(int count, boolean isSelectedAll) {
		// Only the first selection change after entering finds the header visible. It fades out
		// over 100 ms, and then the multi-select bar slides down and the bottom bar slides up over
		// 300 ms, each only if still hidden.
		if (rlFileManage.getVisibility() == View.VISIBLE) {
			YoYo.with(Techniques.FadeOut).duration(anmation_time / 3).withListener(new MyAnimationListener() {

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					rlFileManage.setVisibility(View.GONE);
					if (rlMultiSelect.getVisibility() == View.GONE) {
						rlMultiSelect.setVisibility(View.VISIBLE);
						YoYo.with(Techniques.SlideInDown).duration(anmation_time).withListener(new MyAnimationListener() {

							@Override
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
							}
						}).playOn(rlMultiSelect);
					}
					if (bottomBar.getVisibility() == View.GONE) {
						bottomBar.setVisibility(View.VISIBLE);
						YoYo.with(Techniques.SlideInUp).duration(anmation_time)
								.playOn(bottomBar);
					}

				}
			}).playOn(rlFileManage);
		}

		// With nothing selected the counter shows a prompt rather than "0 selected".
		if (count == 0) {
			tvCount.setText(R.string.select_prompt);
		} else {
			showSelectedCount(count);
		}

		// Mirrors the fragment's select-all state so the next tap on the button toggles the right
		// way and its label is correct.
		if (isSelectedAll) {
			this.isSelectedAll = true;
			tvSelectAll.setText(getString(R.string.deselected_all));
		} else {
			this.isSelectedAll = false;
			tvSelectAll.setText(getString(R.string.selected_all));
		}
		// Re-arms the exit guard and locks swiping, so the page cannot change while a selection is
		// open; exitMultiSelect unlocks it.
		isExitMultiSelect = false;
		isMultiSelect = true;
		viewPager.setScrollEnable(false);
	}

	/**
	 * Receives the utility's callback when the file list has loaded.
	 */
	private class CameraFileInitController extends CameraFileControl {

		@Override
		public void initFileListComplete() {
			super.initFileListComplete();
			// Cleared before the UI runnable is posted, so any later showInitState call no longer
			// restores the loading cover.
			isInitializing = false;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The cover stays up while a capture or recording is running; in that case the
					// matching end broadcast hides it.
					if (current_mode == -1 && !isRecording)
						rlBlockingCover.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		// Back does nothing while an operation is in progress. In multi-select it first closes the
		// selection, and it also leaves the screen if a capture mode is active.
		if (!isInprocessing) {
			if (isMultiSelect) {
				exitMultiSelect();
				if (current_mode != -1) {
					exit();
				}
			} else {
				exit();
			}
		}
	}

	@Override
	public void onExitMultiSelect() {
		exitMultiSelect();
	}

	@Override
	public void showProgress() {
		// Hides the info text but shows the spinner; the flag also makes back presses do nothing
		// until hideProgress.
		rlBlockingCover.setVisibility(View.VISIBLE);
		progressbar.setVisibility(View.VISIBLE);
		tvInfo.setVisibility(View.INVISIBLE);
		isInprocessing = true;
	}

	@Override
	public void hideProgress() {
		rlBlockingCover.setVisibility(View.GONE);
		progressbar.setVisibility(View.GONE);
		tvInfo.setVisibility(View.VISIBLE);
		isInprocessing = false;
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every broadcast first closes any open dim panel, such as a confirmation dialog.
			DimPanelFragment.close();
			String action = intent.getAction();
			// Read from every broadcast; when the extra is absent, the value becomes -1.
			current_mode = intent.getIntExtra("mode", -1);
			if ("action_start_photo_capture".equals(action)) {
				// Modes 1 to 4 each show the cover without a spinner, with a message for that
				// capture type; any other mode leaves the screen as it is.
				switch (current_mode) {
				case 1:
					rlBlockingCover.setVisibility(View.VISIBLE);
					progressbar.setVisibility(View.GONE);
					tvInfo.setText(R.string.in_normal_capturing);
					break;
				case 2:
					rlBlockingCover.setVisibility(View.VISIBLE);
					progressbar.setVisibility(View.GONE);
					tvInfo.setText(R.string.in_burst);
					break;
				case 3:
					rlBlockingCover.setVisibility(View.VISIBLE);
					progressbar.setVisibility(View.GONE);
					tvInfo.setText(R.string.in_timeslape);
					break;
				case 4:
					rlBlockingCover.setVisibility(View.VISIBLE);
					progressbar.setVisibility(View.GONE);
					tvInfo.setText(R.string.in_timer);
					break;
				}
			} else if ("action_photo_taken".equals(action)) {
				// Ignored while recording, so the recording cover stays. Otherwise, if the list is
				// still loading, the cover is hidden and then shown again at once by showInitState
				// with the loading text.
				if (!isRecording) {
					rlBlockingCover.setVisibility(View.GONE);
					current_mode = -1;
					showInitState();
				}
			} else if ("action_burst_complete".equals(action)) {
				rlBlockingCover.setVisibility(View.GONE);
				current_mode = -1;
				showInitState();
			} else if ("action_timelapse_complete".equals(action)) {
				rlBlockingCover.setVisibility(View.GONE);
				current_mode = -1;
				showInitState();
			} else if ("action_start_record".equals(action)) {
				isRecording = true;
				rlBlockingCover.setVisibility(View.VISIBLE);
				progressbar.setVisibility(View.GONE);
				tvInfo.setText(R.string.in_recording);
			} else if ("action_stop_record".equals(action)) {
				isRecording = false;
				rlBlockingCover.setVisibility(View.GONE);
				current_mode = -1;
				showInitState();
			} else if ("action_sdcard_remove".equals(action)) {
				// Suppressed while paused; onResume checks the stored status again and shows the
				// dialog then.
				if (!isSwtichView)
					shownSDCardRemoveDialog();
			} else if ("action_fw_update".equals(action)) {
				// Firmware update and USB storage mode both close the screen straight away,
				// without the exit confirmation or the idle-mode exit command.
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.camera_start_fw_update), Toast.LENGTH_SHORT).show();
				finish();
			} else if ("action_usb_storage".equals(action)) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.camera_start_usb_storage_mode), Toast.LENGTH_SHORT).show();
				finish();
			}
			// 相机状态变化时，取消照片删除
			if (mPhotoFragment != null && mPhotoFragment.isVisible())
				mPhotoFragment.cancelDelete();
		}
	};
}
