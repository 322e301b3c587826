package com.dorvania.z13.activity;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvania.sports.lib.AntsSportsCameraSocketConnection;
import com.dorvania.z13.controller.CameraMainController;
import com.dorvania.z13.event.CameraActivityCloseEvent;
import com.dorvania.z13.event.CameraStopSessionEvent;
import com.dorvania.z13.fragment.CameraCaptureModeSelectDialog;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.module.CameraSWVersion;
import com.dorvania.z13.module.Constant;
import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.module.FirmwareManager;
import com.dorvania.z13.module.MyAnimationListener;
import com.dorvania.z13.module.Setting;
import com.dorvania.z13.module.WeakHandler;
import com.dorvania.z13.util.CameraFileControlUtil;
import com.priberex.common.util.PreferenceUtil;
import com.dorvania.z13.util.UserTipsManager;
import com.dorvania.z13.widget.RoundImageButton;
import com.dorvania.z13.widget.RoundProgressBar;
import com.dorvania.z13.widget.ScrollableFrameLayout;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fenbeno.palyer.GStreamerSurfaceView;
import com.fenbeno.palyer.GStreamerVideoPlayer;
import android.animation.Animator;
import com.xiaomi.xy.sportscamera.R;

import de.greenrobot.event.EventBus;

import fr.tvbarthel.lib.blurdialogfragment.FastBlurHelper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 主控制界面
 * 
 */
