/*
 * Runs the camera tab of the app. Before a session it scans Wi-Fi through CameraConnector, lists
 * the cameras it finds and reports connect failures. Once connected it drives a
 * CameraMainController and plays its live preview through CameraMediaPlayer. Both helpers call
 * back into this fragment through the CameraEventListener and CameraControlListener methods, and
 * each callback rebuilds the bottom bar, option grid, timelapse panel and status texts for the
 * current camera mode (record, quick record or capture) and its sub-mode. Connection state is
 * shared through the static SessionState.sessionStarted flag, CameraApplication and the
 * CameraProperties singleton, which many branches read before choosing what to show. onCreate must
 * build the controller and media player before onCreateView, because view setup configures the
 * player's GL surface.
 */
package com.dorvania.z13.sns;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.ScanResult;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvania.common.util.log.DebugLog;
import com.dorvania.z13.activity.BaseFragmentActivity;
import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.activity.CameraHelpActivity;
import com.dorvania.z13.activity.LandscapeCameraControlActivity;
import com.dorvania.z13.activity.SnsHomeActivity;
import com.dorvania.z13.controller.CameraConnector;
import com.dorvania.z13.controller.CameraControlListener;
import com.dorvania.z13.controller.CameraEventListener;
import com.dorvania.z13.controller.CameraMainController;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.InputWifiPasswordFragment;
import com.dorvania.z13.module.Constant;
import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.module.FirmwareManager;
import com.dorvania.z13.module.FirmwareVersion;
import com.dorvania.z13.module.VideoFileItem;
import com.dorvania.z13.util.CameraFeatures;
import com.dorvania.z13.util.ConnectCountStats;
import com.dorvania.z13.util.ConnectStatHelper;
import com.dorvania.z13.util.DimenUtil;
import com.dorvania.z13.util.SoundPlayer;
import com.priberex.common.util.TimeFormatUtil;
import com.dorvania.z13.util.UserPrefsHelper;
import com.dorvania.z13.util.album.FileManageHelper;
import com.dorvania.z13.widget.CameraControllerDialog;
import com.dorvania.z13.widget.CameraSettingDialog;
import com.dorvania.z13.widget.CustomBatteryLoading;
import com.dorvania.z13.widget.DoubleButtonDialog;
import com.dorvania.z13.widget.HorizontalPicker;
import com.dorvania.z13.widget.OnItemClickedListener;
import com.dorvania.z13.widget.OnItemSelectedListener;
import com.dorvania.z13.widget.PlaybackListener;
import com.dorvania.z13.widget.RoundProgressBar;
import com.dorvania.z13.widget.SingleButtonDialog;
import com.dorvania.z13.widget.TimelapsSeekBar;
import com.alvanex.devicedao.DeviceInfo;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.greenbamboo.prescholleducation.MediaFramework.CameraMediaPlayer;
import com.greenbamboo.prescholleducation.MediaFramework.OnBufferingListener;
import com.video.draw.PlayerRenderer;
import com.xiaomi.xy.sportscamera.R;
import com.xiaomi.xy.sportscamera.common.BroadcastActions;
import com.xiaomi.xy.sportscamera.common.CameraProperties;
import com.xiaomi.xy.sportscamera.common.CameraSessionMonitor;
import com.xiaomi.xy.sportscamera.common.SessionState;

import java.util.List;
import java.util.Timer;

