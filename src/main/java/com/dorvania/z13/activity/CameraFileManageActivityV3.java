/*
 * Shows a camera's files in a three-page swipe view (video, photo, download) with a title bar of
 * tabs, a multi-select bar, bottom actions, and a cover that blocks touches while the file list
 * loads or the camera is busy. Tab clicks, pager swipes and the start-up intent all go through the
 * changeTo methods. Those methods restyle the tabs, move the pager and tell the shared
 * CameraFileManager which thumbnail type to load. Item selection reported through onSelectFileItem
 * drives multi-select mode, whose isMultiSelect flag both picks the title-bar animation and locks
 * pager swiping. Broadcast hooks from the base class and callbacks from FileManageListener show or
 * hide the cover.
 */
package com.dorvania.z13.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvania.z13.controller.CameraMainController;
import com.dorvania.z13.filemanage.CameraFileControlListener;
import com.dorvania.z13.filemanage.CameraFileManager;
import com.dorvania.z13.module.CameraFileManageDownloadPage;
import com.dorvania.z13.module.CameraFileManagePhotoPage;
import com.dorvania.z13.module.CameraFileManageVideoPage;
import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.module.MyAnimationListener;
import com.dorvania.z13.widget.ExtendedViewPager;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import android.animation.Animator;
import com.xiaomi.xy.sportscamera.R;

