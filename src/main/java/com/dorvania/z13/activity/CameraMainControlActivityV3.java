/*
 * Runs the remote-control screen for a connected camera. It shows the live preview through
 * CameraMediaPlayer on a GLSurfaceView and lets the user switch between three tabs: record, quick
 * record and photograph. Button taps, volume keys, horizontal flings and phone shakes become calls
 * on CameraMainController. The controller reports back through the CameraMainListener callbacks,
 * which only update views, toasts and dialogs. Everything is built in onCreate, and only in
 * portrait; when that setup is skipped, each lifecycle and key handler returns early on a null
 * controller or level listener. The currentTab, isProcessing and selectedPosition fields are
 * shared between the tab, key and option-grid handlers.
 */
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
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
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
import com.dorvania.z13.fragment.CameraRecordModeSelectDialog;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.module.CameraSWVersion;
import com.dorvania.z13.module.Constant;
import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.module.FirmwareManager;
import com.dorvania.z13.module.MyAnimationListener;
import com.dorvania.z13.module.Setting;
import com.dorvania.z13.util.CameraFileControlUtil;
import com.priberex.common.util.PreferenceUtil;
import com.dorvania.z13.util.UserTipsManager;
import com.dorvania.z13.widget.RoundImageButton;
import com.dorvania.z13.widget.RoundProgressBar;
import com.dorvania.z13.widget.ScrollableFrameLayout;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.greenbamboo.prescholleducation.MediaFramework.CameraMediaPlayer;
import android.animation.Animator;
import com.xiaomi.xy.sportscamera.R;

import de.greenrobot.event.EventBus;