@SuppressLint("InflateParams")
public class CameraFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        CameraEventListener, CameraControlListener, OnItemClickedListener, OnItemSelectedListener,
        PlaybackListener, OnBufferingListener {
    /**
     * Request code handed to CameraMainController.openSetting, both from the settings menu item
     * and from the settings button in onClick.
     */
    public static int settingRequestCode = 10001;
    /**
     * Target progress of the timelapse seek bar in hundredths of a second. onTimelapseProgress
     * sets it, and resetRecordingState and onRecordStopped set it back to 0; it is static, so
     * every instance of this fragment sees the same value.
     */
    public static int timelapseTargetProgress = 0;
    HorizontalPicker picker;
    ImageView timelapsChooseOptionButton;
    ImageView timelapsInternalButton;
    ImageView timelapsVideoLengthButton;
    ImageView timelapsResolutionButton;
    TextView timelapsOptionName;
    TextView timelapsOptionDesc;
    TextView searchFailTitle;
    TextView searchFailContent;
    TextView whichOneText;
    /**
     * Tracks whether the file-manage button animation is running; cleared by
     * stopFileManageAnimation and on each onResume.
     */
    boolean fileManageAnimRunning;
    ConnectStatHelper connectStatHelper;
    RelativeLayout coverBlockingLayout;
    MenuItem disconnectMenuItem;
    MenuItem settingMenuItem;
    View rootView;
    String deviceName;
    PlayerRenderer playerRenderer;
    RelativeLayout tutorialLayout;
    private TextView cameraBatteryLevelText;
    private TextView cameraBatteryPercentageText;
    private RelativeLayout surfaceFrame;
    private GLSurfaceView previewSurface;
    private ImageButton fullscreenButton;
    private TextView currentStateText;
    private TextView selfCaptureTimeText;
    private GridView optionsGrid;
    ImageView recordCaptureView;
    private TextView normalRecordTimeText;
    ImageButton fileManageButton;
    private ImageButton tutorialButton;
    private ImageButton helpButton;
    private ImageView cameraSearchingImage;
    ImageButton functionButton;
    ProgressBar processingBar;
    View blockingMask;
    private RoundProgressBar quickRecordProgress;
    private TextView timelapsRecordCountTimeText;
    private TextView timelapsRecordTimeText;
    Typeface regularTypeface;
    private Typeface lightTypeface;
    CameraMainController cameraMainController;
    private DisplayMetrics displayMetrics;
    private OptionsAdapter optionsAdapter;
    /**
     * Index of the highlighted option in whichever option array is on screen. The show*Ui methods
     * fill it from the controller, onOptionIndexChanged updates it, and showTimelapsOption(1) uses
     * it to index timelapseIntervalOptions, so it must stay within that array's seven entries
     * whenever the interval tab is drawn.
     */
    int selectedPosition;
    CameraControllerDialog controllerDialog;
    CameraSettingDialog settingDialog;
    HelpDialog helpDialog;
    View cameraListLayout;
    private ListView cameraListView;
    CameraConnector cameraConnector;
    private WifiScanAdapter wifiScanAdapter;
    DeviceInfo deviceInfo;
    /**
     * Set to 1 by onConnectFailed; onClick then answers the help button with an in-page HelpDialog
     * instead of opening the help activity.
     */
    private int connectFailType;
    private ImageButton cameraSettingButton;
    private TextView resolutionText;
    private View bottomBar;
    private TextView recordTimeText;
    private TextView phoneBatteryText;
    private TextView phoneBatteryLevelText;
    private TextView phoneBatteryPercentageText;
    private TextView batteryPercentText;
    private ImageView connectionStatusImage;
    private TextView cameraBatteryText;
    RelativeLayout helpLayout;
    /**
     * Index into videoLengthOptions, read from the controller in showTimelapseRecordUi; index 0 is
     * "OFF".
     */
    int videoLengthIndex;
    /**
     * Timelapse video aspect: 0 draws the 4:3 button and hides the letterbox masks, any other
     * value draws 16:9 and shows them. onClick flips it between 0 and 1.
     */
    private int resolutionIndex;
    /**
     * Picker value waiting to be committed, kept with its unit, e.g. "0.5s", "10s" or "OFF".
     * updateTimelapsText writes it and the choose-option click sends it lower-cased to the
     * controller.
     */
    private String selectedOption;
    private Toast toast;
    private Vibrator vibrator;
    /**
     * Set by onBusyStateChanged; while true, onKeyDown swallows the volume keys without triggering
     * the shutter.
     */
    private boolean keyLocked;
    private Handler handler;
    private CameraMediaPlayer mediaPlayer;
    TimelapsSeekBar playSeekBar;
    SingleButtonDialog forceUpgradeDialog;
    DoubleButtonDialog updateDialog;
    DoubleButtonDialog upgradeFailedDialog;
    DoubleButtonDialog versionUpgradeDialog;
    LinearLayout controlPanelLayout;
    CustomBatteryLoading cameraBatteryLoading;
    ImageView cameraBatteryImage;
    String deviceModel;
    String latestVersion;
    String firmwareVersion;
    View previewTopMask;
    View previewBottomMask;
    AnimationDrawable searchAnimation;
    AnimationDrawable processingAnimation;
    AnimationDrawable fileManageAnimation;
    RelativeLayout timelapsRecordTimeLayout;
    RelativeLayout timelapsTimePickerLayout;
    RelativeLayout resolutionLayout;
    RelativeLayout centerLayout;
    LinearLayout timelapsOptionLayout;
    RelativeLayout connectionHelperLayout;
    RelativeLayout failInfoLayout;
    /**
     * Option arrays feed OptionsAdapter; each show*Ui sets the grid's column count to the array
     * length so all options sit in one row.
     */
    private String[] timerOptions = {"3s", "5s", "10s", "15s"};
    private String[] burstOptions = {"3p/s", "5p/s", "7p/s", "7p/2s"};
    /**
     * Parsed by updateTimelapsText, which strips the trailing "s" and multiplies by the frame
     * rate; "0.5s" in NTSC gives 15.
     */
    String[] timelapseIntervalOptions = {"0.5s", "1s", "2s", "5s", "10s", "30s", "60s"};
    /**
     * "OFF" has no lowercase "s", which is what sends updateTimelapsText into its off branch.
     */
    String[] videoLengthOptions = {"OFF", "6s", "8s", "10s", "20s", "30s", "60s", "120s"};
    public String[] backupOptions = {"4:3", "16:9"};
    private String[] photoOptions = {"5s", "10s", "30s", "60s"};
    /**
     * Which timelapse tab the picker belongs to: 0 interval, 1 video length, 2 resolution. It is
     * passed as the tab number to updateTimelapsText and setTimelapseOption.
     */
    int timelapsSelectedTab = 0;
    /**
     * True when the chosen timelapse video length is "OFF"; onRecordStarted then hides the seek
     * bar and starts no Timer, and onTimelapseProgress ignores progress updates.
     */
    boolean videoLengthOff = false;
    boolean recordFinished = false;
    /**
     * Set in onPause when quick record is the running mode; onResume and onConnectSuccess then
     * restore the mode UI with the zoom-in animation.
     */
    boolean quickRecordBeforePause = false;
    private boolean isSearching = false;
    /**
     * Set by the connect failure, error and timeout callbacks and by showWifiConnectFailed;
     * cleared by resetSearchState and onWifiScanFailed.
     */
    boolean connectFailed = false;
    Animation recordAnimation = null;
    private int screenWidth = 0;
    /**
     * True from the moment a listed camera is tapped until a connect callback reports the outcome.
     * While true, onScanResult does not reopen the camera list and a shutter click is ignored.
     */
    boolean isConnecting = false;
    /**
     * Incremented on each successful connect and recorded against the device address through
     * ConnectCountStats.
     */
    int connectCount = 0;
    /**
     * Vertical offset for the bottom dialogs, recomputed on every click as four fifths of the
     * control panel height.
     */
    int dialogOffsetY = 0;
    private BroadcastReceiver cameraStatusReceiver = new CameraStatusReceiver(this);
    /**
     * Preview frame height in pixels, set by resizePreviewFrame to three quarters of the screen
     * width.
     */
    int surfaceHeight = 0;
    /**
     * Length of the last recording as reported by the record-time callbacks; copied into the
     * VideoFileItem when recording stops.
     */
    int videoDuration = 0;
    /**
     * Current seek-bar progress in hundredths of a second. onTimelapseProgress sets it one second
     * behind timelapseTargetProgress.
     */
    int timelapseCurrentProgress = 0;
    Handler uiHandler = new UiHandler(this);
    /**
     * Drives TimelapseProgressTask while a timelapse video is recording; onRecordStopped and
     * destroyAll cancel it and set it back to null.
     */
    Timer timer = null;
    /**
     * Describes the last recorded video; rebuilt by createVideoFileItem each time a recording
     * stops with a file path.
     */
    VideoFileItem videoFileItem = null;

    private void hideCameraList() {
        cameraListLayout.setVisibility(View.GONE);
    }

    /**
     * Shows at most one firmware dialog after a connect, chosen from the device model, its
     * firmware version and what has been downloaded. Old firmware on a model starting with "Z13"
     * gets one of three dialogs: a download offer when no image is stored, a forced upgrade when
     * one is stored and the force flag for this model and version is unset, and the retry/help
     * dialog otherwise. Other firmware only gets an optional update prompt, when a newer version
     * is downloaded and the user has not declined it.
     */
    private void checkFirmwareUpdate() {
        FirmwareManager firmwareManager = FirmwareManager.getInstance();
        deviceModel = firmwareManager.getCurrentDevice();
        latestVersion = firmwareManager.getLatestVersion(deviceModel);
        CameraProperties properties = CameraProperties.getInstance();
        String model = properties.get("model");
        firmwareVersion = properties.get("sw_version");
        // No firmware prompt of any kind appears while the SD card status property reads "remove".
        if (!"remove".equals(properties.get("sd_card_status"))) {
            if (model.startsWith("Z13") && isOldFirmware(firmwareVersion)) {
                if (!firmwareManager.isFirmwareDownloaded(deviceModel)) {
                    if (versionUpgradeDialog == null || !versionUpgradeDialog.isShowing()) {
                        versionUpgradeDialog = new DoubleButtonDialog(getActivity(), R.style.CustomDialog);
                        versionUpgradeDialog.setContentView(R.layout.dialog_custom_double_button);
                        versionUpgradeDialog.setCanceledOnTouchOutside(false);
                        versionUpgradeDialog.setMessage(R.string.upgrade_tips_on_version);
                        versionUpgradeDialog.setLeftButton(R.string.next_time, new UpgradeLaterClickListener(this));
                        versionUpgradeDialog.setRightButton(R.string.download_at_once,
                                new DownloadFirmwareClickListener(this));
                        versionUpgradeDialog.show();
                    }
                } else if (!UserPrefsHelper.getInstance().getBoolean("force_update" + deviceModel + firmwareVersion,
                        false)) {
                    // Each dialog field is rebuilt only when no copy is already on screen, so
                    // repeated connects do not stack identical dialogs.
                    if (forceUpgradeDialog == null || !forceUpgradeDialog.isShowing()) {
                        forceUpgradeDialog = new SingleButtonDialog(getActivity(), R.style.CustomDialog);
                        forceUpgradeDialog.setContentView(R.layout.dialog_custom_single_button);
                        forceUpgradeDialog.setCanceledOnTouchOutside(false);
                        forceUpgradeDialog.setMessage(R.string.upgrade_tips_on_ready);
                        forceUpgradeDialog.setCancelableOnBack(false);
                        forceUpgradeDialog.setButton(R.string.upgrade_at_once, new ForceUpgradeClickListener(this));
                        forceUpgradeDialog.show();
                    }
                } else if (upgradeFailedDialog == null || !upgradeFailedDialog.isShowing()) {
                    upgradeFailedDialog = new DoubleButtonDialog(getActivity(), R.style.CustomDialog);
                    upgradeFailedDialog.setContentView(R.layout.dialog_custom_double_button);
                    upgradeFailedDialog.setCanceledOnTouchOutside(false);
                    upgradeFailedDialog.setMessage(R.string.upgrade_terminate_tip);
                    upgradeFailedDialog.setLeftButton(R.string.upgrade_one_more, new UpgradeRetryClickListener(this));
                    upgradeFailedDialog.setRightButton(R.string.upgrade_help, new UpgradeHelpClickListener(this));
                    upgradeFailedDialog.show();
                }
            } else if (FirmwareVersion.needsUpdate(firmwareVersion, latestVersion)
                    && UserPrefsHelper.getInstance().getBoolean("notify_user_update" + deviceModel + latestVersion, true)
                    && firmwareManager.isFirmwareDownloaded(deviceModel)
                    && (updateDialog == null || !updateDialog.isShowing())) {
                updateDialog = new DoubleButtonDialog(getActivity(), R.style.CustomDialog);
                updateDialog.setContentView(R.layout.dialog_custom_double_button);
                updateDialog.setCanceledOnTouchOutside(false);
                updateDialog.setMessage(R.string.upgrade_tips_on_ready);
                updateDialog.setLeftButton(R.string.next_time, new UpdateLaterClickListener(this));
                updateDialog.setRightButton(R.string.upgrade_at_once, new UpdateNowClickListener(this));
                updateDialog.show();
            }
        }
    }

    /**
     * Wires the fragment into every clickable view, so onClick below receives each click by view
     * id. It dereferences views found by findViews, so it must run after it. The typefaces set
     * here replace the font given in the layout.
     */
    private void initListeners() {
        cameraSettingButton.setOnClickListener(this);
        optionsGrid.setOnItemClickListener(new OptionItemClickListener(this));
        blockingMask.setOnTouchListener(new BlockingMaskTouchListener(this));
        recordCaptureView.setOnClickListener(this);
        fileManageButton.setOnClickListener(this);
        functionButton.setOnClickListener(this);
        // The idle check restores the plain file button background, for when an earlier animation
        // left a different drawable on it.
        if (FileManageHelper.getInstance().isIdle()) {
            fileManageButton.setBackgroundResource(R.drawable.btn_file_manage);
        }
        selfCaptureTimeText.setTypeface(lightTypeface);
        recordTimeText.setTypeface(lightTypeface, Typeface.BOLD);
        phoneBatteryLevelText.setTypeface(lightTypeface, Typeface.BOLD);
        cameraBatteryLevelText.setTypeface(lightTypeface, Typeface.BOLD);
        phoneBatteryPercentageText.setTypeface(lightTypeface);
        cameraBatteryPercentageText.setTypeface(lightTypeface);
        playSeekBar.setProgress(0);
        picker.setOnItemClickedListener(this);
        picker.setOnItemSelectedListener(this);
        timelapsChooseOptionButton.setOnClickListener(this);
        timelapsInternalButton.setOnClickListener(this);
        timelapsVideoLengthButton.setOnClickListener(this);
        timelapsResolutionButton.setOnClickListener(this);
        tutorialLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        tutorialButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        whichOneText.setOnClickListener(this);
    }

    /**
     * Makes the preview frame 4:3 at full screen width and gives the timelapse picker, camera list
     * and connection helper the same size, so they exactly cover the preview. With a 1080-pixel
     * width the height is 1080 * 3 / 4 = 810. The same LayoutParams object is handed to all four
     * views.
     */
    private void resizePreviewFrame() {
        ViewGroup.LayoutParams layoutParams = surfaceFrame.getLayoutParams();
        surfaceHeight = screenWidth * 3 / 4;
        layoutParams.width = screenWidth;
        layoutParams.height = surfaceHeight;
        surfaceFrame.setLayoutParams(layoutParams);
        timelapsTimePickerLayout.setLayoutParams(layoutParams);
        cameraListLayout.setLayoutParams(layoutParams);
        connectionHelperLayout.setLayoutParams(layoutParams);
    }

    /**
     * Returns true only when the controller reports that the mode changed; only then do the click
     * sound and the quick-record UI rebuild happen.
     */
    private boolean switchToQuickRecord() {
        boolean switched = true;
        recordFinished = false;
        if (cameraMainController.isModeChanged(CameraMainController.CameraMode.QuickRecordMode)) {
            SoundPlayer.getInstance().play();
            showQuickRecordUi(true);
        } else {
            switched = false;
        }
        return switched;
    }

    /**
     * Restores the capture-mode bottom bar: enabled buttons, capture shutter image, fresh
     * resolution text and no quick-record progress ring.
     */
    private void resetCaptureUi() {
        cameraSettingButton.setEnabled(true);
        functionButton.setEnabled(true);
        functionButton.setVisibility(View.VISIBLE);
        recordCaptureView.setBackgroundResource(R.drawable.btn_capture);
        resolutionText.setText(cameraMainController.getResolutionText());
        fileManageButton.setVisibility(View.VISIBLE);
        fileManageButton.setEnabled(true);
        quickRecordProgress.setVisibility(View.GONE);
    }

    /**
     * Closes the settings and mode-picker dialogs before a record or capture result redraws the
     * screen. The settings dialog is closed with close() here but with dismiss() in
     * onCameraMessage and setLayoutVisible.
     */
    private void dismissDialogs() {
        if (settingDialog != null && settingDialog.isShowing()) {
            settingDialog.close();
        }
        if (controllerDialog != null && controllerDialog.isShowing()) {
            controllerDialog.dismiss();
        }
    }

    /**
     * Opens the landscape control screen only when the app allows fullscreen and the controller
     * reports that it can enter it.
     */
    private void enterFullscreen() {
        if (CameraApplication.isFullscreenEnabled() && cameraMainController.canEnterFullscreen()) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), LandscapeCameraControlActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Tears the session down and returns the screen to its disconnected state. The album is told
     * to exit first. Keys are unlocked through onBusyStateChanged, the preview is paused and
     * stopped before the session is stopped and the controller released, and the timelapse Timer
     * is cancelled. The static session and connection flags are cleared before the options menu is
     * invalidated, so onPrepareMenu rebuilds it in its disconnected form. Called by
     * handleDisconnect and onDestroy.
     */
    final void destroyAll() {
        CameraApplication.getInstance().sendBroadcast(new Intent().setAction(BroadcastActions.build("exit_album")));
        recordCaptureView.setEnabled(true);
        recordCaptureView.setSelected(false);
        onBusyStateChanged(false);
        mediaPlayer.onPause();
        mediaPlayer.stop();
        cameraMainController.stopSession();
        cameraMainController.release();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        setLayoutVisible(false);
        playPreview(false, null);
        isSearching = false;
        connectionHelperLayout.setVisibility(View.VISIBLE);
        SessionState.sessionStarted = false;
        CameraApplication.setSessionStarted(false);
        CameraApplication.setConnected(false);
        DebugLog.d("debug_switch_fragment", "invalidateOptionsMenu when destroyAll");
        getActivity().supportInvalidateOptionsMenu();
        CameraProperties.getInstance().clear();
        // The final step runs 200 ms later in DestroyAllRunnable, after CameraProperties has been
        // cleared.
        new Handler().postDelayed(new DestroyAllRunnable(this), 200L);
    }

    /**
     * Only acts on a running animation, so it is safe to call from every mode switch; it also puts
     * the plain file button background back.
     */
    private void stopFileManageAnimation() {
        if (fileManageAnimation != null && fileManageAnimation.isRunning()) {
            fileManageAnimation.stop();
            fileManageAnimRunning = false;
            fileManageButton.setBackgroundResource(R.drawable.btn_file_manage);
        }
    }

    /**
     * The fragment is the list's item-click listener, so tapping a camera lands in onItemClick,
     * which starts the delayed connect.
     */
    private void initCameraList(View view) {
        cameraListLayout = view.findViewById(R.id.rlList);
        cameraListView = (ListView) view.findViewById(R.id.lvCameraList);
        cameraListView.setOnItemClickListener(this);
    }

    /**
     * Builds the whole view state in order: fonts and vibrator, then findViews and initListeners,
     * then sound and screen metrics. mediaPlayer must already exist from onCreate, because
     * findViews configures its GL surface and this method sets its buffering listener. screenWidth
     * is only known after this runs, so resizePreviewFrame must not be called earlier.
     */
    private void initViews(View view) {
        lightTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/DINCond-Light.otf");
        regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/DINCond-Regular.otf");
        vibrator = (Vibrator) getActivity().getSystemService("vibrator");
        findViews(view);
        initListeners();
        SoundPlayer.init(getActivity());
        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        mediaPlayer.setOnBufferingListener(this);
        // With no session, the state text stays on screen over the empty preview.
        if (!SessionState.sessionStarted) {
            currentStateText.setVisibility(View.VISIBLE);
        }
        UserPrefsHelper.getInstance().init(getActivity());
    }

    /**
     * Unlike switchToCapture, the record UI is redrawn whether or not the mode changed; the return
     * value is true only when the controller reports a change, which is also the only case that
     * plays the click sound.
     */
    private boolean switchToRecord(boolean animate, boolean visible) {
        boolean switched = false;
        recordFinished = false;
        stopFileManageAnimation();
        if (cameraMainController.isModeChanged(CameraMainController.CameraMode.RecordMode)) {
            SoundPlayer.getInstance().play();
            showRecordModeUi(animate, visible);
            switched = true;
        } else {
            showRecordModeUi(animate, visible);
        }
        return switched;
    }

    /**
     * Looks up every view used by the callbacks. The GL renderer is created for the preview
     * surface and bound to mediaPlayer right away, so later playPreview calls have a renderer to
     * rebind. The bottom bar views are looked up last, through initBottomBar.
     */
    private void findViews(View view) {
        surfaceFrame = (RelativeLayout) view.findViewById(R.id.player_surface_frame);
        previewSurface = (GLSurfaceView) view.findViewById(R.id.svPreview);
        fullscreenButton = (ImageButton) view.findViewById(R.id.enterFullscreen);
        fullscreenButton.setOnClickListener(this);
        playerRenderer = (PlayerRenderer) CameraMediaPlayer.getNewRendererForGLSurfaceView(previewSurface);
        mediaPlayer.configGLSurface(previewSurface, playerRenderer);
        currentStateText = (TextView) view.findViewById(R.id.tvCurrentState);
        selfCaptureTimeText = (TextView) view.findViewById(R.id.tvSelfCaptureTime);
        processingBar = (ProgressBar) view.findViewById(R.id.pbProcessing);
        blockingMask = view.findViewById(R.id.blockingMask);
        optionsGrid = (GridView) view.findViewById(R.id.gvOptions);
        centerLayout = (RelativeLayout) view.findViewById(R.id.centet_rl);
        resolutionText = (TextView) view.findViewById(R.id.tvResolution);
        recordTimeText = (TextView) view.findViewById(R.id.tvRecordTime);
        timelapsRecordCountTimeText = (TextView) view.findViewById(R.id.tvTimelapesRecordCountTime);
        timelapsRecordTimeText = (TextView) view.findViewById(R.id.tvTimelapesRecordTime);
        recordCaptureView = (ImageView) view.findViewById(R.id.ibRecordCapture);
        normalRecordTimeText = (TextView) view.findViewById(R.id.tvNormalRecordTime);
        fileManageButton = (ImageButton) view.findViewById(R.id.ibFileManage);
        functionButton = (ImageButton) view.findViewById(R.id.ibFunciton);
        quickRecordProgress = (RoundProgressBar) view.findViewById(R.id.rpbQuickRecord);
        controlPanelLayout = (LinearLayout) view.findViewById(R.id.rlControlPanel);
        cameraBatteryLoading = (CustomBatteryLoading) view.findViewById(R.id.cl_camera_battery);
        cameraBatteryImage = (ImageView) view.findViewById(R.id.img_camera_battery);
        batteryPercentText = (TextView) view.findViewById(R.id.batteryPercent);
        previewTopMask = view.findViewById(R.id.svPreview_top);
        previewBottomMask = view.findViewById(R.id.svPreview_bottom);
        timelapsRecordTimeLayout = (RelativeLayout) view.findViewById(R.id.timelaps_record_time_layout);
        timelapsTimePickerLayout = (RelativeLayout) view.findViewById(R.id.timelapsTimePicker);
        resolutionLayout = (RelativeLayout) view.findViewById(R.id.rlResolution);
        connectionHelperLayout = (RelativeLayout) view.findViewById(R.id.cameraconnectionhelper);
        failInfoLayout = (RelativeLayout) view.findViewById(R.id.fail_info_layout);
        playSeekBar = (TimelapsSeekBar) view.findViewById(R.id.playSeekbar);
        picker = (HorizontalPicker) view.findViewById(R.id.picker);
        timelapsChooseOptionButton = (ImageView) view.findViewById(R.id.timelaps_choose_option);
        timelapsOptionName = (TextView) view.findViewById(R.id.timelaps_option_name);
        timelapsOptionDesc = (TextView) view.findViewById(R.id.camera_timelaps_option_desc);
        timelapsOptionLayout = (LinearLayout) view.findViewById(R.id.cameraTimelapsOptionLayout);
        timelapsInternalButton = (ImageView) view.findViewById(R.id.timelaps_internal);
        timelapsVideoLengthButton = (ImageView) view.findViewById(R.id.timelaps_video_length);
        timelapsResolutionButton = (ImageView) view.findViewById(R.id.timelaps_resolution);
        cameraSettingButton = (ImageButton) view.findViewById(R.id.ibCameraSetting);
        tutorialButton = (ImageButton) view.findViewById(R.id.btnTutorial);
        helpButton = (ImageButton) view.findViewById(R.id.btnHelp);
        tutorialLayout = (RelativeLayout) view.findViewById(R.id.faq_layout_tutorial);
        helpLayout = (RelativeLayout) view.findViewById(R.id.faq_layout_help);
        cameraSearchingImage = (ImageView) view.findViewById(R.id.ivCameraSearching);
        searchFailTitle = (TextView) view.findViewById(R.id.tv_search_fail_title);
        searchFailContent = (TextView) view.findViewById(R.id.tv_search_fail_content);
        whichOneText = (TextView) view.findViewById(R.id.whichone);
        initBottomBar(view);
    }

    /**
     * Opens the password prompt titled with the camera's name; WifiPasswordListener receives both
     * the fragment and the device, so the entered password can be applied to that camera.
     */
    private void showWifiPasswordDialog(DeviceInfo device) {
        Bundle bundle = new Bundle();
        bundle.putString("title", device.getName());
        InputWifiPasswordFragment fragment = (InputWifiPasswordFragment) InputWifiPasswordFragment.instantiate(
                getActivity(), InputWifiPasswordFragment.class.getName(), bundle);
        fragment.setCallback(new WifiPasswordListener(this, device));
        fragment.show((BaseFragmentActivity) getActivity());
    }

    /**
     * Returns true only when the controller reports a mode change and no capture or recording is
     * running. While one is running, the capture sub-mode UI is not redrawn, so the screen keeps
     * its in-progress state.
     */
    private boolean switchToCapture(boolean animate, boolean visible) {
        recordFinished = false;
        stopFileManageAnimation();
        hideTimelapsRecordTime();
        boolean switched;
        if (cameraMainController.isModeChanged(CameraMainController.CameraMode.CaptureMode)) {
            SoundPlayer.getInstance().play();
            resetCaptureUi();
            switched = true;
        } else {
            switched = false;
        }
        if (!cameraMainController.isCapturing() && !cameraMainController.isRecording()) {
            updateCaptureModeUi(animate, visible);
        } else {
            switched = false;
        }
        return switched;
    }

    /**
     * These text and image views are looked up inside the bottom bar view rather than the whole
     * layout.
     */
    private void initBottomBar(View view) {
        bottomBar = view.findViewById(R.id.bottomBar);
        phoneBatteryText = (TextView) bottomBar.findViewById(R.id.tvPhoneBattery);
        phoneBatteryLevelText = (TextView) bottomBar.findViewById(R.id.tvPhoneBatteryLevel);
        phoneBatteryPercentageText = (TextView) bottomBar.findViewById(R.id.tvPhoneBatteryPecentage);
        cameraBatteryText = (TextView) bottomBar.findViewById(R.id.tvCameraBattery);
        cameraBatteryLevelText = (TextView) bottomBar.findViewById(R.id.tvCameraBatteryLevel);
        cameraBatteryPercentageText = (TextView) bottomBar.findViewById(R.id.tvCameraBatteryPecentage);
        connectionStatusImage = (ImageView) bottomBar.findViewById(R.id.ivConnetionStatue);
    }

    /**
     * Draws the options for the current capture sub-mode. With animate set, both bottom buttons
     * zoom in over 200 ms and the function button is tagged with CaptureMode.
     */
    private void updateCaptureModeUi(boolean animate, boolean visible) {
        switch (cameraMainController.getCaptureMode()) {
            case NORMAL:
                showNormalCaptureUi(visible);
                break;
            case TIMER:
                showTimerCaptureUi(visible);
                break;
            case BURST:
                showBurstCaptureUi(visible);
                break;
            case TIMELAPES:
                showTimelapseCaptureUi(visible);
                break;
            default:
                break;
        }
        if (animate) {
            fileManageButton.setEnabled(true);
            YoYo.with(Techniques.ZoomIn).withListener(new CaptureFileButtonAnimListener(this)).duration(200L).playOn(fileManageButton);
            YoYo.with(Techniques.ZoomIn).withListener(new CaptureFunctionButtonAnimListener(this)).duration(200L).playOn(functionButton);
            functionButton.setTag(CameraMainController.CameraMode.CaptureMode);
        }
    }

    /**
     * Mode numbers: 1 record, 2 quick record, 3 capture. They come from the mode row clicks in
     * onClick and from the mode-dialog callbacks. Record and capture always set the controller
     * mode before switching, while quick record only sets it when it differs from the current
     * mode. Any other number does nothing.
     */
    private void switchMode(int mode) {
        switch (mode) {
            case 1:
                {
                    cameraMainController.setCameraMode(CameraMainController.CameraMode.RecordMode);
                    switchToRecord(false, false);
                    break;
                }
            case 2:
                {
                    stopFileManageAnimation();
                    if (cameraMainController.getCameraMode() != CameraMainController.CameraMode.QuickRecordMode) {
                        cameraMainController.setCameraMode(CameraMainController.CameraMode.QuickRecordMode);
                    }
                    switchToQuickRecord();
                    break;
                }
            case 3:
                {
                    cameraMainController.setCameraMode(CameraMainController.CameraMode.CaptureMode);
                    switchToCapture(false, false);
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Clears every recording readout: timers, seek bar, progress ring, countdown text and the
     * static timelapse target. keepProcessing leaves the processing bar and blocking mask alone;
     * onSessionReset passes true. Any exception is logged, and the steps after the failing one are
     * skipped.
     */
    private void resetRecordingState(boolean keepProcessing) {
        try {
            if (!keepProcessing) {
                processingBar.setVisibility(View.GONE);
                blockingMask.setVisibility(View.GONE);
            }
            recordCaptureView.setSelected(false);
            recordTimeText.setText("");
            recordTimeText.setVisibility(View.GONE);
            normalRecordTimeText.setText("");
            timelapsRecordCountTimeText.setText("00:00");
            timelapsRecordTimeText.setText("00:00");
            playSeekBar.setProgress(0);
            timelapseTargetProgress = 0;
            timelapseCurrentProgress = 0;
            playSeekBar.setVisibility(View.GONE);
            timelapsRecordTimeLayout.setVisibility(View.GONE);
            selfCaptureTimeText.setText("");
            selfCaptureTimeText.setVisibility(View.GONE);
            quickRecordProgress.setVisibility(View.GONE);
            // With a session the resolution text is refreshed; without one the preview frame is
            // resized instead.
            if (SessionState.sessionStarted) {
                resolutionText.setText(cameraMainController.getResolutionText());
            } else {
                resizePreviewFrame();
            }
        } catch (Exception e) {
            DebugLog.d("debug_camera", "reset exception:" + e.getMessage());
        }
    }

    /**
     * Sizes two masks over the 4:3 preview, each an eighth of its height, to letterbox 16:9 video.
     * With a 1080-pixel width the frame is 810 high and each mask 101 pixels, close to half of the
     * 810 - 607.5 = 202.5 pixels a 16:9 image leaves uncovered. 16:9 shows the masks only while a
     * session runs, and only the "Z16" model also resizes the video surface. 4:3 hides the masks
     * and sizes the surface to width * 3 / 4. Any other ratio leaves the masks as they were.
     */
    private void updatePreviewLayout(String aspectRatio) {
        resizePreviewFrame();
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, surfaceHeight / 8);
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, surfaceHeight / 8);
        RelativeLayout.LayoutParams seekBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        topParams.addRule(10, R.id.player_surface_frame);
        bottomParams.addRule(12, R.id.player_surface_frame);
        previewTopMask.setLayoutParams(topParams);
        previewBottomMask.setLayoutParams(bottomParams);
        seekBarParams.addRule(8, R.id.player_surface_frame);
        playSeekBar.setLayoutParams(seekBarParams);
        previewTopMask.setBackgroundColor(getActivity().getResources().getColor(R.color.surfaceview_layer_bg));
        previewBottomMask.setBackgroundColor(getActivity().getResources().getColor(R.color.surfaceview_layer_bg));
        if ("16:9".equals(aspectRatio) && SessionState.sessionStarted) {
            previewTopMask.setVisibility(View.VISIBLE);
            previewBottomMask.setVisibility(View.VISIBLE);
            if ("Z16".equals(CameraProperties.getInstance().get("model"))) {
                mediaPlayer.setSurfaceSize(screenWidth, screenWidth * 9 / 16);
            }
        } else if ("4:3".equals(aspectRatio)) {
            previewTopMask.setVisibility(View.GONE);
            previewBottomMask.setVisibility(View.GONE);
            mediaPlayer.setSurfaceSize(screenWidth, screenWidth * 3 / 4);
        }
    }

    /**
     * Quick-record layout: the option grid and timelapse panel are hidden, the file button stays
     * visible but disabled, and the progress ring restarts at 0. The function button is tagged
     * with QuickRecordMode.
     */
    private void showQuickRecordUi(boolean animate) {
        recordCaptureView.setBackgroundResource(R.drawable.btn_capture);
        resolutionText.setText(cameraMainController.getResolutionText());
        optionsGrid.setVisibility(View.GONE);
        timelapsOptionLayout.setVisibility(View.GONE);
        fileManageButton.setVisibility(View.VISIBLE);
        fileManageButton.setEnabled(false);
        functionButton.setEnabled(true);
        cameraSettingButton.setEnabled(true);
        functionButton.setBackgroundResource(R.drawable.button_sight_mode);
        if (animate) {
            YoYo.with(Techniques.ZoomIn).duration(200L).playOn(fileManageButton);
            YoYo.with(Techniques.ZoomIn).duration(200L).playOn(functionButton);
        }
        functionButton.setTag(CameraMainController.CameraMode.QuickRecordMode);
        quickRecordProgress.setVisibility(View.VISIBLE);
        quickRecordProgress.setProgress(0);
    }

    private void handleCapturedFile(String path) {}

    /**
     * Capture sub-mode with no options. INVISIBLE rather than GONE keeps the buttons' space in the
     * layout while they are hidden before a zoom-in.
     */
    private void showNormalCaptureUi(boolean visible) {
        optionsGrid.setVisibility(View.GONE);
        timelapsOptionLayout.setVisibility(View.GONE);
        functionButton.setBackgroundResource(R.drawable.mode_normal);
        if (visible) {
            functionButton.setVisibility(View.VISIBLE);
            fileManageButton.setVisibility(View.VISIBLE);
        } else {
            functionButton.setVisibility(View.INVISIBLE);
            fileManageButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the item for the last recorded video from its camera path. Example:
     * "/tmp/fuse_d/DCIM/100X/A.mp4" gets the name "A.mp4" and an HTTP path with the DCIM prefix
     * swapped for CameraAddress.httpDcim(). The thumbnail URL either swaps ".mp4" for ".THM" or
     * appends "?type=thumb", as CameraFeatures decides. A null path builds nothing and leaves the
     * previous item in place.
     */
    private void createVideoFileItem(String path) {
        if (path != null) {
            videoFileItem = new VideoFileItem();
            String name = path.substring(path.lastIndexOf("/") + 1, path.length());
            videoFileItem.setName(name);
            videoFileItem.setPath(path);
            fileManageButton.setTag(path);
            videoFileItem.setHttpPath(path.replace("/tmp/fuse_d/DCIM/", com.dorvania.sports.lib.CameraAddress.httpDcim()));
            String thumbUrl = CameraFeatures.isThmThumbnail()
                    ? path.replace("/tmp/fuse_d/DCIM/", com.dorvania.sports.lib.CameraAddress.httpDcim()).replace(".mp4", ".THM")
                    : path.replace("/tmp/fuse_d/DCIM/", com.dorvania.sports.lib.CameraAddress.httpDcim()) + "?type=thumb";
            videoFileItem.setHttpThumbUrl(thumbUrl);
            // Timelapse recordings on cameras with timelapse video read their aspect from the
            // timelapse resolution property; every other recording reads the normal video
            // resolution.
            if (cameraMainController.getRecordMode().equals(Constant.RecordMode.TIMELAPES)
                    && CameraFeatures.isTimelapseVideoSupported()) {
                videoFileItem.setVideoAspectRatio(CameraProperties.getInstance().get("timelapse_video_resolution"));
            } else {
                videoFileItem.setVideoAspectRatio(CameraProperties.getInstance().get("video_resolution"));
            }
            videoFileItem.setDuration(videoDuration);
        }
    }

    /**
     * Timer capture shows four delay options. selectedPosition is refreshed from the controller
     * before the adapter is built.
     */
    private void showTimerCaptureUi(boolean visible) {
        selectedPosition = cameraMainController.getOptionIndex(Constant.CaptureMode.TIMER);
        timelapsOptionLayout.setVisibility(View.GONE);
        optionsGrid.setNumColumns(timerOptions.length);
        optionsAdapter = new OptionsAdapter(this, getActivity(), timerOptions);
        optionsGrid.setAdapter(optionsAdapter);
        functionButton.setBackgroundResource(R.drawable.mode_timer);
        if (visible) {
            functionButton.setVisibility(View.VISIBLE);
            fileManageButton.setVisibility(View.VISIBLE);
        } else {
            functionButton.setVisibility(View.INVISIBLE);
            fileManageButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Burst capture shows four rate options in one row, with the same visible/invisible handling
     * as the other sub-modes.
     */
    private void showBurstCaptureUi(boolean visible) {
        selectedPosition = cameraMainController.getOptionIndex(Constant.CaptureMode.BURST);
        timelapsOptionLayout.setVisibility(View.GONE);
        optionsGrid.setNumColumns(burstOptions.length);
        optionsAdapter = new OptionsAdapter(this, getActivity(), burstOptions);
        optionsGrid.setAdapter(optionsAdapter);
        functionButton.setBackgroundResource(R.drawable.mode_burst);
        if (visible) {
            functionButton.setVisibility(View.VISIBLE);
            fileManageButton.setVisibility(View.VISIBLE);
        } else {
            functionButton.setVisibility(View.INVISIBLE);
            fileManageButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Timelapse recording has two layouts. Cameras with timelapse video get the three-button
     * panel, each button drawn by showTimelapsOption: 1 interval, 2 video length, 3 resolution.
     * Other cameras fall back to the interval grid. Both read selectedPosition, videoLengthIndex
     * and resolutionIndex, so those three are loaded from the controller first.
     */
    private void showTimelapseRecordUi(boolean visible) {
        resolutionText.setText(cameraMainController.getResolutionText());
        selectedPosition = cameraMainController.getOptionIndex(Constant.RecordMode.TIMELAPES);
        videoLengthIndex = cameraMainController.getTimelapseVideoLengthIndex();
        resolutionIndex = cameraMainController.getTimelapseResolutionIndex();
        if (CameraFeatures.isTimelapseVideoSupported()) {
            showTimelapsOption(1);
            showTimelapsOption(2);
            showTimelapsOption(3);
        } else {
            optionsGrid.setNumColumns(timelapseIntervalOptions.length);
            optionsAdapter = new OptionsAdapter(this, getActivity(), timelapseIntervalOptions);
            optionsGrid.setAdapter(optionsAdapter);
        }
        functionButton.setBackgroundResource(R.drawable.mode_record_timelapse);
        if (visible) {
            functionButton.setVisibility(View.VISIBLE);
            fileManageButton.setVisibility(View.VISIBLE);
        } else {
            functionButton.setVisibility(View.INVISIBLE);
            fileManageButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Photo recording shows four interval options and refreshes the resolution text, since that
     * can differ from plain video.
     */
    private void showPhotoRecordUi(boolean visible) {
        selectedPosition = cameraMainController.getOptionIndex(Constant.RecordMode.PHOTO);
        timelapsOptionLayout.setVisibility(View.GONE);
        optionsGrid.setNumColumns(photoOptions.length);
        optionsAdapter = new OptionsAdapter(this, getActivity(), photoOptions);
        optionsGrid.setAdapter(optionsAdapter);
        functionButton.setBackgroundResource(R.drawable.mode_record_photo);
        resolutionText.setText(cameraMainController.getResolutionText());
        if (visible) {
            functionButton.setVisibility(View.VISIBLE);
            fileManageButton.setVisibility(View.VISIBLE);
        } else {
            functionButton.setVisibility(View.INVISIBLE);
            fileManageButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Loop recording has no options grid; it only swaps the function icon and refreshes the
     * resolution text.
     */
    private void showLoopRecordUi(boolean visible) {
        timelapsOptionLayout.setVisibility(View.GONE);
        functionButton.setBackgroundResource(R.drawable.mode_loop_record);
        resolutionText.setText(cameraMainController.getResolutionText());
        if (visible) {
            functionButton.setVisibility(View.VISIBLE);
            fileManageButton.setVisibility(View.VISIBLE);
        } else {
            functionButton.setVisibility(View.INVISIBLE);
            fileManageButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Timelapse capture always uses the interval grid, even on cameras that have the three-button
     * timelapse panel for recording.
     */
    private void showTimelapseCaptureUi(boolean visible) {
        selectedPosition = cameraMainController.getOptionIndex(Constant.CaptureMode.TIMELAPES);
        timelapsOptionLayout.setVisibility(View.GONE);
        optionsGrid.setNumColumns(timelapseIntervalOptions.length);
        optionsAdapter = new OptionsAdapter(this, getActivity(), timelapseIntervalOptions);
        optionsGrid.setAdapter(optionsAdapter);
        functionButton.setBackgroundResource(R.drawable.mode_timelapse);
        if (visible) {
            functionButton.setVisibility(View.VISIBLE);
            fileManageButton.setVisibility(View.VISIBLE);
        } else {
            functionButton.setVisibility(View.INVISIBLE);
            fileManageButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Back is handled in priority order: an open timelapse picker is closed and the controls
     * re-enabled, a live session asks whether to disconnect, and otherwise false lets the activity
     * handle the key.
     */
    public boolean onBackPressed() {
        boolean handled = true;
        if (timelapsTimePickerLayout != null && timelapsTimePickerLayout.isShown()) {
            timelapsTimePickerLayout.setVisibility(View.GONE);
            setControlsEnabled(true);
        } else if (SessionState.sessionStarted) {
            showDisconnectDialog();
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void onVibrate() {
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(300L);
        }
    }

    /**
     * Draws one timelapse button from the stored index. Options 1 and 2 also load the picker
     * through a runnable posted 100 ms later, update the description through updateTimelapsText
     * and choose the button image by matching the option string. Option 3 only toggles the
     * resolution image and the letterbox masks. Any other number does nothing.
     */
    public void showTimelapsOption(int option) {
        switch (option) {
            case 1:
                {
                    DebugLog.d("debug_MainControl", "selectedPosition: " + selectedPosition);
                    timelapsOptionName.setText(getActivity().getResources()
                            .getString(R.string.camera_timelaps_internal));
                    new Handler().postDelayed(new IntervalPickerRunnable(this), 100L);
                    updateTimelapsText(selectedPosition, 0);
                    // selectedPosition must be a valid index here; an index past the seven
                    // intervals throws.
                    String interval = timelapseIntervalOptions[selectedPosition];
                    if (interval.equals("0.5s")) {
                        timelapsInternalButton.setBackgroundResource(R.drawable.btn_interval_harlf);
                        break;
                    }
                    if (interval.equals("1s")) {
                        timelapsInternalButton.setBackgroundResource(R.drawable.btn_interval_1);
                        break;
                    }
                    if (interval.equals("2s")) {
                        timelapsInternalButton.setBackgroundResource(R.drawable.btn_interval_2);
                        break;
                    }
                    if (interval.equals("5s")) {
                        timelapsInternalButton.setBackgroundResource(R.drawable.btn_interval_5);
                        break;
                    }
                    if (interval.equals("10s")) {
                        timelapsInternalButton.setBackgroundResource(R.drawable.btn_interval_10);
                        break;
                    }
                    if (interval.equals("30s")) {
                        timelapsInternalButton.setBackgroundResource(R.drawable.btn_interval_30);
                        break;
                    }
                    if (interval.equals("60s")) {
                        timelapsInternalButton.setBackgroundResource(R.drawable.btn_interval_60);
                        break;
                    }
                    // Reached only by a string with no dedicated image; it then shows the 5 s
                    // image.
                    timelapsInternalButton.setBackgroundResource(R.drawable.btn_interval_5);
                    break;
                }
            case 2:
                {
                    timelapsOptionName.setText(getActivity().getResources()
                            .getString(R.string.camera_timelaps_video_length));
                    new Handler().postDelayed(new VideoLengthPickerRunnable(this), 100L);
                    updateTimelapsText(videoLengthIndex, 1);
                    // Cleared before matching, so only an "OFF" entry leaves it true.
                    videoLengthOff = false;
                    String length = videoLengthOptions[videoLengthIndex];
                    if (length.equals("OFF")) {
                        videoLengthOff = true;
                        timelapsVideoLengthButton.setBackgroundResource(R.drawable.btn_rec_count_time_off);
                        break;
                    }
                    if (length.equals("6s")) {
                        timelapsVideoLengthButton.setBackgroundResource(R.drawable.btn_rec_count_time_6);
                        break;
                    }
                    if (length.equals("8s")) {
                        timelapsVideoLengthButton.setBackgroundResource(R.drawable.btn_rec_count_time_8);
                        break;
                    }
                    if (length.equals("10s")) {
                        timelapsVideoLengthButton.setBackgroundResource(R.drawable.btn_rec_count_time_10);
                        break;
                    }
                    if (length.equals("20s")) {
                        timelapsVideoLengthButton.setBackgroundResource(R.drawable.btn_rec_count_time_20);
                        break;
                    }
                    if (length.equals("30s")) {
                        timelapsVideoLengthButton.setBackgroundResource(R.drawable.btn_rec_count_time_30);
                        break;
                    }
                    if (length.equals("60s")) {
                        timelapsVideoLengthButton.setBackgroundResource(R.drawable.btn_rec_count_time_60);
                        break;
                    }
                    if (length.equals("120s")) {
                        timelapsVideoLengthButton.setBackgroundResource(R.drawable.btn_rec_count_time_120);
                        break;
                    }
                    timelapsVideoLengthButton.setBackgroundResource(R.drawable.btn_rec_count_time_off);
                    break;
                }
            case 3:
                // resolutionIndex 0 means 4:3 with no masks; any other value draws 16:9 and shows
                // them.
                if (resolutionIndex == 0) {
                    timelapsResolutionButton.setBackgroundResource(R.drawable.timelaps_rec_4_3);
                    previewTopMask.setVisibility(View.GONE);
                    previewBottomMask.setVisibility(View.GONE);
                    break;
                }
                timelapsResolutionButton.setBackgroundResource(R.drawable.timelaps_rec_16_9);
                previewTopMask.setVisibility(View.VISIBLE);
                previewBottomMask.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Progress reported after the session ended hides the ring instead of drawing it. Otherwise a
     * ring hidden with GONE (8) is shown again before max and progress are applied.
     */
    @Override
    public void onQuickRecordProgress(int progress, int max) {
        if (!SessionState.sessionStarted) {
            quickRecordProgress.setVisibility(View.GONE);
        } else {
            if (quickRecordProgress.getVisibility() == 8) {
                quickRecordProgress.setVisibility(View.VISIBLE);
            }
            quickRecordProgress.setMax(max);
            quickRecordProgress.setProgress(progress);
        }
    }

    /**
     * Rebuilds the menu on each invalidate. When connected it adds the disconnect item (id 4) and
     * the settings item (id 3), the same ids onMenuItemSelected switches on, and shows the camera
     * name as the toolbar title. The settings item is disabled while the connector reports it is
     * busy. When not connected the menu stays empty and the title asks the user to connect.
     */
    public void onPrepareMenu(Menu menu) {
        DebugLog.d("debug_switch_fragment",
                "onPrepareMenu CameraFragment, is connected Camera: " + CameraApplication.isCameraConnected());
        if (getActivity() != null) {
            menu.clear();
            if (CameraApplication.isCameraConnected()) {
                disconnectMenuItem = menu.add(0, 4, 0, R.string.wifi_connect_failed);
                disconnectMenuItem.setIcon(R.drawable.camera_disconnect);
                disconnectMenuItem.setShowAsAction(2);
                settingMenuItem = menu.add(0, 3, 0, R.string.setting);
                settingMenuItem.setIcon(R.drawable.setting_btn_select);
                settingMenuItem.setShowAsAction(2);
                if (cameraConnector.isBusy()) {
                    settingMenuItem.setEnabled(false);
                }
                ((SnsHomeActivity) getActivity()).setToolbarTitle(deviceName);
            } else {
                ((SnsHomeActivity) getActivity()).setToolbarTitle(R.string.camera_connect);
            }
        }
    }

    public void onMenuItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 3:
                openCameraSetting(settingRequestCode);
                break;
            case 4:
                showDisconnectDialog();
                break;
            default:
                break;
        }
    }

    /**
     * A picker tap only rewrites the description for the current tab; nothing reaches the camera
     * until the choose-option button sends selectedOption.
     */
    @Override
    public void onItemClicked(HorizontalPicker picker, int index) {
        updateTimelapsText(index, timelapsSelectedTab);
    }

    /**
     * Turns the search screen into the control screen once a camera answers. Search state is
     * stopped and the connector released, since scanning is no longer needed, and the connect
     * count is recorded for the device's address. The controller and readouts are reset, and the
     * UI for the controller's current mode is redrawn, animated if quick record was running before
     * a pause. Then the heartbeat, settings load, battery query and clock sync start, the preview
     * plays, and firmware and session monitoring begin. A null device still connects, but keeps
     * the old name and records no count.
     */
    @Override
    public void onConnectSuccess(DeviceInfo device) {
        isConnecting = false;
        if (device != null) {
            deviceName = device.getName();
        }
        DebugLog.d("debug_switch_fragment", "invalidateOptionsMenu when connect succeeded");
        ((SnsHomeActivity) getActivity()).supportInvalidateOptionsMenu();
        if (searchAnimation != null && searchAnimation.isRunning()) {
            searchAnimation.stop();
            searchAnimation = null;
        }
        connectionHelperLayout.setVisibility(View.GONE);
        recordCaptureView.setEnabled(true);
        hideCameraList();
        setLayoutVisible(true);
        if (cameraConnector != null) {
            cameraConnector.release();
        }
        connectCount++;
        if (device != null) {
            ConnectCountStats.getInstance().record(device.getAddress(), connectCount);
        }
        cameraMainController.reset();
        resetRecordingState(false);
        if (CameraMainController.CameraMode.RecordMode.equals(cameraMainController.getCameraMode())) {
            if (quickRecordBeforePause) {
                showRecordModeUi(true, true);
            } else {
                showRecordModeUi(false, true);
            }
        } else if (CameraMainController.CameraMode.CaptureMode.equals(cameraMainController.getCameraMode())) {
            resetCaptureUi();
            if (quickRecordBeforePause) {
                updateCaptureModeUi(true, true);
            } else {
                updateCaptureModeUi(false, true);
            }
        } else {
            showQuickRecordUi(true);
        }
        cameraMainController.startHeartbeat();
        cameraMainController.loadSettings();
        cameraMainController.queryBatteryStatus();
        cameraMainController.syncClock();
        mediaPlayer.onResume();
        DebugLog.d("debug_preview", "connectionSucess()");
        playPreview(true, null);
        setBottomControlsEnabled(true);
        currentStateText.setVisibility(View.GONE);
        checkFirmwareUpdate();
        CameraSessionMonitor.getInstance().start();
    }

    /**
     * Countdown ticks only reach the text while it is VISIBLE (0), so a tick arriving after the
     * capture ended draws nothing.
     */
    @Override
    public void onSelfCaptureCountdown(String time) {
        if (selfCaptureTimeText.getVisibility() == 0) {
            selfCaptureTimeText.setText(time);
        }
    }

    /**
     * More than one result, with no connect under way, opens the list and the "which one" prompt.
     * One result or none only hides the prompt. The adapter is made on the first result and reused
     * afterwards, with its data replaced and the list refreshed.
     */
    @Override
    public void onScanResult(List<ScanResult> list) {
        if (list.size() > 1 && !isConnecting) {
            cameraListLayout.setVisibility(View.VISIBLE);
            whichOneText.setVisibility(View.VISIBLE);
            failInfoLayout.setVisibility(View.GONE);
        } else {
            whichOneText.setVisibility(View.GONE);
        }
        if (wifiScanAdapter == null) {
            wifiScanAdapter = new WifiScanAdapter(this);
            wifiScanAdapter.setData(list);
            cameraListView.setAdapter(wifiScanAdapter);
        } else {
            wifiScanAdapter.setData(list);
            wifiScanAdapter.notifyDataSetChanged();
        }
    }

    /**
     * keyLocked is set at once on the calling thread, so onKeyDown sees the new state immediately;
     * the view changes go through BusyStateRunnable on the UI thread.
     */
    @Override
    public void onBusyStateChanged(boolean busy) {
        this.keyLocked = busy;
        getActivity().runOnUiThread(new BusyStateRunnable(this, busy));
    }

    /**
     * Keeps the seek bar one second behind the camera. For seconds = 3 the target becomes 300 and
     * the current progress 200, in hundredths matching the bar max set in onRecordStarted. It only
     * updates while the count text is VISIBLE, the length is not off and non-zero, and the target
     * actually changed, so a repeated second does not move the bar back.
     */
    @Override
    public void onTimelapseProgress(boolean success, int seconds) {
        if (timelapsRecordCountTimeText.getVisibility() == 0) {
            int videoLength = cameraMainController.getTimelapseVideoLength();
            if (!videoLengthOff && videoLength != 0 && timelapseTargetProgress != seconds * 100) {
                timelapseTargetProgress = seconds * 100;
                timelapseCurrentProgress = (seconds - 1) * 100;
            }
        }
    }

    /**
     * Applied only while the option grid is VISIBLE (0); invalidating the adapter makes the grid
     * redraw every cell with the new selection.
     */
    @Override
    public void onOptionIndexChanged(boolean success, int position, String value) {
        if (optionsGrid.getVisibility() == 0) {
            this.selectedPosition = position;
            optionsAdapter.notifyDataSetInvalidated();
        }
    }

    /**
     * The image is set only while the view's tag still equals the item's path, so a view already
     * tagged for another file keeps its own image. The file helper is refreshed whether or not
     * loading succeeded.
     */
    @Override
    public void onThumbnailLoaded(boolean success, FileItem item, ImageView view) {
        if (success && view.getTag().equals(item.getPath())) {
            view.setImageBitmap(item.getThumbnail());
        }
        FileManageHelper.getInstance().refresh(cameraMainController);
    }

    /**
     * A successful picture-during-recording disables the function button, which acts as the
     * picture button during normal recording.
     */
    @Override
    public void onPivCapture(boolean success, String message) {
        dismissDialogs();
        if (success) {
            functionButton.setEnabled(false);
        } else {
            showToast(message);
        }
    }

    /**
     * Copies the camera's record time into whichever timer texts are in use, and keeps the
     * duration for the file item built when recording stops. A failed update changes nothing.
     */
    @Override
    public void onRecordTimeUpdate(boolean success, String time, int duration) {
        if (success) {
            if (recordTimeText.getVisibility() == 0) {
                recordTimeText.setText(time);
            }
            if (normalRecordTimeText.getText() != "") {
                normalRecordTimeText.setText(time);
            }
            videoDuration = duration;
        }
    }

    /**
     * Redraws the record-mode bar. The shutter image shows its pressed state while the timelapse
     * picker is open, and the option grid, timelapse panel and progress ring are hidden before the
     * sub-mode method draws its own controls. NORMAL has no extra step. With animate set, both
     * buttons zoom in and the function button is tagged with RecordMode.
     */
    @Override
    public void showRecordModeUi(boolean animate, boolean visible) {
        if (timelapsTimePickerLayout.isShown()) {
            recordCaptureView.setBackgroundResource(R.drawable.btn_record_pre);
        } else {
            recordCaptureView.setBackgroundResource(R.drawable.btn_record);
        }
        if (visible) {
            functionButton.setVisibility(View.VISIBLE);
            fileManageButton.setVisibility(View.VISIBLE);
        } else {
            functionButton.setVisibility(View.INVISIBLE);
            fileManageButton.setVisibility(View.INVISIBLE);
        }
        functionButton.setBackgroundResource(R.drawable.mode_record);
        fileManageButton.setEnabled(true);
        cameraSettingButton.setEnabled(true);
        resolutionText.setText(cameraMainController.getResolutionText());
        optionsGrid.setVisibility(View.GONE);
        timelapsOptionLayout.setVisibility(View.GONE);
        quickRecordProgress.setVisibility(View.GONE);
        switch (cameraMainController.getRecordMode()) {
            case TIMELAPES:
                showTimelapseRecordUi(visible);
                break;
            case PHOTO:
                showPhotoRecordUi(visible);
                break;
            case LOOP:
                showLoopRecordUi(visible);
                break;
            default:
                break;
        }
        if (animate) {
            YoYo.with(Techniques.ZoomIn).withListener(new RecordFunctionButtonAnimListener(this)).duration(200L).playOn(functionButton);
            YoYo.with(Techniques.ZoomIn).withListener(new RecordFileButtonAnimListener(this)).duration(200L).playOn(fileManageButton);
            functionButton.setTag(CameraMainController.CameraMode.RecordMode);
        }
    }

    /**
     * Switches the screen to recording once the camera confirms a start. Each record sub-mode sets
     * up its own readout: timelapse video gets the seek bar and Timer, NORMAL turns the function
     * button into the enabled picture button, and PHOTO and LOOP show a zeroed timer. All then
     * pulse the shutter with the alpha animation and disable the bottom controls;
     * setBottomControlsEnabled keeps the picture button enabled for NORMAL. A failed start
     * re-enables the controls and passes the error to onCameraMessage.
     */
    @Override
    public void onRecordStarted(boolean success, boolean previewOn, String message, String error) {
        dismissDialogs();
        if (success) {
            SoundPlayer.getInstance().play();
            showRecordModeUi(false, true);
            fullscreenButton.setVisibility(View.GONE);
            recordCaptureView.setSelected(true);
            if (cameraMainController.getRecordMode() == Constant.RecordMode.TIMELAPES) {
                if (CameraFeatures.isTimelapseVideoSupported()) {
                    playPreview(previewOn, null);
                    currentStateText.setText(null);
                    timelapsRecordTimeLayout.setVisibility(View.VISIBLE);
                    timelapsOptionLayout.setVisibility(View.GONE);
                    timelapsTimePickerLayout.setVisibility(View.GONE);
                    setControlsEnabled(true);
                    if (!videoLengthOff) {
                        playSeekBar.setVisibility(View.VISIBLE);
                        // The bar counts in hundredths of a second of the output video: a 10 s
                        // length gives a max of 1000.
                        playSeekBar.setMax(cameraMainController.getTimelapseVideoLength() * 100);
                        timer = new Timer();
                        // Runs immediately and then every 10 ms until cancelled in
                        // onRecordStopped or destroyAll.
                        timer.schedule(new TimelapseProgressTask(this), 0L, 10L);
                    } else {
                        playSeekBar.setVisibility(View.GONE);
                    }
                } else {
                    playPreview(previewOn, message);
                    currentStateText.setText(message);
                }
            } else if (cameraMainController.getRecordMode() == Constant.RecordMode.NORMAL) {
                normalRecordTimeText.setText("00:00");
                playPreview(previewOn, message);
                currentStateText.setText(message);
                functionButton.setBackgroundResource(R.drawable.btn_piv);
                functionButton.setEnabled(true);
            } else if (cameraMainController.getRecordMode() == Constant.RecordMode.PHOTO) {
                normalRecordTimeText.setText("00:00");
                playPreview(previewOn, message);
                currentStateText.setText(message);
            } else if (cameraMainController.getRecordMode() == Constant.RecordMode.LOOP) {
                normalRecordTimeText.setText("00:00");
                playPreview(previewOn, message);
                currentStateText.setText(message);
            }
            // The pulsing animation is cancelled and the shutter alpha restored in onRecordStopped
            // and setLayoutVisible.
            recordAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.btn_record_alpha);
            recordCaptureView.startAnimation(recordAnimation);
            cameraSettingButton.setEnabled(true);
            setBottomControlsEnabled(false);
            if (Constant.RecordMode.TIMELAPES.equals(cameraMainController.getRecordMode())
                    || Constant.RecordMode.PHOTO.equals(cameraMainController.getRecordMode())
                    || Constant.RecordMode.LOOP.equals(cameraMainController.getRecordMode())) {
                optionsGrid.setVisibility(View.GONE);
            }
        } else {
            setBottomControlsEnabled(true);
            onCameraMessage(error);
        }
    }

    /**
     * The capture UI is redrawn and the click sound played whether or not the start succeeded. On
     * success the countdown text is sized and shown, on a transparent background over live preview
     * and on black when there is no preview, so the digits stay readable.
     */
    @Override
    public void onTimerCaptureStarted(boolean success, boolean previewOn, String message, String extra,
            String error) {
        dismissDialogs();
        fullscreenButton.setVisibility(View.GONE);
        SoundPlayer.getInstance().play();
        resetCaptureUi();
        updateCaptureModeUi(false, true);
        if (success) {
            playPreview(previewOn, message);
            currentStateText.setVisibility(View.GONE);
            selfCaptureTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.remind_text_size));
            selfCaptureTimeText.setTypeface(lightTypeface);
            selfCaptureTimeText.setVisibility(View.VISIBLE);
            if (previewOn) {
                selfCaptureTimeText.setBackgroundColor(getActivity().getResources()
                        .getColor(android.R.color.transparent));
            } else {
                selfCaptureTimeText.setBackgroundColor(getActivity().getResources().getColor(android.R.color.black));
            }
        } else {
            onCameraMessage(error);
        }
        setBottomControlsEnabled(false);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Volume keys act as the shutter while a session is running.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) && SessionState.sessionStarted && event.getRepeatCount() == 0) {
            // While busy the key is still consumed, so the volume does not change either.
            if (keyLocked) {
                return handled;
            }
            if (!cameraMainController.isQuickRecording() || !cameraMainController.isCapturing()
                    || !cameraMainController.isRecording()) {
                // The shutter fires only when the connector is not busy; the key counts as handled
                // either way.
                if (!cameraConnector.isBusy()) {
                    cameraMainController.triggerShutter();
                }
                return handled;
            }
        }
        return false;
    }

    /**
     * Hides the processing bar and stops its animation; both steps check first, so a second call
     * does nothing.
     */
    @Override
    public void onProcessingFinished() {
        if (processingBar.isShown()) {
            processingBar.setVisibility(View.GONE);
        }
        if (processingAnimation != null && processingAnimation.isRunning()) {
            processingAnimation.stop();
        }
    }

    public void openCameraSetting(int requestCode) {
        cameraMainController.openSetting(requestCode);
    }

    /**
     * Opens the settings dialog only while nothing is capturing or recording; otherwise the user
     * gets a busy message suited to the current mode. The dialog sits at the bottom (gravity 80 is
     * Gravity.BOTTOM) and y is its offset above the bottom edge. Example: a 200-pixel panel gives
     * dialogOffsetY 160; with a 6-pixel margin y = 160 + 12 + 70 = 242.
     */
    public void showCameraSettingDialog(int margin, int width) {
        if (!cameraMainController.isRecording() && !cameraMainController.isQuickRecording()
                && !cameraMainController.isCapturing()) {
            settingDialog = new CameraSettingDialog(getActivity(), R.style.CustomDialog, cameraMainController);
            settingDialog.setModes(cameraMainController.getCameraMode(), cameraMainController.getRecordMode(),
                    cameraMainController.getCaptureMode());
            settingDialog.setContentView(R.layout.camera_setting_dialog);
            settingDialog.setCanceledOnTouchOutside(true);
            WindowManager.LayoutParams attributes = settingDialog.getWindow().getAttributes();
            attributes.width = width;
            attributes.gravity = 80;
            attributes.y = dialogOffsetY + margin * 2 + 70;
            settingDialog.getWindow().setAttributes(attributes);
            settingDialog.show();
        } else {
            switch (cameraMainController.getCameraMode()) {
                case RecordMode:
                    onCameraMessage(cameraMainController.getString(R.string.in_recording));
                    break;
                case CaptureMode:
                    cameraMainController.notifyCapturing();
                    break;
                case QuickRecordMode:
                    onCameraMessage(cameraMainController.getString(R.string.in_quick_recording));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A failed connect stops the scan. With a known device the user is asked for its Wi-Fi
     * password, otherwise scanning restarts. connectFailType = 1 changes what the help button
     * opens.
     */
    @Override
    public void onConnectFailed(DeviceInfo device) {
        connectFailType = 1;
        isConnecting = false;
        connectFailed = true;
        recordCaptureView.setEnabled(true);
        cameraConnector.stopScan();
        if (device != null) {
            showWifiPasswordDialog(device);
        } else {
            cameraConnector.startScan();
        }
    }

    /**
     * Closes both dialogs, then treats a few messages as commands: "record" and "capture" switch
     * mode, "sdCardNeedFormat" asks to format the card, and "setting_change" refreshes the
     * resolution text. Any other message is shown as a toast. The bottom controls are re-enabled
     * only when nothing is running. A null message only closes the dialogs.
     */
    @Override
    public void onCameraMessage(String message) {
        if (controllerDialog != null && controllerDialog.isShowing()) {
            controllerDialog.dismiss();
        }
        if (settingDialog != null && settingDialog.isShowing()) {
            settingDialog.dismiss();
        }
        if (message != null) {
            if ("record".equals(message)) {
                switchToRecord(true, false);
            } else if ("capture".equals(message)) {
                timelapsTimePickerLayout.setVisibility(View.GONE);
                setControlsEnabled(true);
                switchToCapture(true, false);
            } else if ("sdCardNeedFormat".equals(message)) {
                showSdCardFormatDialog();
            } else if ("setting_change".equals(message)) {
                resolutionText.setText(cameraMainController.getResolutionText());
            } else {
                showToast(message);
            }
            if (!cameraMainController.isQuickRecording() && !cameraMainController.isCapturing()
                    && !cameraMainController.isRecording()) {
                setBottomControlsEnabled(true);
            }
        }
    }

    /**
     * Applies enabled to the bottom buttons, with per-mode rules. In quick record the file button
     * stays disabled. In record mode while recording, the function button is disabled for
     * timelapse, photo and loop but enabled for NORMAL, where it takes pictures. Example: NORMAL
     * recording with enabled = false disables settings and file but leaves the function button
     * enabled.
     */
    public void setBottomControlsEnabled(boolean enabled) {
        cameraSettingButton.setEnabled(enabled);
        if (cameraMainController.getCameraMode() != CameraMainController.CameraMode.QuickRecordMode) {
            fileManageButton.setEnabled(enabled);
        } else {
            fileManageButton.setEnabled(false);
        }
        if (cameraMainController.getCameraMode() != CameraMainController.CameraMode.RecordMode) {
            functionButton.setEnabled(enabled);
        } else if (cameraMainController.isRecording()
                && cameraMainController.getRecordMode() == Constant.RecordMode.TIMELAPES) {
            functionButton.setEnabled(false);
        } else if (cameraMainController.isRecording()
                && cameraMainController.getRecordMode() == Constant.RecordMode.PHOTO) {
            functionButton.setEnabled(false);
        } else if (cameraMainController.isRecording()
                && cameraMainController.getRecordMode() == Constant.RecordMode.NORMAL) {
            functionButton.setEnabled(true);
        } else if (cameraMainController.isRecording()
                && cameraMainController.getRecordMode() == Constant.RecordMode.LOOP) {
            functionButton.setEnabled(false);
        } else {
            functionButton.setEnabled(enabled);
        }
    }

    /**
     * On success the current record sub-mode is redrawn with its new option. On failure the record
     * mode is asked to reverseOption, then redrawn and the message toasted. Either way the file
     * button is hidden and both buttons zoom in.
     */
    @Override
    public void onRecordOptionChanged(boolean success, int index, String message) {
        if (success) {
            if (cameraMainController != null) {
                switch (cameraMainController.getRecordMode()) {
                    case TIMELAPES:
                        showTimelapseRecordUi(false);
                        break;
                    case PHOTO:
                        timelapsOptionLayout.setVisibility(View.GONE);
                        showPhotoRecordUi(false);
                        break;
                    case LOOP:
                        showLoopRecordUi(false);
                        break;
                    case NORMAL:
                        functionButton.setBackgroundResource(R.drawable.mode_record);
                        optionsGrid.setVisibility(View.GONE);
                        timelapsOptionLayout.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        } else {
            if (cameraMainController != null) {
                cameraMainController.getRecordMode().reverseOption();
                switch (cameraMainController.getRecordMode()) {
                    case TIMELAPES:
                        showTimelapseRecordUi(false);
                        break;
                    case PHOTO:
                        showPhotoRecordUi(false);
                        break;
                    case LOOP:
                        showLoopRecordUi(false);
                        break;
                    default:
                        break;
                }
            }
            showToast(message);
        }
        fileManageButton.setVisibility(View.INVISIBLE);
        YoYo.with(Techniques.ZoomIn).withListener(new RecordOptionFunctionAnimListener(this)).duration(200L).playOn(functionButton);
        YoYo.with(Techniques.ZoomIn).withListener(new RecordOptionFileAnimListener(this)).duration(200L).playOn(fileManageButton);
        functionButton.setTag(CameraMainController.CameraMode.RecordMode);
    }

    @Override
    public void onRecordNotify(boolean success, String message) {
        if (success) {
            currentStateText.setText(null);
            showToast(message);
        }
    }

    /**
     * A successful stop restores preview and record UI and builds the file item from filePath.
     * Every stop, even a failed one, clears the recording visuals: pulse animation, shutter alpha
     * 1.0, timers, seek bar and static target. It then re-enables the bottom controls and puts
     * back the function icon for the record sub-mode.
     */
    @Override
    public void onRecordStopped(boolean success, boolean previewOn, String message, String filePath) {
        if (success) {
            playPreview(previewOn, message);
            currentStateText.setText(null);
            switchToRecord(false, true);
            createVideoFileItem(filePath);
        }
        recordFinished = true;
        if (recordAnimation != null) {
            recordAnimation.cancel();
            recordAnimation.reset();
        }
        fullscreenButton.setVisibility(View.VISIBLE);
        recordCaptureView.setBackgroundResource(R.drawable.btn_record);
        recordCaptureView.setAlpha(1.0F);
        recordCaptureView.setSelected(false);
        playSeekBar.setVisibility(View.GONE);
        recordTimeText.setText("00:00");
        recordTimeText.setVisibility(View.GONE);
        normalRecordTimeText.setText("");
        playSeekBar.setProgress(0);
        timelapseTargetProgress = 0;
        timelapseCurrentProgress = 0;
        timelapsRecordCountTimeText.setText("00:00");
        timelapsRecordTimeText.setText("00:00");
        timelapsRecordTimeLayout.setVisibility(View.GONE);
        if (CameraFeatures.isTimelapseVideoSupported()
                && cameraMainController.getRecordMode() == Constant.RecordMode.TIMELAPES) {}
        setBottomControlsEnabled(true);
        switch (cameraMainController.getRecordMode()) {
            case TIMELAPES:
                functionButton.setBackgroundResource(R.drawable.mode_record_timelapse);
                // Only the timelapse-video path owns a Timer; cancelling it stops
                // TimelapseProgressTask before the progress fields are zeroed.
                if (CameraFeatures.isTimelapseVideoSupported() && timer != null) {
                    timer.cancel();
                    timer = null;
                    timelapseTargetProgress = 0;
                    timelapseCurrentProgress = 0;
                }
                break;
            case PHOTO:
                functionButton.setBackgroundResource(R.drawable.mode_record_photo);
                break;
            case LOOP:
                functionButton.setBackgroundResource(R.drawable.mode_loop_record);
                break;
            default:
                functionButton.setBackgroundResource(R.drawable.mode_record);
                break;
        }
    }

    /**
     * Restores the capture bar and hides the countdown whether or not the capture succeeded; only
     * success clears the state text and passes on the file path.
     */
    @Override
    public void onTimerCaptureFinished(boolean success, boolean previewOn, String message, String extra,
            String filePath) {
        fullscreenButton.setVisibility(View.VISIBLE);
        recordFinished = false;
        selfCaptureTimeText.setText("");
        selfCaptureTimeText.setVisibility(View.GONE);
        resetCaptureUi();
        updateCaptureModeUi(false, true);
        playPreview(previewOn, message);
        if (success) {
            currentStateText.setText(null);
            handleCapturedFile(filePath);
        }
    }

    /**
     * Passes true, so a session reset clears the readouts but leaves the processing bar and
     * blocking mask as they are.
     */
    @Override
    public void onSessionReset() {
        resetRecordingState(true);
    }

    /**
     * Cancelling the previous toast makes a new message replace the old one instead of waiting
     * behind it.
     */
    public void showToastRes(int resId) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Turns the picker choice into a description and stores it in selectedOption. Tab 0: "0.5s"
     * becomes 0.5 and gives 12 captured frames under PAL or 15 under NTSC. Tab 1 shows the real
     * recording time: a length of "10s" at a 2 s interval is 10 * 24 = 240 frames, so 480 seconds
     * under PAL (600 under NTSC). "OFF" takes the off branch. Tab 2 does nothing. Any exception,
     * such as a bad index or an unparsable value, shows an operation-failed toast.
     */
    public void updateTimelapsText(int index, int tab) {
        try {
            if (tab == 0) {
                selectedOption = timelapseIntervalOptions[index];
                if (selectedOption.contains("s")) {
                    selectedOption = selectedOption.substring(0, selectedOption.indexOf("s"));
                    // PAL plays 24 frames per second, NTSC 30.
                    int times = "PAL".equals(CameraProperties.getInstance().get("video_standard"))
                            ? (int) (Float.valueOf(selectedOption).floatValue() * 24.0F)
                            : (int) (Float.valueOf(selectedOption).floatValue() * 30.0F);
                    timelapsOptionDesc.setText(getString(R.string.camera_timelaps_times, Integer.valueOf(times)));
                    selectedOption = selectedOption + "s";
                }
            } else if (tab == 1) {
                selectedOption = videoLengthOptions[index];
                if (selectedOption.contains("s")) {
                    selectedOption = selectedOption.substring(0, selectedOption.indexOf("s"));
                    // The interval currently set on the timelapse record mode; when it reads
                    // "off", the controller resets the option and 0.5 s is used for the
                    // calculation.
                    String option = Constant.RecordMode.TIMELAPES.getOption();
                    if (option.toLowerCase().equals("off")) {
                        cameraMainController.resetTimelapseOption();
                        option = "0.5";
                    }
                    int realSeconds;
                    if ("PAL".equals(CameraProperties.getInstance().get("video_standard"))) {
                        float frames = Float.valueOf(selectedOption) * 24.0F;
                        realSeconds = (int) (Float.valueOf(option) * frames);
                    } else {
                        float frames = Float.valueOf(selectedOption) * 30.0F;
                        realSeconds = (int) (Float.valueOf(option) * frames);
                    }
                    String realTime = TimeFormatUtil.format(realSeconds, getActivity());
                    timelapsOptionDesc.setText(getString(R.string.camera_timelaps_real_time, realTime));
                    selectedOption = selectedOption + "s";
                    videoLengthOff = false;
                } else {
                    timelapsOptionDesc.setText(getString(R.string.camer_timelaps_off));
                    selectedOption = "OFF";
                    videoLengthOff = true;
                }
            }
        } catch (Exception e) {
            showToastRes(R.string.operation_failed);
        }
    }

    @Override
    public void onNotify(String message) {}

    /**
     * Locks or unlocks the main controls while the timelapse picker is open. The shutter shows its
     * pressed image when locked. Enabling also re-enables the timelapse buttons and clears their
     * selected state; disabling leaves those buttons untouched.
     */
    public void setControlsEnabled(boolean enabled) {
        cameraSettingButton.setEnabled(enabled);
        fileManageButton.setEnabled(enabled);
        recordCaptureView.setEnabled(enabled);
        if (enabled) {
            recordCaptureView.setBackgroundResource(R.drawable.btn_record);
        } else {
            recordCaptureView.setBackgroundResource(R.drawable.btn_record_pre);
        }
        functionButton.setEnabled(enabled);
        if (enabled) {
            timelapsInternalButton.setEnabled(true);
            timelapsInternalButton.setSelected(false);
            timelapsVideoLengthButton.setEnabled(true);
            timelapsVideoLengthButton.setSelected(false);
            timelapsResolutionButton.setEnabled(true);
        }
    }

    /**
     * A reported duration of 0 is stored as 1, so the file item never gets a zero length from this
     * callback. The update applies only while the time text is VISIBLE.
     */
    @Override
    public void onTimelapseRecordTime(boolean success, int duration, String time) {
        if (timelapsRecordTimeText.getVisibility() == 0) {
            timelapsRecordTimeText.setText(time);
            videoDuration = duration == 0 ? 1 : duration;
        }
    }

    @Override
    public void onPreviewStateChanged(boolean enabled, String message) {
        playPreview(enabled, message);
    }

    /**
     * On success the quick-record layout is shown with the ring at 0, the shutter selected and the
     * bottom controls disabled; on failure the error goes through onCameraMessage and the controls
     * are re-enabled.
     */
    @Override
    public void onQuickRecordStarted(boolean success, boolean previewOn, String message, String error) {
        dismissDialogs();
        if (success) {
            showQuickRecordUi(false);
            quickRecordProgress.setVisibility(View.VISIBLE);
            quickRecordProgress.setProgress(0);
            recordCaptureView.setSelected(true);
            playPreview(previewOn, message);
            setBottomControlsEnabled(false);
        } else {
            onCameraMessage(error);
            setBottomControlsEnabled(true);
        }
    }

    /**
     * On success the burst rate message is shown in the larger regular font, and the shutter is
     * disabled until onBurstCaptureFinished enables it again.
     */
    @Override
    public void onBurstCaptureStarted(boolean success, boolean previewOn, String message, String extra,
            String error) {
        dismissDialogs();
        fullscreenButton.setVisibility(View.GONE);
        SoundPlayer.getInstance().play();
        resetCaptureUi();
        updateCaptureModeUi(false, true);
        if (success) {
            showBurstCaptureUi(true);
            playPreview(previewOn, message);
            selfCaptureTimeText.setTypeface(regularTypeface);
            selfCaptureTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dialog_title_textsize));
            selfCaptureTimeText.setText(message);
            selfCaptureTimeText.setVisibility(View.VISIBLE);
            recordCaptureView.setEnabled(false);
            recordCaptureView.setSelected(true);
            setBottomControlsEnabled(false);
        } else {
            onCameraMessage(error);
            setBottomControlsEnabled(true);
        }
    }

    /**
     * A timeout ends the search: the animation stops, the list hides, and the failure panel shows
     * a timeout message with the shutter turned into an OK button. The scan is stopped.
     */
    @Override
    public void onConnectTimeout() {
        isConnecting = false;
        connectFailed = true;
        recordCaptureView.setEnabled(true);
        if (searchAnimation != null && searchAnimation.isRunning()) {
            searchAnimation.stop();
            searchAnimation = null;
        }
        hideCameraList();
        failInfoLayout.setVisibility(View.VISIBLE);
        searchFailTitle.setText(getActivity().getResources().getString(R.string.start_session_failed));
        searchFailContent.setText(getResources().getString(R.string.start_session_timeout));
        recordCaptureView.setBackgroundResource(R.drawable.btn_ok);
        tutorialLayout.setVisibility(View.GONE);
        cameraConnector.stopScan();
        DebugLog.d("---------------------", "----------------------------connectionTimeOut");
    }

    @Override
    public void onStatusChanged(int status) {}

    /**
     * A null message shows nothing and leaves any current toast on screen.
     */
    public void showToast(String message) {
        if (message != null) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Showing only reveals the four main areas. Hiding goes further: it also stops the record,
     * processing and search animations, restores the shutter alpha and closes both dialogs, so
     * nothing from the last session stays on screen.
     */
    public void setLayoutVisible(boolean visible) {
        if (visible) {
            resolutionLayout.setVisibility(View.VISIBLE);
            fileManageButton.setVisibility(View.VISIBLE);
            functionButton.setVisibility(View.VISIBLE);
            centerLayout.setVisibility(View.VISIBLE);
        } else {
            normalRecordTimeText.setText("");
            previewTopMask.setVisibility(View.GONE);
            previewBottomMask.setVisibility(View.GONE);
            resolutionLayout.setVisibility(View.INVISIBLE);
            fileManageButton.setVisibility(View.INVISIBLE);
            functionButton.setVisibility(View.INVISIBLE);
            centerLayout.setVisibility(View.GONE);
            timelapsTimePickerLayout.setVisibility(View.GONE);
            timelapsOptionLayout.setVisibility(View.GONE);
            playSeekBar.setVisibility(View.GONE);
            processingBar.setVisibility(View.GONE);
            quickRecordProgress.setVisibility(View.GONE);
            if (recordAnimation != null) {
                recordAnimation.cancel();
                recordAnimation.reset();
                recordCaptureView.setAlpha(1.0F);
            }
            if (processingAnimation != null && processingAnimation.isRunning()) {
                processingAnimation.stop();
            }
            if (searchAnimation != null && searchAnimation.isRunning()) {
                searchAnimation.stop();
                searchAnimation = null;
            }
            if (settingDialog != null && settingDialog.isShowing()) {
                settingDialog.dismiss();
            }
            if (controllerDialog != null && controllerDialog.isShowing()) {
                controllerDialog.dismiss();
            }
        }
    }

    /**
     * Count-time updates reach the text only while it is VISIBLE (0).
     */
    @Override
    public void onTimelapseCountTime(boolean success, int seconds, String time) {
        if (timelapsRecordCountTimeText.getVisibility() == 0) {
            timelapsRecordCountTimeText.setText(time);
        }
    }

    /**
     * On success the new capture sub-mode is redrawn; NORMAL only hides its controls until the
     * zoom-in brings them back. On failure the message is toasted. Either way the file button is
     * enabled and both buttons zoom in, tagged CaptureMode.
     */
    @Override
    public void onCaptureOptionChanged(boolean success, String message) {
        if (success) {
            if (cameraMainController != null) {
                switch (cameraMainController.getCaptureMode()) {
                    case NORMAL:
                        optionsGrid.setVisibility(View.GONE);
                        timelapsOptionLayout.setVisibility(View.GONE);
                        functionButton.setVisibility(View.INVISIBLE);
                        fileManageButton.setVisibility(View.INVISIBLE);
                        break;
                    case TIMER:
                        timelapsOptionLayout.setVisibility(View.GONE);
                        showTimerCaptureUi(false);
                        break;
                    case BURST:
                        timelapsOptionLayout.setVisibility(View.GONE);
                        showBurstCaptureUi(false);
                        break;
                    case TIMELAPES:
                        timelapsOptionLayout.setVisibility(View.GONE);
                        showTimelapseCaptureUi(false);
                        break;
                    default:
                        break;
                }
            }
        } else {
            showToast(message);
        }
        fileManageButton.setEnabled(true);
        YoYo.with(Techniques.ZoomIn).withListener(new CaptureModeFileAnimListener(this)).duration(200L).playOn(fileManageButton);
        YoYo.with(Techniques.ZoomIn).withListener(new CaptureModeFunctionAnimListener(this)).duration(200L).playOn(functionButton);
        functionButton.setTag(CameraMainController.CameraMode.CaptureMode);
    }

    /**
     * A quick recording already in progress, for example after the screen was rebuilt, gets its
     * selected shutter, visible ring and preview back.
     */
    @Override
    public void onQuickRecordRunning(boolean success, boolean previewOn, String message, String error) {
        recordCaptureView.setSelected(true);
        quickRecordProgress.setVisibility(View.VISIBLE);
        playPreview(previewOn, message);
    }

    /**
     * The capture UI is restored either way. On success the countdown text is cleared and the
     * shutter that onBurstCaptureStarted disabled is enabled again; on failure the filePath
     * argument is the toast text.
     */
    @Override
    public void onBurstCaptureFinished(boolean success, boolean previewOn, String message, String extra,
            String filePath) {
        fullscreenButton.setVisibility(View.VISIBLE);
        recordFinished = false;
        resetCaptureUi();
        updateCaptureModeUi(false, true);
        if (success) {
            playPreview(previewOn, message);
            selfCaptureTimeText.setText(null);
            selfCaptureTimeText.setVisibility(View.GONE);
            handleCapturedFile(filePath);
            recordCaptureView.setEnabled(true);
            recordCaptureView.setSelected(false);
        } else {
            showToast(filePath);
        }
    }

    /**
     * Shows the scan-failure panel with the solution text and a link. Html.fromHtml turns the
     * anchor into a URLSpan, and LinkMovementMethod makes it react to taps.
     */
    @Override
    public void onWifiScanFailed() {
        int index = 0;
        connectFailed = false;
        recordCaptureView.setEnabled(true);
        hideCameraList();
        tutorialLayout.setVisibility(View.GONE);
        failInfoLayout.setVisibility(View.VISIBLE);
        searchFailTitle.setText(getResources().getString(R.string.start_session_failed));
        String solution = getResources().getString(R.string.wifi_scan_faild_solution)
                + "<br></br><br/><a style=\"color:blue;\" href='lianjie'>"
                + getResources().getString(R.string.wifi_scan_faild_solution_6_0) + "</a>";
        searchFailContent.setText(Html.fromHtml(solution));
        searchFailContent.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = searchFailContent.getText();
        // Replace the link spans with a span handled inside the app.
        if (text instanceof Spannable) {
            int length = text.length();
            Spannable spannable = (Spannable) searchFailContent.getText();
            URLSpan[] spans = spannable.getSpans(0, length, URLSpan.class);
            // The builder copies the text, then clearSpans removes every span; only the link
            // ranges get a span back, each a SolutionLinkSpan at the same start and end.
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            builder.clearSpans();
            int spanCount = spans.length;
            for (; index < spanCount; index++) {
                URLSpan span = spans[index];
                builder.setSpan(new SolutionLinkSpan(this), spannable.getSpanStart(span), spannable.getSpanEnd(span),
                        34);
            }
            searchFailContent.setText(builder);
        }
    }

    /**
     * On success the new record sub-mode is drawn. A timelapse mode without an option takes it
     * from the "timelapse_video" property first, because showTimelapseRecordUi and
     * updateTimelapsText read that option. On failure the message is toasted. Either way the file
     * button is hidden, both buttons zoom in, and the function button is tagged RecordMode.
     */
    @Override
    public void onRecordModeChanged(boolean success, String message) {
        if (success) {
            if (cameraMainController != null) {
                Constant.RecordMode mode = cameraMainController.getRecordMode();
                switch (mode) {
                    case TIMELAPES:
                        if (mode.getOption() == null) {
                            mode.setOption(CameraProperties.getInstance().get("timelapse_video"));
                        }
                        showTimelapseRecordUi(false);
                        break;
                    case PHOTO:
                        timelapsOptionLayout.setVisibility(View.GONE);
                        showPhotoRecordUi(false);
                        break;
                    case LOOP:
                        timelapsOptionLayout.setVisibility(View.GONE);
                        showLoopRecordUi(false);
                        break;
                    case NORMAL:
                        timelapsOptionLayout.setVisibility(View.GONE);
                        functionButton.setBackgroundResource(R.drawable.mode_record);
                        functionButton.setVisibility(View.INVISIBLE);
                        optionsGrid.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        } else {
            showToast(message);
        }
        fileManageButton.setVisibility(View.INVISIBLE);
        YoYo.with(Techniques.ZoomIn).withListener(new RecordModeFunctionAnimListener(this)).duration(200L).playOn(functionButton);
        YoYo.with(Techniques.ZoomIn).withListener(new RecordModeFileAnimListener(this)).duration(200L).playOn(fileManageButton);
        functionButton.setTag(CameraMainController.CameraMode.RecordMode);
    }

    @Override
    public void onQuickRecordCancelled(boolean success, boolean previewOn, String message, String error) {}

    /**
     * On success the interval message is shown and the shutter background becomes the capture
     * animation resource. CaptureAnimRunnable then runs 200 ms later on the handler created in
     * onCreate. On failure the error goes through onCameraMessage and the controls are re-enabled.
     */
    @Override
    public void onTimelapseCaptureStarted(boolean success, boolean previewOn, String message, String extra,
            String error) {
        fullscreenButton.setVisibility(View.GONE);
        dismissDialogs();
        SoundPlayer.getInstance().play();
        resetCaptureUi();
        updateCaptureModeUi(false, true);
        if (success) {
            showTimelapseCaptureUi(true);
            playPreview(previewOn, message);
            selfCaptureTimeText.setTypeface(regularTypeface);
            selfCaptureTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dialog_title_textsize));
            selfCaptureTimeText.setText(message);
            selfCaptureTimeText.setVisibility(View.VISIBLE);
            setBottomControlsEnabled(false);
            recordCaptureView.setBackgroundResource(R.anim.btn_capture_anim);
            handler.postDelayed(new CaptureAnimRunnable(this), 200L);
        } else {
            onCameraMessage(error);
            setBottomControlsEnabled(true);
        }
    }

    /**
     * Reads the version after the first underscore and reports whether it is older than 1.1.0, or
     * exactly 1.1.0 with a dash suffix. Examples: "A_1.0.9" is old, "A_0.9.9" is old, "A_1.1.0-b"
     * is old, "A_1.1.0" and "A_1.2.0" are not. A null or malformed version (no underscore, fewer
     * than three numbers, non-numeric parts) throws inside the try and returns false.
     */
    public boolean isOldFirmware(String version) {
        boolean old = false;
        try {
            String versionPart = version.split("_")[1];
            int hasSuffix = versionPart.contains("-") ? 1 : 0;
            String[] numbers = versionPart.split("-")[0].split("\\.");
            int major = Integer.valueOf(numbers[0]);
            int minor = Integer.valueOf(numbers[1]);
            int patch = Integer.valueOf(numbers[2]);
            if (major <= 1) {
                if (major == 1) {
                    if (minor <= 1) {
                        if (minor == 1) {
                            if (patch <= 0) {
                                if (patch == 0) {
                                    if (hasSuffix != 0) {
                                        old = true;
                                    }
                                } else {
                                    old = true;
                                }
                            }
                        } else {
                            old = true;
                        }
                    }
                } else {
                    old = true;
                }
            }
        } catch (Exception e) {}
        return old;
    }

    /**
     * Ignored while a search is already running. Otherwise it shows the stop button and search
     * animation, replaces any previous connector with a new one listening to this fragment, and
     * starts scanning only when Wi-Fi is available. The scan answers through onScanResult,
     * onWifiScanFailed and the connect callbacks.
     */
    public void startScanAndConnect() {
        if (!isSearching) {
            recordCaptureView.setBackgroundResource(R.drawable.btn_stop);
            tutorialLayout.setVisibility(View.GONE);
            failInfoLayout.setVisibility(View.GONE);
            cameraSearchingImage.setImageResource(R.anim.search_camera_anim);
            searchAnimation = (AnimationDrawable) cameraSearchingImage.getDrawable();
            searchAnimation.start();
            if (cameraConnector != null) {
                cameraConnector.release();
            }
            cameraConnector = new CameraConnector(getActivity());
            cameraConnector.setListener(this);
            if (!cameraConnector.isWifiUnavailable()) {
                isConnecting = false;
                isSearching = true;
                cameraConnector.startScan();
            }
        }
    }

    /**
     * Same failure screen as onConnectTimeout, showing the given message. The help link is hidden
     * only when the message is the "can't start session" solution text itself.
     */
    @Override
    public void onConnectError(boolean success, String message) {
        isConnecting = false;
        connectFailed = true;
        recordCaptureView.setEnabled(true);
        if (searchAnimation != null && searchAnimation.isRunning()) {
            searchAnimation.stop();
            searchAnimation = null;
        }
        hideCameraList();
        failInfoLayout.setVisibility(View.VISIBLE);
        searchFailTitle.setText(getActivity().getResources().getString(R.string.start_session_failed));
        searchFailContent.setText(message);
        recordCaptureView.setBackgroundResource(R.drawable.btn_ok);
        tutorialLayout.setVisibility(View.GONE);
        if (message != null && message.equals(getString(R.string.cant_start_session_failed_solution))) {
            helpLayout.setVisibility(View.GONE);
        } else {
            helpLayout.setVisibility(View.VISIBLE);
        }
        cameraConnector.stopScan();
    }

    /**
     * Restores the quick-record bar with an empty ring and re-enables the bottom controls, whether
     * or not the stop succeeded.
     */
    @Override
    public void onQuickRecordStopped(boolean success, boolean previewOn, String message, String error) {
        showQuickRecordUi(false);
        recordCaptureView.setSelected(false);
        quickRecordProgress.setProgress(0);
        quickRecordProgress.setVisibility(View.GONE);
        currentStateText.setText(null);
        setBottomControlsEnabled(true);
    }

    /**
     * Also stops the processing animation before the capture bar is restored. On failure the
     * filePath argument is the toast text.
     */
    @Override
    public void onTimelapseCaptureFinished(boolean success, boolean previewOn, String message, String extra,
            String filePath) {
        fullscreenButton.setVisibility(View.VISIBLE);
        recordFinished = false;
        if (processingAnimation != null && processingAnimation.isRunning()) {
            processingAnimation.stop();
        }
        resetCaptureUi();
        updateCaptureModeUi(false, true);
        if (success) {
            playPreview(previewOn, message);
            selfCaptureTimeText.setText(null);
            selfCaptureTimeText.setVisibility(View.GONE);
            handleCapturedFile(filePath);
        } else {
            showToast(filePath);
        }
    }

    public void releaseConnector() {
        if (cameraConnector != null) {
            cameraConnector.release();
        }
    }

    /**
     * Enabling makes the surface background transparent so the GL frames show through, keeps the
     * screen on, rebinds the renderer and starts playback. Disabling paints the background, shows
     * the state text and stops the player. While a session runs, the letterbox layout is then
     * redrawn for the controller's aspect ratio.
     */
    public void playPreview(boolean enabled, String message) {
        DebugLog.d("debug_preview", "play preview enable: " + enabled + " msg: " + message);
        if (enabled) {
            previewSurface.setBackgroundColor(getActivity().getResources().getColor(android.R.color.transparent));
            previewSurface.setKeepScreenOn(true);
            mediaPlayer.bindGLRender(playerRenderer);
            mediaPlayer.onResume();
            mediaPlayer.play();
            currentStateText.setVisibility(View.GONE);
        } else {
            previewSurface.setBackgroundColor(getActivity().getResources().getColor(R.color.camera_main_bg));
            currentStateText.setVisibility(View.VISIBLE);
            mediaPlayer.stop();
        }
        if (SessionState.sessionStarted) {
            updatePreviewLayout(cameraMainController.getAspectRatio());
        }
    }

    /**
     * A successful start locks the volume shutter through onBusyStateChanged(true);
     * onNormalCaptureFinished unlocks it on success. The click sound and capture-bar redraw happen
     * whether or not the start succeeded.
     */
    @Override
    public void onNormalCaptureStarted(boolean success, boolean previewOn, String message, String error) {
        dismissDialogs();
        if (success) {
            playPreview(previewOn, message);
            onBusyStateChanged(true);
        } else {
            onCameraMessage(error);
        }
        SoundPlayer.getInstance().play();
        resetCaptureUi();
        updateCaptureModeUi(false, true);
    }

    /**
     * Shows the Wi-Fi failure text and turns the shutter into an OK button; handleDisconnect calls
     * it before tearing the session down.
     */
    public void showWifiConnectFailed() {
        connectFailed = true;
        tutorialLayout.setVisibility(View.GONE);
        failInfoLayout.setVisibility(View.VISIBLE);
        searchFailTitle.setText(CameraApplication.getInstance().getResources()
                .getString(R.string.wifi_connect_failed));
        searchFailContent.setText(getResources().getString(R.string.wifi_connect_failed_desc_default));
        normalRecordTimeText.setText("");
        recordCaptureView.setBackgroundResource(R.drawable.btn_ok);
    }

    @Override
    public void onNormalCaptureFinished(boolean success, boolean previewOn, String message, String filePath) {
        recordFinished = false;
        resetCaptureUi();
        updateCaptureModeUi(false, true);
        if (success) {
            currentStateText.setText(null);
            playPreview(previewOn, message);
            handleCapturedFile(filePath);
            onBusyStateChanged(false);
        }
    }

    /**
     * Puts the search screen back to its idle look: search icon and button, tutorial shown,
     * failure panel hidden.
     */
    public void resetSearchState() {
        connectFailed = false;
        failInfoLayout.setVisibility(View.GONE);
        cameraSearchingImage.setImageResource(R.drawable.camera_icon2);
        normalRecordTimeText.setText("");
        recordCaptureView.setBackgroundResource(R.drawable.btn_camera_serach);
        tutorialLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Parses level as a percentage; an unparsable value stays -1. Not charging with 15-100 shows
     * the progress gauge in normal colours, and below 15 shows the empty-battery image. Charging
     * with 0-100 shows the gauge in charge colours. Anything else, such as "abc" or 150, shows
     * "-%" and the unknown image. The level text shows the raw value, or "-" in that last case. A
     * failed query changes nothing.
     */
    @Override
    public void onBatteryStatus(boolean success, boolean notCharging, String level, String extra) {
        if (success) {
            int percent = -1;
            try {
                percent = Integer.valueOf(level);
            } catch (Exception e) {}
            if (notCharging && percent >= 0 && percent <= 100) {
                batteryPercentText.setVisibility(View.VISIBLE);
                batteryPercentText.setText(String.valueOf(percent) + "%");
                if (percent >= 15 && percent <= 100) {
                    cameraBatteryImage.setVisibility(View.GONE);
                    cameraBatteryText.setTextColor(getActivity().getResources().getColor(R.color.textview_battery));
                    cameraBatteryLevelText.setTextColor(getActivity().getResources()
                            .getColor(R.color.textview_battery));
                    cameraBatteryPercentageText.setTextColor(getActivity().getResources()
                            .getColor(R.color.textview_battery));
                    cameraBatteryLoading.setVisibility(View.VISIBLE);
                    cameraBatteryLoading.setCharging(getActivity(), false);
                    cameraBatteryLoading.setProgress(percent);
                } else {
                    cameraBatteryLoading.setVisibility(View.INVISIBLE);
                    cameraBatteryImage.setVisibility(View.VISIBLE);
                    cameraBatteryImage.setImageResource(R.drawable.information_battery_none);
                }
            } else if (percent >= 0 && percent <= 100) {
                batteryPercentText.setVisibility(View.VISIBLE);
                batteryPercentText.setText(String.valueOf(percent) + "%");
                cameraBatteryImage.setVisibility(View.GONE);
                cameraBatteryText.setTextColor(getActivity().getResources().getColor(R.color.textview_charge));
                cameraBatteryLevelText.setTextColor(getActivity().getResources().getColor(R.color.textview_charge));
                cameraBatteryPercentageText.setTextColor(getActivity().getResources()
                        .getColor(R.color.textview_charge));
                cameraBatteryLoading.setVisibility(View.VISIBLE);
                cameraBatteryLoading.setCharging(getActivity(), true);
                cameraBatteryLoading.setProgress(percent);
            } else {
                batteryPercentText.setVisibility(View.VISIBLE);
                batteryPercentText.setText("-%");
                level = "-";
                cameraBatteryText.setTextColor(getActivity().getResources().getColor(R.color.textview_battery));
                cameraBatteryLevelText.setTextColor(getActivity().getResources().getColor(R.color.textview_battery));
                cameraBatteryPercentageText.setTextColor(getActivity().getResources()
                        .getColor(R.color.textview_battery));
                cameraBatteryLoading.setVisibility(View.INVISIBLE);
                cameraBatteryImage.setVisibility(View.VISIBLE);
                cameraBatteryImage.setImageResource(R.drawable.information_battery_nothing);
            }
            cameraBatteryLevelText.setText(level);
        }
    }

    /**
     * Order matters: the failure text is set first, then destroyAll hides the session controls and
     * clears the connection flags.
     */
    public void handleDisconnect() {
        showWifiConnectFailed();
        destroyAll();
    }

    /**
     * Asks before disconnecting; DisconnectDialogListener receives the fragment and handles the
     * answer.
     */
    public void showDisconnectDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.prompt));
        bundle.putString("message", getString(R.string.disconnect_from_camera));
        CustomBottomDialogFragment fragment = new CustomBottomDialogFragment();
        fragment.setArguments(bundle);
        fragment.setListener(new DisconnectDialogListener(this));
        fragment.show((BaseFragmentActivity) getActivity());
    }

    /**
     * The format listener also receives the dialog fragment itself, along with this fragment.
     */
    public void showSdCardFormatDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("title", getActivity().getString(R.string.sd_card_format));
        bundle.putString("message", getActivity().getString(R.string.sd_card_format_now));
        CustomBottomDialogFragment fragment = new CustomBottomDialogFragment();
        fragment.setArguments(bundle);
        fragment.setListener(new FormatSdCardDialogListener(this, fragment));
        fragment.show((BaseFragmentActivity) getActivity());
    }

    /**
     * Callbacks from the mode dialog: each sets the chosen sub-mode on the controller, refreshes
     * the resolution text and closes the dialog. The visible bar is redrawn later through
     * onCaptureOptionChanged or onRecordModeChanged.
     */
    @Override
    public void onCaptureNormalSelected() {
        if (cameraMainController != null) {
            cameraMainController.setCaptureMode(Constant.CaptureMode.NORMAL);
        }
        resolutionText.setText(cameraMainController.getResolutionText());
        if (controllerDialog != null && controllerDialog.isShowing()) {
            controllerDialog.dismiss();
        }
    }

    /**
     * Same flow as onCaptureNormalSelected, for the timer sub-mode.
     */
    @Override
    public void onCaptureTimerSelected() {
        if (cameraMainController != null) {
            cameraMainController.setCaptureMode(Constant.CaptureMode.TIMER);
        }
        resolutionText.setText(cameraMainController.getResolutionText());
        if (controllerDialog != null && controllerDialog.isShowing()) {
            controllerDialog.dismiss();
        }
    }

    /**
     * Same flow as onCaptureNormalSelected, for the burst sub-mode.
     */
    @Override
    public void onCaptureBurstSelected() {
        if (cameraMainController != null) {
            cameraMainController.setCaptureMode(Constant.CaptureMode.BURST);
        }
        resolutionText.setText(cameraMainController.getResolutionText());
        if (controllerDialog != null && controllerDialog.isShowing()) {
            controllerDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // After the first-run help page, continue with the click that opened it.
        if (resultCode == -1 && requestCode == 100) {
            // The fake view carries the shutter's id, so onClick takes the shutter branch; the
            // first-run flag is already stored, so this time it goes on to search or trigger the
            // shutter.
            View view = new View(getActivity());
            view.setId(R.id.ibRecordCapture);
            onClick(view);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        DebugLog.d("debug_switch_fragment", "onAttach activity, " + this);
        super.onAttach(activity);
    }

    /**
     * Every click needs the controller; without it the click is ignored. Margin, dialog offset and
     * screen width are measured on each click, because the panel height is only known after
     * layout. The dialog branches use them to place their windows.
     */
    @Override
    public void onClick(View view) {
        if (cameraMainController != null) {
            int margin = DimenUtil.dip2px(getActivity(), 2.0F);
            dialogOffsetY = controlPanelLayout.getHeight() * 4 / 5;
            int width = ((WindowManager) getActivity().getSystemService("window")).getDefaultDisplay().getWidth();
            switch (view.getId()) {
                case R.id.faq_layout_tutorial:
                case R.id.btnTutorial:
                    startActivity(new Intent(getActivity(), CameraHelpActivity.class));
                    break;
                case R.id.faq_layout_help:
                case R.id.btnHelp:
                    // After a failed connect (type 1) the help button opens an in-page HelpDialog;
                    // otherwise it opens the help activity.
                    if (connectFailType == 1) {
                        helpDialog = new HelpDialog(this, getActivity(), 0);
                        helpDialog.show();
                        break;
                    }
                    startActivity(new Intent(getActivity(), CameraHelpActivity.class));
                    break;
                case R.id.enterFullscreen:
                    enterFullscreen();
                    break;
                case R.id.ibCameraSetting:
                    cameraMainController.openSetting(settingRequestCode);
                    break;
                case R.id.ibFileManage:
                    showCameraSettingDialog(margin, width);
                    break;
                case R.id.ibRecordCapture:
                    // The very first shutter tap stores the first-run flag and opens the help page
                    // for a result; onActivityResult then replays the tap.
                    if (!UserPrefsHelper.getInstance().contains("AppFirstLoad")) {
                        DebugLog.d("debug_capture_click", "first click");
                        UserPrefsHelper.getInstance().putBoolean("AppFirstLoad", true);
                        startActivityForResult(new Intent(getActivity(), CameraHelpActivity.class), 100);
                        break;
                    }
                    // Without a session the shutter toggles the search: the first tap starts
                    // scanning, the next one stops the animation, restores the idle look and
                    // releases the connector.
                    if (!SessionState.sessionStarted) {
                        if (!isSearching) {
                            DebugLog.d("debug_capture_click", "startScanAndConn");
                            startScanAndConnect();
                            break;
                        }
                        DebugLog.d("debug_capture_click", "searching camera");
                        if (searchAnimation != null && searchAnimation.isRunning()) {
                            searchAnimation.stop();
                            searchAnimation = null;
                        }
                        isSearching = false;
                        recordCaptureView.setBackgroundResource(R.drawable.btn_camera_serach);
                        cameraSearchingImage.setImageResource(R.drawable.camera_icon2);
                        tutorialLayout.setVisibility(View.VISIBLE);
                        cameraListLayout.setVisibility(View.GONE);
                        failInfoLayout.setVisibility(View.GONE);
                        releaseConnector();
                        break;
                    }
                    DebugLog.d("debug_capture_click",
                            "isConnecting: " + isConnecting + " sessionStart: " + SessionState.sessionStarted);
                    // With a session the shutter fires only when no list connect is under way.
                    if (!isConnecting && SessionState.sessionStarted) {
                        cameraMainController.triggerShutter();
                    }
                    break;
                case R.id.ibFunciton:
                    // The mode dialog is 90% of the screen width (1080 pixels gives 972) and sits
                    // at the same height as the settings dialog.
                    if (cameraMainController.canSwitchMode()) {
                        controllerDialog = new CameraControllerDialog(getActivity(), R.style.CustomDialog,
                                dialogOffsetY);
                        controllerDialog.setContentView(R.layout.camera_controllor_dialog);
                        controllerDialog.setListener(this);
                        controllerDialog.setCanceledOnTouchOutside(true);
                        WindowManager.LayoutParams attributes = controllerDialog.getWindow().getAttributes();
                        attributes.width = (int) (width * 0.9);
                        attributes.gravity = 80;
                        attributes.y = dialogOffsetY + margin * 2 + 70;
                        controllerDialog.getWindow().setAttributes(attributes);
                        controllerDialog.showWithModes(cameraMainController.getCameraMode(),
                                cameraMainController.getRecordMode(), cameraMainController.getCaptureMode());
                    }
                    break;
                case R.id.whichone:
                    helpDialog = new HelpDialog(this, getActivity(), 1);
                    helpDialog.show();
                    break;
                // Tapping the other tab switches to it and opens the picker; tapping the current
                // tab again toggles the picker, and the main controls are locked while it is open.
                // The video-length branch below follows the same rules for tab 1.
                case R.id.timelaps_internal:
                    timelapsInternalButton.setSelected(true);
                    timelapsVideoLengthButton.setSelected(false);
                    if (timelapsSelectedTab != 0) {
                        timelapsSelectedTab = 0;
                        timelapsTimePickerLayout.setVisibility(View.VISIBLE);
                        setControlsEnabled(false);
                        showTimelapsOption(1);
                        break;
                    }
                    if (timelapsTimePickerLayout.isShown()) {
                        timelapsTimePickerLayout.setVisibility(View.GONE);
                        setControlsEnabled(true);
                        break;
                    }
                    timelapsTimePickerLayout.setVisibility(View.VISIBLE);
                    setControlsEnabled(false);
                    showTimelapsOption(1);
                    break;
                case R.id.timelaps_video_length:
                    timelapsInternalButton.setSelected(false);
                    timelapsVideoLengthButton.setSelected(true);
                    if (timelapsSelectedTab != 1) {
                        timelapsSelectedTab = 1;
                        timelapsTimePickerLayout.setVisibility(View.VISIBLE);
                        setControlsEnabled(false);
                        showTimelapsOption(2);
                        break;
                    }
                    if (timelapsTimePickerLayout.isShown()) {
                        timelapsTimePickerLayout.setVisibility(View.GONE);
                        setControlsEnabled(true);
                        break;
                    }
                    timelapsTimePickerLayout.setVisibility(View.VISIBLE);
                    setControlsEnabled(false);
                    showTimelapsOption(2);
                    break;
                // Flips the timelapse video between 4:3 and 16:9, sends the choice to the camera
                // as tab 2 and updates the masks at once; the picker is closed and the controls
                // re-enabled.
                case R.id.timelaps_resolution:
                    timelapsInternalButton.setSelected(false);
                    timelapsVideoLengthButton.setSelected(false);
                    timelapsSelectedTab = 2;
                    timelapsTimePickerLayout.setVisibility(View.GONE);
                    setControlsEnabled(true);
                    if (resolutionIndex == 0) {
                        resolutionIndex = 1;
                        cameraMainController.setTimelapseOption("16:9", 2);
                        timelapsResolutionButton.setBackgroundResource(R.drawable.timelaps_rec_16_9);
                        previewTopMask.setVisibility(View.VISIBLE);
                        previewBottomMask.setVisibility(View.VISIBLE);
                        break;
                    }
                    resolutionIndex = 0;
                    cameraMainController.setTimelapseOption("4:3", 2);
                    timelapsResolutionButton.setBackgroundResource(R.drawable.timelaps_rec_4_3);
                    previewTopMask.setVisibility(View.GONE);
                    previewBottomMask.setVisibility(View.GONE);
                    break;
                // Commits the picker value for the current tab, e.g. "0.5s" for tab 0 or "off" for
                // an OFF video length.
                case R.id.timelaps_choose_option:
                    setControlsEnabled(true);
                    timelapsTimePickerLayout.setVisibility(View.GONE);
                    cameraMainController.setTimelapseOption(selectedOption.toLowerCase(), timelapsSelectedTab);
                    break;
                case R.id.rlRecordMode:
                    switchMode(1);
                    break;
                case R.id.rlQuickRecordMode:
                    switchMode(2);
                    break;
                case R.id.rlPhotographMode:
                    switchMode(3);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The controller and media player are created here, because onCreateView's findViews
     * configures the player. The status receiver registered here is unregistered in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        DebugLog.d("debug_camera", "--------------onCreate-------------");
        DebugLog.d("debug_switch_fragment", "onCreate CameraFragment");
        super.onCreate(savedInstanceState);
        handler = new Handler();
        cameraMainController = new CameraMainController(getActivity(), this);
        mediaPlayer = new CameraMediaPlayer(getActivity(), cameraMainController);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastActions.build("sd_card_status"));
        intentFilter.addAction(BroadcastActions.build("enter_album"));
        intentFilter.addAction(BroadcastActions.build("exit_album"));
        getActivity().registerReceiver(cameraStatusReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.d("debug_camera", "--------------onCreateView-------------");
        DebugLog.d("debug_switch_fragment", "onCreateView CameraFragment");
        // The layout is inflated with no parent, so it takes the layout params of the container it
        // is added to.
        rootView = inflater.inflate(R.layout.camera_fragment_layout, null);
        coverBlockingLayout = (RelativeLayout) rootView.findViewById(R.id.rlBlockingCoverCameraAlbum);
        initCameraList(rootView);
        initViews(rootView);
        // Without a session the control areas start hidden, and the search screen shows instead.
        if (!SessionState.sessionStarted) {
            setLayoutVisible(false);
        }
        return rootView;
    }

    /**
     * Detaches the controller's listeners, stops the session and releases the connector, receiver
     * and player, then runs destroyAll to clear the shared state and restore the disconnected UI.
     */
    @Override
    public void onDestroy() {
        DebugLog.d("debug_camera", "--------------onDestroy-------------");
        DebugLog.d("debug_switch_fragment", "onDestroy CameraFragment");
        super.onDestroy();
        if (cameraMainController != null) {
            cameraMainController.removeListeners();
            cameraMainController.stopSession();
        }
        if (cameraConnector != null) {
            cameraConnector.release();
        }
        getActivity().unregisterReceiver(cameraStatusReceiver);
        mediaPlayer.destroy();
        cameraMainController.release();
        destroyAll();
    }

    @Override
    public void onDetach() {
        DebugLog.d("debug_switch_fragment", "onDetach activity, " + this);
        super.onDetach();
    }

    /**
     * Reads the ScanResult from the row view's tag and connects to it 600 ms later through
     * ConnectRunnable. isConnecting is set at once, so scan results arriving during the delay do
     * not reopen the list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        isConnecting = true;
        hideCameraList();
        ScanResult scanResult = (ScanResult) view.getTag();
        new Handler().postDelayed(new ConnectRunnable(this, scanResult), 600L);
    }

    @Override
    public void onPause() {
        DebugLog.d("debug_camera", "--------------onPause-------------");
        DebugLog.d("debug_switch_fragment", "onPause CameraFragment");
        super.onPause();
        // getRunningMode decides this flag, and onResume and onConnectSuccess read it.
        if (cameraMainController.getRunningMode() == CameraMainController.CameraMode.QuickRecordMode) {
            quickRecordBeforePause = true;
        }
        mediaPlayer.onPause();
        mediaPlayer.stop();
    }

    /**
     * Runs on every return to the screen. It clears readouts, resets the controller and registers
     * this fragment as its listener again. With a session, the bar for the controller's mode is
     * redrawn, settings and battery are reloaded and the controls come back; preview plays only
     * when the camera reports it on or the model is "Z16". Without a session, the idle search
     * screen is restored unless a search is already running.
     */
    @Override
    public void onResume() {
        DebugLog.d("debug_camera", "--------------onResume-------------");
        DebugLog.d("debug_switch_fragment", "onResume CameraFragment");
        super.onResume();
        fileManageAnimRunning = false;
        resetRecordingState(false);
        cameraMainController.reset();
        cameraMainController.setListener(this);
        if (SessionState.sessionStarted) {
            if (CameraMainController.CameraMode.RecordMode.equals(cameraMainController.getCameraMode())) {
                if (quickRecordBeforePause) {
                    showRecordModeUi(true, true);
                } else {
                    showRecordModeUi(false, true);
                }
            } else if (CameraMainController.CameraMode.CaptureMode.equals(cameraMainController.getCameraMode())) {
                resetCaptureUi();
                if (quickRecordBeforePause) {
                    updateCaptureModeUi(true, true);
                } else {
                    updateCaptureModeUi(false, true);
                }
            } else {
                showQuickRecordUi(true);
            }
            cameraMainController.loadSettings();
            cameraMainController.queryBatteryStatus();
            connectionHelperLayout.setVisibility(View.GONE);
            setLayoutVisible(true);
            mediaPlayer.onResume();
            DebugLog.d("debug_preview", "onResume()");
            CameraProperties properties = CameraProperties.getInstance();
            if (properties.get("preview_status").equals("on") || properties.get("model").equals("Z16")) {
                playPreview(true, null);
            }
            setBottomControlsEnabled(true);
        } else {
            setLayoutVisible(false);
            if (!isSearching) {
                playPreview(false, null);
                currentStateText.setText(null);
                cameraSearchingImage.setImageResource(R.drawable.camera_icon2);
                recordCaptureView.setBackgroundResource(R.drawable.btn_camera_serach);
                tutorialLayout.setVisibility(View.VISIBLE);
                failInfoLayout.setVisibility(View.GONE);
            }
        }
        // A fresh ConnectStatHelper is made on every resume.
        connectStatHelper = new ConnectStatHelper(getActivity());
    }

    @Override
    public void onCaptureTimelapseSelected() {
        if (cameraMainController != null) {
            cameraMainController.setCaptureMode(Constant.CaptureMode.TIMELAPES);
        }
        resolutionText.setText(cameraMainController.getResolutionText());
        if (controllerDialog != null && controllerDialog.isShowing()) {
            controllerDialog.dismiss();
        }
    }

    @Override
    public void onPreviewStarted() {
        currentStateText.setVisibility(View.GONE);
    }

    /**
     * Each record sub-mode choice except timelapse hides the timelapse time readout first, then
     * follows the same set, refresh and close flow as the capture callbacks.
     */
    @Override
    public void onRecordNormalSelected() {
        hideTimelapsRecordTime();
        if (cameraMainController != null) {
            cameraMainController.setRecordMode(Constant.RecordMode.NORMAL);
        }
        resolutionText.setText(cameraMainController.getResolutionText());
        if (controllerDialog != null && controllerDialog.isShowing()) {
            controllerDialog.dismiss();
        }
    }

    @Override
    public void onRecordTimelapseSelected() {
        if (cameraMainController != null) {
            cameraMainController.setRecordMode(Constant.RecordMode.TIMELAPES);
        }
        resolutionText.setText(cameraMainController.getResolutionText());
        if (controllerDialog != null && controllerDialog.isShowing()) {
            controllerDialog.dismiss();
        }
    }

    /**
     * Can run before the views exist; the null check on cameraSettingButton covers the
     * disconnected case. For a live session it hides the state text and camera list when the
     * preview should be showing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        DebugLog.d("debug_switch_fragment", "setUserVisibleHint CameraFragment, isVisibleToUser: " + isVisibleToUser);
        if (isVisibleToUser) {
            DebugLog.d("debug_camera", "--------------setUserVisibleHint-------------");
            if (!CameraApplication.isCameraConnected() && cameraSettingButton != null) {
                setBottomControlsEnabled(false);
            } else if (SessionState.sessionStarted) {
                CameraProperties properties = CameraProperties.getInstance();
                if (cameraMainController != null && !cameraMainController.isQuickRecording()
                        && !cameraMainController.isCapturing() && !cameraMainController.isRecording()
                        && properties.get("preview_status").equals("on")
                        || properties.get("model").equals("Z16")) {
                    currentStateText.setVisibility(View.GONE);
                    cameraListLayout.setVisibility(View.GONE);
                }
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onRecordPhotoSelected() {
        hideTimelapsRecordTime();
        if (cameraMainController != null) {
            cameraMainController.setRecordMode(Constant.RecordMode.PHOTO);
        }
        resolutionText.setText(cameraMainController.getResolutionText());
        if (controllerDialog != null && controllerDialog.isShowing()) {
            controllerDialog.dismiss();
        }
    }

    @Override
    public void onRecordLoopSelected() {
        hideTimelapsRecordTime();
        if (cameraMainController != null) {
            cameraMainController.setRecordMode(Constant.RecordMode.LOOP);
        }
        resolutionText.setText(cameraMainController.getResolutionText());
        if (controllerDialog != null && controllerDialog.isShowing()) {
            controllerDialog.dismiss();
        }
    }

    /**
     * Switches to record mode (1) and shows the fullscreen button, which quick record hides.
     */
    @Override
    public void onRecordModeSelected() {
        fullscreenButton.setVisibility(View.VISIBLE);
        switchMode(1);
        if (controllerDialog != null && controllerDialog.isShowing()) {
            controllerDialog.dismiss();
        }
    }

    @Override
    public void onCaptureModeSelected() {
        fullscreenButton.setVisibility(View.VISIBLE);
        switchMode(3);
        if (controllerDialog != null && controllerDialog.isShowing()) {
            controllerDialog.dismiss();
        }
    }

    /**
     * Quick record hides the fullscreen button and timelapse time before switching (mode 2).
     */
    @Override
    public void onQuickRecordModeSelected() {
        fullscreenButton.setVisibility(View.GONE);
        hideTimelapsRecordTime();
        switchMode(2);
        if (controllerDialog != null && controllerDialog.isShowing()) {
            controllerDialog.dismiss();
        }
    }

    /**
     * Busy means any capture, recording or quick recording reported by the controller.
     */
    @Override
    public boolean isCameraBusy() {
        return cameraMainController.isCapturing() || cameraMainController.isRecording()
                || cameraMainController.isQuickRecording();
    }

    public void hideTimelapsRecordTime() {
        timelapsRecordTimeLayout.setVisibility(View.GONE);
    }
}