public class CameraFileManageActivityV3 extends CameraFileManageBaseActivity implements
		View.OnClickListener {

	/**
	 * Number of pages; also used as the offscreen limit so all of them are kept.
	 */
	private static final int PAGE_SIZE = 3;
	/**
	 * Page indexes double as pager positions and as the thumbnail type passed to
	 * setLoadingThumbnailType, e.g. the photo page is position 1 and type 1.
	 */
	private static final int VIDEO_PAGE = 0;
	private static final int PHOTO_PAGE = 1;
	private static final int DOWNLOAD_PAGE = 2;

	private CameraFileManagePagerAdapter mAdapter;
	private CameraFileManageVideoPage mVideoPage;
	private CameraFileManagePhotoPage mPhotoPage;
	private CameraFileManageDownloadPage mDownloadPage;
	private CameraFileManager mManager;

	private ExtendedViewPager viewPager;

	/** Title bar */
	private View titleBar;
	private RelativeLayout rlFileManage;
	private ImageButton ibBack;
	private RelativeLayout rlVideo;
	private RelativeLayout rlPhoto;
	private RelativeLayout rlDownload;
	private TextView tvVideo;
	private TextView tvPhoto;
	private TextView tvDownload;
	private ImageView ivVideoSelectDot;
	private ImageView ivPhotoSelectDot;
	private ImageView ivDownloadSelectDot;
	private RelativeLayout rlMultiSelect;
	private TextView tvCancle;
	private TextView tvSelectAll;
	private TextView tvCount;

	/** Bottom bar */
	private View bottomBar;
	private TextView tvDownLoad;
	private TextView tvDelete;

	/** View for block user interaction */
	private RelativeLayout rlBlockingCover;
	private ProgressBar progressbar;
	private TextView tvInfo;

	/** Flag */
	private boolean isInitializing;
	private boolean isInprocessing;

	/**
	 * True while the multi-select bars are shown; showChangeAnimation reads it before it is
	 * flipped, so its value tells which way to animate.
	 */
	private boolean isMultiSelect;
	/**
	 * Whether every photo is selected; decides whether tvSelectAll selects or clears all.
	 */
	private boolean isSelectedAll;
	private boolean isExitMultiSelect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_file_manage_activity_v3);
		initView();
		setViewListener();
		// The launching intent may carry a CameraMode under "mode"; capture mode opens on the
		// photo page, and anything else, including a missing extra, opens on video.
		CameraMainController.CameraMode mode = (CameraMainController.CameraMode) getIntent().getSerializableExtra("mode");
		if (CameraMainController.CameraMode.CaptureMode.equals(mode)){
            setPage(PHOTO_PAGE);
        }else{
            setPage(VIDEO_PAGE);
        }
		// The flag is set here and cleared when the list load succeeds or fails. Until then,
		// onInitState keeps the cover and spinner up.
		mManager.initCameraFileList();
		isInitializing = true;
		onInitState(getCurrentMode());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onInitState(int currentMode) {
		super.onInitState(currentMode);
		// While the file list is loading, the cover and spinner stay up whatever the mode. After
		// that the cover is only hidden when the mode is -1, which the base receiver sets once a
		// capture or recording ends, so other modes leave the cover as it was.
		if (isInitializing) {
			rlBlockingCover.setVisibility(View.VISIBLE);
			progressbar.setVisibility(View.VISIBLE);
			tvInfo.setText(R.string.initialize_filelist);
		} else if (currentMode == -1) {
		    rlBlockingCover.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onSDCardRemove() {
		super.onSDCardRemove();
	}

	@Override
	protected void onStartRecord(String msg) {
		super.onStartRecord(msg);
		// Recording shows the cover with a message but no spinner; onStopRecord hides it again.
		rlBlockingCover.setVisibility(View.VISIBLE);
		progressbar.setVisibility(View.GONE);
		tvInfo.setText(R.string.in_recording);
	}

	@Override
	protected void onStopRecord() {
		super.onStopRecord();
		rlBlockingCover.setVisibility(View.GONE);
	}

	@Override
	protected void onStartTakePhoto(String msg) {
		super.onStartTakePhoto(msg);
		rlBlockingCover.setVisibility(View.VISIBLE);
		progressbar.setVisibility(View.GONE);
		tvInfo.setText(msg);
	}

	@Override
	protected void onPhotoTaken() {
		super.onPhotoTaken();
		rlBlockingCover.setVisibility(View.GONE);
	}

	private void initView() {
		// Page objects are created here, before the adapter exists; their views are built later in
		// instantiateItem.
		mManager = CameraFileManager.getInstance();
		mVideoPage = new CameraFileManageVideoPage(this);
		mPhotoPage = new CameraFileManagePhotoPage(this);
		mDownloadPage = new CameraFileManageDownloadPage(this);

		initTitleBar();
		initBottomBar();

		viewPager = (ExtendedViewPager) findViewById(R.id.vpFileManage);
		rlBlockingCover = (RelativeLayout) findViewById(R.id.rlBlockingCover);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		tvInfo = (TextView) findViewById(R.id.tvInfo);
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

	private void setViewListener() {
		mManager.registerListener(new FileManageListener());

		ibBack.setOnClickListener(this);
		rlVideo.setOnClickListener(this);
		rlPhoto.setOnClickListener(this);
		rlDownload.setOnClickListener(this);
		tvCancle.setOnClickListener(this);
		tvSelectAll.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		tvDownLoad.setOnClickListener(this);
		// Block touch event on rlBlockingCover
		rlBlockingCover.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// The adapter also listens for page changes, so a swipe runs setPage just like a tab
		// click.
		mAdapter = new CameraFileManagePagerAdapter();
		viewPager.setAdapter(mAdapter);
		viewPager.setOnPageChangeListener(mAdapter);
		// A limit of 3 is more than the two neighbours any of the three pages can have, so no
		// created page view is dropped when paging.
		viewPager.setOffscreenPageLimit(PAGE_SIZE);
	}

	/**
	 * Each changeTo method marks its own tab and dot as selected, clears the other two, moves the
	 * pager and sets the thumbnail type to the page index (here 2).
	 */
	private void changeToDownload() {
		tvDownload.setSelected(true);
		ivDownloadSelectDot.setVisibility(View.VISIBLE);
		tvVideo.setSelected(false);
		ivVideoSelectDot.setVisibility(View.GONE);
		tvPhoto.setSelected(false);
		ivPhotoSelectDot.setVisibility(View.GONE);

		viewPager.setCurrentItem(DOWNLOAD_PAGE);
		mManager.setLoadingThumbnailType(2);
	}

	private void changeToPhoto() {
		tvPhoto.setSelected(true);
		ivPhotoSelectDot.setVisibility(View.VISIBLE);
		tvVideo.setSelected(false);
		ivVideoSelectDot.setVisibility(View.GONE);
		tvDownload.setSelected(false);
		ivDownloadSelectDot.setVisibility(View.GONE);

		viewPager.setCurrentItem(PHOTO_PAGE);
		mManager.setLoadingThumbnailType(1);
	}

	private void changeToVideo() {
		tvVideo.setSelected(true);
		ivVideoSelectDot.setVisibility(View.VISIBLE);
		tvPhoto.setSelected(false);
		ivPhotoSelectDot.setVisibility(View.GONE);
		tvDownload.setSelected(false);
		ivDownloadSelectDot.setVisibility(View.GONE);

		viewPager.setCurrentItem(VIDEO_PAGE);
		mManager.setLoadingThumbnailType(0);
	}

	/**
	 * Values other than 0–2 do nothing. Called from onCreate and from onPageSelected, e.g. a swipe
	 * to position 1 runs changeToPhoto, which sets thumbnail type 1.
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
		}
	}

	/**
	 * Uses the current isMultiSelect, so callers must run it before changing the flag. Leaving
	 * (flag true): the select bar slides up and the bottom bar slides down, each hidden at the
	 * end, and the normal title fades back in once the select bar is gone. Entering (flag false):
	 * the normal title fades out first, then the select bar slides down and the bottom bar slides
	 * up, each only if it was hidden.
	 */
	private void showChangeAnimation() {
		if (isMultiSelect) {
			if (rlMultiSelect.getVisibility() == View.VISIBLE) {
				YoYo.with(Techniques.SlideOutUp)
						.duration(300)
						.withListener(new MyAnimationListener() {

							@Override
							public void onAnimationEnd(Animator arg0) {
								super.onAnimationEnd(arg0);
								rlMultiSelect.setVisibility(View.GONE);
								rlFileManage.setVisibility(View.VISIBLE);
								YoYo.with(Techniques.FadeIn).duration(100).playOn(rlFileManage);
							}
						}).playOn(rlMultiSelect);
			}

			if (bottomBar.getVisibility() == View.VISIBLE) {
				YoYo.with(Techniques.SlideOutDown)
						.duration(300)
						.withListener(new MyAnimationListener() {

							@Override
							public void onAnimationEnd(Animator arg0) {
								super.onAnimationEnd(arg0);
								bottomBar.setVisibility(View.GONE);
							}
						}).playOn(bottomBar);
			}
		} else {
			if (rlFileManage.getVisibility() == View.VISIBLE) {
				YoYo.with(Techniques.FadeOut).duration(100)
						.withListener(new MyAnimationListener() {

									@Override
									public void onAnimationEnd(Animator arg0) {
										super.onAnimationEnd(arg0);
										rlFileManage.setVisibility(View.GONE);
										if (rlMultiSelect.getVisibility() == View.GONE) {
											rlMultiSelect.setVisibility(View.VISIBLE);
											YoYo.with(Techniques.SlideInDown)
													.duration(300)
													.withListener(new MyAnimationListener() {

														@Override
														public void onAnimationEnd(
																Animator arg0) {
															super.onAnimationEnd(arg0);
														}
													}).playOn(rlMultiSelect);
										}
										if (bottomBar.getVisibility() == View.GONE) {
											bottomBar.setVisibility(View.VISIBLE);
											YoYo.with(Techniques.SlideInUp)
													.duration(300)
													.playOn(bottomBar);
										}
									}
								}).playOn(rlFileManage);
			}
		}
	}

	/**
	 * 0 shows the prompt, 1 uses the singular format and larger counts the plural one, e.g. 5
	 * gives the plural text with 5.
	 */
	private void showSelectedCount(int size) {
		String text;
		if (size == 0) {
			text = getString(R.string.select_prompt);
		} else if (size == 1) {
			text = String.format(getString(R.string.selected_count_format), size);
		} else {
			text = String.format(getString(R.string.selected_count_format_plural), size);
		}
		tvCount.setText(text);
	}

	/**
	 * The animation goes first because it must read isMultiSelect while still true; then the flags
	 * reset, swiping returns and the photo page drops its selection.
	 */
	private void closeMultiSelectMode() {
		showChangeAnimation();

		this.isMultiSelect = false;
		this.isSelectedAll = false;
		viewPager.setScrollEnable(true);
		mPhotoPage.exitSelectMode();
	}

	/**
	 * Called while isMultiSelect is still false, so the animation enters select mode; pager
	 * swiping stays locked until closeMultiSelectMode.
	 */
	private void openMultiSelectMode() {
		showChangeAnimation();

		isMultiSelect = true;
		viewPager.setScrollEnable(false);
	}

	/**
	 * The count shown is the size of the manager's photo list, since every photo is now selected,
	 * and the button switches to its deselect label.
	 */
	private void onSelectAll() {
		isSelectedAll = true;
		mPhotoPage.onSelectAll();
		showSelectedCount(mManager.getPhotoFileList().size());
		tvSelectAll.setText(getString(R.string.deselected_all));
	}

	private void onCancelSelectAll() {
		isSelectedAll = false;
		mPhotoPage.onSelectAllCanceled();
		showSelectedCount(0);
		tvSelectAll.setText(getString(R.string.selected_all));
	}

	/**
	 * Called with the number of photos now selected; the first call opens select mode. All count
	 * as selected when the number equals the photo list size: 10 of 10 switches the button to
	 * deselect, while 7 of 10 shows 7 and the select-all label.
	 */
	public void onSelectFileItem(int selectedSize) {
		if (!isMultiSelect) {
			openMultiSelectMode();
		}

		isSelectedAll = selectedSize == mManager.getPhotoFileList().size();

		if (isSelectedAll) {
			this.isSelectedAll = true;
			showSelectedCount(mManager.getPhotoFileList().size());
			tvSelectAll.setText(getString(R.string.deselected_all));
		} else {
			tvSelectAll.setText(getString(R.string.selected_all));
			showSelectedCount(selectedSize);
		}
	}

	@Override
	public void onClick(View v) {
		// tvSelectAll toggles on isSelectedAll, the three tab areas switch pages directly, and
		// back finishes the activity.
		switch (v.getId()) {
		case R.id.tvCancle:
			closeMultiSelectMode();
			break;
		case R.id.tvSelectAll:
			if (isSelectedAll) {
				onCancelSelectAll();
			} else {
				onSelectAll();
			}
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
		case R.id.ibBack:
			finish();
			break;
		}
	}

	/**
	 * Receives the manager's callbacks. Both outcomes of the list load clear isInitializing and
	 * rerun onInitState so the cover can go away, and only success tells the photo page its list
	 * is ready.
	 */
	private class FileManageListener extends CameraFileControlListener {

		@Override
		public void initFileListSuccess() {
			super.initFileListSuccess();
			isInitializing = false;
			onInitState(getCurrentMode());
			mPhotoPage.onPhotoFileListInitialized();
		}

		@Override
		public void initFileListFailed() {
			super.initFileListFailed();
			isInitializing = false;
			onInitState(getCurrentMode());
		}

		@Override
		public void onLoadThumbnailComplete(FileItem item, ImageView imageView) {
			super.onLoadThumbnailComplete(item, imageView);
			// The thumbnail is applied only while the view's tag still equals this item's path, so
			// a view now tagged for another file keeps its image.
			if (imageView.getTag().equals(item.getPath())) {
				imageView.setImageBitmap(item.getThumbnail());
			}
		}
	}

	/**
	 * Serves three fixed pages and maps each selected position back to setPage.
	 */
	private class CameraFileManagePagerAdapter extends PagerAdapter implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			setPage(position);
		}

		@Override
		public int getCount() {
			return PAGE_SIZE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by their view, since instantiateItem returns the view itself.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			switch (position) {
			case VIDEO_PAGE:
				view = mVideoPage.onCreateView();
				break;
			case PHOTO_PAGE:
				view = mPhotoPage.onCreateView();
				break;
			case DOWNLOAD_PAGE:
				view = mDownloadPage.onCreateView();
				break;
			default:
				break;
			}
			container.addView(view, 0);
			return view;
		}
	}
}