import fr.tvbarthel.lib.blurdialogfragment.FastBlurHelper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CameraMainControlActivityV3 extends BaseActivity implements View.OnClickListener, CameraMainController.CameraMainListener, CameraCaptureModeSelectDialog.onCaptureModeSelected,
        AdapterView.OnItemClickListener, CameraMediaPlayer.OnBufferingListener, CameraRecordModeSelectDialog.OnRecordModeSelectListener {
    /**
     * Log tag used when the preview starts playing.
     */
    public static final String TAG = "CameraMainActivittyV2";
    /**
     * Asset-relative font paths, loaded once in onCreate and applied to the status text views and
     * to every option cell.
     */
    private static final String REGULAR_FONTS_DIR = "fonts/DINCond-Regular.otf";
    private static final String LIGHT_FONTS_DIR = "fonts/DINCond-Light.otf";

    public static final int SURFACE_SIZE = 65535;
    public static final String url = com.dorvania.sports.lib.CameraAddress.liveUrl();
    /**
     * Minimum horizontal travel, in pixels, between the down and up events for SlidingListener to
     * treat a fling as a tab change.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    /**
     * Minimum horizontal fling speed, in pixels per second as GestureDetector reports it. Both
     * this and the distance must be exceeded.
     */
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    /**
     * Prefix of the preference key that says whether to offer a firmware update. The camera serial
     * and the server version are appended, so the flag is stored per camera and per firmware. For
     * example, serial "A1" and version "2.0" give the key "notify_user_updateA12.0".
     */
    private final static String NOTIFY_USER_UPDATE = "notify_user_update";

    //top task bar
    private ImageButton ibBack;
    private ImageButton ibCameraSetting;
    private View mTitleBar;

    //video view
    private RelativeLayout rlLevel;
    private ImageView ivLevel;
    private ImageView ivBlurArea;

    private ScrollableFrameLayout flPlayerFrame;
    private GLSurfaceView svPreview;
    private TextView tvCurrentState;
    private TextView tvSelfCaptureTime;
    private TextView tvResolution;
    private TextView tvRecordTime;
    private ProgressBar pbProcessing;
    private View blockMask;

    private GridView gvOptions;
    private ImageButton ibLevel;
    private ImageButton ibSnapShotPauseResume;
    private ImageButton ibConfirm;

    private ImageButton ibRecordCapture;
    private RoundImageButton ibFileManage;
    private Button ibFunciton;
    private RoundProgressBar rpbQuickRecord;

    private RelativeLayout rlZoom;
    private TextView zoomInfo;
    private SeekBar zoomSeekBar;
    private RelativeLayout rlCurrentZoom;
    private TextView cameraZoom;


    //bottom task bar
    private View mBottomBar;
    private TextView tvPhoneBattery;
    private TextView tvPhoneBatteryLevel;
    private TextView tvPhoneBatteryPercentage;
    private TextView tvCameraBattery;
    private TextView tvCameraBatteryLevel;
    private TextView tvCameraBatteryPercentage;
    private ImageView ivConnectionState;

    private CameraMediaPlayer mPlayer;
    private CameraMainController mController;

    private Handler mHandler;
    private GestureDetector mDetector;
    /**
     * False until setFrameLayoutSize first sizes the preview frame directly; once true, later size
     * changes are animated.
     */
    private boolean isFirstLoad;
    private boolean isDialogShowed;
    /**
     * Mirrors the last onProcessing call. While it is true, volume-key capture is ignored in
     * onKeyDown.
     */
    private boolean isProcessing;
    private DisplayMetrics outMetrics;
    private Typeface mTextViewLightType;
    private Typeface mTextViewRegularType;
    //check the record or take photo by volume key
    private boolean useVolumeKeyAsCapture;
    /**
     * Last toast shown. It is cancelled before the next one so messages replace each other instead
     * of queuing.
     */
    private Toast mToast;

    private TextView tvPhotographMode;
    private ImageView ivPhotographModeSelectDot;
    private RelativeLayout rlPhotographMode;

    private TextView tvQuickRecordMode;
    private ImageView ivQuickRecordModeModeSelectDot;
    private RelativeLayout rlQuickRecordMode;

    private TextView tvRecord;
    private ImageView ivRecordDot;
    private RelativeLayout rlRecordMode;

    /**
     * Visible tab: 1 record, 2 quick record, 3 photograph. The update*ModeView methods set it;
     * setTab compares against it and nextTab/prevTab keep it within 1..3.
     */
    private int currentTab = 1;

    private CameraCaptureModeSelectDialog mSelectDialog;
    /**
     * Labels for the option grid of each capture mode. The grid gets one column per label, and the
     * tapped label text is what reaches the controller.
     */
    public String[] timerOptions = {"3s", "5s", "10s", "15s"};
    public String[] burstOptions = {"3p/s", "5p/s", "7p/s", "7p/2s"};
    public String[] timeLapseOptions = {"0.5s", "1s", "2s", "5s", "10s", "30s", "60s"};
    private CameraCaptureOptionAdapter adapter;
    /**
     * Index of the highlighted option cell, read by the adapter's getView. It is set from the
     * controller when a grid is built, and from onChangeCaptureOption.
     */
    private int selectedPosition;
    private SensorManager mSensorManager;
    private ShakingListener mShakingListener;
    private Vibrator mVibrator;


    private SlidingListener mSlidingListener;
    private CameraRecordModeSelectDialog mRecordModeDialog;
    /**
     * Rotates the level indicator with device orientation. Enabled in onStart and disabled in
     * onStop.
     */
    private LevelController levelController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() only schedules the close; the rest of onCreate still runs.
        if (!AntsSportsCameraSocketConnection.sessionStart) {
            finish();
        }
        setFullScreen(true);
        // All fields are set up only when the activity is created in portrait. Without them the
        // lifecycle methods below do nothing.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.activity_camera_main_control_v3);
            mHandler = new Handler();
            mController = new CameraMainController(this, this);

            mTextViewLightType = Typeface.createFromAsset(getAssets(), LIGHT_FONTS_DIR);
            mTextViewRegularType = Typeface.createFromAsset(getAssets(), REGULAR_FONTS_DIR);
            mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            initView();
            setView();
            UserTipsManager.initial(this);

            outMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            // Lets the socket connection push camera notifications to the controller. It is
            // unregistered in onDestroy, and the two calls must stay paired.
            AntsSportsCameraSocketConnection.getInstance().registerNotificationHandler(mController);
            mSlidingListener = new SlidingListener();
            mDetector = new GestureDetector(this, mSlidingListener);
            // Needed so onEvent(CameraActivityCloseEvent) receives events; unregistered in
            // onDestroy.
            EventBus.getDefault().register(this);
            levelController = new LevelController(this, SensorManager.SENSOR_DELAY_NORMAL);
            initActionSetting();
            // The player is a shared instance bound to this screen's surface. onResume, onPause
            // and onDestroy forward to it, and onBufferingComplete hides the state text shown
            // below.
            mPlayer = CameraMediaPlayer.getInstance(this);
            mPlayer.setGLSurface(svPreview);
            mPlayer.setOnBufferingListener(this);
            // Shows the loading text until the player reports buffering complete or playPreview
            // replaces it with a message.
            if (mController.isPreviewEnable()) {
                tvCurrentState.setText(R.string.loading);
                tvCurrentState.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Picks the input used for hands-free capture. When "use" is false, the accelerometer shake
     * detector is registered at normal rate; onDestroy unregisters it. When true, no sensor is
     * touched and onKeyDown uses the volume keys for capture.
     */
    private void initActionSetting() {
        useVolumeKeyAsCapture = getIntent().getBooleanExtra("use", true);
        if (!useVolumeKeyAsCapture) {
            mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            mShakingListener = new ShakingListener();
            // getSystemService may return null on devices without the service, in which case
            // shaking simply does nothing.
            if (mSensorManager != null) {
                mSensorManager.registerListener(
                        mShakingListener,
                        mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                        SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Null when onCreate skipped setup because the activity was not in portrait.
        if (levelController == null) {
            return;
        }
        if (levelController.canDetectOrientation()) {
            levelController.enable();
        }
        // Decides whether to offer a firmware update for the last connected camera.
        FirmwareManager fm = FirmwareManager.getInstance();
        String serialNumber = fm.getLastConnectCameraSN();
        String serverVersion = fm.getServerFirmwareVersion(serialNumber);
        // The preference helper needs a context before its first read.
        PreferenceUtil.getInstance().init(this);
        // The flag defaults to true, so a camera and version never seen before prompts. The dialog
        // appears only when CameraSWVersion.isFirmwareNeedUpdate compares the camera's reported
        // sw_version with the server version and says yes, and a downloaded update file exists for
        // this serial.
        if (PreferenceUtil.getInstance().getBoolean(NOTIFY_USER_UPDATE + serialNumber + serverVersion, true)) {
            String cameraVersion = Setting.getInstance().get("sw_version");
            if (CameraSWVersion.isFirmwareNeedUpdate(cameraVersion, serverVersion) &&
                    FirmwareManager.isUpdateFileExist(serialNumber)) {
                showSWUpdateDialog(serialNumber, serverVersion);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Null when onCreate skipped setup; the rest would then fail on unset views.
        if (mController == null) {
            return;
        }
        // reset() runs before bindListener and the status requests, so callbacks triggered by
        // those requests land on a clean view.
        reset();
        mController.bindListener(this);
        // Only record and capture modes rebuild their tab views here; in quick-record mode the
        // views keep what reset() left.
        if (CameraMainController.CameraMode.RecordMode.equals(mController.getCurrentMode())) {
            updateRecordModeView();
        } else if (CameraMainController.CameraMode.CaptureMode.equals(mController.getCurrentMode())) {
            updatePhotographModeView();
            updateCaptureModeView();
        }
        if ("on".equals(Setting.getInstance().get("preview_status"))) {
            showLoadingAnimation();
        }
        // These requests return asynchronously through the listener callbacks, such as
        // onGetCameraBatteryLevel.
        mController.onGetAppStatus();
        mController.onGetCameraBatteryLevel();
        mPlayer.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mController == null) {
            return;
        }
        // Unbinding stops controller callbacks from touching views while paused; onResume binds
        // again.
        mController.unBindListener();
        mPlayer.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (levelController == null) {
            return;
        }
        // Stops orientation callbacks while the screen is not visible.
        levelController.disable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nothing was registered if setup was skipped, so there is nothing to release.
        if (mController == null) {
            return;
        }
        // Tears down in reverse of onCreate: player, event bus, controller, notification handler,
        // then the shake sensor if one was registered.
        mPlayer.destroy();
        EventBus.getDefault().unregister(this);
        mController.close();
        AntsSportsCameraSocketConnection.getInstance().unRegisterNotificationHandler(mController);
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mShakingListener);
        }
    }

    /**
     * Must run after setContentView. Each cast has to match the view type declared in the layout,
     * or a ClassCastException is thrown at startup.
     */
    private void initView() {
        initTitleBar();
        ivBlurArea = (ImageView) findViewById(R.id.ivBlurArea);
        flPlayerFrame = (ScrollableFrameLayout) findViewById(R.id.player_surface_frame);
        svPreview = (GLSurfaceView) findViewById(R.id.svPreview);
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
        ibFileManage = (RoundImageButton) findViewById(R.id.ibFileManage);
        ibFunciton = (Button) findViewById(R.id.ibFunciton);
        rpbQuickRecord = (RoundProgressBar) findViewById(R.id.rpbQuickRecord);
        rlZoom = (RelativeLayout) findViewById(R.id.rlZoom);
        zoomInfo = (TextView) findViewById(R.id.zoomInfo);
        zoomSeekBar = (SeekBar) findViewById(R.id.ZoomSeekBar);
        rlCurrentZoom = (RelativeLayout) findViewById(R.id.rlCurrentZoom);
        cameraZoom = (TextView) findViewById(R.id.cameraZoom);
        initBottomBar();
    }

    /**
     * The mode tabs live inside the title bar, so they are looked up from that view, not from the
     * whole window.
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
        ivQuickRecordModeModeSelectDot = (ImageView) mTitleBar.findViewById(R.id.ivQuickRecordModeModeSelectDot);

        rlPhotographMode = (RelativeLayout) mTitleBar.findViewById(R.id.rlPhotographMode);
        tvPhotographMode = (TextView) mTitleBar.findViewById(R.id.tvPhotographMode);
        ivPhotographModeSelectDot = (ImageView) mTitleBar.findViewById(R.id.ivPhotographModeSelectDot);
    }

    /**
     * Blurs a snapshot of the screen, fades it in, switches to the given tab behind it, then fades
     * it out. The snapshot comes from the decor view's drawing cache. On a background thread it is
     * scaled to one twelfth of the view size and blurred; the result goes back to the thread that
     * called this method. Tab 1 is record, 2 quick record and 3 photograph; any other value only
     * plays the fades.
     */
    public void showBlurEffect(final int tab) {
        // A local handler bound to the calling thread's Looper, so this must be called from a
        // thread with a Looper, normally the main thread.
        final Handler mHandler = new Handler();
        Bitmap mBackground;
        Rect rect = new Rect();
        final View mBackgroundView = getWindow().getDecorView();
        mBackgroundView.buildDrawingCache(true);
        mBackgroundView.setDrawingCacheEnabled(true);
        // Destroying and rebuilding the cache makes the snapshot show the current screen rather
        // than an earlier cached frame.
        mBackgroundView.destroyDrawingCache();
        mBackgroundView.buildDrawingCache(true);
        mBackgroundView.getWindowVisibleDisplayFrame(rect);
        mBackground = mBackgroundView.getDrawingCache(true);

        // The cache can be null when the view has not been measured or laid out. The view is then
        // measured and laid out to the visible display frame and the cache is built again.
        if (mBackground == null) {
            mBackgroundView.measure(
                    View.MeasureSpec.makeMeasureSpec(
                            rect.width(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(
                            rect.height(), View.MeasureSpec.EXACTLY));
            mBackgroundView.layout(0, 0, mBackgroundView.getMeasuredWidth(), mBackgroundView.getMeasuredHeight());
            mBackgroundView.destroyDrawingCache();
            mBackgroundView.setDrawingCacheEnabled(true);
            mBackgroundView.buildDrawingCache(true);
            mBackground = mBackgroundView.getDrawingCache(true);
        }
        final Bitmap bkg = mBackground;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Downscaling makes the blur cheap; a 1080x1920 decor view gives a 90x160 overlay.
                // RGB_565 uses 2 bytes per pixel, half of ARGB_8888.
                Bitmap overlay = Bitmap.createBitmap(
                        (int) (mBackgroundView.getWidth() / 12f),
                        (int) (mBackgroundView.getHeight() / 12f), Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(overlay);
                Paint paint = new Paint();
                // Bitmap filtering smooths the downscale so the blur has fewer blocky artifacts.
                paint.setFlags(Paint.FILTER_BITMAP_FLAG);
                Rect srcRect = new Rect(0, 0, bkg.getWidth(), bkg.getHeight());
                RectF destRect = new RectF(0, 0, overlay.getWidth(), overlay.getHeight());
                canvas.drawBitmap(bkg, srcRect, destRect, paint);
                // doBlur returns the blurred bitmap, which replaces overlay.
                overlay = FastBlurHelper.doBlur(overlay, 20, false);
                final Bitmap draw = overlay;
                // View changes and recycling are posted back to the handler's thread because views
                // must only be touched on the UI thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The captured screen bitmap is recycled and the cache disabled on the
                        // main thread once the overlay is drawn. bkg must not be used after this.
                        bkg.recycle();
                        mBackgroundView.destroyDrawingCache();
                        mBackgroundView.setDrawingCacheEnabled(false);
                        ivBlurArea.setVisibility(View.VISIBLE);
                        ivBlurArea.setImageDrawable(new BitmapDrawable(getResources(), draw));
                        // The tab switch waits for the 500 ms fade-in to end, so the layout change
                        // happens under the opaque blur.
                        YoYo.with(Techniques.FadeIn).withListener(new MyAnimationListener(){
                            @Override
                            public void onAnimationEnd(Animator arg0) {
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
     * All battery and connection views are children of the bottom bar.
     */
    private void initBottomBar() {
        mBottomBar = findViewById(R.id.bottomBar);
        tvPhoneBattery = (TextView) mBottomBar.findViewById(R.id.tvPhoneBattery);
        tvPhoneBatteryLevel = (TextView) mBottomBar.findViewById(R.id.tvPhoneBatteryLevel);
        tvPhoneBatteryPercentage = (TextView) mBottomBar.findViewById(R.id.tvPhoneBatteryPecentage);

        tvCameraBattery = (TextView) mBottomBar.findViewById(R.id.tvCameraBattery);
        tvCameraBatteryLevel = (TextView) mBottomBar.findViewById(R.id.tvCameraBatteryLevel);
        tvCameraBatteryPercentage = (TextView) mBottomBar.findViewById(R.id.tvCameraBatteryPecentage);
        ivConnectionState = (ImageView) mBottomBar.findViewById(R.id.ivConnetionStatue);
    }

    private void showLoadingAnimation() {
    }

    /**
     * 赋予界面元素相关行为
     */
    private void setView() {
        ibBack.setOnClickListener(this);
        ibCameraSetting.setOnClickListener(this);
        rlRecordMode.setOnClickListener(this);
        rlQuickRecordMode.setOnClickListener(this);
        rlPhotographMode.setOnClickListener(this);
        gvOptions.setOnItemClickListener(this);
        ibSnapShotPauseResume.setOnClickListener(this);
        ibConfirm.setOnClickListener(this);
        // Consumes every touch, so while the mask is visible (see onProcessing) the controls
        // beneath it cannot be pressed.
        blockMask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ibRecordCapture.setOnClickListener(this);
        ibFileManage.setOnClickListener(this);
        ibFunciton.setOnClickListener(this);
        // When the SD card is in the formatted state, the file button shows its plain default
        // image instead of a thumbnail.
        if (CameraFileControlUtil.getInstance().isSDCardFormat()) {
            ibFileManage.setBackgroundResource(R.drawable.main_activity_file_manage_default_nor);
        }

        tvSelfCaptureTime.setTypeface(mTextViewLightType);
        tvResolution.setTypeface(mTextViewRegularType);
        tvRecordTime.setTypeface(mTextViewLightType, Typeface.BOLD);
        tvPhoneBatteryLevel.setTypeface(mTextViewLightType, Typeface.BOLD);
        tvCameraBatteryLevel.setTypeface(mTextViewLightType, Typeface.BOLD);
        tvPhoneBatteryPercentage.setTypeface(mTextViewLightType);
        tvCameraBatteryPercentage.setTypeface(mTextViewLightType);

        // The zoom controls are hidden when no settings exist, or when
        // CameraSWVersion.isFunctionEnable rejects the camera's sw_version against "unsupport".
        // Otherwise the seek bar is wired with a 0..100 range.
        if (Setting.getInstance() == null || !CameraSWVersion.isFunctionEnable(Setting.getInstance().get("sw_version"), "unsupport")) {
            rlCurrentZoom.setVisibility(View.GONE);
        } else {
            zoomSeekBar.setMax(100);
            zoomSeekBar.setProgress(mController.getZoom());
            zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The zoom is sent to the camera only when the drag ends, not on every step,
                    // and the panel then hides after 3 seconds.
                    mController.onZoomChanged(seekBar.getProgress());
                    mHandler.postDelayed(hideZoomProgress, 3000);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags update the labels and cancel the pending hide. Programmatic
                    // setProgress calls from onKeyDown and onGetZoomInfo fall through here without
                    // effect.
                    if (fromUser) {
                        mHandler.removeCallbacks(hideZoomProgress);
                        zoomInfo.setText(mController.calcZoom(progress));
                        cameraZoom.setText(mController.calcZoom(progress));
                    }
                }
            });
            rlCurrentZoom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Zoom cannot be opened or closed while any recording or capture is running.
                    if (!mController.isQuickRecording()
                            && !mController.isRecording()
                            && !mController.isCapturing()) {
                        // Acts as a toggle: a hidden panel is shown and set to auto-hide in 3
                        // seconds; a visible one has its timer cancelled and is hidden at once.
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
        }
    }

    private void showZoomProgress() {
        // Does nothing when already visible, so repeated volume presses do not restart the
        // fade-in.
        if (rlZoom.getVisibility() != View.VISIBLE) {
            rlZoom.setVisibility(View.VISIBLE);
            zoomInfo.setText(mController.calcZoom(mController.getZoom()));
            YoYo.with(Techniques.FadeIn).duration(200).playOn(rlZoom);
        }
    }

    /**
     * A single shared instance, because removeCallbacks only cancels a post of the same Runnable
     * object. A new Runnable for each post could never be cancelled.
     */
    private Runnable hideZoomProgress = new Runnable() {
        @Override
        public void run() {
            hideZoomProgress();
        }
    };

    private void hideZoomProgress() {
        try {
            // The fade-out and GONE only happen when isFunctionEnable accepts the camera version
            // against "1.0.2"; otherwise the panel stays as it is. Any exception, including a null
            // Setting instance, is only printed.
            if (CameraSWVersion.isFunctionEnable(Setting.getInstance().get("sw_version"), "1.0.2")) {
                YoYo.with(Techniques.FadeOut).duration(200).withListener(new MyAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator arg0) {
                        super.onAnimationEnd(arg0);
                        rlZoom.setVisibility(View.GONE);
                    }
                }).playOn(rlZoom);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 改变预览播放窗口尺寸
     */
    private void setFrameLayoutSize(String aspectRatio) {
        // For 16:9 the height is the screen width divided by 1.8, not 16/9. A 1080 px wide screen
        // gives floor(600.0) = 600 px.
        if ("16:9".equals(aspectRatio)) {
            ViewGroup.LayoutParams lp = flPlayerFrame.getLayoutParams();
            double ar = 1.8;
            double dh = outMetrics.widthPixels / ar;
            int width = outMetrics.widthPixels;
            int height = (int) Math.floor(dh);
            // The first call, or any call before the frame has been laid out (height 0), sets the
            // size directly; later calls animate from the current height over 200 ms.
            if (isFirstLoad && flPlayerFrame.getHeight() != 0) {
                ExpandAnimation anim = new ExpandAnimation(flPlayerFrame, flPlayerFrame.getHeight(), height);
                anim.setDuration(200);
                flPlayerFrame.startAnimation(anim);
            } else {
                isFirstLoad = true;
                lp.width = width;
                lp.height = height;
                flPlayerFrame.setLayoutParams(lp);
            }
        } else if ("4:3".equals(aspectRatio)) {
            ViewGroup.LayoutParams lp = flPlayerFrame.getLayoutParams();
            int width = outMetrics.widthPixels;
            // Integer math: 1080 * 3 / 4 = 810 px. Aspect ratios other than "16:9" and "4:3" leave
            // the frame unchanged.
            int height = outMetrics.widthPixels * 3 / 4;
            if (isFirstLoad && flPlayerFrame.getHeight() != 0) {
                ExpandAnimation anim = new ExpandAnimation(flPlayerFrame, flPlayerFrame.getHeight(), height);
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

    private void setSurfaceViewGravity(boolean isRecording, String aspactRatio) {
    }

    /**
     * Offers to open CameraUpgradeActivity. Either button stores false under the per-camera,
     * per-version key so onStart stops asking for this version. A tap outside the panel stores
     * nothing, so the prompt returns on the next onStart.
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
                PreferenceUtil.getInstance().putBoolean(NOTIFY_USER_UPDATE + serialNumber + serverVersion, false);
                Intent intent = new Intent(CameraMainControlActivityV3.this,
                        CameraUpgradeActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }

            @Override
            public void onLeftClicked(DialogFragment dialogFragment) {
                PreferenceUtil.getInstance().putBoolean(NOTIFY_USER_UPDATE + serialNumber + serverVersion, false);
                dialog.dismiss();
            }

            @Override
            public void onEmptyAreaClicked(DialogFragment dialogFragment) {

            }
        });
        CustomBottomDialogFragment.showPanel(this,dialog);
    }

    /**
     * Returns the shared controls to their idle state before the mode-specific view is rebuilt in
     * onResume.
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

        // The complete button is usable only while the controller holds a quick-record file path;
        // TextUtils.isEmpty treats null as empty.
        if (TextUtils.isEmpty(mController.quickRecordFilePath)) {
            ibConfirm.setEnabled(false);
        } else {
            ibConfirm.setEnabled(true);
        }
    }

    /**
     * Each tab has a select/deselect pair that toggles the label's selected state and its
     * indicator dot. Every update*ModeView selects one tab and deselects the other two.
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
     * The view only changes when the controller accepts the mode change; the returned flag is that
     * answer.
     */
    private boolean changeToRecordMode() {
        boolean permit = mController.onCameraModeChange(CameraMainController.CameraMode.RecordMode);
        if (permit) {
            UserTipsManager.instance().hideGuide();
            updateRecordModeView();
        }
        return permit;
    }

    /**
     * Sets up the record tab. The function button shows the PIV image but stays disabled until
     * onStartRecord enables it while recording.
     */
    private void updateRecordModeView() {
        onRecordModeSelect();
        onQuickRecordModeDeselect();
        onPhotographModeDeselect();

        ibRecordCapture.setBackgroundResource(R.drawable.btn_record);
        ibFunciton.setEnabled(false);
        ibFunciton.setVisibility(View.VISIBLE);
        ibFunciton.setBackgroundResource(R.drawable.btn_piv);
        ibFileManage.setVisibility(View.VISIBLE);
        ibFileManage.setEnabled(true);
        // The tag on the function button records which mode last set up the buttons, so the
        // zoom-in animation plays only on a real mode change, not on every refresh.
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
        // currentTab is updated even when the view is refreshed for the same mode, keeping swipes
        // in step with what is shown.
        currentTab = 1;
        UserTipsManager.instance().showVideoRecordGuide(getWindow().getDecorView());
    }

    /**
     * Same pattern as changeToRecordMode, for quick record.
     */
    private boolean changeToQuickRecordMode() {
        boolean permit = mController.onCameraModeChange(CameraMainController.CameraMode.QuickRecordMode);
        if (permit) {
            UserTipsManager.instance().hideGuide();
            updateQuickRecordModeView();
        }
        return permit;
    }

    /**
     * Quick record hides the capture options and the level, disables the file and function
     * buttons, and shows the progress ring from zero.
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
            // Zoom-out here hides the file and function buttons visually; the other modes zoom
            // them back in when the tag changes.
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
     * Unlike the other changeTo methods, the returned flag is also false while any recording is
     * running, even if the controller accepted the change. The capture options are rebuilt only
     * when nothing is recording.
     */
    private boolean changeToPhotographMode() {
        boolean permit = mController.onCameraModeChange(CameraMainController.CameraMode.CaptureMode);
        if (permit) {
            UserTipsManager.instance().hideGuide();
            updatePhotographModeView();
        }
        if (mController.isQuickRecording() || mController.isRecording()) {
            permit = false;
        } else {
            updateCaptureModeView();
        }
        return permit;
    }

    /**
     * Rebuilds the option grid for the controller's current capture mode. Normal mode hides the
     * grid; the other three fill it with their label set.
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
        }

        // Restores the file button's enabled state and plays the zoom-in only when arriving from
        // another mode, matching the tag logic in the other update methods.
        if (!CameraMainController.CameraMode.CaptureMode.equals(ibFunciton.getTag())) {
            ibFunciton.setText("");
            ibFileManage.setEnabled(true);
            YoYo.with(Techniques.ZoomIn).duration(200).playOn(ibFileManage);
            YoYo.with(Techniques.ZoomIn).duration(200).playOn(ibFunciton);
            ibFunciton.setTag(CameraMainController.CameraMode.CaptureMode);
        }
    }

    /**
     * Sets up the photograph tab. The function button is enabled here because it opens the
     * capture-mode selector.
     */
    private void updatePhotographModeView() {
        onPhotographModeSelect();
        onRecordModeDeselect();
        onQuickRecordModeDeselect();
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
     * The path is stored as the button's tag before loading starts. onThumbnailLoad compares it
     * with the loaded item, so a slow load for an older file cannot overwrite a newer one. The
     * controller registered here is unregistered in onThumbnailLoad.
     */
    private void showThumbnail(String path) {
        FileItem item = new FileItem();
        item.setPath(path);
        ibFileManage.setTag(path);
        CameraFileControlUtil.getInstance().registerController(mController);
        CameraFileControlUtil.getInstance().setThumbnailType("mix");
        CameraFileControlUtil.getInstance().displayThumbnail("mix", item, ibFileManage);
    }

    private void showNormalCaptureMode() {
        gvOptions.setVisibility(View.GONE);
        ibFunciton.setBackgroundResource(R.drawable.mode_normal);
    }

    private void showTimerCaptureMode() {
        // selectedPosition is set before the adapter is created so the first getView pass already
        // highlights the right cell.
        selectedPosition = mController.getCaptureModeOptionPosition(Constant.CaptureMode.TIMER);
        gvOptions.setVisibility(View.VISIBLE);
        // One column per option, so the labels sit in a single row: 4 for timer and burst, 7 for
        // time-lapse.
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

    private void playPreview(boolean previewEnable, String message) {
        if (previewEnable) {
            // Keeps the screen awake while the preview plays. On failure the message replaces the
            // preview and playback stops.
            svPreview.setKeepScreenOn(true);
            mPlayer.play();
            Log.d(TAG, "Play Preview Video");
        } else {
            tvCurrentState.setVisibility(View.VISIBLE);
            tvCurrentState.setText(message);
            mPlayer.stop();
        }
    }

    /**
     * Does nothing when the tab is already current. Otherwise the camera is told to change mode
     * only if the controller is not already in it, then the local change runs; a tap on the
     * current tab sends nothing.
     */
    private void setTab(int tab) {
        if (currentTab != tab) {
            switch (tab) {
                case 1:
                    if (mController.getCurrentMode() != CameraMainController.CameraMode.RecordMode) {
                        mController.sendChangeMode(CameraMainController.CameraMode.RecordMode);
                    }
                    changeToRecordMode();
                    break;
                case 2:
                    if (mController.getCurrentMode() != CameraMainController.CameraMode.QuickRecordMode) {
                        mController.sendChangeMode(CameraMainController.CameraMode.QuickRecordMode);
                    }
                    changeToQuickRecordMode();
                    break;
                case 3:
                    if (mController.getCurrentMode() != CameraMainController.CameraMode.CaptureMode) {
                        mController.sendChangeMode(CameraMainController.CameraMode.CaptureMode);
                    }
                    changeToPhotographMode();
                    break;
            }
        }
    }

    /**
     * Stops at tab 3, so a left fling on the photograph tab does nothing.
     */
    private void nextTab() {
        if (currentTab < 3) {
            setTab(currentTab + 1);
        }
    }

    /**
     * Stops at tab 1, so a right fling on the record tab does nothing.
     */
    private void prevTab() {
        if (currentTab > 1) {
            setTab(currentTab - 1);
        }
    }

    /**
     * Returning true consumes the key, which also keeps the system from changing media volume. Any
     * path that does not return early falls through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mController == null) {
            return super.onKeyDown(keyCode, event);
        }
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // In capture mode for the volume keys, a press is ignored while onProcessing(true) is
            // in effect; otherwise it acts like tapping the record/capture button.
            if (useVolumeKeyAsCapture) {
                if (isProcessing) {
                    return result;
                }
                if (!mController.isCapturing() ||
                        !mController.isQuickRecording() ||
                        !mController.isRecording()) {
                    mController.onCaptureRecordClick();
                    return result;
                }
            } else {
                // Volume zoom is available only when isFunctionEnable accepts the camera version
                // against "1.0.2", and never while a recording or capture is running.
                if (CameraSWVersion.isFunctionEnable(Setting.getInstance().get("sw_version"), "1.0.2")) {
                    if (mController.isQuickRecording() ||
                            mController.isRecording() ||
                            mController.isCapturing()) {
                        return result;
                    }
                    if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            // Holding the key produces repeated ACTION_DOWN events. Only repeat
                            // counts 0, 7, 14, … act, so a held key steps zoom at a seventh of the
                            // repeat rate.
                            if (event.getRepeatCount() % 7 == 0) {
                                showZoomProgress();
                                mHandler.removeCallbacks(hideZoomProgress);
                                // Steps down by 10 within 0..100: zoom 35 becomes 25, and 5
                                // becomes max(0, -5) = 0. At 0 the value 0 is still resent to the
                                // camera and the labels refresh.
                                if (mController.getZoom() > 0) {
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
                                // Every step restarts the 3-second auto-hide, so the panel stays
                                // while the key is pressed.
                                mHandler.postDelayed(hideZoomProgress, 3000);
                            }
                            return result;
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (event.getRepeatCount() % 7 == 0) {
                                showZoomProgress();
                                mHandler.removeCallbacks(hideZoomProgress);
                                // Steps up by 10, capped at 100: zoom 95 becomes 100. At 100 the
                                // cap is resent.
                                if (mController.getZoom() < 100) {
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
                            return result;
                        }
                    }
                }
            }
        }
        result = super.onKeyDown(keyCode, event);
        return result;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // When the version check passes, volume key releases are consumed regardless of the
        // capture setting.
        if (CameraSWVersion.isFunctionEnable(
                Setting.getInstance().get("sw_version"), "1.0.2")) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored when setup was skipped.
        if (mController != null) {
            switch (v.getId()) {
                //video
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
                    // The controller decides whether the mode selector may open. The dialog is
                    // created once and reused, and is not shown a second time while already on
                    // screen.
                    if (mController.onFuctionClick()) {
                        if (mSelectDialog == null) {
                            mSelectDialog = new CameraCaptureModeSelectDialog();
                            mSelectDialog.setonCaptureModeSelected(this);
                            mSelectDialog.show(this, mController.getCurrentCaptureMode());
                        } else {
                            if (!mSelectDialog.isShown()) {
                                mSelectDialog.show(this, mController.getCurrentCaptureMode());
                            }
                        }
                    }
                    break;
                case R.id.ibComplete:
                    // Disabled at once so a second tap cannot submit the same quick recording
                    // twice; onStopQuickRecord enables it again.
                    ibConfirm.setEnabled(false);
                    mController.onQuickRecordCompleteClick();
                    break;

                //title bar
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
            }
        }
    }

    /**
     * Closing always goes through this confirmation. Confirming posts CameraStopSessionEvent on
     * the event bus and then finishes; cancelling or tapping outside only closes the panel.
     */
    private void exit() {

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
        CustomBottomDialogFragment.showPanel(this,dialog);
    }

    @Override
    public void onStartRecord(boolean result, boolean previewEnable, String message, String error) {
        // updateRecordModeView disables the function button, so it is enabled after that call to
        // allow snapshots during recording.
        if (result) {
            playPreview(previewEnable, message);
            tvRecordTime.setVisibility(View.VISIBLE);
            UserTipsManager.instance().hideGuide();
            updateRecordModeView();
            ibFunciton.setBackgroundResource(R.drawable.btn_piv);
            ibRecordCapture.setSelected(true);
            ibFunciton.setEnabled(true);
            hideZoomProgress();
        } else {
            handleOperationFailed(error);
        }
        // The mode selector is closed whether or not recording started.
        if (mSelectDialog != null) {
            mSelectDialog.dismiss();
        }
    }

    /**
     * The error string "sdCardNeedFormat" opens the format prompt. Any other error goes through
     * onNotificationReceive, so "record" or "capture" switches tab there, another string is
     * toasted, and null is ignored.
     */
    private void handleOperationFailed(String error) {
        if ("sdCardNeedFormat".equals(error)) {
            showSDCardNeedFormatDialod();
        } else {
            onNotificationReceive(error);
        }
    }

    /**
     * Offers to open CameraSDCardActivity; a tap outside the panel does nothing.
     */
    private void showSDCardNeedFormatDialod() {
        Bundle data = new Bundle();
        data.putString("title", getString(R.string.sd_card_format));
        data.putString("message", getString(R.string.sd_card_format_now));
        final CustomBottomDialogFragment dialog = new CustomBottomDialogFragment();
        dialog.setArguments(data);
        dialog.setOpClickListener(new DimPanelFragment.OpClickListener() {

            @Override
            public void onRightClicked(DialogFragment dialogFragment) {
                Intent intent = new Intent(CameraMainControlActivityV3.this,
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
        CustomBottomDialogFragment.showPanel(this,dialog);
    }

    @Override
    public void onStopRecord(boolean result, boolean previewEnable, String message, String fileName) {
        // On success the tab is refreshed and the new file becomes the thumbnail. The record
        // button and timer are reset whether or not the stop succeeded.
        if (result) {
            playPreview(previewEnable, message);
            changeToRecordMode();
            // update thumbnail
            showThumbnail(fileName);
        }
        ibRecordCapture.setSelected(false);
        tvRecordTime.setText("00:00:00");
        tvRecordTime.setVisibility(View.GONE);
        setSurfaceViewGravity(mController.getRecordState(), mController.getAspactRatio());
    }

    @Override
    public void onStartPiv(boolean result, String message) {
        // The function button stays disabled while a snapshot is being taken, and onStopPiv
        // enables it again. The stop message is shown only when the stop succeeded.
        if (result) {
            ibFunciton.setEnabled(false);
        } else {
            showMessage(message);
        }
    }

    @Override
    public void onStopPiv(boolean result, String message) {
        if (result) {
            ibFunciton.setEnabled(true);
            showMessage(message);
        }
    }

    @Override
    public void onGetRecordTime(boolean result, String time) {
        if (result) {
            // Ticks that arrive after the timer was hidden are dropped, so a late update cannot
            // show it again.
            if (tvRecordTime.getVisibility() == View.VISIBLE) {
                tvRecordTime.setText(time);
            }
        }
    }

    @Override
    public void onStartQuickRecord(boolean result, boolean previewEnable, String message, String error) {
        if (result) {
            updateQuickRecordModeView();
            rpbQuickRecord.setVisibility(View.VISIBLE);
            rpbQuickRecord.setProgress(0);
            // Enables the pause/resume button, which is disabled at all other times outside quick
            // recording.
            ibSnapShotPauseResume.setEnabled(true);
            ibRecordCapture.setSelected(true);
            playPreview(previewEnable, message);
            hideZoomProgress();
        } else {
            handleOperationFailed(error);
        }
    }

    @Override
    public void onPauseQuickRecord(boolean result, boolean previewEnable, String message, String error) {
        // The selected state marks the pause/resume button as paused; onResumeQuickRecord clears
        // it. The result flag is not checked.
        ibSnapShotPauseResume.setEnabled(true);
        ibSnapShotPauseResume.setSelected(true);
        ibRecordCapture.setSelected(true);
        rpbQuickRecord.setVisibility(View.VISIBLE);
        playPreview(previewEnable, message);
    }

    @Override
    public void onResumeQuickRecord(boolean result, boolean previewEnable, String message, String error) {
        ibSnapShotPauseResume.setSelected(false);
    }

    @Override
    public void onStopQuickRecord(boolean result, boolean previewEnable, String message, String error) {
        // Runs whatever the result. It leaves the complete button enabled so the finished clip can
        // be submitted.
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
        // Progress can arrive after the ring was hidden, for example after a reset in onResume, so
        // it is shown again. The max is set before the progress so the value is measured on the
        // right scale.
        if (rpbQuickRecord.getVisibility() == View.GONE) {
            rpbQuickRecord.setVisibility(View.VISIBLE);
        }
        rpbQuickRecord.setMax(max);
        rpbQuickRecord.setProgress(progress);
    }

    /**
     * 拍照模式操作回调函数
     */
    @Override
    public void onStartNormalCapture(boolean result, boolean previewEnable, String message, String error) {
        if (mSelectDialog != null) {
            mSelectDialog.dismiss();
        }
        if (result) {
            playPreview(previewEnable, message);
            hideZoomProgress();
            // Shows the spinner and the touch-blocking mask and sets isProcessing, which also
            // makes the volume keys do nothing. onStopNormalCapture clears this.
            onProcessing(true);
        } else {
            handleOperationFailed(error);
        }
        // The tab and option views are refreshed after the result is handled, whatever the
        // outcome.
        UserTipsManager.instance().hideGuide();
        updatePhotographModeView();
        updateCaptureModeView();
    }

    @Override
    public void onStopNormalCapture(boolean result, boolean previewEnable, String message, String fileName) {
        updatePhotographModeView();
        updateCaptureModeView();
        if (result) {
            playPreview(previewEnable, message);
            showThumbnail(fileName);
        }
        // Cleared whatever the result, so a failed capture does not leave the touch-blocking mask
        // up.
        onProcessing(false);
    }

    @Override
    public void onStartTimerCapture(boolean result, boolean previewEnable, String message, String option, String error) {
        if (mSelectDialog != null) {
            mSelectDialog.dismiss();
        }
        UserTipsManager.instance().hideGuide();
        updatePhotographModeView();
        updateCaptureModeView();
        if (result) {
            playPreview(previewEnable, message);
            // The loading or state text is hidden so only the countdown shows over the preview.
            tvCurrentState.setVisibility(View.GONE);
            tvSelfCaptureTime.setVisibility(View.VISIBLE);
            hideZoomProgress();
        } else {
            handleOperationFailed(error);
        }
    }

    @Override
    public void onTimerTickTock(String timerRemaining) {
        // Ticks are shown only while the countdown is visible; onStopTimerCapture hides it.
        if (tvSelfCaptureTime.getVisibility() == View.VISIBLE) {
            tvSelfCaptureTime.setText(timerRemaining);
        }
    }

    @Override
    public void onStopTimerCapture(boolean result, boolean previewEnable, String message, String option, String fileName) {
        // The countdown is cleared first, then the views and preview are refreshed. A thumbnail is
        // shown only when a file was produced.
        tvSelfCaptureTime.setText("");
        tvSelfCaptureTime.setVisibility(View.GONE);
        updatePhotographModeView();
        updateCaptureModeView();
        playPreview(previewEnable, message);
        if (result) {
            showThumbnail(fileName);
        }
    }

    @Override
    public void onStartBurstCapture(boolean result, boolean previewEnable, String message, String option, String error) {
        if (mSelectDialog != null) {
            mSelectDialog.dismiss();
        }
        UserTipsManager.instance().hideGuide();
        updatePhotographModeView();
        updateCaptureModeView();
        if (result) {
            // Rebuilds the burst grid again after updateCaptureModeView so the burst options show
            // once the capture has started.
            showBurstCaptureMode();
            playPreview(previewEnable, message);
            hideZoomProgress();
        } else {
            handleOperationFailed(error);
        }
    }

    @Override
    public void onStopBurstCapture(boolean result, boolean previewEnable, String message, String option, String param) {
        updatePhotographModeView();
        updateCaptureModeView();
        if (result) {
            playPreview(previewEnable, message);
            showThumbnail(param);
        } else {
            showMessage(param);
        }
    }

    @Override
    public void onStartTimeLapesCapture(boolean result, boolean previewEnable, String message, String option,
                                        String error) {
        if (mSelectDialog != null) {
            mSelectDialog.dismiss();
        }
        UserTipsManager.instance().hideGuide();
        updatePhotographModeView();
        updateCaptureModeView();
        if (result) {
            // Rebuilds the time-lapse grid again after updateCaptureModeView, as burst does.
            showTimelapseCaptureMode();
            playPreview(previewEnable, message);
            hideZoomProgress();
        } else {
            handleOperationFailed(error);
        }
    }

    @Override
    public void onStopTimerLapesCapture(boolean result, boolean previewEnable, String message, String option,
                                       String param) {
        updatePhotographModeView();
        updateCaptureModeView();
        if (result) {
            playPreview(previewEnable, message);
            showThumbnail(param);
        } else {
            showMessage(param);
        }
    }

    @Override
    public void showMessage(int text) {
        // Cancelling the previous toast makes a new message replace the old one instead of waiting
        // behind it.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    @Override
    public void showMessage(String text) {
        // A null text is ignored, unlike the resource-id variant.
        if (text != null) {
            if (mToast != null) {
                mToast.cancel();
            }
            mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
            mToast.show();
        }
    }

    @Override
    public void onGetCameraBatteryLevel(boolean result, boolean isBattery, String level, String msg) {
        if (result) {
            // A level that fails to parse, including null, stays at -1 and is shown as "-".
            int batteryLevel = -1;
            try {
                batteryLevel = Integer.valueOf(level);
            } catch (Exception e) {
            }
            // With a 0..100 level, isBattery true gives the battery color and false gives the
            // charge color. Out-of-range values such as "101" or "abc" show "-" in the battery
            // color.
            if (isBattery && batteryLevel >= 0 && batteryLevel <= 100) {
                tvCameraBattery.setTextColor(getResources().getColor(R.color.textview_battery));
                tvCameraBatteryLevel.setTextColor(getResources().getColor(R.color.textview_battery));
                tvCameraBatteryPercentage.setTextColor(getResources().getColor(R.color.textview_battery));
            } else if (batteryLevel >= 0 && batteryLevel <= 100) {
                tvCameraBattery.setTextColor(getResources().getColor(R.color.textview_charge));
                tvCameraBatteryLevel.setTextColor(getResources().getColor(R.color.textview_charge));
                tvCameraBatteryPercentage.setTextColor(getResources().getColor(R.color.textview_charge));
            } else {
                level = "-";
                tvCameraBattery.setTextColor(getResources().getColor(R.color.textview_battery));
                tvCameraBatteryLevel.setTextColor(getResources().getColor(R.color.textview_battery));
                tvCameraBatteryPercentage.setTextColor(getResources().getColor(R.color.textview_battery));
            }
            tvCameraBatteryLevel.setText(level);
        }
    }

    @Override
    public void onGetPhoneBatteryLevel(boolean result, boolean isCharging, String level, String msg) {
        if (result) {
            // The charging flag picks the text color; the level text is shown as received.
            if (isCharging) {
                tvPhoneBattery.setTextColor(getResources().getColor(R.color.textview_charge));
                tvPhoneBatteryLevel.setTextColor(getResources().getColor(R.color.textview_charge));
                tvPhoneBatteryPercentage.setTextColor(getResources().getColor(R.color.textview_charge));
            } else {

                tvPhoneBattery.setTextColor(getResources().getColor(R.color.textview_battery));
                tvPhoneBatteryLevel.setTextColor(getResources().getColor(R.color.textview_battery));
                tvPhoneBatteryPercentage.setTextColor(getResources().getColor(R.color.textview_battery));
            }
            tvPhoneBatteryLevel.setText(level);
        }
    }

    @Override
    public void getPhoneWifiLevel(int level, String msg) {
        // Levels 0 to 7 each have their own icon; any other value leaves the current icon
        // unchanged.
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
        }
    }

    @Override
    public void onProcessing(boolean processing) {
        // The flag is set before the views change, so onKeyDown sees it at once. The visible mask
        // swallows every touch through the listener set in setView.
        this.isProcessing = processing;
        if (processing) {
            pbProcessing.setVisibility(View.VISIBLE);
            blockMask.setVisibility(View.VISIBLE);
        } else {
            pbProcessing.setVisibility(View.GONE);
            blockMask.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNotificationReceive(String notification) {
        if (notification != null) {
            // "record" and "capture" notifications come from the camera, so only the local view
            // changes and nothing is sent back. Each switches only when the controller is in the
            // opposite mode, closing the mode selector first. Any other text is shown as a toast.
            if ("record".equals(notification)) {
                if (mController.getCurrentMode() == CameraMainController.CameraMode.CaptureMode) {
                    if (mSelectDialog != null) {
                        if (mSelectDialog.isShown()) {
                            mSelectDialog.dismiss();
                        }
                    }
                    changeToRecordMode();
                }
            } else if ("capture".equals(notification)) {
                if (mController.getCurrentMode() == CameraMainController.CameraMode.RecordMode ||
                        mController.getCurrentMode() == CameraMainController.CameraMode.QuickRecordMode) {
                    if (mSelectDialog != null) {
                        if (mSelectDialog.isShown()) {
                            mSelectDialog.dismiss();
                        }
                    }
                    changeToPhotographMode();
                }
            } else {
                showMessage(notification);
            }
        }
    }

    @Override
    public void onChangeCaptureMode(boolean result, String msg) {
        // On success the function button image and option grid follow the controller's new capture
        // mode; on failure only the message is shown.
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
                }
            }
        } else {
            showMessage(msg);
        }
    }

    @Override
    public void onChangeCaptureOption(boolean result, int position, String msg) {
        // adapter is set whenever the grid is made visible, because every show*CaptureMode call
        // creates it. Invalidating makes getView run again with the new highlight. The result flag
        // is not checked.
        if (gvOptions.getVisibility() == View.VISIBLE) {
            selectedPosition = position;
            adapter.notifyDataSetInvalidated();
        }
    }

    @Override
    public void onReadyToPlay(boolean previewEnable, String message) {
        playPreview(previewEnable, message);
    }

    @Override
    public void onThumbnailLoad(boolean result, FileItem item, ImageView imageView) {
        if (result) {
            // Shows the bitmap only if the button's tag still holds this item's path, so results
            // for an older file are dropped.
            if (imageView.getTag().equals(item.getPath())) {
                imageView.setImageBitmap(item.getThumbnail());
            }
        }
        // The controller is unregistered whatever the result, pairing the registration in
        // showThumbnail.
        CameraFileControlUtil.getInstance().unregisterController(mController);
    }

    @Override
    public void onPhoneVibrating() {
        // Vibrates for 300 ms as feedback for a shake-triggered photo, only on devices that report
        // a vibrator.
        if (mVibrator != null && mVibrator.hasVibrator()) {
            mVibrator.vibrate(300);
        }
    }

    @Override
    public void onGetZoomInfo(boolean result, int zoom) {
        if (result) {
            // The seek bar and panel label follow the camera only while the panel is visible; the
            // small zoom label is always updated. A failed query hides the panel.
            if (rlZoom.getVisibility() == View.VISIBLE) {
                zoomSeekBar.setProgress(zoom);
                zoomInfo.setText(mController.calcZoom(zoom));
            }
            cameraZoom.setText(mController.calcZoom(zoom));
        } else {
            rlZoom.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches not consumed by child views reach the activity. The detector is fed for its
        // fling callback, and its return value is ignored.
        mDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * These callbacks come from the selector created in onClick, so mSelectDialog is set by the
     * time they run.
     */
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

    /**
     * Feeds the single-row option grid. Each cell carries its label as its tag, and onItemClick
     * reads that tag.
     */
    class CameraCaptureOptionAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<String> list;

        public CameraCaptureOptionAdapter(Context context, String[] modes) {
            inflater = LayoutInflater.from(context);
            list = Arrays.asList(modes);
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh cell is inflated on each call; convertView is not reused.
            View view = inflater.inflate(R.layout.list_item_option, parent, false);
            TextView tvOptionValue = (TextView) view.findViewById(R.id.tvOptionValue);
            tvOptionValue.setTypeface(mTextViewRegularType);
            tvOptionValue.setText(list.get(position));
            // Highlight follows the shared selectedPosition field, so a notifyDataSetInvalidated
            // call is enough to move it.
            if (selectedPosition == position) {
                tvOptionValue.setTextColor(getResources().getColor(R.color.tvOptionValue_selected));
            } else {
                tvOptionValue.setTextColor(getResources().getColor(R.color.tvOptionValue_normal));
            }
            view.setTag(list.get(position));
            return view;
        }


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Sends the tapped label, for example "5s" or "7p/2s", to the controller, whose result
        // arrives in onChangeCaptureOption.
        mController.onCaptureOptionChange((String) view.getTag());
    }

    /**
     * Maps horizontal flings to tab changes. Example: a swipe from x=600 to x=400 at -1500 px/s
     * travels 200 > 120 px at a speed above 200, so it moves to the next tab.
     */
    private class SlidingListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                // Fling left
                nextTab();
            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                // Fling right
                prevTab();
            }
            // Returning false does not affect tab switching, because the activity ignores the
            // detector's result.
            return false;
        }
    }

    /**
     * Detects a back-and-forth shake from accelerometer readings, in m/s². A reading counts as
     * strong when any axis is above 19 or below -19, about twice gravity. A reversal is a strong
     * reading of one sign after a stored strong reading of the opposite sign. More than four
     * reversals within one 3-second window take a photo and vibrate.
     */
    private class ShakingListener implements SensorEventListener {

        /**
         * Last strong reading kept for the reversal test; all zeros means none has been stored
         * yet.
         */
        private float[] oldValues;
        /**
         * Reversals counted in the current window; it is reset when a photo fires or the window
         * expires.
         */
        private int hitCount;
        /**
         * Start of the current 3-second window, in milliseconds from the sensor clock; 0 means no
         * window has started.
         */
        long timestamp;

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        public ShakingListener() {
            oldValues = new float[3];
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            int type = event.sensor.getType();
            if (type == Sensor.TYPE_ACCELEROMETER) {
                // Sensor event timestamps are nanoseconds; converting them to milliseconds makes
                // the 3000 comparison mean 3 seconds.
                long timestamp = TimeUnit.NANOSECONDS.toMillis(event.timestamp);
                // The first reading only starts the window and is not tested.
                if (this.timestamp == 0) {
                    this.timestamp = timestamp;
                } else {
                    // The window does not slide with each hit. It starts at the first reading
                    // after a reset, so all five reversals must fall within 3 seconds of that
                    // start.
                    if (timestamp - this.timestamp < 3000) {
                        if (event.values[0] > 19
                                || event.values[1] > 19
                                || event.values[2] > 19) {
                            // The first strong reading in a window is only stored. A repeated
                            // strong reading of the same sign neither counts nor replaces the
                            // stored one.
                            if (oldValues[0] == 0
                                    && oldValues[1] == 0
                                    && oldValues[2] == 0) {
                                oldValues[0] = event.values[0];
                                oldValues[1] = event.values[1];
                                oldValues[2] = event.values[2];
                            } else {
                                if (oldValues[0] < -19
                                        || oldValues[1] < -19
                                        || oldValues[2] < -19) {
                                    hitCount++;
                                    oldValues[0] = event.values[0];
                                    oldValues[1] = event.values[1];
                                    oldValues[2] = event.values[2];
                                    // Five reversals trigger one photo; for example readings of
                                    // +20, -21, +22, -20, +23, -22 within 3 seconds. The stored
                                    // reading and count are cleared so the next shake starts
                                    // fresh.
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
                        } else if (event.values[0] < -19
                                || event.values[1] < -19
                                || event.values[2] < -19) {
                            if (oldValues[0] == 0
                                    && oldValues[1] == 0
                                    && oldValues[2] == 0) {
                                oldValues[0] = event.values[0];
                                oldValues[1] = event.values[1];
                                oldValues[2] = event.values[2];
                            } else {
                                if (oldValues[0] > 19
                                        || oldValues[1] > 19
                                        || oldValues[2] > 19) {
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
                        }
                    } else {
                        // The window expired: the state is cleared and a new window starts at this
                        // reading, which is not itself tested.
                        oldValues[0] = 0;
                        oldValues[1] = 0;
                        oldValues[2] = 0;
                        hitCount = 0;
                        this.timestamp = timestamp;
                    }

                }
            }
        }
    }


    /**
     * Animates the preview frame's height by changing its layout params on each frame, so the
     * surrounding layout reflows as it runs.
     */
    private class ExpandAnimation extends Animation {
        private final int mStartHeight;
        private final int mDeltaHeight;
        private final FrameLayout mContent;

        public ExpandAnimation(FrameLayout fl, int startHeight, int endHeight) {
            this.mStartHeight = startHeight;
            this.mDeltaHeight = endHeight - startHeight;
            this.mContent = fl;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            android.view.ViewGroup.LayoutParams lp = mContent.getLayoutParams();
            // Linear in interpolated time: from 810 to 600 px the delta is -210, so at 0.5 the
            // height is 810 - 105 = 705.
            lp.height = (int) (mStartHeight + mDeltaHeight * interpolatedTime);
            mContent.setLayoutParams(lp);
        }

        @Override
        public boolean willChangeBounds() {
            // Tells the framework the animation changes the view's bounds.
            return true;
        }
    }

    private void changeSize() {
        svPreview.requestLayout();
        tvCurrentState.setVisibility(View.GONE);
    }

    /**
     * Turns the level image to the device orientation in degrees. When the device lies flat the
     * listener reports ORIENTATION_UNKNOWN (-1), which is applied as it is.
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

    /**
     * Called by EventBus on a posted close event. It finishes directly, without the exit
     * confirmation.
     */
    public void onEvent(CameraActivityCloseEvent event) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the exit confirmation instead of closing the screen directly.
        exit();
    }

    @Override
    public void onBufferingComplete() {
        // Removes the loading text shown in onCreate once the preview has buffered.
        tvCurrentState.setVisibility(View.GONE);
    }

    @Override
    public void onNormalRecordSelected() {
        mRecordModeDialog.dismiss();
    }

    @Override
    public void onTimelapseRecordSelected() {
        mRecordModeDialog.dismiss();
    }

    @Override
    public void onEmptyAreaClick() {
        mRecordModeDialog.dismiss();
    }
}