public class CameraMainControlActivityV2 extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, CameraMainController.CameraMainListener,
		CameraCaptureModeSelectDialog.onCaptureModeSelected, GStreamerVideoPlayer.OnGStreamerListener {

	/**
	 * A fling switches tabs only if it travels more than 120 pixels horizontally and its
	 * horizontal velocity exceeds 200 pixels per second; both limits are checked in
	 * SlidingListener.onFling.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	public static final int SURFACE_SIZE = 0xFFFF;
    public static final String TAG = "CameraMainActivittyV2";

    /**
     * The live-stream address is read once, when the class loads. playPreview, eos_callback and
     * error_callback all pass it to playMRL to start or restart the stream.
     */
    public static final String url = com.dorvania.sports.lib.CameraAddress.liveUrl();

	/**
	 * Set in initGStreamer to the screen width, with mVideoHeight at three quarters of it; these
	 * are the initial preview surface dimensions.
	 */
	private int mVideoWidth;

	private int mVideoHeight;

	/**
	 * Prefix of a preference key. The camera serial number and server firmware version are
	 * appended to it, so a dismissed update prompt stays hidden only for that camera and that
	 * firmware version.
	 */
	private static final String NOTIFY_USER_UPDATE = "notify_user_update";

	private View mBottomBar;

	private View mTitleBar;

	private TextView tvPhoneBattery;

	private TextView tvPhoneBatteryLevel;

	private TextView tvPhoneBatteryPercentage;

	private TextView tvCameraBattery;

	private TextView tvCameraBatteryLevel;

	private TextView tvCameraBatteryPercentage;

	private RelativeLayout rlRecordMode;

	private TextView tvRecord;

	private ImageView ivRecordDot;

	private RelativeLayout rlQuickRecordMode;

	private TextView tvQuickRecordMode;

	private ImageView ivQuickRecordModeModeSelectDot;

	private RelativeLayout rlPhotographMode;

	private TextView tvPhotographMode;

	private ImageView ivPhotographModeSelectDot;

	private ScrollableFrameLayout flPlayerFrame;

	private GStreamerSurfaceView svPreview;

	private TextView tvCurrentState;

	private TextView tvSelfCaptureTime;

	private ProgressBar pbProcessing;

	private View blockMask;

	private ImageButton ibCameraSetting;

	private GridView gvOptions;

	private ImageButton ibLevel;

	private RelativeLayout rlLevel;

	private ImageView ivLevel;

	private ImageButton ibSnapShotPauseResume;

	private ImageButton ibConfirm;

	private TextView tvResolution;

	private TextView tvRecordTime;

	private ImageButton ibRecordCapture;

	private RoundImageButton ibFileManage;

	private ImageButton ibBack;

	/** 缩放相关 */
	private RelativeLayout rlZoom;

	private TextView zoomInfo;

	private RelativeLayout rlCurrentZoom;

	private TextView cameraZoom;
	private SeekBar zoomSeekBar;

	private static final String REGULAR_FONTS_DIR = "fonts/DINCond-Regular.otf";

	private static final String LIGHT_FONTS_DIR = "fonts/DINCond-Light.otf";

	/** 水平仪 */
	private LevelController levelController;

	private CameraMainController mController;

	private Typeface mTextViewLightType;

	private Typeface mTextViewRegularType;

	private Vibrator mVibrator;

	/**
	 * Stays false until setFrameLayoutSize first sizes the player frame directly. From then on,
	 * size changes are animated as long as the frame already has a measured height.
	 */
	private boolean isFirstLoad;

	private Toast mToast;

	/**
	 * Comes from the intent extra "use" and defaults to true. When true, the volume keys act as
	 * the shutter. When false, shake detection is registered and the volume keys can zoom.
	 */
	private boolean useVolumeKeyAsCapture;

	private SensorManager mSensorManager;

	private ShakingListener mShakingListener;

	private ImageView ivBlurArea;

	private Handler mHandler;

	/**
	 * 1 means record, 2 quick record and 3 photograph. The update*ModeView methods set it, setTab
	 * compares against it, and nextTab/prevTab step it within 1..3.
	 */
	private int currentTab = 1;

	private GStreamerHandler mGStreamerHandler;
	private DisplayMetrics outMetrics;

	/**
	 * Index of the highlighted entry in gvOptions. CameraCaptureOptionAdapter.getView reads it, so
	 * it must be set before the adapter draws or is invalidated.
	 */
	private int selectedPosition;

	private GStreamerVideoPlayer mLibGStreamer;

	private Button ibFunciton;

	private CameraCaptureOptionAdapter adapter;

	private GestureDetector mDetector;

	private SlidingListener mSlidingListener;

	/**
	 * Created on the first function-button click that the controller allows, then reused. The
	 * mode-selection callbacks and the capture start callbacks dismiss it.
	 */
	private CameraCaptureModeSelectDialog mSelectDialog;

	/**
	 * Each label array sets both the number of grid columns and the strings shown. The tapped
	 * label itself, not its index, is sent to the controller through the view tag in onItemClick.
	 */
	public String[] timerOptions = new String[] { "3s", "5s", "10s","15s" }; 
	
	public String[] burstOptions = new String[] { "3p/s", "5p/s", "7p/s", "7p/2s" }; 

	public String[] timeLapseOptions = new String[] { "0.5s", "1s", "2s", "5s", "10s", "30s","60s" };
	
	private RoundProgressBar rpbQuickRecord;

    private SurfaceHolderCallBack mSurfaceHolderCallBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Full screen is requested before setContentView, while the window can still change its
		// decor.
		setFullScreen(true);
		// Outside portrait nothing else is created: no views, no controller, no listeners. Every
		// method that uses mController or levelController therefore returns early when they are
		// null.
		if(getResources().getConfiguration().orientation!= Configuration.ORIENTATION_PORTRAIT)
		{
			return;
		}
		setContentView(R.layout.activity_camera_main_control_v3);

		mHandler = new Handler();

		// The activity is both the context and the listener, so all controller results come back
		// through the callback methods below.
		mController = new CameraMainController(this, this);

		mTextViewLightType = Typeface.createFromAsset(getAssets(), LIGHT_FONTS_DIR);
		mTextViewRegularType = Typeface.createFromAsset(getAssets(), REGULAR_FONTS_DIR);

		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		// 初始化UI
		initView();
		// setView must follow initView because it attaches listeners to the views found there. It
		// also reads mController.getZoom, so the controller must already exist.
		setView();

		UserTipsManager.initial(this);
		// The display metrics must be filled in before initGStreamer and the first onResume. Both
		// size the preview and player frame from widthPixels.
		outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// Lets the controller receive socket notifications from the camera. onDestroy removes it
		// with the matching unregister call.
		AntsSportsCameraSocketConnection.getInstance().registerNotificationHandler(
				mController);

		mSlidingListener = new SlidingListener();
		mDetector = new GestureDetector(this, mSlidingListener);

		initGStreamer();
		// Registration enables onEvent(CameraActivityCloseEvent) and is undone in onDestroy.
		EventBus.getDefault().register(this);

		// Created last. onStart and onStop use its null check to detect that onCreate returned
		// early.
		levelController = new LevelController(this, SensorManager.SENSOR_DELAY_NORMAL);

		initActionSetting();
	}
	
	private void initActionSetting(){
		useVolumeKeyAsCapture = getIntent().getBooleanExtra("use", true);

		// Shake detection is used only when the volume keys are not the shutter. mShakingListener
		// stays null otherwise, and onDestroy unregisters only when mSensorManager was obtained.
		if (!useVolumeKeyAsCapture) {
			mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
			mShakingListener = new ShakingListener();
			if (mSensorManager != null) {
				mSensorManager.registerListener(mShakingListener,
						mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
						SensorManager.SENSOR_DELAY_NORMAL);
			}
		}
	}
	
	
	
	
	@Override
	protected void onStart() {
		super.onStart();
		if (levelController == null) {
			return;
		}

		// Enables the level rotation only where the device can report orientation. onStop disables
		// it.
		if (levelController.canDetectOrientation()) {
			levelController.enable();
		}
			
		FirmwareManager fm = FirmwareManager.getInstance();
		String serialNumber =  fm.getLastConnectCameraSN();
		String serverVersion = fm.getServerFirmwareVersion(serialNumber);
		
		PreferenceUtil.getInstance().init(this);
		// The key defaults to true, so the check runs until either dialog button stores false for
		// this serial number and server version.
		if(PreferenceUtil.getInstance().getBoolean(NOTIFY_USER_UPDATE+serialNumber+serverVersion, true)){
			String cameraVersion = Setting.getInstance().get("sw_version");
			boolean needUpdate = CameraSWVersion.isFirmwareNeedUpdate(cameraVersion,serverVersion);
			// The prompt appears only when the camera's sw_version needs an update compared with
			// the server version and the update file for this serial number already exists.
			if(needUpdate&&FirmwareManager.isUpdateFileExist(serialNumber)){
				showSWUpdateDialog(serialNumber,serverVersion);
			}
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		if (mController == null) {
			return;
		}
		// reset clears transient state such as the spinner, timers and quick-record progress
		// before the listener is rebound, so stale views from before the pause are not shown.
		reset();
		mController.bindListener(this);
		// Only record and capture modes are redrawn from the controller's current mode here; in
		// quick record mode the views keep their previous state.
		if (CameraMainController.CameraMode.RecordMode.equals(mController.getCurrentMode())) {
			updateRecordModeView();
		} else if (CameraMainController.CameraMode.CaptureMode.equals(mController.getCurrentMode())) {
			updatePhotographModeView();
			updateCaptureModeView();
		}

		if ("on".equals(Setting.getInstance().get("preview_status"))) {
			showLoadingAnimation();
		}

		// Both requests answer asynchronously through the listener, for example
		// onGetCameraBatteryLevel, which is why bindListener has to come first.
		mController.onGetAppStatus();
		mController.onGetCameraBatteryLevel();

	}


	@Override
	protected void onPause() {
		super.onPause();
		if (mController == null) {
			return;
		}
		// Unbinding stops controller callbacks from touching views while the screen is hidden.
		// Pausing the player stops preview decoding until playPreview resumes it.
		mController.unBindListener();
		if (mLibGStreamer != null)
        {
            mLibGStreamer.pause();
        }
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (levelController == null) {
			return;
		}
		// Pairs with enable in onStart, so orientation updates stop while the activity is not
		// visible.
		levelController.disable();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mController == null) {
			return;
		}
		// Teardown mirrors onCreate. The player listener is cleared before close so no stream
		// callbacks reach the destroyed activity.
		EventBus.getDefault().unregister(this);
		mController.close();
		AntsSportsCameraSocketConnection.getInstance().unRegisterNotificationHandler(
				mController);
        if (mLibGStreamer != null)
        {
            mLibGStreamer.setOnGStreamerListener(null);
            mLibGStreamer.close();
        }

		// mSensorManager is set only when shake detection was enabled in initActionSetting.
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(mShakingListener);
		}
	}

	/**
	 * Looks up every view field; setView, initGStreamer and reset all rely on these references
	 * being non-null.
	 */
	private void initView() {
		initTitleBar();

		ivBlurArea = (ImageView) findViewById(R.id.ivBlurArea);
		flPlayerFrame = (ScrollableFrameLayout) findViewById(R.id.player_surface_frame);
		svPreview = (GStreamerSurfaceView) findViewById(R.id.svPreview);
		tvCurrentState = (TextView) findViewById(R.id.tvCurrentState);
		tvSelfCaptureTime = (TextView) findViewById(R.id.tvSelfCaptureTime);
		pbProcessing = (ProgressBar) findViewById(R.id.pbProcessing);
		blockMask = findViewById(R.id.blockingMask);
		gvOptions = (GridView) findViewById(R.id.gvOptions);

		ibLevel = (ImageButton) findViewById(R.id.btnLevel);
		rlLevel = (RelativeLayout) findViewById(R.id.rlLevel);

		ivLevel = (ImageView) findViewById(R.id.ivLevel);
		ibSnapShotPauseResume = (ImageButton) findViewById(R.id.ibSnapshotResumepause);
		ibConfirm = (ImageButton) findViewById(R.id.ibComplete);
		tvResolution = (TextView) findViewById(R.id.tvResolution);
		tvRecordTime = (TextView) findViewById(R.id.tvRecordTime);
		ibRecordCapture = (ImageButton) findViewById(R.id.ibRecordCapture);
		ibFileManage = (RoundImageButton)findViewById(R.id.ibFileManage);
		ibFunciton = (Button) findViewById(R.id.ibFunciton);
		rpbQuickRecord = (RoundProgressBar)findViewById(R.id.rpbQuickRecord);

		/** 画面缩放相关 */
		rlZoom = (RelativeLayout) findViewById(R.id.rlZoom);
		zoomInfo = (TextView) findViewById(R.id.zoomInfo);
		zoomSeekBar = (SeekBar) findViewById(R.id.ZoomSeekBar);
		rlCurrentZoom = (RelativeLayout) findViewById(R.id.rlCurrentZoom);
		cameraZoom = (TextView) findViewById(R.id.cameraZoom);

		initBottomBar();
	}

	/**
	 * Mode tabs and the back and setting buttons are looked up inside the title bar view.
	 */
	private void initTitleBar() {
		mTitleBar = findViewById(R.id.titleBar);
		ibBack = (ImageButton) mTitleBar.findViewById(R.id.ibBack);
		ibCameraSetting = (ImageButton) mTitleBar.findViewById(R.id.ibCameraSetting);

		rlRecordMode = (RelativeLayout) mTitleBar.findViewById(R.id.rlRecordMode);
		tvRecord = (TextView) mTitleBar.findViewById(R.id.tvRecordMode);
		ivRecordDot = (ImageView) mTitleBar.findViewById(R.id.ivRecordModeSelectDot);

		rlQuickRecordMode = (RelativeLayout) mTitleBar.findViewById(R.id.rlQuickRecordMode);
		tvQuickRecordMode = (TextView) mTitleBar.findViewById(R.id.tvQuickRecordMode);
		ivQuickRecordModeModeSelectDot = (ImageView) mTitleBar
				.findViewById(R.id.ivQuickRecordModeModeSelectDot);

		rlPhotographMode = (RelativeLayout) mTitleBar.findViewById(R.id.rlPhotographMode);
		tvPhotographMode = (TextView) mTitleBar.findViewById(R.id.tvPhotographMode);
		ivPhotographModeSelectDot = (ImageView) mTitleBar
				.findViewById(R.id.ivPhotographModeSelectDot);

	}

	/**
	 * Snapshots the window, shrinks it to one twelfth of its size, blurs it on a worker thread,
	 * then fades the blurred image in over the screen. When the fade-in ends it switches to the
	 * mode for the tab (1 record, 2 quick record, 3 photograph) and fades the image out again.
	 */
	public void showBlurEffect(final int tab) {
		// This local handler hides the field of the same name. It binds to the calling thread's
		// looper, so this method must be called from a looper thread such as the main thread for
		// the post below to run there.
		final Handler mHandler = new Handler();

		final Rect rect = new Rect();
		final View mBackgroundView = getWindow().getDecorView();
		// The cache is enabled, destroyed and rebuilt so the snapshot reflects the current frame
		// rather than an older cached bitmap.
		mBackgroundView.buildDrawingCache(true);
		mBackgroundView.setDrawingCacheEnabled(true);
		mBackgroundView.destroyDrawingCache();
		mBackgroundView.buildDrawingCache(true);

		mBackgroundView.getWindowVisibleDisplayFrame(rect);
		Bitmap mBackground = mBackgroundView.getDrawingCache(true);
		// If no cache bitmap was produced, the decor view is measured and laid out to the visible
		// frame size and the cache is rebuilt once more.
		if (mBackground == null) {
			mBackgroundView.measure(
					View.MeasureSpec.makeMeasureSpec(rect.width(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(rect.height(), View.MeasureSpec.EXACTLY));
			mBackgroundView.layout(0, 0, mBackgroundView.getMeasuredWidth(),
					mBackgroundView.getMeasuredHeight());
			mBackgroundView.destroyDrawingCache();
			mBackgroundView.setDrawingCacheEnabled(true);
			mBackgroundView.buildDrawingCache(true);
			mBackground = mBackgroundView.getDrawingCache(true);
		}
		final Bitmap bkg = mBackground;

		new Thread(new Runnable() {

			@Override
			public void run() {
				// The overlay is one twelfth of the view in each dimension; a 1080x1920 decor view
				// gives a 90x160 RGB_565 bitmap, which keeps the blur cheap.
				Bitmap overlay = Bitmap.createBitmap(
						(int) (mBackgroundView.getWidth() / 12f),
						(int) (mBackgroundView.getHeight() / 12f), Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(overlay);
				Paint paint = new Paint();
				paint.setFlags(Paint.FILTER_BITMAP_FLAG);

				Rect srcR = new Rect(0, 0, bkg.getWidth(), bkg.getHeight());
				RectF dstR = new RectF(0f, 0f, overlay.getWidth(), overlay.getHeight());
				// The full snapshot is scaled into the small overlay with bitmap filtering on,
				// which smooths the downsample before the blur.
				canvas.drawBitmap(bkg, srcR, dstR, paint);
				overlay = FastBlurHelper.doBlur(overlay, 20, false);
				final Bitmap draw = overlay;

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The full-size snapshot is no longer needed once drawn into the overlay, so
						// its pixels are released here, on the main thread that owns the view.
						bkg.recycle();
						mBackgroundView.destroyDrawingCache();
						mBackgroundView.setDrawingCacheEnabled(false);
						ivBlurArea.setVisibility(View.VISIBLE);
						ivBlurArea.setImageDrawable(new BitmapDrawable(getResources(), draw));
						YoYo.with(Techniques.FadeIn).withListener(new MyAnimationListener() {
							@Override
							public void onAnimationEnd(Animator animation) {
								// Unknown tab values only play the fade-out, without a mode
								// change.
								switch (tab) {
								case 1:
									changeToRecordMode();
									break;
								case 2:
									changeToQuickRecordMode();
									break;
								case 3:
									changeToPhotographMode();
									break;
								}
								YoYo.with(Techniques.FadeOut).duration(500).playOn(ivBlurArea);
							}
						}).duration(500).playOn(ivBlurArea);
					}
				});
			}
		}).start();
	}

	/**
	 * Battery and connection views are looked up inside the bottom bar. ivConnectionState is
	 * declared further down next to getPhoneWifiLevel.
	 */
	private void initBottomBar() {
		mBottomBar = findViewById(R.id.bottomBar);

		tvPhoneBattery = (TextView) mBottomBar.findViewById(R.id.tvPhoneBattery);
		tvPhoneBatteryLevel = (TextView) mBottomBar.findViewById(R.id.tvPhoneBatteryLevel);
		tvPhoneBatteryPercentage = (TextView) mBottomBar
                .findViewById(R.id.tvPhoneBatteryPecentage);

		tvCameraBattery = (TextView) mBottomBar.findViewById(R.id.tvCameraBattery);
		tvCameraBatteryLevel = (TextView) mBottomBar.findViewById(R.id.tvCameraBatteryLevel);
		tvCameraBatteryPercentage = (TextView) mBottomBar
                .findViewById(R.id.tvCameraBatteryPecentage);

		ivConnectionState = (ImageView) mBottomBar.findViewById(R.id.ivConnetionStatue);

	}
	
	private void showLoadingAnimation(){
	}

	private void setView() {
		ibBack.setOnClickListener(this);
		ibCameraSetting.setOnClickListener(this);
		rlRecordMode.setOnClickListener(this);
		rlQuickRecordMode.setOnClickListener(this);
		rlPhotographMode.setOnClickListener(this);
		gvOptions.setOnItemClickListener(this);
		ibSnapShotPauseResume.setOnClickListener(this);
		ibConfirm.setOnClickListener(this);

		// Consumes every touch, so while onProcessing(true) shows the mask, no control underneath
		// can be pressed.
		blockMask.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		ibRecordCapture.setOnClickListener(this);
		ibFileManage.setOnClickListener(this);
		ibFunciton.setOnClickListener(this);

		// When the file utility reports a formatted SD card, the file button shows its default
		// image instead of a thumbnail.
		if(CameraFileControlUtil.getInstance().isSDCardFormat()){
            ibFileManage.setBackgroundResource(R.drawable.main_activity_file_manage_default_nor);
        }
		
		tvSelfCaptureTime.setTypeface(mTextViewLightType);

		tvResolution.setTypeface(mTextViewRegularType);

		tvRecordTime.setTypeface(mTextViewLightType, Typeface.BOLD);

		tvPhoneBatteryLevel.setTypeface(mTextViewLightType,Typeface.BOLD);
		tvCameraBatteryLevel.setTypeface(mTextViewLightType,Typeface.BOLD);
		tvPhoneBatteryPercentage.setTypeface(mTextViewLightType);
		tvCameraBatteryPercentage.setTypeface(mTextViewLightType);
		/** 初始化画面缩放相关 */
		if (Setting.getInstance() != null
                && CameraSWVersion.isFunctionEnable(Setting.getInstance().get(
                        "sw_version"), "unsupport")) {
            // Zoom progress runs from 0 to 100, the same range the volume-key zoom clamps to.
            zoomSeekBar.setMax(100);
            zoomSeekBar.setProgress(mController.getZoom());
            zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The zoom goes to the camera only when the finger lifts, not on every drag
                    // step. The panel then auto-hides after 3 seconds.
                    mController.onZoomChanged(seekBar.getProgress());
                    mHandler.postDelayed(hideZoomProgress, 3000);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags update the labels and cancel the pending hide. setProgress
                    // calls from key zoom or onGetZoomInfo pass fromUser=false and are ignored
                    // here.
                    if (fromUser) {
                        mHandler.removeCallbacks(hideZoomProgress);
                        zoomInfo.setText(mController.calcZoom(progress));
                        cameraZoom.setText(mController.calcZoom(progress));
                    }
                }
            });
            /** 放大缩小的点击事件 */
            rlCurrentZoom.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The zoom panel cannot be toggled while recording, quick recording or
                    // capturing.
                    if (!mController.isQuickRecording() && !mController.isRecording()
                            && !mController.isCapturing()) {
                        if (rlZoom.getVisibility() != View.VISIBLE) {
                            showZoomProgress();
                            mHandler.postDelayed(hideZoomProgress, 3000);
                        } else {
                            mHandler.removeCallbacks(hideZoomProgress);
                            hideZoomProgress();
                        }
                    }
                }
            });
        } else {
            rlCurrentZoom.setVisibility(View.GONE);
        }
    }

	/**
	 * A single Runnable instance is kept so that removeCallbacks can cancel exactly the hide that
	 * postDelayed scheduled.
	 */
	private Runnable hideZoomProgress = new Runnable() {
		@Override
		public void run() {
			hideZoomProgress();
		}
	};

	/**
	 * Only a hidden panel is shown and filled with the controller's current zoom, so calling this
	 * repeatedly does not restart the fade-in.
	 */
	private void showZoomProgress() {
		if (rlZoom.getVisibility() != View.VISIBLE) {
			rlZoom.setVisibility(View.VISIBLE);
			zoomInfo.setText(mController.calcZoom(mController.getZoom()));
			YoYo.with(Techniques.FadeIn).duration(200).playOn(rlZoom);
		}
	}

	/**
	 * The panel fades out and becomes GONE only when the firmware passes the "1.0.2" check. Any
	 * exception from the check or the animation is caught and printed, so hides posted through the
	 * handler cannot crash the screen.
	 */
	private void hideZoomProgress() {
		try {
            if (CameraSWVersion.isFunctionEnable(
                    Setting.getInstance().get("sw_version"), "1.0.2")) {
                YoYo.with(Techniques.FadeOut).duration(200)
                        .withListener(new MyAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                rlZoom.setVisibility(View.GONE);
                            }
                        }).playOn(rlZoom);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	private void initGStreamer() {
		// The handler is created before the player and its listener. onMediaSizeChanged posts to
		// it, so it must exist before the stream can report a size.
		mGStreamerHandler = new GStreamerHandler(this);
		mLibGStreamer = new GStreamerVideoPlayer();
        mLibGStreamer.setOnGStreamerListener(this);

		mVideoWidth = outMetrics.widthPixels;
		// Height is three quarters of the width: a 1080-pixel-wide screen gives a 1080x810
		// surface.
		mVideoHeight = mVideoWidth * 3 / 4;
		mSurfaceHolderCallBack = new SurfaceHolderCallBack();
		ViewGroup.LayoutParams params = svPreview.getLayoutParams();
		params.width = mVideoWidth;
		params.height = mVideoHeight;
		svPreview.setLayoutParams(params);

		// The surface callbacks attach the player to the surface when it changes and detach it
		// when it is destroyed.
		svPreview.getHolder().addCallback(mSurfaceHolderCallBack);
	}

	/**
	 * Offers the firmware update. Either button stores false under the per-camera, per-version
	 * key, so the prompt stops. Tapping the empty area does neither, so onStart can show it again.
	 */
	private void showSWUpdateDialog(final String serialNumber, final String serverVersion) {
		Bundle data = new Bundle();
		data.putString("title", getString(R.string.find_new_sw));
		data.putString("message", getString(R.string.update_now));

		final CustomBottomDialogFragment dialog = new CustomBottomDialogFragment();
		dialog.setArguments(data);
		dialog.setOpClickListener(new DimPanelFragment.OpClickListener() {

			@Override
			public void onRightClicked(DialogFragment dialogFragment) {
				PreferenceUtil.getInstance().putBoolean(NOTIFY_USER_UPDATE+serialNumber+serverVersion, false);
				Intent intent = new Intent(CameraMainControlActivityV2.this,
						CameraUpgradeActivity.class);
				startActivity(intent);
				dialog.dismiss();
			}

			@Override
			public void onLeftClicked(DialogFragment dialogFragment) {
				PreferenceUtil.getInstance().putBoolean(NOTIFY_USER_UPDATE+serialNumber+serverVersion, false);
				dialog.dismiss();
			}

			@Override
			public void onEmptyAreaClicked(DialogFragment dialogFragment) {

			}
		});
		CustomBottomDialogFragment.showPanel(CameraMainControlActivityV2.this,
				dialog);
	}

	/**
	 * Returns the capture controls to idle and re-reads resolution and aspect ratio from the
	 * controller. The confirm button stays enabled only if the controller still holds a
	 * quick-record file path.
	 */
	private void reset() {
		pbProcessing.setVisibility(View.GONE);
		blockMask.setVisibility(View.GONE);

		ibRecordCapture.setSelected(false);

		tvRecordTime.setText("");
		tvRecordTime.setVisibility(View.GONE);

		tvResolution.setText(mController.getResolution());

		tvSelfCaptureTime.setText("");
		tvSelfCaptureTime.setVisibility(View.GONE);

		setFrameLayoutSize(mController.getAspactRatio());
		setSurfaceViewGravity(mController.getRecordState(), mController.getAspactRatio());

		ibSnapShotPauseResume.setEnabled(false);
		
		rpbQuickRecord.setVisibility(View.GONE);
		if (TextUtils.isEmpty(mController.quickRecordFilePath)) {
			ibConfirm.setEnabled(false);
		} else {
			ibConfirm.setEnabled(true);
		}

	}

	

	/**
	 * 16:9 uses a 1.8 divisor: 1080 / 1.8 = 600 pixels high. 4:3 uses three quarters of the width:
	 * 1080 * 3 / 4 = 810. Any other ratio string leaves the frame unchanged.
	 */
	private void setFrameLayoutSize(String aspectRatio) {
		if ("16:9".equals(aspectRatio)) {
			final ViewGroup.LayoutParams lp = flPlayerFrame.getLayoutParams();
			double ar = 1.8;
			double dh = outMetrics.widthPixels / ar;
			final int width = outMetrics.widthPixels;
			final int height = (int)Math.floor(dh);

			// The first call, or any call before the frame has a measured height, sets the layout
			// size directly. Later calls animate from the current height to the new one over 200
			// ms.
			if (isFirstLoad && flPlayerFrame.getHeight() != 0) {
                ExpandAnimation anim = new ExpandAnimation(flPlayerFrame,
                        flPlayerFrame.getHeight(), height);
                anim.setDuration(200);
                flPlayerFrame.startAnimation(anim);
			} else {
				isFirstLoad = true;
				lp.width = width;
				lp.height = height;
				flPlayerFrame.setLayoutParams(lp);
			}

		} else if ("4:3".equals(aspectRatio)) {
			final ViewGroup.LayoutParams lp = flPlayerFrame.getLayoutParams();
			final int width = outMetrics.widthPixels;
			final int height = outMetrics.widthPixels * 3 / 4;
			if (isFirstLoad && flPlayerFrame.getHeight() != 0) {
                ExpandAnimation anim = new ExpandAnimation(flPlayerFrame,
                        flPlayerFrame.getHeight(), height);
                anim.setDuration(200);
                flPlayerFrame.startAnimation(anim);
			} else {
				isFirstLoad = true;
				lp.width = width;
				lp.height = height;
				flPlayerFrame.setLayoutParams(lp);
			}
		}
	}

	private void setSurfaceViewGravity(boolean record, String aspectRatio) {
	}

	/**
	 * Each select/deselect pair toggles one tab's highlighted text and dot; the update*ModeView
	 * methods select one tab and deselect the other two.
	 */
	private void onRecordModeSelect() {
		tvRecord.setSelected(true);
		ivRecordDot.setVisibility(View.VISIBLE);
	}

	private void onRecordModeDeselect() {
		tvRecord.setSelected(false);
		ivRecordDot.setVisibility(View.GONE);
	}

	private void onQuickRecordModeSelect() {
		tvQuickRecordMode.setSelected(true);
		ivQuickRecordModeModeSelectDot.setVisibility(View.VISIBLE);
	}

	private void onQuickRecordModeDeselect() {
		tvQuickRecordMode.setSelected(false);
		ivQuickRecordModeModeSelectDot.setVisibility(View.GONE);
	}

	private void onPhotographModeSelect() {
		tvPhotographMode.setSelected(true);
		ivPhotographModeSelectDot.setVisibility(View.VISIBLE);
	}

	private void onPhotographModeDeselect() {
		tvPhotographMode.setSelected(false);
		ivPhotographModeSelectDot.setVisibility(View.GONE);
	}

	/**
	 * The record view is drawn only if the controller accepts the mode change; the return value
	 * reports whether it did.
	 */
	private boolean changeToRecordMode() {

		if (mController.onCameraModeChange(CameraMainController.CameraMode.RecordMode)) {
			UserTipsManager.instance().hideGuide();
			updateRecordModeView();
            return true;
        }
        return false;

	}

	private void updateRecordModeView() {
		onRecordModeSelect();
		onQuickRecordModeDeselect();
		onPhotographModeDeselect();

		ibRecordCapture.setBackgroundResource(R.drawable.btn_record);

		// The function button is visible but disabled in record mode. onStartRecord enables it
		// while a recording runs, and onStopRecord disables it again.
		ibFunciton.setEnabled(false);
        ibFunciton.setVisibility(View.VISIBLE);
        ibFunciton.setBackgroundResource(R.drawable.btn_piv);

        ibFileManage.setVisibility(View.VISIBLE);
        ibFileManage.setEnabled(true);
        // The button tag remembers the last mode whose entry animation played, so repeated redraws
        // in the same mode do not replay the zoom-in.
        if (!CameraMainController.CameraMode.RecordMode.equals(ibFunciton.getTag())) {
            ibFunciton.setText("");
            YoYo.with(Techniques.ZoomIn).duration(200).playOn(ibFileManage);
            YoYo.with(Techniques.ZoomIn).duration(200).playOn(ibFunciton);
            ibFunciton.setTag(CameraMainController.CameraMode.RecordMode);
        }

		tvResolution.setText(mController.getResolution());
		setFrameLayoutSize(mController.getAspactRatio());
		setSurfaceViewGravity(false, mController.getAspactRatio());


        gvOptions.setVisibility(View.GONE);

		ibSnapShotPauseResume.setVisibility(View.GONE);
		ibConfirm.setVisibility(View.GONE);
		rpbQuickRecord.setVisibility(View.GONE);

		// currentTab is updated here rather than in setTab, so redraws triggered by controller
		// callbacks also keep it correct.
		currentTab = 1;
		
		UserTipsManager.instance().showVideoRecordGuide(getWindow().getDecorView());
	}

    private boolean changeToQuickRecordMode() {
        if (mController.onCameraModeChange(CameraMainController.CameraMode.QuickRecordMode)) {
            UserTipsManager.instance().hideGuide();
            updateQuickRecordModeView();
            return true;
        }else {
            return false;
        }
    }

	/**
	 * In quick record mode the file and function buttons are disabled and zoom out. The progress
	 * ring is reset to 0 and shown.
	 */
	private void updateQuickRecordModeView() {
		onQuickRecordModeSelect();
		onRecordModeDeselect();
		onPhotographModeDeselect();

		ibRecordCapture.setBackgroundResource(R.drawable.btn_capture);

		tvResolution.setText(mController.getResolution());
		setFrameLayoutSize(mController.getAspactRatio());
		setSurfaceViewGravity(mController.getRecordState(), mController.getAspactRatio());
		ibLevel.setVisibility(View.GONE);
		gvOptions.setVisibility(View.GONE);

		ibFileManage.setVisibility(View.VISIBLE);
		ibFileManage.setEnabled(false);
		ibFunciton.setEnabled(false);
        if (!CameraMainController.CameraMode.QuickRecordMode.equals(ibFunciton.getTag())) {
            ibFunciton.setText("");
            YoYo.with(Techniques.ZoomOut).duration(200).playOn(ibFileManage);
            YoYo.with(Techniques.ZoomOut).duration(200).playOn(ibFunciton);
            ibFunciton.setTag(CameraMainController.CameraMode.QuickRecordMode);
        }
		rpbQuickRecord.setVisibility(View.VISIBLE);
		rpbQuickRecord.setProgress(0);

		rlLevel.setVisibility(View.GONE);

		currentTab = 2;
		
		UserTipsManager.instance().showQuickVideoGuide(getWindow().getDecorView());
	}

    /**
     * Returns true only if the controller accepted capture mode and no recording or quick
     * recording is running. The capture-option view is refreshed whenever neither is running, even
     * if the mode change was refused.
     */
    private boolean changeToPhotographMode() {
        boolean bFlag = false;
        if (mController.onCameraModeChange(CameraMainController.CameraMode.CaptureMode)) {
            bFlag = true;
            UserTipsManager.instance().hideGuide();
            updatePhotographModeView();
        }
        if (!mController.isQuickRecording() && !mController.isRecording()) {
            updateCaptureModeView();
        } else {
            bFlag = false;
        }
        return bFlag;
	}

    /**
     * Picks the function-button icon and the option grid for the controller's current capture
     * mode. The tag check plays the zoom-in and re-enables the file button only on entering
     * capture mode.
     */
    private void updateCaptureModeView() {
        switch (mController.getCurrentCaptureMode()) {
            case NORMAL:
                showNormalCaptureMode();
                break;
            case TIMER:
                showTimerCaptureMode();
                break;
            case BURST:
                showBurstCaptureMode();
                break;
            case TIMELAPES:
                showTimelapseCaptureMode();
                break;
            default:
                break;
        }
        if (!CameraMainController.CameraMode.CaptureMode.equals(ibFunciton.getTag())) {
            ibFunciton.setText("");
            ibFileManage.setEnabled(true);
            YoYo.with(Techniques.ZoomIn).duration(200).playOn(ibFileManage);
            YoYo.with(Techniques.ZoomIn).duration(200).playOn(ibFunciton);
            ibFunciton.setTag(CameraMainController.CameraMode.CaptureMode);
        }
    }

	private void updatePhotographModeView() {
		onPhotographModeSelect();
		onRecordModeDeselect();
		onQuickRecordModeDeselect();

        // In photograph mode the function button opens the capture-mode dialog through onClick, so
        // it is enabled here.
        ibFunciton.setEnabled(true);
        ibFunciton.setVisibility(View.VISIBLE);
		ibRecordCapture.setBackgroundResource(R.drawable.btn_capture);

		tvResolution.setText(mController.getResolution());
		setFrameLayoutSize(mController.getAspactRatio());
		setSurfaceViewGravity(mController.getRecordState(), mController.getAspactRatio());

		ibLevel.setVisibility(View.GONE);
		ibFileManage.setVisibility(View.VISIBLE);
		ibFileManage.setEnabled(true);

		ibSnapShotPauseResume.setVisibility(View.GONE);
		ibConfirm.setVisibility(View.GONE);
		rpbQuickRecord.setVisibility(View.GONE);
		rlLevel.setVisibility(View.GONE);

		currentTab = 3;
		
		UserTipsManager.instance().showCaptureGuide(getWindow().getDecorView());
	}

	/**
	 * The path is stored as the button tag so that onThumbnailLoad can drop a result for an older
	 * request. The controller is registered with the file utility until that callback unregisters
	 * it.
	 */
	private void showThumbnail(String path) {
		FileItem item = new FileItem();
		item.setPath(path);
		ibFileManage.setTag(path);
		CameraFileControlUtil.getInstance().registerController(mController);
		CameraFileControlUtil.getInstance().setThumbnailType("mix");
		CameraFileControlUtil.getInstance().displayThumbnail("mix",
				item, ibFileManage);
	}

	private void showNormalCaptureMode() {
		gvOptions.setVisibility(View.GONE);
        ibFunciton.setBackgroundResource(R.drawable.mode_normal);
	}

	private void showTimerCaptureMode() {
		// selectedPosition is set before the adapter is attached, so the first getView already
		// highlights the camera's current option.
		selectedPosition = mController.getCaptureModeOptionPosition(Constant.CaptureMode.TIMER);
		gvOptions.setVisibility(View.VISIBLE);
		// One column per option keeps all options in a single row; timer mode gives 4 columns.
		gvOptions.setNumColumns(timerOptions.length);
		adapter = new CameraCaptureOptionAdapter(this, timerOptions);
		gvOptions.setAdapter(adapter);
        ibFunciton.setBackgroundResource(R.drawable.mode_timer);
	}

	private void showBurstCaptureMode() {
		selectedPosition = mController.getCaptureModeOptionPosition(Constant.CaptureMode.BURST);
		gvOptions.setVisibility(View.VISIBLE);
		gvOptions.setNumColumns(burstOptions.length);
		adapter = new CameraCaptureOptionAdapter(this, burstOptions);
		gvOptions.setAdapter(adapter);
        ibFunciton.setBackgroundResource(R.drawable.mode_burst);
	}

	private void showTimelapseCaptureMode() {
		selectedPosition = mController.getCaptureModeOptionPosition(Constant.CaptureMode.TIMELAPES);
		gvOptions.setVisibility(View.VISIBLE);
		gvOptions.setNumColumns(timeLapseOptions.length);
		adapter = new CameraCaptureOptionAdapter(this, timeLapseOptions);
		gvOptions.setAdapter(adapter);
        ibFunciton.setBackgroundResource(R.drawable.mode_timelapse);
	}

	/**
	 * Enabling hides the status text, keeps the screen on, and either starts the stream from url
	 * or resumes a stream that is already loaded. Disabling pauses it and shows msg in the status
	 * text.
	 */
	private void playPreview(boolean enable, String msg) {
		if (enable) {
			tvCurrentState.setVisibility(View.GONE);
			svPreview.setKeepScreenOn(true);
            if (mLibGStreamer != null) {
                if (!mLibGStreamer.isPlaying()) {
                    mLibGStreamer.playMRL(url);
                } else {
                    mLibGStreamer.play();
                }
            }
		} else {
			if (mLibGStreamer != null)
				mLibGStreamer.pause();
			tvCurrentState.setVisibility(View.VISIBLE);
			tvCurrentState.setText(msg);
		}
	}

	/**
	 * Selecting the current tab does nothing. Otherwise a mode change is sent to the camera only
	 * if the controller's mode differs, and then the local change*Mode method redraws if the
	 * controller accepts it.
	 */
	private void setTab(int tab) {
		if (currentTab == tab) {
            return;
        }
		switch (tab) {
		case 1:
			if (mController.getCurrentMode() != CameraMainController.CameraMode.RecordMode)
				mController.sendChangeMode(CameraMainController.CameraMode.RecordMode);
			changeToRecordMode();
			break;
		case 2:
			if (mController.getCurrentMode() != CameraMainController.CameraMode.QuickRecordMode)
				mController.sendChangeMode(CameraMainController.CameraMode.QuickRecordMode);
			changeToQuickRecordMode();
			break;
		case 3:
			if (mController.getCurrentMode() != CameraMainController.CameraMode.CaptureMode)
				mController.sendChangeMode(CameraMainController.CameraMode.CaptureMode);
			changeToPhotographMode();
			break;
		}
	}
	
	/**
	 * Tabs stop at the ends: at tab 3 a left swipe does nothing, and at tab 1 a right swipe does
	 * nothing.
	 */
	private void nextTab(){
		if(currentTab<3){
			setTab(currentTab + 1);
		}
	}
	private void prevTab(){
		if(currentTab>1){
			setTab(currentTab - 1);
		}
	}

	/**
	 * 监听音量键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mController == null) {
			return super.onKeyDown(keyCode, event);
		}
		// Handled volume keys return true, which stops the system from also changing the media
		// volume.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// When the volume keys are the shutter, a key press triggers the same controller
			// action as the record/capture button and is consumed, unless the controller reports
			// capturing, quick recording and recording all at once.
			if (useVolumeKeyAsCapture) {
				if (!mController.isCapturing() || !mController.isQuickRecording()
                        || !mController.isRecording()) {
                    mController.onCaptureRecordClick();
                    return true;
                }
			} else if (!CameraSWVersion.isFunctionEnable(Setting.getInstance().get(
					"sw_version"), "1.0.2")) {
				return super.onKeyDown(keyCode, event);
			} else {
                // While any operation runs, zoom keys are swallowed without changing the zoom.
                if (mController.isQuickRecording() || mController.isRecording()
                        || mController.isCapturing()) {
                    return true;
                }
				if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && event.getAction() ==KeyEvent.ACTION_DOWN) {
					// Holding a key produces auto-repeats. Acting only when the repeat count is a
					// multiple of 7 (0, 7, 14, and so on) gives one zoom step per seven repeats.
					if (event.getRepeatCount() % 7 == 0) {
						showZoomProgress();
						mHandler.removeCallbacks(hideZoomProgress);
						if (mController.getZoom() > 0) {
							// Each step moves by 10 and clamps at 0: zoom 35 becomes 25, and zoom
							// 5 becomes max(0, -5) = 0.
							int zoom = Math.max(0, mController.getZoom() - 10);
							zoomInfo.setText(mController.calcZoom(zoom));
							cameraZoom.setText(mController.calcZoom(zoom));
							zoomSeekBar.setProgress(zoom);
							mController.onZoomChanged(zoom);
						} else {
							zoomSeekBar.setProgress(0);
							zoomInfo.setText(mController.calcZoom(0));
							cameraZoom.setText(mController.calcZoom(0));
							mController.onZoomChanged(0);
						}
						mHandler.postDelayed(hideZoomProgress, 3000);
					}
					return true;
				}
				if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && event.getAction()==KeyEvent.ACTION_DOWN) {
					if (event.getRepeatCount() % 7 == 0) {
						showZoomProgress();
						mHandler.removeCallbacks(hideZoomProgress);
						if (mController.getZoom() < 100) {
							// Each step moves by 10 and clamps at 100: zoom 95 becomes min(100,
							// 105) = 100.
							int zoom = Math.min(100, mController.getZoom() + 10);
							zoomInfo.setText(mController.calcZoom(zoom));
							cameraZoom.setText(mController.calcZoom(zoom));
							zoomSeekBar.setProgress(zoom);
							mController.onZoomChanged(zoom);
						} else {
							zoomInfo.setText(mController.calcZoom(100));
							cameraZoom.setText(mController.calcZoom(100));
							mController.onZoomChanged(100);
							zoomSeekBar.setProgress(100);
						}
						mHandler.postDelayed(hideZoomProgress, 3000);
					}
					return true;
				}
			}
			
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// When the firmware passes the "1.0.2" check, volume key-ups are consumed as well,
		// matching the consumed key-downs.
		if (!CameraSWVersion.isFunctionEnable(Setting.getInstance().get("sw_version"),
				"1.0.2")) {
			return super.onKeyUp(keyCode, event);
		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// The null controller after a non-portrait onCreate makes every click a no-op.
		if (mController == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.ibFileManage:
			mController.onFileManageClick();
			break;
		case R.id.ibSnapshotResumepause:
			mController.onSnapShotPauseResumeClick();
			break;
		case R.id.ibRecordCapture:
			mController.onCaptureRecordClick();
			break;

		case R.id.ibFunciton:
			// The controller decides whether the capture-mode dialog may open. An existing dialog
			// is shown again only if it is not already on screen.
			if(mController.onFuctionClick()){
				if(mSelectDialog==null){
					mSelectDialog = new CameraCaptureModeSelectDialog();
					mSelectDialog.setonCaptureModeSelected(this);
					mSelectDialog.show(this,mController.getCurrentCaptureMode());
				}else {
                    if (!mSelectDialog.isShown()) {
                        mSelectDialog.show(this,mController.getCurrentCaptureMode());
                    }
                }
			}
			break;
		case R.id.ibComplete:
			// Disabled at once so a second tap cannot send the completion again. onStopQuickRecord
			// or reset re-enables it.
			ibConfirm.setEnabled(false);
			mController.onQuickRecordCompleteClick();
			break;
		case R.id.ibBack:
			exit();
			break;
		case R.id.ibCameraSetting:
			mController.onCameraSettingClick();
			break;
		case R.id.rlRecordMode:
			setTab(1);
			break;

		case R.id.rlQuickRecordMode:
			setTab(2);
			break;
		case R.id.rlPhotographMode:
			setTab(3);
			break;
		default:
			break;
		}
	}

	/**
	 * Asks before leaving. Confirming posts CameraStopSessionEvent on the event bus and finishes;
	 * cancelling or tapping outside only closes the dialog.
	 */
	private void exit(){
		Bundle data = new Bundle();
		data.putString("title", getString(R.string.prompt));
		data.putString("message", getString(R.string.disconnect_from_camera));

		final CustomBottomDialogFragment dialog = new CustomBottomDialogFragment();
		dialog.setArguments(data);
		dialog.setOpClickListener(new DimPanelFragment.OpClickListener() {

			@Override
			public void onRightClicked(DialogFragment dialogFragment) {
				dialogFragment.dismiss();
				EventBus.getDefault().post(new CameraStopSessionEvent());
				finish();
			}

			@Override
			public void onLeftClicked(DialogFragment dialogFragment) {
				dialogFragment.dismiss();
			}

			@Override
			public void onEmptyAreaClicked(DialogFragment dialogFragment) {
				dialogFragment.dismiss();
			}
		});
		CustomBottomDialogFragment.showPanel(CameraMainControlActivityV2.this, dialog);
	}
	
	@Override
	public void onStartRecord(boolean result, boolean previewEnable, String message, String error) {
		if (result) {
			playPreview(previewEnable, message);
			tvRecordTime.setVisibility(View.VISIBLE);
			UserTipsManager.instance().hideGuide();
			updateRecordModeView();
			ibRecordCapture.setSelected(true);
			ibFunciton.setEnabled(true);
			hideZoomProgress();
		} else {
			handleOperationFailed(error);
		}

        if (mSelectDialog != null) {
            mSelectDialog.dismiss();
        }
	}

	/**
	 * "sdCardNeedFormat" opens the format prompt. Any other error goes through
	 * onNotificationReceive, where "record" or "capture" switch modes, other text is shown as a
	 * toast, and null is ignored.
	 */
	private void handleOperationFailed(String error) {
		if("sdCardNeedFormat".equals(error)){
			showSDCardNeedFormatDialod();
		}else {
            onNotificationReceive(error);
        }
	}

	private void showSDCardNeedFormatDialod() {
		Bundle data = new Bundle();
		data.putString("title", getString(R.string.sd_card_format));
		data.putString("message", getString(R.string.sd_card_format_now));

		final CustomBottomDialogFragment dialog = new CustomBottomDialogFragment();
		dialog.setArguments(data);
		dialog.setOpClickListener(new DimPanelFragment.OpClickListener() {

			@Override
			public void onRightClicked(DialogFragment dialogFragment) {
				Intent intent = new Intent(CameraMainControlActivityV2.this,
						CameraSDCardActivity.class);
				startActivity(intent);
				dialog.dismiss();
			}

			@Override
			public void onLeftClicked(DialogFragment dialogFragment) {
				dialog.dismiss();
			}

			@Override
			public void onEmptyAreaClicked(DialogFragment dialogFragment) {

			}
		});
		CustomBottomDialogFragment.showPanel(this, dialog);
	}
	
	@Override
	public void onStopRecord(boolean result, boolean previewEnable, String message, String param) {
		if (result) {
			playPreview(previewEnable, message);
			changeToRecordMode();
			showThumbnail(param);
		}
		ibFunciton.setEnabled(false);
		ibRecordCapture.setSelected(false);
		tvRecordTime.setText("00:00:00");
		tvRecordTime.setVisibility(View.GONE);
		setSurfaceViewGravity(mController.getRecordState(), mController.getAspactRatio());
	}

	@Override
	public void onStartPiv(boolean result, String msg) {
		if (result) {
			ibFunciton.setEnabled(false);
		} else {
            showMessage(msg);
        }
	}

	@Override
	public void onStopPiv(boolean result, String msg) {
		if (result) {
			ibFunciton.setEnabled(true);
			showMessage(msg);
		}

	}

	@Override
	public void onGetRecordTime(boolean result, String recordTime) {
		if (result) {
			if (tvRecordTime.getVisibility() == View.VISIBLE) {
				tvRecordTime.setText(recordTime);
			}
		}
	}

	@Override
	public void onStartQuickRecord(boolean result, boolean previewEnable, String message,
			String error) {
		if (result) {
			updateQuickRecordModeView();
			rpbQuickRecord.setVisibility(View.VISIBLE);
			rpbQuickRecord.setProgress(0);
			ibSnapShotPauseResume.setEnabled(true);
			ibRecordCapture.setSelected(true);
			playPreview(previewEnable, message);
			hideZoomProgress();
		} else {
			handleOperationFailed(error);
		}
	}

	@Override
	public void onPauseQuickRecord(boolean result, boolean previewEnable, String message,
			String error) {
		ibSnapShotPauseResume.setEnabled(true);
		ibSnapShotPauseResume.setSelected(true);
		ibRecordCapture.setSelected(true);
		rpbQuickRecord.setVisibility(View.VISIBLE);
		playPreview(previewEnable, message);
	}

	@Override
	public void onResumeQuickRecord(boolean result, boolean previewEnable, String message,
			String error) {
		ibSnapShotPauseResume.setSelected(false);
	}

	@Override
	public void onStopQuickRecord(boolean result, boolean previewEnable, String message,
			String error) {
		// After a stop, the confirm button is enabled so the recorded clip can be completed
		// through onQuickRecordCompleteClick.
		updateQuickRecordModeView();
		ibRecordCapture.setSelected(false);
		ibSnapShotPauseResume.setSelected(false);
		ibSnapShotPauseResume.setEnabled(false);
		ibConfirm.setEnabled(true);

		rpbQuickRecord.setProgress(0);
		rpbQuickRecord.setVisibility(View.GONE);
	}

	@Override
	public void onQuickRecordProgress(int progress, int max) {
		// The ring is shown again if hidden, and max is set before progress so the proportion uses
		// the current total.
		if(rpbQuickRecord.getVisibility() == View.GONE){
			rpbQuickRecord.setVisibility(View.VISIBLE);
		}
		rpbQuickRecord.setMax(max);
		rpbQuickRecord.setProgress(progress);
	}

	@Override
	public void onStartNormalCapture(boolean result, boolean previewEnable, String message,
			String error) {
        if (mSelectDialog != null) {
            mSelectDialog.dismiss();
        }
		// A started capture shows the spinner and blocking mask. onStopNormalCapture removes them
		// whatever its result.
		if (result) {
			playPreview(previewEnable, message);
			hideZoomProgress();
			onProcessing(true);
		} else {
			handleOperationFailed(error);
		}
		UserTipsManager.instance().hideGuide();
		updatePhotographModeView();
		updateCaptureModeView();
	}

	@Override
	public void onStopNormalCapture(boolean result, boolean previewEnable, String message,
			String param) {
		updatePhotographModeView();
		updateCaptureModeView();
		if (result) {
			playPreview(previewEnable, message);
			showThumbnail(param);
		}
		onProcessing(false);
	}

	@Override
	public void onStartTimerCapture(boolean result, boolean previewEnable, String message,
			String option, String error) {
        if (mSelectDialog != null) {
            mSelectDialog.dismiss();
        }
		UserTipsManager.instance().hideGuide();
		updatePhotographModeView();
		updateCaptureModeView();
		if (result) {
			playPreview(previewEnable, message);
			tvCurrentState.setVisibility(View.GONE);
			// The countdown label is shown here; onTimerTickTock fills it only while it stays
			// visible.
			tvSelfCaptureTime.setVisibility(View.VISIBLE);
			hideZoomProgress();
		} else {
			handleOperationFailed(error);
		}
	}

	@Override
	public void onTimerTickTock(String time) {
		if (tvSelfCaptureTime.getVisibility() == View.VISIBLE) {
			tvSelfCaptureTime.setText(time);
		}
	}

	@Override
	public void onStopTimerCapture(boolean result, boolean previewEnable, String message,
			String option, String param) {
		tvSelfCaptureTime.setText("");
		tvSelfCaptureTime.setVisibility(View.GONE);
		updatePhotographModeView();
		updateCaptureModeView();
		// Unlike the other stop callbacks, the preview state is applied even when the timer
		// capture failed.
		playPreview(previewEnable, message);
		if (result) {
			showThumbnail(param);
		}
	}

	@Override
	public void onStartBurstCapture(boolean result, boolean previewEnable, String message,
			String option, String error) {
        if (mSelectDialog != null) {
            mSelectDialog.dismiss();
        }
		UserTipsManager.instance().hideGuide();
		updatePhotographModeView();
		updateCaptureModeView();
		if (result) {
			// The burst option grid is rebuilt after updateCaptureModeView, so burst options show
			// while the burst runs.
			showBurstCaptureMode();
			playPreview(previewEnable, message);
			hideZoomProgress();
		} else {
			handleOperationFailed(error);
		}
	}

	@Override
	public void onStopBurstCapture(boolean result, boolean previewEnable, String message,
			String option, String param) {
		updatePhotographModeView();
		updateCaptureModeView();
		if (result) {
			playPreview(previewEnable, message);
			showThumbnail(param);
		}else {
            // On failure, param holds the message; showMessage ignores null.
            showMessage(param);
        }

	}

	@Override
	public void onStartTimeLapesCapture(boolean result, boolean previewEnable, String message,
			String option, String error) {
        if (mSelectDialog != null) {
            mSelectDialog.dismiss();
        }
		UserTipsManager.instance().hideGuide();
		updatePhotographModeView();
		updateCaptureModeView();
		if (result) {
			showTimelapseCaptureMode();
			playPreview(previewEnable, message);
			hideZoomProgress();
		} else {
			handleOperationFailed(error);
		}
	}

	@Override
	public void onStopTimerLapesCapture(boolean result, boolean previewEnable, String message,
			String option, String param) {
		updatePhotographModeView();
		updateCaptureModeView();
		if (result) {
			playPreview(previewEnable, message);
			showThumbnail(param);
		}else {
            showMessage(param);
        }
	}

	@Override
	public void showMessage(int text) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		mToast.show();
	}

	@Override
	public void showMessage(String text) {
        if (text != null) {
            if (mToast != null) {
                mToast.cancel();
            }
            mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
            mToast.show();
        }
	}

	@Override
	public void onGetCameraBatteryLevel(boolean result, boolean isBattery, String level,
			String error) {
		if (result) {
			if (isBattery) {
				tvCameraBattery.setTextColor(getResources().getColor(R.color.textview_battery));
				tvCameraBatteryLevel
						.setTextColor(getResources().getColor(R.color.textview_battery));
				tvCameraBatteryPercentage.setTextColor(getResources().getColor(
						R.color.textview_battery));
			} else {
				if(!"-1".equals(level)){
					tvCameraBattery.setTextColor(getResources().getColor(R.color.textview_charge));
					tvCameraBatteryLevel.setTextColor(getResources()
							.getColor(R.color.textview_charge));
					tvCameraBatteryPercentage.setTextColor(getResources().getColor(
							R.color.textview_charge));
				}else {
                    tvCameraBattery.setTextColor(getResources().getColor(R.color.textview_battery));
                    tvCameraBatteryLevel
                            .setTextColor(getResources().getColor(R.color.textview_battery));
                    tvCameraBatteryPercentage.setTextColor(getResources().getColor(
                            R.color.textview_battery));
                    level = "-";
                }
			}
			tvCameraBatteryLevel.setText(level);
		}
	}

	@Override
	public void onGetPhoneBatteryLevel(boolean result, boolean isCharging, String level, String error) {
		if (result) {
			if (isCharging) {
				tvPhoneBattery.setTextColor(getResources().getColor(R.color.textview_charge));
				tvPhoneBatteryLevel.setTextColor(getResources()
                        .getColor(R.color.textview_charge));
				tvPhoneBatteryPercentage
						.setTextColor(getResources().getColor(R.color.textview_charge));
			} else {
				tvPhoneBattery.setTextColor(getResources().getColor(R.color.textview_battery));
				tvPhoneBatteryLevel.setTextColor(getResources()
                        .getColor(R.color.textview_battery));
				tvPhoneBatteryPercentage.setTextColor(getResources().getColor(
						R.color.textview_battery));
			}
			tvPhoneBatteryLevel.setText(level);
		}
	}

	private ImageView ivConnectionState;

	@Override
	public void getPhoneWifiLevel(int level, String error) {
		// Levels 0 to 7 each map to one icon; any other value leaves the current icon unchanged.
		switch (level) {
		case 0:
			ivConnectionState.setImageResource(R.drawable.wifi_level_0_nor);
			break;
		case 1:
			ivConnectionState.setImageResource(R.drawable.wifi_level_1_nor);
			break;
		case 2:
			ivConnectionState.setImageResource(R.drawable.wifi_level_2_nor);
			break;
		case 3:
			ivConnectionState.setImageResource(R.drawable.wifi_level_3_nor);
			break;
		case 4:
			ivConnectionState.setImageResource(R.drawable.wifi_level_4_nor);
			break;
		case 5:
			ivConnectionState.setImageResource(R.drawable.wifi_level_5_nor);
			break;
		case 6:
			ivConnectionState.setImageResource(R.drawable.wifi_level_6_nor);
			break;
		case 7:
			ivConnectionState.setImageResource(R.drawable.wifi_level_7_nor);
			break;
		default:
			break;
		}
	}

	@Override
	public void onProcessing(boolean isProcessing) {
		if (isProcessing) {
			pbProcessing.setVisibility(View.VISIBLE);
			blockMask.setVisibility(View.VISIBLE);
		} else {
			pbProcessing.setVisibility(View.GONE);
			blockMask.setVisibility(View.GONE);
		}
	}

	@Override
	public void onNotificationReceive(String message) {
        if (message != null) {
            if ("record".equals(message)) {
                if (mController.getCurrentMode() == CameraMainController.CameraMode.CaptureMode) {
                    if (mSelectDialog != null && mSelectDialog.isShown()) {
                        mSelectDialog.dismiss();
                    }
                    changeToRecordMode();
                }
            } else if ("capture".equals(message)) {
                if (mController.getCurrentMode() == CameraMainController.CameraMode.RecordMode
                        || mController
                                .getCurrentMode() == CameraMainController.CameraMode.QuickRecordMode) {
                    if (mSelectDialog != null && mSelectDialog.isShown()) {
                        mSelectDialog.dismiss();
                    }
                    changeToPhotographMode();
                }
            } else {
                showMessage(message);
            }
        }
	}

	@Override
	public void onChangeCaptureMode(boolean result, String message) {
		if (result) {
			if (mController != null) {
				switch (mController.getCurrentCaptureMode()) {
				case NORMAL:
                    ibFunciton.setBackgroundResource(R.drawable.mode_normal);
					gvOptions.setVisibility(View.GONE);
					break;
				case TIMER:
                    ibFunciton.setBackgroundResource(R.drawable.mode_timer);
					showTimerCaptureMode();
					break;
				case BURST:
                    ibFunciton.setBackgroundResource(R.drawable.mode_burst);
					showBurstCaptureMode();
					break;
				case TIMELAPES:
                    ibFunciton.setBackgroundResource(R.drawable.mode_timelapse);
					showTimelapseCaptureMode();
					break;
				default:
					break;
				}
			}

		} else {
			showMessage(message);
		}
	}

	@Override
	public void onChangeCaptureOption(boolean result, int position, String msg) {
		// Only acts while the grid is visible. The grid becomes visible only through the
		// show*CaptureMode methods, which also create the adapter. Invalidating the data makes
		// every cell redraw, so the highlight moves. The result and msg are not used.
		if (gvOptions.getVisibility() == View.VISIBLE) {
			selectedPosition = position;
			adapter.notifyDataSetInvalidated();
		}
	}

	@Override
	public void onReadyToPlay(boolean enable, String msg) {
		playPreview(enable, msg);
	}

	@Override
	public void onThumbnailLoad(boolean result, FileItem item, ImageView imageView) {
		if (result) {
			// The tag holds the path of the newest request. A thumbnail for any other path is
			// dropped, so a slow older load cannot overwrite a newer one.
			if (imageView.getTag().equals(item.getPath())) {
				imageView.setImageBitmap(item.getThumbnail());
			}
		}
		// Runs on every load, success or not, and undoes the registerController call in
		// showThumbnail.
		CameraFileControlUtil.getInstance().unregisterController(mController);

	}

	@Override
	public void onPhoneVibrating() {
		if (mVibrator != null && mVibrator.hasVibrator()) {
			mVibrator.vibrate(300);
		}
	}

	@Override
	public void onGetZoomInfo(boolean result,int zoom){
		if(result==true){
			if (rlZoom.getVisibility() == View.VISIBLE) {
				zoomSeekBar.setProgress(zoom);
				zoomInfo.setText(mController.calcZoom(zoom));
			}
			cameraZoom.setText(mController.calcZoom(zoom));
		}else{
			rlZoom.setVisibility(View.GONE);
		}
	}

	/**
	 * A finger moving from x=500 to x=300 at more than 200 px/s is a left swipe and calls nextTab.
	 * Returning false leaves the gesture unconsumed.
	 */
	private class SlidingListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				nextTab();
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				prevTab();
			}
			return false;
		}
	}

	/**
	 * Holds the activity weakly, so a queued SIZE_CHANGED message does nothing once the activity
	 * is gone. onMediaSizeChanged sends the resize through this handler instead of touching views
	 * from the player callback.
	 */
	private static class GStreamerHandler extends WeakHandler<CameraMainControlActivityV2> {

        public static final int SIZE_CHANGED = 1;

        public GStreamerHandler(CameraMainControlActivityV2 owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CameraMainControlActivityV2 owner = getOwner();
			if (owner == null) {
				return;
			}
			switch (msg.what) {
			case SIZE_CHANGED:
				owner.changeSize();
				break;
			}
		}
	}

	/**
	 * requestLayout makes the preview surface measure again with the media size stored in
	 * onMediaSizeChanged. The loading status text is hidden once a size is known.
	 */
	private void changeSize() {
		svPreview.requestLayout();
		tvCurrentState.setVisibility(View.GONE);
	}

	/**
	 * getView inflates a fresh cell each time without reusing convertView. The cell's tag stores
	 * its label for onItemClick.
	 */
	class CameraCaptureOptionAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private List<String> list;

		public CameraCaptureOptionAdapter(Context context, String[] options) {
			inflater = LayoutInflater.from(context);
			list = Arrays.asList(options);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.list_item_option, parent, false);
			TextView tvOptionValue = (TextView) view.findViewById(R.id.tvOptionValue);
			tvOptionValue.setTypeface(mTextViewRegularType);
			tvOptionValue.setText(list.get(position));
			if (selectedPosition == position) {
				tvOptionValue.setTextColor(getResources().getColor(R.color.tvOptionValue_selected));
			} else {
				tvOptionValue.setTextColor(getResources().getColor(R.color.tvOptionValue_normal));
			}
			view.setTag(list.get(position));
			return view;
		}
	}

	/**
	 * Rotates the level image by the reported orientation in degrees. Android reports 0 to 359, or
	 * ORIENTATION_UNKNOWN (-1) when the device lies flat.
	 */
	class LevelController extends OrientationEventListener {

		public LevelController(Context context, int rate) {
			super(context, rate);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			ivLevel.setRotation(orientation);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The activity only sees touches that no child view consumed. Every such touch also goes
		// to the swipe detector.
		mDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	@Override
	public void onNormalModeSelected() {
        if (mController != null) {
            mController.onCaptureModeChange(Constant.CaptureMode.NORMAL);
        }
		mSelectDialog.dismiss();
	}

	@Override
	public void onTimerModeSelected() {
        if (mController != null) {
            mController.onCaptureModeChange(Constant.CaptureMode.TIMER);
        }
		mSelectDialog.dismiss();
	}

	@Override
	public void onBurstModeSelected() {
        if (mController != null) {
            mController.onCaptureModeChange(Constant.CaptureMode.BURST);
        }
		mSelectDialog.dismiss();
	}

	@Override
	public void onTimelapseSelected() {
        if (mController != null) {
            mController.onCaptureModeChange(Constant.CaptureMode.TIMELAPES);
        }
		mSelectDialog.dismiss();
	}

	@Override
	public void onEmptyAreaSelected() {
		mSelectDialog.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tag is the option label set in getView, for example "5s", and is sent as the new
		// capture option.
		mController.onCaptureOptionChange((String) view.getTag());
	}

	@Override
	public void onBackPressed() {
		exit();
	}
	
	/**
	 * Triggers a photo on a shake. Within a 3-second window, any accelerometer axis beyond ±19
	 * m/s² counts as a strong reading. A hit is a strong reading opposite in sign to the stored
	 * one, and the fifth hit (hitCount > 4) fires. For example, the readings +20, -21, +22, -20,
	 * +25, -23 store +20 and then count hits 1 through 5, which takes the photo and vibrates.
	 */
	private class ShakingListener implements SensorEventListener{
		
		private float[] oldValues = new float[3];
		
		private int hitCount;
		
		private long timestamp;
		
		@Override
		public void onSensorChanged(SensorEvent event) {
			int sensorType = event.sensor.getType();  
            switch (sensorType) { 
            
            case Sensor.TYPE_ACCELEROMETER:
            	// Sensor timestamps are in nanoseconds and are converted to milliseconds so the
            	// window can be measured as 3000 ms.
            	long time = TimeUnit.NANOSECONDS.toMillis(event.timestamp);
            	// The first event only starts the window. The window does not move forward when a
            	// shake fires, only when an event arrives 3 seconds or more after it started.
            	if(timestamp == 0){
            		timestamp = time;
            	}else if(time-timestamp<3000){
            		// 3秒内正负方向的剧烈加速度交替出现超过4次时，触发摇一摇拍照
            		if(!(event.values[0]>19 || event.values[1]>19 || event.values[2]>19)  
                        && !(event.values[0]<-19 || event.values[1]<-19 || event.values[2]<-19) 
                        ){  
            		}else if(oldValues[0]==0 && oldValues[1]==0 && oldValues[2]==0){
            			oldValues[0] = event.values[0];
            			oldValues[1] = event.values[1];
            			oldValues[2] = event.values[2];
            		}else if(event.values[0]>19 || event.values[1]>19 || event.values[2]>19){
            			if(oldValues[0]<-19 || oldValues[1]<-19 || oldValues[2]<-19){
            				hitCount++;
            				oldValues[0] = event.values[0];
                			oldValues[1] = event.values[1];
                			oldValues[2] = event.values[2];
                			// Firing clears the stored reading and the count, so the next shake
                			// has to start from a fresh strong reading.
                			if(hitCount>4){
                				oldValues[0]=0;
        						oldValues[1]=0;
            					oldValues[2]=0;
                				hitCount = 0;
                				mController.onShakingTakePhoto();
                				onPhoneVibrating();
            				}
            			}
            		}else if(event.values[0]<-19 || event.values[1]<-19 || event.values[2]<-19){
            			if(oldValues[0]>19 || oldValues[1]>19 || oldValues[2]>19) {
                            hitCount++;
                            oldValues[0] = event.values[0];
                            oldValues[1] = event.values[1];
                            oldValues[2] = event.values[2];
                            if (hitCount > 4) {
                                oldValues[0] = 0;
                                oldValues[1] = 0;
                                oldValues[2] = 0;
                                hitCount = 0;
                                mController.onShakingTakePhoto();
                                onPhoneVibrating();
                            }
                        }
            		}
            	}else{
            		oldValues[0]=0;
					oldValues[1]=0;
					oldValues[2]=0;
            		hitCount = 0;
            		timestamp = time;
            	}
            	break; 
            }
			
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}
		
	}

	/**
	 * Posted on the event bus from elsewhere to close this screen; registration happens in
	 * onCreate.
	 */
	public void onEvent(CameraActivityCloseEvent event) {
		finish();
	}

    /**
     * Animates the frame height linearly in interpolated time: going from 810 to 600, the delta is
     * -210, so at t = 0.5 the height is 810 - 105 = 705.
     */
    private class ExpandAnimation extends Animation {
        private final int mStartHeight;

        private final int mDeltaHeight;

        private final FrameLayout mContent;

        public ExpandAnimation(FrameLayout fl, int startHeight, int endHeight) {
            mStartHeight = startHeight;
            mDeltaHeight = endHeight - startHeight;
            mContent = fl;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {

            ViewGroup.LayoutParams lp = mContent.getLayoutParams();
            lp.height = (int) (mStartHeight + mDeltaHeight * interpolatedTime);
            mContent.setLayoutParams(lp);
        }

        @Override
        public boolean willChangeBounds() {
            // Declares that the animation changes the view's bounds, since it resizes the layout
            // on each frame.
            return true;
        }
    }
    @Override
    public void onMediaSizeChanged(int width, int height) {
        // A size with zero width or height is ignored, so the preview keeps its last known media
        // size.
        if((width*height) != 0) {
            svPreview.media_width = width;
            svPreview.media_height = height;
            mGStreamerHandler.sendEmptyMessage(GStreamerHandler.SIZE_CHANGED);
        }
    }

    @Override
    public void eos_callback(String message) {
        // When the stream ends or fails, it restarts from url as long as the controller reports
        // the preview as enabled.
        if(mLibGStreamer != null && mController.isPreviewEnable()) {
            mLibGStreamer.playMRL(url);
        }
    }

    @Override
    public void current_position_callback(long position, long duration) {

    }

    @Override
    public void error_callback(String message) {
        if(mLibGStreamer != null && mController.isPreviewEnable()) {
            mLibGStreamer.playMRL(url);
        }
    }

    @Override
    public void buffering_callback(int state, int percent) {

    }

    @Override
    public void state_changed_callback(int oldstate, int newstate) {
    }

    /**
     * The player draws only while a surface is attached. A changed surface is attached again each
     * time, and a destroyed one is detached so the player stops rendering into it.
     */
    private final class SurfaceHolderCallBack implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if(mLibGStreamer != null) {
                // While the preview is enabled, "loading" shows until changeSize hides it after
                // the first media size arrives.
                if (mController.isPreviewEnable()) {
                    tvCurrentState.setText(R.string.loading);
                    tvCurrentState.setVisibility(View.VISIBLE);
                }
                mLibGStreamer.attachSurface(holder.getSurface());
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if(mLibGStreamer != null)
            {
                mLibGStreamer.detachSurface();
            }
        }
    }
}
