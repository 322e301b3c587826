/*
 * Runs the camera-control screen for a connected sports camera: live preview, shutter and mode
 * controls, a battery action view and a thumbnail of the last file. User input goes from onClick,
 * the mode picker and the quick-setting dialog into CameraMainController. The controller answers
 * through CameraControllerListener callbacks, which lock or unlock the control groups with
 * setControlsEnabled, start or stop the preview with setPreviewPlaying, and show timers and
 * thumbnails. Several callbacks post their work to the UI thread through small static Runnable
 * classes, and nested dialog listeners carry out the disconnect, format, Wi-Fi and firmware
 * prompts. Shared state lives in the global Setting store and in AppPrefs flags, and most actions
 * are gated on AntsSportsCameraSocketConnection.sessionStart.
 */
package com.xiaomi.xy.sportscamera.camera.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priberex.common.util.Logger;
import com.dorvania.sports.lib.AntsSportsCameraSocketConnection;
import com.dorvania.z13.event.CameraStateEvent;
import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.album.CameraMediaShowActivity;
import com.dorvania.z13.album.CameraAlbumActivity;
import com.dorvania.z13.controller.CameraControllerListener;
import com.dorvania.z13.controller.CameraMainController;
import com.dorvania.z13.activity.CameraUpgradeActivity;
import com.dorvania.z13.activity.CameraUpgradeHelpActivity;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.fragment.SDCardRemoveDialogFragment;
import com.dorvania.z13.module.Constant;
import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.module.FirmwareManager;
import com.dorvania.z13.module.FirmwareUtils;
import com.dorvania.z13.module.PhotoFileItem;
import com.dorvania.z13.module.VideoFileItem;
import com.priberex.common.util.AppPrefs;
import com.dorvania.z13.util.DeviceCapability;
import com.dorvania.z13.util.ScreenUtils;
import com.dorvania.z13.util.StatisticHelper;
import com.dorvania.z13.util.CameraFileControlUtil;
import com.dorvania.z13.widget.CameraEventListener;
import com.dorvania.z13.widget.CameraSettingDialog;
import com.dorvania.z13.widget.CameraSettingListener;
import com.dorvania.z13.widget.CustomBatteryLoading;
import com.dorvania.z13.widget.HorizontalPicker;
import com.dorvania.z13.widget.PickerItemSelectListener;
import com.dorvania.z13.widget.SettingItemViewPager;
import com.dorvania.z13.widget.SudokuView;
import com.dorvania.z13.widget.TimelapsSeekBar;
import com.greenbamboo.prescholleducation.MediaFramework.CameraMediaPlayer;
import com.video.draw.PlayerRenderer;
import com.xiaomi.xy.sportscamera.R;
import com.syvolin.camera.ActionPrefix;
import com.dorvania.z13.module.Setting;
import com.dorvania.z13.util.SmuggleChecker;
import com.xiaomi.xy.sportscamera.camera.connect.CameraConnectActivity;
import com.xiaomi.xy.sportscamera.camera.upgrade.FirmwareDownloadActivity;
import com.dorvania.z13.activity.CameraSettingActivity;
import com.syvolin.player.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.util.Locale;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class CameraFragment extends Fragment implements View.OnClickListener, CameraControllerListener, PickerItemSelectListener ,CameraSettingListener,CameraEventListener {

	/**
	 * Capture-mode picker labels, filled in onCreate. Their order must match the capture switch in
	 * onItemSelected: 0 normal, 1 timer, 2 burst, 3 time-lapse. Both capture lists hold the same
	 * four labels.
	 */
	public String[] modelNamesZ13;
	public String[] modelNamesZ16;
	/**
	 * Record-mode picker labels. The Z13 list has only indexes 0 and 1 (normal, time-lapse). The
	 * Z16 list has all five in the order onItemSelected maps them: normal, time-lapse, slow, loop,
	 * photo.
	 */
	public String[] recordNamesZ13;
	public String[] recordNamesZ16;
    /**
     * PIV photo button shown during normal recording. onClick disables it, and onPivStart or
     * onPivFinish enables it again.
     */
    private ImageView graphButton;
	/**
	 * Shows the last file's thumbnail. Its tag holds that file's path, and thumbnail callbacks
	 * compare against the tag so that a late image for an older file is dropped.
	 */
	ImageView fileManageButton;
	ImageView recordCaptureButton;
	/**
	 * Shutter area; it is the "capture" group in setControlsEnabled.
	 */
	RelativeLayout recordCaptureLayout;
	RelativeLayout modelSwitchLayout;
	/**
	 * Quick-setting button. Its enabled state belongs to the "settings" group, and
	 * showQuickRecordUi also tags it with the quick-record mode.
	 */
	RelativeLayout functionLayout;
	RelativeLayout graphLayout;
    RelativeLayout fileManageLayout;
	TextView resolutionText;
	private TextView normalRecordTimeText;
    private RelativeLayout normalRecordTimeLayout;
	/**
	 * Overlay shown while the album is open; CameraStatusReceiver and onResume show it, and the
	 * exit-album broadcast and ExitAlbumRunnable hide it.
	 */
	RelativeLayout blockLayout;
	ImageView modelSwitchButton;
	/**
	 * Tip overlay for first-run hints. Its three child panels are shown one at a time, and taps on
	 * it walk through them in onClick.
	 */
	RelativeLayout tipsView;
	LinearLayout enterAlbumTips;
	LinearLayout switchModelTips;
	LinearLayout startPivTips;

	LinearLayout controlLayout;
	LinearLayout controlPanel;
	/**
	 * Full-screen mask shown together with processingBar while the controller is busy, so the
	 * controls beneath cannot be tapped.
	 */
	View blockingMask;
    /**
     * Sub-mode picker. The meaning of its index depends on the controller's camera mode (capture
     * or record).
     */
    HorizontalPicker modelPicker;
	CameraMainController cameraController;
	/**
	 * Drives the time-lapse seek bar animation. It exists only while a time-lapse video records,
	 * and cancelTimelapseTimer clears it.
	 */
	Timer timelapseTimer;
	ProgressBar processingBar;
	SettingItemViewPager settingPager;
	/**
	 * Set by onSettingItemSelected so that the next onItemSelected does not push the index back
	 * into settingPager, which already shows it.
	 */
	private boolean pickerSilent;
	private SudokuView sudokuView;
    private RelativeLayout surfaceFrame;
	/**
	 * GL surface the camera's live stream is rendered into through mediaPlayer and glRenderer.
	 */
	GLSurfaceView previewView;
	private CameraMediaPlayer mediaPlayer;
	private PlayerRenderer glRenderer;
	private Vibrator vibrator;
	/**
	 * The toast currently shown; showToast cancels it before showing a new one so messages do not
	 * queue.
	 */
	private Toast toast;

	/**
	 * Letterbox bars above and below the preview; setPreviewRatio shows them for 16:9 and hides
	 * them for 4:3.
	 */
	private View previewTopBar;
	private View previewBottomBar;

	// 计时器：预览窗口上的时间戳（拍照和拍视频的拍摄前时间）
	private TextView selfCaptureTimeText;
	// 延时摄影
	TextView timelapseRecordTimeText;
	/**
	 * Elapsed-time text for a time-lapse video; onTimelapseCountTime updates it only while it is
	 * visible.
	 */
	TextView timelapseCountTime;

    /**
     * Vibrates for 300 ms, and only when the device reports a vibrator.
     */
    @Override
    public void onVibrate() {
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(300);
        }
    }

    /**
     * The setting pager picked an item. The flag is raised before the picker moves; if the picker
     * reports the change through onItemSelected, that call will not echo it back to the pager.
     */
    @Override
    public void onSettingItemSelected(int index) {
        pickerSilent = true;
        modelPicker.setSelectedItem(index);
    }

    /**
     * Connection retries need no change on this screen.
     */
    @Override
    public void onConnectionRetry(int retryWifiCount, int connectionState) {}

    /**
     * The flag is stored at once. The mask and spinner change on the UI thread, and nothing is
     * posted if the fragment is detached.
     */
    @Override
    public void onBusyChanged(boolean busy) {
        this.busy = busy;
        if (getActivity() != null) {
            getActivity().runOnUiThread(new DialogRunnable(this, busy));
        }
    }

    /**
     * Starts or stops the preview on the UI thread; msg is only logged by setPreviewPlaying.
     */
    @Override
    public void onPreviewRequest(boolean isCameraState, String msg) {
        getActivity().runOnUiThread(new PreviewRunnable(this, isCameraState, msg));
    }

    /**
     * Re-enables the PIV button in every case; only a call with rebootState true shows msg.
     */
    @Override
    public void onPivFinish(boolean rebootState, String msg) {
        graphButton.setEnabled(true);
        if (rebootState) {
            showToast(msg);
        }
    }

    /**
     * Normalizes the camera's percent text into batteryLevel and derives the charging and low
     * flags used by onCreateOptionsMenu. Calls with isCameraState false change nothing.
     */
    @Override
    public void onBatteryLevel(boolean isCameraState, boolean isCharging, String percent, String msg) {
        if (isCameraState) {
            try {
                // Clamps to 0..100 and maps text that does not parse to 0. For example, "150"
                // becomes 100, "-4" becomes 0 and "abc" becomes 0.
                batteryLevel = Integer.valueOf(percent);
                if (batteryLevel < 0) {
                    batteryLevel = 0;
                }
                if (batteryLevel > 100) {
                    batteryLevel = 100;
                }
            } catch (Exception e) {
                batteryLevel = 0;
            }
            // Writes the normalized level back to Setting, so onResume can reuse it without asking
            // the camera.
            Setting.getInstance().update("battery", String.valueOf(batteryLevel));
            Logger.d("debug_battery", "isBattery: " + isCharging + " level: " + percent);
            // The level is low below 15, whether or not the battery is charging. For example, "7"
            // while charging gives charging=true and low=true, and "40" not charging gives both
            // false.
            if (isCharging && batteryLevel >= 0 && batteryLevel <= 100) {
                if (batteryLevel >= 15 && batteryLevel <= 100) {
                    batteryCharging = true;
                    batteryLow = false;
                } else {
                    batteryCharging = true;
                    batteryLow = true;
                }
            } else {
                if (batteryLevel >= 15 && batteryLevel <= 100) {
                    batteryCharging = false;
                    batteryLow = false;
                } else {
                    batteryCharging = false;
                    batteryLow = true;
                }
            }
            // Invalidates the activity's options menu so that it is rebuilt with the new battery
            // fields.
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * When the option change failed, the controller's capture option is reverted and photoNo is
     * shown as the message. The resolution text, the function button and the file button are
     * refreshed in every case.
     */
    @Override
    public void onOptionChanged(boolean isCaptureState, int photoCount, String photoNo) {
        if (!isCaptureState) {
            if (cameraController != null) {
                cameraController.getCaptureMode().reverseOption();
            }
            showToast(photoNo);
        }
        updateCaptureUi();
        functionLayout.setVisibility(View.VISIBLE);
        fileManageButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCaptureProgress(boolean isCaptureState, int photoCount, String photoNo) {}

    /**
     * recordSeconds never stays 0 here: a first report of 0 seconds is stored as 1, so the video
     * thumbnail later gets a non-zero duration.
     */
    @Override
    public void onTimelapseRecordTime(boolean isRecordState, int seconds, String formatSeconds) {
        if (timelapseRecordTimeText.getVisibility() == View.VISIBLE) {
            timelapseRecordTimeText.setText(formatSeconds);
            recordSeconds = seconds == 0 ? 1 : seconds;
        }
    }

    /**
     * On success, the shutter shows its active state, the preview follows isThumbPic and the file
     * and function buttons are locked. On failure, errorMsg goes through onMessage and the buttons
     * are unlocked.
     */
    @Override
    public void onQuickRecordStart(boolean isRecordState, boolean isThumbPic, String pendingMsg, String errorMsg) {
        if (isRecordState) {
            showQuickRecordUi(false);
            recordCaptureButton.setSelected(true);
            setPreviewPlaying(isThumbPic, pendingMsg);
            setFunctionButtonsEnabled(false);
        } else {
            onMessage(errorMsg);
            setFunctionButtonsEnabled(true);
        }
    }

    /**
     * Both outcomes unlock capture and settings and restart the preview. On success, errorMsg
     * carries the new photo's camera path, which goes to showPhotoThumbnail after the countdown
     * text is cleared.
     */
    @Override
    public void onTimelapseCaptureStop(boolean isStopState, boolean isThumbPic, String pendingMsg, String photoNo,
            String errorMsg) {
        setControlsEnabled(false, true, true);
        setPreviewPlaying(true, pendingMsg);
        if (isStopState) {
            selfCaptureTimeText.setText(null);
            selfCaptureTimeText.setVisibility(View.GONE);
            showPhotoThumbnail(errorMsg);
        } else {
            showToast(errorMsg);
        }
    }

    /**
     * The countdown text is cleared first. When isTimelapseState is true, errorMsg is the new
     * photo's path and is shown as the thumbnail.
     */
    @Override
    public void onTimerCaptureStop(boolean isTimelapseState, boolean isThumbPic, String pendingMsg, String photoNo,
            String errorMsg) {
        selfCaptureTimeText.setText("");
        selfCaptureTimeText.setVisibility(View.GONE);
        setControlsEnabled(false, true, true);
        setPreviewPlaying(true, pendingMsg);
        if (isTimelapseState) {
            showPhotoThumbnail(errorMsg);
        }
    }

    /**
     * Sets the target and the start point that TimelapseProgressTask animates between. Nothing
     * happens while the count text is hidden, when the duration is off or 0, or when the step was
     * already reported.
     */
    @Override
    public void onTimelapseProgress(boolean enable, int progress) {
        if (timelapseCountTime.getVisibility() == View.VISIBLE) {
            int absoluteSeconds = cameraController.getTimelapseDuration();
            // Each step is worth 100 seek-bar units. For example, progress 3 sets the target to
            // 300 and the base to 200, and the timer task then moves the bar from 201 to 300 in 10
            // ms ticks. A repeated step is skipped so the bar does not jump back.
            if (!timelapseDurationOff && absoluteSeconds != 0 && timelapseProgress != progress * 100) {
                // Locked on the fragment, the same monitor TimelapseProgressTask and
                // resetPlaybackUi use, so target and base always change together.
                synchronized (this) {
                    timelapseProgress = progress * 100;
                    timelapseProgressBase = (progress - 1) * 100;
                }
            }
        }
    }

    @Override
    public void onRecordPaused(boolean isCaptureState, boolean isThirdpartyApp, String pendingMsg,
            String errorMsg) {}

    /**
     * On success, the shutter stays usable (so the timer can be stopped) while graph and settings
     * are locked. The countdown text gets the light font and the reminder size.
     */
    @Override
    public void onTimerCaptureStart(boolean isRecordState, boolean previewEnable, String pendingMsg, String fileName,
            String errorMsg) {
        dismissSettingDialog();
        if (isRecordState) {
            setControlsEnabled(false, true, false);
            setPreviewPlaying(previewEnable, pendingMsg);
            selfCaptureTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.remind_text_size));
            selfCaptureTimeText.setTypeface(lightTypeface);
            selfCaptureTimeText.setVisibility(View.VISIBLE);
            // With the preview off, the countdown is drawn on black instead of over the live
            // image.
            if (previewEnable) {
                selfCaptureTimeText.setBackgroundColor(getActivity().getResources().getColor(
                        android.R.color.transparent));
            } else {
                selfCaptureTimeText.setBackgroundColor(getActivity().getResources().getColor(
                        android.R.color.black));
            }
        } else {
            setControlsEnabled(false, true, true);
            onMessage(errorMsg);
        }
    }

    /**
     * During a burst all three control groups are locked. pendingMsg is shown in the regular font
     * at dialog-title size.
     */
    @Override
    public void onBurstCaptureStart(boolean isCaptureState, boolean previewEnable, String pendingMsg,
            String fileName, String errorMsg) {
        dismissSettingDialog();
        if (isCaptureState) {
            setPreviewPlaying(previewEnable, pendingMsg);
            selfCaptureTimeText.setTypeface(regularTypeface);
            selfCaptureTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.dialog_title_textsize));
            selfCaptureTimeText.setText(pendingMsg);
            selfCaptureTimeText.setVisibility(View.VISIBLE);
            setControlsEnabled(false, false, false);
        } else {
            onMessage(errorMsg);
            setControlsEnabled(false, true, true);
        }
    }

    /**
     * Screen size in pixels, read once in onCreate; all preview and dialog sizes below are derived
     * from it.
     */
    int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Height of a 4:3 preview, screenWidth*3/4; for example, a 1080-pixel screen width gives 810.
     */
    private int previewHeight = 0;
    /**
     * Height of a 16:9 preview, screenWidth*9/16; 1080 gives 607 because the integer division
     * drops the .5.
     */
    private int previewWidthHalf = 0;
    /**
     * Last aspect ratio applied by setPreviewRatio; a repeated call with the same ratio does
     * nothing.
     */
    private String currentPreviewKey;
    RelativeLayout timelapesRecordtimeLayout;
    /**
     * The first choice of the two-step time-lapse setting, held until step 1 applies both values.
     */
    private String pendingTimelapseValue;
    // Position in options
    private final int optionIndex0 = 0, optionIndex1 = 1, optionIndex2 = 2, optionIndex3 = 3,
            optionIndex4 = 4;

    // Positions in alternatives, different from option positions
    private final int altIndex0 = 0, altIndex1 = 1, altIndex2 = 2, altIndex3 = 3;

    /**
     * The quick-setting dialog currently open, or null. A new one is built on every
     * showSettingDialog.
     */
    private CameraSettingDialog settingDialog;
    /**
     * True when the camera's time-lapse video duration is "off". The seek bar and progress steps
     * are then skipped. resetPlaybackUi refreshes the flag.
     */
    boolean timelapseDurationOff = false;
    private boolean quickRecordPaused = false;
    /**
     * Seconds of the last recording, set by onRecordTime and onTimelapseRecordTime; used as the
     * duration of a Z13 video thumbnail item.
     */
    private int recordSeconds = 0;
    // 自定义弹框
    private CustomBottomDialogFragment bottomDialog;
    /**
     * Last index handled by onItemSelected, used to ignore repeats. -1 means none, and a mode
     * switch resets it to -1 so that index 0 of the new list is still handled.
     */
    int lastPickerIndex = -1;
    private Typeface lightTypeface;
    private Typeface regularTypeface;
    // 延时摄影参数
    int timelapseProgress = 0;
    /**
     * Seek-bar units: timelapseProgress is the target and timelapseProgressBase the current
     * position. Both are read and written only while holding the fragment's monitor.
     */
    int timelapseProgressBase = 0;
    SDCardRemoveDialogFragment formatDialog;
    /**
     * Camera path (Z16: the raw JSON text) of the last shot or recording; onClick opens it in the
     * media viewer when set.
     */
    private String lastFilePath = null;
    /**
     * Ratio strings matched against the controller's preview ratio in setPreviewRatio.
     */
    private String ratio169 = "16:9";
    private String ratio43 = "4:3";
    /**
     * msgDelayShort is the wait, in ms, before storage and battery are refreshed after a card
     * change. msgDelayLong is also the message code that CameraHandler matches.
     */
    private final int msgDelayShort = 10000;
    private final int msgDelayLong = 20000;

    // 界面刷新逻辑
    CameraHandler cameraHandler = new CameraHandler(this, Looper.getMainLooper());

	/**
	 * Adds one always-shown item whose action view holds the battery icon or charging animation
	 * and the percent text.
	 */
	public void onCreateOptionsMenu(Menu menu) {
		menu.clear();
		MenuItem item = menu.add(Menu.NONE, 0, 0, "");
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// The action view is inflated once and reused on later rebuilds, so only the fields below
		// change.
		if (actionBarView == null) {
			actionBarView = LayoutInflater.from(getActivity()).inflate(
					R.layout.layout_phone_battery_time, null);
			batteryIcon = (ImageView) actionBarView.findViewById(R.id.iv_camera_battery);
			batteryLoading = (CustomBatteryLoading) actionBarView.findViewById(R.id.cl_camera_battery);
			phoneTimeText = (TextView) actionBarView.findViewById(R.id.tv_phone_time);
		}
		// Charging shows the animated loader. switchLayout gets true when the battery is not low.
		// Otherwise a static icon is picked by the low flag.
		if(batteryCharging){
			batteryIcon.setVisibility(View.GONE);
			batteryLoading.setVisibility(View.VISIBLE);
            batteryLoading.switchLayout(getActivity(), !batteryLow);
			batteryLoading.setProgress(batteryLevel);
		} else {
			batteryIcon.setVisibility(View.VISIBLE);
			batteryLoading.setVisibility(View.GONE);
			if (batteryLow) {
				batteryIcon.setImageResource(R.drawable.information_battery_nothing);
			} else {
				batteryIcon.setImageResource(R.drawable.information_battery_none);
			}
		}
		// The text always shows the clamped level, for example "7%".
		phoneTimeText.setText(batteryLevel + "%");
		item.setActionView(actionBarView);
	}

    /**
     * Battery state derived in onBatteryLevel and drawn by onCreateOptionsMenu.
     */
    private int batteryLevel;
    private boolean batteryCharging;
    private boolean batteryLow;
    private CustomBatteryLoading batteryLoading;
    private TextView phoneTimeText;
    /**
     * Registered in onCreate for the card and album broadcasts and unregistered in onDestroy.
     */
    private BroadcastReceiver statusReceiver = new CameraStatusReceiver(this);
    /**
     * One shared instance, so each card-status broadcast posts the same runnable to cameraHandler.
     */
    Runnable delayedUpdateRunnable = new DelayedUpdateRunnable(this);
    private ImageView batteryIcon;
    private View actionBarView;
    /**
     * Set by checkFirmwareUpgrade. The firmware dialog listeners join them into AppPrefs keys, so
     * each answer is remembered per version pair.
     */
    String currentVersion;
    String swVersion;
    String latestVersion;
    /**
     * Guards showWifiFailedDialog against stacking. WifiFailedDialogListener sets it on creation
     * and clears it on either button.
     */
    boolean wifiFailedShown;
    /**
     * Mode name passed in the activity's intent. It is applied at most once, by the first camera
     * state event, and is null afterwards.
     */
    private String pendingModel;

    /**
     * Three groups: the PIV button, the shutter, and the settings group (function button, file
     * button, mode switch, picker and the activity's menu). The host activity must be a
     * CameraActivity for the cast.
     */
    private void setControlsEnabled(boolean graphEnable, boolean captureEnable, boolean settingsEnable) {
        graphButton.setEnabled(graphEnable);
        recordCaptureLayout.setEnabled(captureEnable);
        functionLayout.setEnabled(settingsEnable);
        fileManageButton.setEnabled(settingsEnable);
        modelSwitchLayout.setEnabled(settingsEnable);
        modelPicker.setEnabled(settingsEnable);
        ((CameraActivity) getActivity()).setMenuEnabled(settingsEnable);
    }

    /**
     * 依次控制提示层、进入相册提示、切换模式提示、PIV提示的显示
     */
    private void setTipsVisibility(boolean showTip, boolean showEnterAlbum, boolean showSwitchModel, boolean showStartPiv) {
        tipsView.setVisibility(showTip ? View.VISIBLE : View.GONE);
        enterAlbumTips.setVisibility(showEnterAlbum ? View.VISIBLE : View.GONE);
        switchModelTips.setVisibility(showSwitchModel ? View.VISIBLE : View.GONE);
        startPivTips.setVisibility(showStartPiv ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the capture-mode icons and labels and moves the picker to the controller's capture
     * sub-mode. For a model that is neither Z16 nor Z13 the picker keeps its old labels.
     */
    private void updateCaptureControls() {
        recordCaptureButton.setImageResource(R.drawable.icon_camera_black);
        modelSwitchButton.setImageResource(R.drawable.icon_video_green);
        if ("Z16".equals(Setting.getInstance().get("model"))) {
            modelPicker.setValues(modelNamesZ16);
        } else if ("Z13".equals(Setting.getInstance().get("model"))) {
            modelPicker.setValues(modelNamesZ13);
        }
        // Maps each sub-mode to its picker index: normal 0, timer 1, burst 2, time-lapse 3. This
        // is the inverse of the capture switch in onItemSelected.
        switch (cameraController.getCaptureMode()) {
            case TIMELAPES:
                modelPicker.setSelectedItem(optionIndex3);
                break;
            case TIMER:
                modelPicker.setSelectedItem(optionIndex1);
                break;
            case BURST:
                modelPicker.setSelectedItem(optionIndex2);
                break;
            case NORMAL:
                modelPicker.setSelectedItem(optionIndex0);
                break;
            default:
                break;
        }
    }

    /**
     * Clears every recording timer, seek bar and countdown back to the idle state. Any exception
     * is only logged, so a partly built view does not crash the caller.
     */
    private void resetPlaybackUi(boolean isRecordDoneOrCanceled) {
        try {
            // onReset passes true and keeps the busy spinner and mask. CameraHandler passes false
            // and clears them too.
            if (!isRecordDoneOrCanceled) {
                processingBar.setVisibility(View.GONE);
                blockingMask.setVisibility(View.GONE);
            }
            recordCaptureButton.setSelected(false);
            normalRecordTimeLayout.setVisibility(View.GONE);
            timelapseCountTime.setText("00:00");
            timelapseRecordTimeText.setText("00:00");
            playSeekBar.setProgress(0);
            // Same monitor as TimelapseProgressTask, so a running tick cannot write an old
            // position after the reset.
            synchronized (this) {
                timelapseProgress = 0;
                timelapseProgressBase = 0;
            }
            playSeekBar.setVisibility(View.GONE);
            timelapesRecordtimeLayout.setVisibility(View.GONE);
            selfCaptureTimeText.setText("");
            selfCaptureTimeText.setVisibility(View.GONE);
            // The resolution is read only while a session exists.
            if (AntsSportsCameraSocketConnection.sessionStart) {
                resolutionText.setText(cameraController.getResolution());
            }
            // Re-reads the duration setting so the next time-lapse recording knows whether to show
            // a seek bar.
            if ("off".equalsIgnoreCase(Setting.getInstance().get("timelapse_video_duration"))) {
                timelapseDurationOff = true;
            } else {
                timelapseDurationOff = false;
            }
        } catch (Exception e) {
            Logger.d("debug_camera", "reset exception:" + e.getMessage());
        }
    }

    /**
     * Quick-record layout: resolution shown, file button visible but disabled, and function button
     * enabled and tagged with the quick-record mode.
     */
    private void showQuickRecordUi(boolean isNormalRecordDoneOrCanceled) {
        resolutionText.setText(cameraController.getResolution());
        fileManageButton.setVisibility(View.VISIBLE);
        fileManageButton.setEnabled(false);
        functionLayout.setEnabled(true);
        functionLayout.setTag(CameraMainController.CameraMode.QuickRecordMode);
    }

    /**
     * Switches the preview between 16:9 and 4:3 framing; any other ratio string is ignored.
     */
    final void setPreviewRatio(String ratio) {
        if (AntsSportsCameraSocketConnection.sessionStart) {
            // Only acts on a real change of ratio. currentPreviewKey stays set, so repeated 16:9
            // reports leave the views alone.
            if (ratio169.equals(ratio)
                    && (currentPreviewKey == null || !currentPreviewKey.equals(ratio))) {
                currentPreviewKey = ratio169;
                // The bars are each previewHeight/8 high. For a 1080-pixel screen width that is
                // 101 each, 202 in total, close to the 203-pixel gap between the 810-pixel frame
                // and a 607-pixel 16:9 image.
                previewTopBar.setVisibility(View.VISIBLE);
                previewBottomBar.setVisibility(View.VISIBLE);

                // Only the Z16 model resizes the player surface: screenWidth by the 16:9 height
                // here, and by the 4:3 height below.
                if ("Z16".equals(Setting.getInstance().get("model"))) {
                    mediaPlayer.setSurfaceSize(screenWidth, previewWidthHalf);
                }
            } else if (ratio43.equals(ratio)
                    && (currentPreviewKey == null || !currentPreviewKey.equals(ratio))) {
                currentPreviewKey = ratio43;
                previewTopBar.setVisibility(View.GONE);
                previewBottomBar.setVisibility(View.GONE);

                if ("Z16".equals(Setting.getInstance().get("model"))) {
                    mediaPlayer.setSurfaceSize(screenWidth, previewHeight);
                }

            }
        }
    }

    /**
     * Turns the camera path of a new photo into a thumbnail request and loads it into the file
     * button.
     */
    private void showPhotoThumbnail(String message) {
        lastFilePath = message;
        PhotoFileItem file = new PhotoFileItem();
        file.setType("thumb");
        file.setPath(message);
        // 加载缩略图等 也会刷新文件管理按钮
        file.setHttpThumbUrl(message.replace("/tmp/fuse_d/DCIM/", com.dorvania.sports.lib.CameraAddress.httpDcim()) + "?type=thumb");
        // The tag is set before loading starts, so onThumbnailLoaded can tell whether the result
        // still belongs to the button.
        fileManageButton.setTag(message);
        // The controller is registered and the queue cleared first, so only this thumbnail is
        // pending; onThumbnailLoaded unregisters the controller again.
        CameraFileControlUtil.getInstance().registerController(cameraController);
        CameraFileControlUtil.getInstance().clearThumbnailQueue();
        CameraFileControlUtil.getInstance().displayThumbnail("thumb", file, fileManageButton);
    }

    /**
     * Builds a video item from the camera's stop message and loads its thumbnail. The message
     * format depends on the model, and an empty message does nothing.
     */
    private void showVideoThumbnail(String parameter) {
        if (TextUtils.isEmpty(parameter)) {
            return;
        }
        VideoFileItem file = new VideoFileItem();
        // For Z16 the message is JSON. The whole JSON text is kept as lastFilePath for the media
        // viewer, and the "sub" path and "ssize" size describe the file.
        if ("Z16".equals(Setting.getInstance().get("model"))) {
            this.lastFilePath = parameter;
            try {
                JSONObject json = new JSONObject(parameter);
                if (json != null) {
                    json.optString("param");
                    String thumb = json.optString("sub");
                    // The name is the text after the last slash; a path without a slash gives the
                    // whole string.
                    file.setName(thumb.substring(thumb.lastIndexOf("/") + 1, thumb.length()));
                    file.setPath(thumb);
                    file.setSize(json.optLong("ssize"));
                    file.setHttpPath(thumb.replace("/tmp/fuse_d/DCIM/", com.dorvania.sports.lib.CameraAddress.httpDcim()));
                    // When the device uses THM thumbnails, the "_thm.mp4" suffix becomes ".THM" on
                    // the HTTP path. Otherwise the video URL gets the thumb query.
                    file.setHttpThumbUrl(DeviceCapability.useThmThumbnail() ? thumb.replace("/tmp/fuse_d/DCIM/", com.dorvania.sports.lib.CameraAddress.httpDcim()).replace("_thm.mp4", ".THM")
                        .replace("_thm.MP4", ".THM") : thumb.replace("/tmp/fuse_d/DCIM/", com.dorvania.sports.lib.CameraAddress.httpDcim()) + "?type=thumb");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("Z13".equals(Setting.getInstance().get("model"))) {
            // For Z13 the message is the plain camera path. For example, .../100MEDIA/C1.MP4 gives
            // the name C1.MP4 and, with THM thumbnails, the thumbnail URL ends in C1.THM.
            file.setType("idr");
            file.setName(parameter.substring(parameter.lastIndexOf("/") + 1, parameter.length()));
            file.setPath(parameter);
            file.setHttpPath(parameter.replace("/tmp/fuse_d/DCIM/",
                    com.dorvania.sports.lib.CameraAddress.httpDcim()));
            file.setHttpThumbUrl(DeviceCapability.useThmThumbnail() ? parameter.replace("/tmp/fuse_d/DCIM/", com.dorvania.sports.lib.CameraAddress.httpDcim()).replace(
                    ".mp4", ".THM").replace(".MP4", ".THM") : parameter.replace("/tmp/fuse_d/DCIM/", com.dorvania.sports.lib.CameraAddress.httpDcim()) + "?type=thumb");
            // A time-lapse video on a device that supports it uses the time-lapse resolution
            // setting for its aspect ratio; every other recording uses the normal video
            // resolution.
            if (cameraController.getRecordMode().equals(Constant.RecordMode.TIMELAPSE)
                    && DeviceCapability.supportsTimelapseVideo()) {
                file.setAspectRatio(Setting.getInstance().get("timelapse_video_resolution"));
            } else {
                file.setAspectRatio(Setting.getInstance().get("video_resolution"));
            }
            file.setDuration(recordSeconds);
        }
        if (null != file) {
            // ThumbnailCallback reads the tag in its constructor, so the tag must be set before
            // the callback is built on the next lines.
            fileManageButton.setTag(file.getPath());
            CameraFileControlUtil.getInstance().registerController(cameraController);
            CameraFileControlUtil.getInstance().clearThumbnailQueue();
            CameraFileControlUtil.getInstance().displayThumbnail("idr", file, fileManageButton, new ThumbnailCallback(this));
        }
    }

    /**
     * Applies a choice from the quick-setting dialog. It does nothing while the camera captures,
     * records or quick-records.
     */
    @Override
    public void onSettingSelected(CameraMainController.CameraMode mode, Constant.RecordMode recordMode,
            Constant.CaptureMode captureMode, String value, int step) {
        // Row the time-lapse second step opens on when the camera is already in time-lapse
        // recording.
        int timelapseIndex = 1;
        if (!cameraController.isCapturing() && !cameraController.isQuickRecording()
                && !cameraController.isRecording()) {
            // Any step after the first with a value resets the controller's setting state and
            // marks it as 1.
            if (step != 0 && value != null) {
                cameraController.resetSettingState();
                cameraController.setSettingState(1);
            }
            switch (mode) {
                case CaptureMode:
                    if (value != null) {
                        cameraController.setCaptureOption(value);
                    }
                    break;
                case RecordMode:
                    switch (recordMode) {
                        case TIMELAPSE:
                            // Step 0 only stores the first choice and opens a second dialog over
                            // the function button for the second value.
                            if (step == 0) {
                                pendingTimelapseValue = value;
                                int[] location = new int[2];
                                functionLayout.getLocationInWindow(location);
                                // The second dialog gets row 1 selected when the current record
                                // mode is time-lapse, or -1 (no row) otherwise.
                                showSettingDialog(location, functionLayout.getWidth(),
                                        !Constant.RecordMode.TIMELAPSE.toString().equals(
                                                cameraController.getRecordMode().toString()) ? -1 : timelapseIndex);
                                break;
                            }
                            // Step 1 applies the stored first value as time-lapse option 0 and the
                            // new value as option 1. Either is skipped when null, and each applied
                            // value is logged.
                            if (step == 1) {
                                if (pendingTimelapseValue != null) {
                                    cameraController.setTimelapseOption(pendingTimelapseValue, 0);
                                    StatisticHelper.logQuickSetting("Camera_Quick_Setting_Video_Timelapse_Int",
                                            pendingTimelapseValue);
                                }
                                if (value != null) {
                                    cameraController.setTimelapseOption(value, 1);
                                    StatisticHelper.logQuickSetting("Camera_Quick_Setting_Video_Timelapse_Len", value);
                                }
                                // Cleared so that a later step-1 call without a fresh step 0 does
                                // not reuse an old first value.
                                pendingTimelapseValue = null;
                            }
                            break;
                        case SLOW:
                            if (value != null) {
                                cameraController.setSlowMotionOption(value);
                                StatisticHelper.logQuickSetting("Camera_Quick_Setting_Video_Slow", value);
                            }
                            break;
                        case PHOTO:
                            if (value != null) {
                                cameraController.setRecordPhotoOption(value);
                                StatisticHelper.logQuickSetting("Camera_Quick_Setting_Video_Photo", value);
                            }
                            break;
                        case LOOP:
                            if (value != null) {
                                cameraController.setLoopOption(value);
                                StatisticHelper.logQuickSetting("Camera_Quick_Setting_Video_Loop", value);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Maps a picker index to a sub-mode of the current camera mode and tells the controller.
     * Repeats of the last index are ignored.
     */
    @Override
    public void onItemSelected(HorizontalPicker picker, int index) {

        Logger.d("debug", "--------------- index = " + index);
        if (lastPickerIndex != index) {
            lastPickerIndex = index;
            // pickerSilent is cleared only when a new index arrives; a repeat of the same index
            // leaves it set.
            if (!pickerSilent) {
                settingPager.setSelectedItem(index);
            }
            pickerSilent = false;
            // The same index means different sub-modes: capture 0-3 are normal, timer, burst,
            // time-lapse, and record 0-4 are normal, time-lapse, slow, loop, photo.
            switch (cameraController.getCameraMode()) {
                case CaptureMode:
                    switch (index) {
                        case optionIndex0:
                            setCaptureNormal();
                            break;
                        case optionIndex1:
                            setCaptureTimer();
                            break;
                        case optionIndex2:
                            setCaptureBurst();
                            break;
                        case optionIndex3:
                            setCaptureTimelapse();
                            break;
                        default:
                            break;
                    }
                    break;
                case RecordMode:
                    switch (index) {
                        case optionIndex0:
                            setRecordNormal();
                            break;
                        case optionIndex1:
                            setRecordTimelapse();
                            break;
                        case optionIndex2:
                            setRecordSlow();
                            break;
                        case optionIndex3:
                            setRecordLoop();
                            break;
                        case optionIndex4:
                            setRecordPhoto();
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the self-timer countdown while its text is visible. seconds must be plain integer
     * text, because parseInt throws otherwise.
     */
    @Override
    public void onCountdown(String seconds) {
        if (selfCaptureTimeText.getVisibility() == View.VISIBLE) {
            selfCaptureTimeText.setText(seconds);
            int remaining = Integer.parseInt(seconds);
            // In the last three seconds (3, 2, 1, 0) all controls are locked, so the shot cannot
            // be interrupted.
            if (remaining <= 3 && remaining >= 0) {
                setControlsEnabled(false, false, false);
            }
        }
    }

    /**
     * Applies a loaded thumbnail only when the button's tag still equals the item's path. In every
     * case it unregisters the controller that the show methods registered.
     */
    @Override
    public void onThumbnailLoaded(boolean success, FileItem item, ImageView view) {
        if (success && view != null && item != null && view.getTag() != null && view.getTag().equals(item.getPath())) {
            view.setImageBitmap(item.getThumbnail());
        }
        CameraFileControlUtil.getInstance().unregisterController(cameraController);
    }

    /**
     * Each sub-mode setter tells the controller the new mode and then shows the resolution the
     * controller reports for it.
     */
    public void setCaptureNormal() {
        if (cameraController != null) {
            cameraController.setCaptureMode(Constant.CaptureMode.NORMAL);
        }
        resolutionText.setText(cameraController.getResolution());
        Logger.d("debug", "-------------------- mController.getResolution() = "
                + cameraController.getResolution());
    }

    public void setCaptureTimer() {
        if (cameraController != null) {
            cameraController.setCaptureMode(Constant.CaptureMode.TIMER);
        }
        resolutionText.setText(cameraController.getResolution());
    }

    public void setCaptureTimelapse() {
        if (cameraController != null) {
            cameraController.setCaptureMode(Constant.CaptureMode.TIMELAPES);
        }
        resolutionText.setText(cameraController.getResolution());
    }

    public void setCaptureBurst() {
        if (cameraController != null) {
            cameraController.setCaptureMode(Constant.CaptureMode.BURST);
        }
        resolutionText.setText(cameraController.getResolution());
    }

    public void setRecordNormal() {
        if (cameraController != null) {
            cameraController.setRecordMode(Constant.RecordMode.NORMAL);
        }
        resolutionText.setText(cameraController.getResolution());
    }

    public void setRecordTimelapse() {
        if (cameraController != null) {
            cameraController.setRecordMode(Constant.RecordMode.TIMELAPSE);
        }
        resolutionText.setText(cameraController.getResolution());
    }

    public void setRecordSlow() {
        if (cameraController != null) {
            cameraController.setRecordMode(Constant.RecordMode.SLOW);
        }
        resolutionText.setText(cameraController.getResolution());
    }

    public void setRecordPhoto() {
        if (cameraController != null) {
            cameraController.setRecordMode(Constant.RecordMode.PHOTO);
        }
        resolutionText.setText(cameraController.getResolution());
    }

    public void setRecordLoop() {
        if (cameraController != null) {
            cameraController.setRecordMode(Constant.RecordMode.LOOP);
        }
        resolutionText.setText(cameraController.getResolution());
    }

    /**
     * The controller changes mode first, so updateRecordUi reads the record sub-mode and
     * resolution of the new mode.
     */
    public void switchToRecordMode() {
        cameraController.setCameraMode(CameraMainController.CameraMode.RecordMode);
        updateRecordUi();
    }

    public void switchToCaptureMode() {
        cameraController.setCameraMode(CameraMainController.CameraMode.CaptureMode);
        updateCaptureControls();
    }

    /**
     * Posts CaptureUiRunnable, which only refreshes the resolution text; it is safe to call from
     * any thread.
     */
    final void updateCaptureUi() {
        getActivity().runOnUiThread(new CaptureUiRunnable(this));
    }

    /**
     * Posts ModelUiRunnable, which redraws the icons and picker for whichever mode the controller
     * is in.
     */
    private void updateModelUi() {
        getActivity().runOnUiThread(new ModelUiRunnable(this));
    }

    /**
     * Shows the record-mode icons, the resolution and the model's record labels, and moves the
     * picker to the record sub-mode.
     */
    public void updateRecordUi() {
        resolutionText.setText(cameraController.getResolution());

        recordCaptureButton.setImageResource(R.drawable.icon_video_black);
        modelSwitchButton.setImageResource(R.drawable.icon_camera_green);
        if ("Z16".equals(Setting.getInstance().get("model"))) {
            modelPicker.setValues(recordNamesZ16);

        } else if ("Z13".equals(Setting.getInstance().get("model"))) {
            modelPicker.setValues(recordNamesZ13);
        }

        // Inverse of the record switch in onItemSelected: time-lapse 1, slow 2, loop 3, photo 4,
        // and normal or any other value 0.
        switch (cameraController.getRecordMode()) {
            case TIMELAPSE:
                modelPicker.setSelectedItem(optionIndex1);
                break;
            case SLOW:
                modelPicker.setSelectedItem(optionIndex2);
                break;
            case PHOTO:
                modelPicker.setSelectedItem(optionIndex4);
                break;
            case LOOP:
                modelPicker.setSelectedItem(optionIndex3);
                break;
            default:
                modelPicker.setSelectedItem(optionIndex0);
                break;
        }
    }

    /**
     * 延时摄影显示条
     */
    TimelapsSeekBar playSeekBar;

    /**
     * Dismisses only a dialog that is showing; the field keeps the old dialog.
     */
    final void dismissSettingDialog() {
        if (null != settingDialog && settingDialog.isShowing()) {
            settingDialog.dismiss();
        }
    }

    /**
     * Nulls the field so that onRecordStart creates a fresh Timer; a cancelled Timer cannot be
     * scheduled again.
     */
    private void cancelTimelapseTimer() {
        if (timelapseTimer != null) {
            timelapseTimer.cancel();
            timelapseTimer = null;
        }
    }

    /**
     * Checks the inner dialog as well, since the fragment can exist before or after its dialog is
     * shown.
     */
    private void dismissBottomDialog() {
        if (null != bottomDialog && null != bottomDialog.getDialog()
                && bottomDialog.getDialog().isShowing()) {
            bottomDialog.dismiss();
        }
    }

    /**
     * Hides the spinner only; the blocking mask stays as it is.
     */
    @Override
    public void onProcessingDone() {
        if (processingBar.isShown()) {
            processingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Central handler for controller messages. Mode names redraw that mode's UI,
     * "sdCardNeedFormat" opens the format dialog, "setting_changed" refreshes the resolution, and
     * any other text becomes a toast. A null message does nothing.
     */
    @Override
    public void onMessage(String msg) {
        if (msg != null) {
            dismissSettingDialog();
            if (CameraMainController.CameraMode.RecordMode.toString().equals(msg)) {
                updateRecordUi();
                updateCaptureUi();
            } else if (CameraMainController.CameraMode.CaptureMode.toString().equals(msg)) {
                updateCaptureControls();
                updateCaptureUi();
            } else if ("sdCardNeedFormat".equals(msg)) {
                showFormatDialog();
            } else if ("setting_changed".equals(msg)) {
                updateCaptureUi();
            } else {
                showToast(msg);
            }
            // Afterwards the controls follow the camera state. Idle unlocks capture and settings.
            // While busy, PIV and shutter stay enabled and settings are locked.
            if (!cameraController.isCapturing() && !cameraController.isQuickRecording()
                    && !cameraController.isRecording()) {
                setControlsEnabled(false, true, true);
            } else {
                setControlsEnabled(true, true, false);
            }
            // The preview is restarted after every non-null message.
            setPreviewPlaying(true, null);
        }
    }

    @Override
    public void onReset() {
        // Passes true, so the busy spinner and mask are left as they are.
        resetPlaybackUi(true);
    }

    @Override
    public void onShowMessage(String displayMsg) {
        getActivity().runOnUiThread(new ToastRunnable(this, displayMsg));

    }

    /**
     * Applied on the UI thread through BatteryRunnable, which reports the level as not charging.
     */
    @Override
    public void onBatteryChanged(boolean isCameraState, String battery) {
        getActivity().runOnUiThread(new BatteryRunnable(this, isCameraState, battery));
    }

    @Override
    public void onPreviewStateChanged(boolean isTimelapseState, String mediaPath) {
        setPreviewPlaying(isTimelapseState, mediaPath);
    }

    /**
     * The PIV button is re-enabled in both cases. A started PIV locks the function button, and a
     * refused one shows pendingMsg.
     */
    @Override
    public void onPivStart(boolean enable, String pendingMsg) {
        graphButton.setEnabled(true);
        if (enable) {
            functionLayout.setEnabled(false);
        } else {
            showToast(pendingMsg);

        }
    }

    @Override
    public void onRecordLimit(boolean isNormalRecordState, boolean tempRecordoutOfRange) {
    }

    /**
     * Unlocks capture and settings and restarts the preview. When isNormalRecordState is true,
     * errorMsg is the stop message that describes the new video.
     */
    @Override
    public void onRecordStop(boolean isNormalRecordState, boolean enable, String reversedOption,
            String errorMsg) {
        setControlsEnabled(false, true, true);
        setPreviewPlaying(true, reversedOption);
        if (isNormalRecordState) {
            showVideoThumbnail(errorMsg);
        }
        normalRecordTimeLayout.setVisibility(View.GONE);

        // Time-lapse stops the seek-bar timer, and on supporting devices asks CameraHandler to
        // clear the timers. Slow, photo and loop need nothing more. Normal recording hides the
        // tips and the PIV button and shows the function button again.
        switch (cameraController.getRecordMode()) {
            case TIMELAPSE:
                cancelTimelapseTimer();
                if (DeviceCapability.supportsTimelapseVideo()) {
                    // msgDelayLong is used here as the message code CameraHandler matches;
                    // sendMessage posts it without delay.
                    Message msg = cameraHandler.obtainMessage(msgDelayLong);
                    cameraHandler.sendMessage(msg);
                }
                break;
            case SLOW:
            case PHOTO:
            case LOOP:
                break;
            default:
                setTipsVisibility(false, false, false, false);
                graphLayout.setVisibility(View.INVISIBLE);
                functionLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onTimelapseCountTime(boolean isTimelapseState, int currProgress, String duration) {
        if (this.timelapseCountTime.getVisibility() == View.VISIBLE) {
            this.timelapseCountTime.setText(duration);
        }
    }

    /**
     * Last value from onBusyChanged.
     */
    private boolean busy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d("debug_camera", "--------------onCreate-------------");
        Logger.d("debug_switch_fragment", "onCreate CameraFragment");
        super.onCreate(savedInstanceState);
        // Mode the activity was opened for; onCameraStateChanged applies it once.
        pendingModel = getActivity().getIntent().getStringExtra("model");
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setLogo(R.drawable.camera_close_select);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        // Label arrays are built here because getString needs the fragment to be attached.
        modelNamesZ13 = new String[]{getString(R.string.tv_normal),
                getString(R.string.tv_timer),
                getString(R.string.tv_burst),
                getString(R.string.time_lapse_pic)};
        modelNamesZ16 = new String[]{getString(R.string.tv_normal),
                getString(R.string.tv_timer),
                getString(R.string.tv_burst),
                getString(R.string.time_lapse_pic)};
        recordNamesZ13 = new String[]{getString(R.string.tv_normal_record),
                getString(R.string.tv_timlapse_record)};
        recordNamesZ16 = new String[]{getString(R.string.tv_normal_record),
                getString(R.string.tv_timlapse_record),
                getString(R.string.slow_motion),
                getString(R.string.loop_record),
                getString(R.string.tv_record_photo)};
        // Both fonts are loaded from the app's assets; the countdown and burst texts switch
        // between them.
        lightTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/DINCond-Light.otf");
        regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/DINCond-Regular.otf");
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        screenWidth = ScreenUtils.getScreenWidth(getActivity());
        screenHeight = ScreenUtils.getScreenHeight(getActivity());
        // All preview sizes derive from the screen width: 4:3 height and 16:9 height.
        previewHeight = screenWidth * 3 / 4;
        previewWidthHalf = screenWidth * 9 / 16;
        // The controller reports back to this fragment. The player gets the controller, and its GL
        // surface is set up in onCreateView.
        cameraController = new CameraMainController(getActivity(), this);
        mediaPlayer = new CameraMediaPlayer(getActivity(), cameraController);
        // Card-status and album broadcasts, action names built with the app's prefix;
        // CameraStatusReceiver handles them.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionPrefix.withPrefix("sd_card_status"));
        filter.addAction(ActionPrefix.withPrefix("enter_album"));
        filter.addAction(ActionPrefix.withPrefix("exit_album"));
        getActivity().registerReceiver(statusReceiver, filter);
        // Registers onEvent for CameraStateEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Logger.d("debug_camera", "--------------onCreateView-------------");
        Logger.d("debug_switch_fragment", "onCreateView CameraFragment");
        // Inflated without a parent, so the layout's root parameters are not applied; the frames
        // below get explicit sizes instead.
        View root = inflater.inflate(R.layout.camera_fragment_layout, null);


        blockingMask = root.findViewById(R.id.blockingMask);
        blockingMask.setOnClickListener(this);
        blockLayout=(RelativeLayout)root.findViewById(R.id.rlBlock);
        sudokuView = (SudokuView) root.findViewById(R.id.svSudokuView);
        // The grid overlay covers the full width and the 4:3 preview height.
        RelativeLayout.LayoutParams sudokuLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, previewHeight);

        sudokuView.setLayoutParams(sudokuLayoutParams);

        surfaceFrame = (RelativeLayout) root.findViewById(R.id.player_surface_frame);
        // The preview frame is screenWidth by the 4:3 height; for a width of 1080 that is 1080 by
        // 810.
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, previewHeight);
        surfaceFrame.setLayoutParams(params);
        previewView = (GLSurfaceView) root.findViewById(R.id.svPreview);
        // The renderer is created for this GL surface and handed to the player, which binds it
        // again each time the preview starts.
        glRenderer = (PlayerRenderer) CameraMediaPlayer.getNewRendererForGLSurfaceView(previewView);
        mediaPlayer.configGLSurface(previewView, glRenderer);
        mediaPlayer.setSurfaceSize(screenWidth, previewHeight);
 
        selfCaptureTimeText = (TextView) root.findViewById(R.id.tvSelfCaptureTime);
        selfCaptureTimeText.setTypeface(lightTypeface);

        processingBar = (ProgressBar) root.findViewById(R.id.pbProcessing);
        previewTopBar = root.findViewById(R.id.svPreview_top);
        // Letterbox bars, each one eighth of the 4:3 height, pinned to the top and bottom of the
        // frame.
        FrameLayout.LayoutParams topLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, previewHeight/8);
        topLayoutParams.gravity = Gravity.TOP;
        previewTopBar.setLayoutParams(topLayoutParams);
        previewBottomBar = root.findViewById(R.id.svPreview_bottom);
        FrameLayout.LayoutParams bottomLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, previewHeight/8);
        bottomLayoutParams.gravity = Gravity.BOTTOM;
        previewBottomBar.setLayoutParams(bottomLayoutParams);
        timelapesRecordtimeLayout = (RelativeLayout) root.findViewById(R.id.timelaps_record_time_layout);
        timelapseCountTime = (TextView) root.findViewById(R.id.tvTimelapesRecordCountTime);
        timelapseRecordTimeText = (TextView) root.findViewById(R.id.tvTimelapesRecordTime);
        resolutionText = (TextView) root.findViewById(R.id.tvResolution);
        // The resolution text sits in a bottom band of the same one-eighth height.
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                previewHeight/8);
        rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        resolutionText.setLayoutParams(rp);

        controlLayout = (LinearLayout) root.findViewById(R.id.llrlControlLayout);

        controlPanel = (LinearLayout) root.findViewById(R.id.rlControlPanel);

        fileManageLayout = (RelativeLayout) root.findViewById(R.id.rlFileManage);
        fileManageButton = (ImageView) root.findViewById(R.id.ibFileManage);
        fileManageButton.setOnClickListener(this);
        functionLayout = (RelativeLayout) root.findViewById(R.id.rlFunciton);
        functionLayout.setOnClickListener(this);
        settingPager = (SettingItemViewPager) root.findViewById(R.id.settingItemViewPager);
        graphLayout = (RelativeLayout) root.findViewById(R.id.rlGraph);
        graphButton = (ImageView) root.findViewById(R.id.ivGraph);
        graphButton.setOnClickListener(this);
        recordCaptureLayout = (RelativeLayout) root.findViewById(R.id.rlRecordCapture);
        recordCaptureLayout.setOnClickListener(this);
        recordCaptureButton = (ImageView) root.findViewById(R.id.ibRecordCapture);
        normalRecordTimeLayout=(RelativeLayout) root.findViewById(R.id.llNormalRecordTime);
        RelativeLayout.LayoutParams normalRecordTimeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                previewHeight/8);
        normalRecordTimeLayout.setLayoutParams(normalRecordTimeLayoutParams);
        normalRecordTimeText =(TextView)root.findViewById(R.id.tvNormalRecordTime);
        modelSwitchLayout = (RelativeLayout) root.findViewById(R.id.rlModelSwitch);
        modelSwitchLayout.setOnClickListener(this);
        modelSwitchButton = (ImageView) root.findViewById(R.id.ibRecordCapture_2);
        playSeekBar = (TimelapsSeekBar) root.findViewById(R.id.playSeekbar);
        // The time-lapse seek bar is pinned to the bottom of its parent at its natural height.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        playSeekBar.setLayoutParams(lp );
        playSeekBar.setProgress(0);
        modelPicker = (HorizontalPicker) root.findViewById(R.id.hpModelPicker);
		modelPicker.setSelectedTextColor(getResources().getColor(R.color.white));
		modelPicker.setOnItemSelectedListener(this);
        tipsView= (RelativeLayout) root.findViewById(R.id.rlTipsView);
        tipsView.setVisibility(View.GONE);
        tipsView.setOnClickListener(this);
        enterAlbumTips= (LinearLayout) root.findViewById(R.id.llEnterAlbum);
        switchModelTips= (LinearLayout) root.findViewById(R.id.llSwitchModel);
        startPivTips= (LinearLayout) root.findViewById(R.id.llStartPiv);
        // The grid is resized after every layout pass of the control area, not only the first.
        controlLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
        return root;
	}

	/**
	 * 第一次收到onResume回调，不显示缩略图
	 */
	private boolean firstResume = true;

	/**
	 * With a session, restores the whole screen from controller and Setting state. Without one,
	 * and only when the tab is visible, it opens the connect screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Logger.d("debug_camera", "--------------onResume-------------");
		Logger.d("debug_preview", "onResume()");
		if (AntsSportsCameraSocketConnection.sessionStart) {

    	// Tips are shown in order: the album tip until acknowledged, then the mode-switch tip once
    	// the album tip is no longer visible.
    	if(!AppPrefs.getInstance().getBoolean("already_tips_enter_album",false)){
			setTipsVisibility(true,true,false,false);
		}
		if(enterAlbumTips.getVisibility()!=View.VISIBLE&&!AppPrefs.getInstance().getBoolean("already_tips_switch_model",false)){
			setTipsVisibility(true,false,true,false);
		}
            // A Wi-Fi failure dialog left from before is dismissed because the session is active
            // again.
            dismissBottomDialog();

			// The controller resumes and syncs with the camera before the UI reads its mode and
			// resolution.
			cameraController.resume();
			cameraController.syncStatus();
			// 更新该模式下UI
			updateModelUi();
			updateCaptureUi();

			// The preview starts when preview_status is "on", and on Z16 always; the ratio is
			// applied after playback starts.
			if(Setting.getInstance().get("preview_status").equals("on") || Setting.getInstance().get("model").equals("Z16")){
            setPreviewPlaying(true, null);
            setPreviewRatio(cameraController.getPreviewRatio());
        }

			// If the album is open, all controls stay locked under the block overlay until the
			// exit-album broadcast.
			if ("enter_album".equals(Setting.getInstance().get("album"))) {
				setControlsEnabled(false, false, false);
                if(blockLayout!=null){
                    blockLayout.setVisibility(View.VISIBLE);
                }
			} else {
				setControlsEnabled(false, true, true);
			}
			// A stored level above 0 is reused and reported as charging. Zero, empty or missing
			// asks the camera. Non-numeric text would make parseInt throw.
			String battery = Setting.getInstance().get("battery");
			if (battery != null && battery.length() > 0) {
				if (Integer.parseInt(battery) > 0) {
                    onBatteryLevel(true, true, battery, null);
				} else {
					cameraController.requestBattery();
				}
			} else {
				cameraController.requestBattery();
			}
			// Only the first resume clears the thumbnail; later resumes keep the last file shown.
			if (firstResume) {
				resetThumbnail();
                firstResume=false;
			} 
		} else if (getUserVisibleHint()) {
			// Without a session, the tab, once shown, opens the connect screen with request code 111.
			getActivity().startActivityForResult(
					new Intent(getActivity(), CameraConnectActivity.class), 111);
		}

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The host's pager shows this tab: it resumes as if it were shown again.
		if (isVisibleToUser && isResumed()) {
			onResume();
		}
	}

	/** The connect screen (request 111) joined a camera: the controller reads its modes now. */
	public void onCameraConnected() {
		cameraController.readModes();
	}

	/**
	 * Forces the Chinese locale on the fragment's resources; not called within this class.
	 */
	final void setChineseLocale() {
		Resources resources = getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		Configuration config = resources.getConfiguration();
		config.locale = Locale.CHINA;
		resources.updateConfiguration(config, dm);
	}

    @Override
    public void onPause() {
        Logger.d("debug_camera", "--------------onPause-------------");
        Logger.d("debug_switch_fragment", "onPause CameraFragment");
        super.onPause();
        
        // Only records that a quick recording was active when the screen paused.
        if (cameraController.getCameraMode() == CameraMainController.CameraMode.QuickRecordMode) {
            quickRecordPaused = true;
        }
        // The preview is paused and stopped so that it does not render while the screen is hidden.
        mediaPlayer.onPause();
        mediaPlayer.stop();
        if (AntsSportsCameraSocketConnection.sessionStart) {
            // With a session, the process network is rebound for the activity.
            NetworkUtil.bindProcess(getActivity());
        }
        // Away from the screen the tab's controller does not act on the camera's events (a live view
        // opened over it has its own); onResume binds it again.
        cameraController.setActive(false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState){
		
	}

	/**
	 * One-button notice built from arguments; the listener only dismisses it.
	 */
	private void showSmuggleTip() {

		Bundle args = new Bundle();
        args.putString("right_button",
                getString(R.string.agree));
        args.putString("message", getString(R.string.smuggle_tip));
        args.putInt("style", R.style.DimPanel);
        args.putBoolean("one_button", true);
        // Created through Fragment.instantiate so the arguments are attached before it is shown.
        CustomBottomDialogFragment confirm = (CustomBottomDialogFragment) android.app.Fragment
            .instantiate(getActivity(), CustomBottomDialogFragment.class.getName(), args);
        confirm.setListener(new SmuggleDialogListener(this));
        confirm.showDialog((BaseActivity) getActivity());
	}

	/**
	 * Reads the version from the part after the first underscore, as major.minor.patch with an
	 * optional "-" suffix. It is legacy when lower than 1.1.0, or exactly 1.1.0 with a suffix. For
	 * example, a_1.0.9 and a_1.1.0-t are legacy, while a_1.1.0 and a_1.2.0 are not.
	 */
	public boolean isLegacyFirmware(String swVersion) {
		boolean legacyFirmware = false;
		try {
			String[] firmwareArr = swVersion.split("_");
			String verStr = firmwareArr[1];
			// A "-" anywhere in the version part marks the suffixed build type; only the text
			// before it is split into numbers.
			boolean typeTest = verStr.contains("-");
			int type = typeTest ? 1 : 0;
			String[] split = verStr.split("-");
			String mainVersion = split[0];
			String[] splitBuild = mainVersion.split("\\.");
			int pre = Integer.valueOf(splitBuild[0]);
			int com = Integer.valueOf(splitBuild[1]);
			int sub = Integer.valueOf(splitBuild[2]);
			// Compares major, then minor, then patch; the first larger part decides "not legacy".
			if (pre > 1) {
				legacyFirmware = false;
			} else if (pre == 1) {
				if (com > 1) {
					legacyFirmware = false;
				} else if (com == 1) {
					if (sub > 0) {
						legacyFirmware = false;
					} else if (sub == 0) {
						legacyFirmware = type != 0;
					} else {
						legacyFirmware = true;
					}
				} else {
					legacyFirmware = true;
				}
			} else {
				legacyFirmware = true;
			}
		} catch (Exception e) {
		}
		// Any parse failure (no underscore, fewer than three numbers, non-numeric parts, null
		// input) leaves the result false.
		return legacyFirmware;
	}

	/**
	 * While the camera is busy, shows a busy message for the current mode instead of the dialog.
	 * Otherwise it opens the quick-setting dialog over the tapped button, sized to its rows.
	 * drawingCenter is the button's top-left position in the window.
	 */
	public void showSettingDialog(int[] drawingCenter, int itemHeight, int itemSelectedIndex) {
		if (cameraController.isRecording() || cameraController.isCapturing() || cameraController.isQuickRecording()) {
			switch (cameraController.getCurrentMode()) {
			case CaptureMode:
				cameraController.showCaptureBusy();
				break;
			case RecordMode:
				onMessage(cameraController.getString(R.string.in_recording));
				break;
			case QuickRecordMode:
				onMessage(cameraController.getString(R.string.in_quick_recording));
				break;
			default:
				break;
			}

		} else {
            // A new dialog per call; initOptions returns how many rows the current modes offer.
            settingDialog = new CameraSettingDialog(getActivity(),
                    R.style.CustomDialog,cameraController);
			settingDialog.setOnSettingListener(this);
			int itemsCount = settingDialog.initOptions(cameraController.getCurrentMode(),
					cameraController.getRecordMode(), cameraController.getCaptureMode(),itemSelectedIndex);
			int dialogWidth = itemHeight;
			int dialogHeight;
			if (itemsCount > 0) {
				// Height is one row per option plus a header row, each one eighth of the 4:3
				// height, plus a quarter of the button width. For example, 3 options, 810/8=101
				// and a 200-pixel button give 4*101+50 = 454; with no options the height is 0.
				dialogHeight = (itemsCount + 1) * (previewHeight/8) + itemHeight / 4;
			} else {
				dialogHeight = 0;
			}
			settingDialog.setDialogSize(dialogWidth, dialogHeight, previewHeight/8);
			settingDialog.setContentView(R.layout.camera_setting_dialog);
			settingDialog.setCanceledOnTouchOutside(true);
			// The window is placed from the bottom-right corner, so x and y below are offsets from
			// the right and bottom edges.
			WindowManager.LayoutParams lp = settingDialog.getWindow().getAttributes();
			lp.width = dialogWidth; // 宽度
			lp.height = dialogHeight; // 高度
			lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			// Puts the dialog's bottom edge at the button's top edge; for example, a screen height
			// of 1920 and a button top of 1500 give y=420.
			lp.y = screenHeight - drawingCenter[1];
			// The dialog width equals the button width, so the middle term is 0 and the right
			// edges line up. For example, 1080-200-800 gives x=80, so a button at x=800 and the
			// dialog both span 800 to 1000.
			lp.x = (screenWidth - dialogWidth - (itemHeight - dialogWidth) / 2) - drawingCenter[0];

			settingDialog.getWindow().setAttributes(lp);
			settingDialog.showOptions();
		}

	}

    /**
     * Unlocks capture and settings, shows the photo whose path arrives in errorMsg on success,
     * restarts the preview and clears the busy mask.
     */
    @Override
    public void onCaptureFinish(boolean isStopState, boolean isPhotomode, String photoNo,
            String errorMsg) {
        setControlsEnabled(false, true, true);
        if (isStopState) {
            showPhotoThumbnail(errorMsg);
        }
        setPreviewPlaying(true, photoNo);
        onBusyChanged(false);
    }

    /**
     * Arranges the controls for the record sub-mode that just started. On failure it unlocks
     * everything and shows errorMsg.
     */
    @Override
    public void onRecordStart(boolean isNormalRecordState, boolean isPhoneMode,
            String pendingMsg, String errorMsg) {
        dismissSettingDialog();
        if (isNormalRecordState) {
            switch (cameraController.getRecordMode()) {
                case TIMELAPSE:
                    setControlsEnabled(false, true, false);
                    // On devices without time-lapse video support, time-lapse only sets the
                    // preview and shows no timers.
                    if (DeviceCapability.supportsTimelapseVideo()) {
                        setPreviewPlaying(isPhoneMode, null);
                        timelapesRecordtimeLayout.setVisibility(View.VISIBLE);
                        // With a duration set, the bar spans duration*100 units and a 10 ms timer
                        // animates it. For example, a 30 s duration gives a maximum of 3000.
                        if (!timelapseDurationOff) {
                            playSeekBar.setVisibility(View.VISIBLE);
                            playSeekBar.setMax(cameraController.getTimelapseDuration() * 100);
                            cancelTimelapseTimer();
                            timelapseTimer = new Timer();
                            // Any earlier timer is cancelled first, so only one task moves the
                            // bar.
                            timelapseTimer.schedule(new TimelapseProgressTask(this), 0L, 10L);
                        } else {
                            playSeekBar.setVisibility(View.GONE);
                        }
                    } else {
                        setPreviewPlaying(isPhoneMode, pendingMsg);
                    }
                    break;
                // Slow, photo and loop share the plain elapsed-time display and keep the PIV
                // button disabled.
                case SLOW:
                case PHOTO:
                case LOOP:
                    setControlsEnabled(false, true, false);
                    normalRecordTimeLayout.setVisibility(View.VISIBLE);
                    normalRecordTimeText.setText("00:00");
                    setPreviewPlaying(isPhoneMode, pendingMsg);
                    break;
                // Normal recording is the only mode that enables the PIV button and hides the
                // function button.
                case NORMAL:
                    setControlsEnabled(true, true, false);
                    functionLayout.setVisibility(View.GONE);
                    // The PIV button and its one-time tip appear only when the camera's piv_enable
                    // setting is "on".
                    if ("on".equals(Setting.getInstance().get("piv_enable"))) {
                        graphLayout.setVisibility(View.VISIBLE);
                        if (!AppPrefs.getInstance().getBoolean("already_tips_start_piv", false)) {
                            AppPrefs.getInstance().getBoolean("already_tips_start_piv", true);
                            setTipsVisibility(true, false, false, true);
                        }
                    }
                    normalRecordTimeLayout.setVisibility(View.VISIBLE);
                    normalRecordTimeText.setText("00:00");
                    setPreviewPlaying(isPhoneMode, pendingMsg);
                    break;
                default:
                    break;
            }
        } else {
            setControlsEnabled(false, true, true);
            onMessage(errorMsg);
        }
    }

    /**
     * Reacts to camera state events from onEvent. Only states other than record, idle and capture
     * apply the pending mode and run the firmware check. The pending mode is dropped after any
     * event.
     */
    @Override
    public void onCameraStateChanged(String state) {
        if (!"record".equals(state) && !"idle".equals(state) && !"capture".equals(state)) {
            if (this.pendingModel!=null) {
                if (CameraMainController.CameraMode.CaptureMode.toString().equals(pendingModel)
                        && !cameraController.getCameraMode().toString().equals(pendingModel)) {
                    // onClick toggles between capture and record, so one simulated tap reaches the
                    // other mode. If the camera is in quick-record mode the tap changes nothing.
                    onClick(modelSwitchLayout);
                } else if (CameraMainController.CameraMode.RecordMode.toString().equals(pendingModel)
                        && !cameraController.getCameraMode().toString().equals(pendingModel)) {
                    onClick(modelSwitchLayout);
                }
            }
            checkFirmwareUpgrade();
        }
        pendingModel=null;
    }

	/**
	 * Refreshes settings, battery and storage from the camera; does nothing without a controller.
	 */
	public void requestCameraStatus() {
		if (cameraController != null) {
			cameraController.refreshSettings();
			cameraController.requestBattery();
			cameraController.refreshStorage();
		}
	}

	/**
	 * Tears the session down and returns the screen to its disconnected state. Setting is cleared
	 * near the end, so later reads of model, album or battery find nothing.
	 */
	public void destroyAll() {
		resetThumbnail();
		CameraApplication.resetCameraState();
		// The exit-album broadcast is handled by the main-thread receiver after this method
		// returns. sessionStart is false by then, so the receiver hides the block without
		// unlocking the controls.
		CameraApplication.getInstance().sendBroadcast(
				new Intent().setAction(ActionPrefix.withPrefix("exit_album")));
		onBusyChanged(false);
		cameraController.setActive(false);
		cameraController.disconnect();
		setPreviewPlaying(false, null);
		// After these flags are cleared, onResume and onClick treat the tab as unconnected.
		AntsSportsCameraSocketConnection.sessionStart = false;
		CameraApplication.setCameraConnected(false);
		CameraApplication.setSessionActive(false);
		Logger.d("debug_switch_fragment", "invalidateOptionsMenu when destroyAll");
		getActivity().supportInvalidateOptionsMenu();
		Setting.getInstance().clear();
		// A second pass hides the album block 200 ms later.
		cameraHandler.postDelayed(new ExitAlbumRunnable(this), 200L);
	}

	/**
	 * Resets the stored operation model to -1 and shows the notice when SmuggleChecker reports a
	 * hit; message is not read.
	 */
	public void checkSmuggle(String message) {
		AppPrefs.getInstance().putInt("current_operation_model", -1);
		if (SmuggleChecker.getInstance().check()) {
			showSmuggleTip();
		}
	}

	/**
	 * Confirm (right button) runs destroyAll; the left button only closes the dialog.
	 */
	public void showDisconnectDialog() {
		Bundle bundle = new Bundle();
		bundle.putString("title", getString(R.string.prompt));
		bundle.putString("message", getString(R.string.disconnect_from_camera));
		bundle.putInt("style", R.style.DimPanel_No_StatusBar);
		CustomBottomDialogFragment disconnectDialog = new CustomBottomDialogFragment();
		disconnectDialog.setArguments(bundle);
		disconnectDialog.setListener(new DisconnectDialogListener(this));
		disconnectDialog.showDialog((BaseActivity) getActivity());
	}

	/**
	 * Starts or stops the live preview. timeStamp is only logged.
	 */
	public void setPreviewPlaying(boolean playing, String timeStamp) {
		Logger.d("debug_preview", "play preview enable: " + playing + " msg: " + timeStamp);
		// Playing binds the renderer again before resuming, so the surface draws with glRenderer
		// after a stop. Stopping hides the surface over the plain background color.
		if (playing) {
                previewView.setVisibility(View.VISIBLE);
                previewView.setBackgroundColor(getActivity().getResources().getColor(
                        android.R.color.transparent));
                previewView.setKeepScreenOn(true);
                mediaPlayer.bindGLRender(glRenderer);
                mediaPlayer.onResume();
                mediaPlayer.play();
                
		} else {
                previewView.setVisibility(View.INVISIBLE);
                previewView.setBackgroundColor(getActivity().getResources().getColor(
                        R.color.primary_bg));
                mediaPlayer.onPause();
                mediaPlayer.stop();
		}
	}

    /**
     * Right button formats the card through the controller; left only closes the dialog.
     */
    public void showFormatDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("title",
                getActivity().getString(R.string.sd_card_format));
        bundle.putString("message",
                getActivity().getString(R.string.sd_card_format_now));
        CustomBottomDialogFragment bottomDialog = new CustomBottomDialogFragment();
        bottomDialog.setArguments(bundle);
        bottomDialog.setListener(new FormatDialogListener(this));
        bottomDialog.showDialog((BaseActivity) getActivity());
    }

    /**
     * On success the preview follows previewEnable, the busy mask is shown and settings are locked
     * while the shutter stays usable.
     */
    @Override
    public void onCaptureStart(boolean isTimelapseDelayState, boolean previewEnable, String pendingMsg,
            String errorMsg) {
        dismissSettingDialog();
        if (isTimelapseDelayState) {
            setPreviewPlaying(previewEnable, pendingMsg);
            onBusyChanged(true);
            setControlsEnabled(false, true, false);
        } else {
            onMessage(errorMsg);
            setControlsEnabled(false, true, true);
        }
    }

    /**
     * Sets the file and function buttons from one flag, with exceptions by mode. The file button
     * stays disabled in quick-record mode. In record mode while recording, the function button is
     * off for time-lapse, photo and loop and on for normal; every other case follows the flag.
     */
    public void setFunctionButtonsEnabled(boolean isNormalRecordDoneOrCanceled) {
        if (cameraController.getCurrentMode() != CameraMainController.CameraMode.QuickRecordMode) {
            fileManageButton.setEnabled(isNormalRecordDoneOrCanceled);
        } else {
            fileManageButton.setEnabled(false);
        }
        if (cameraController.getCurrentMode() != CameraMainController.CameraMode.RecordMode) {
            functionLayout.setEnabled(isNormalRecordDoneOrCanceled);
        } else if (cameraController.isRecording() && cameraController.getRecordMode() == Constant.RecordMode.TIMELAPSE) {
            functionLayout.setEnabled(false);
        } else if (cameraController.isRecording() && cameraController.getRecordMode() == Constant.RecordMode.PHOTO) {
            functionLayout.setEnabled(false);
        } else if (cameraController.isRecording() && cameraController.getRecordMode()==Constant.RecordMode.NORMAL){
            functionLayout.setEnabled(true);
        } else if(cameraController.isRecording() && cameraController.getRecordMode()==Constant.RecordMode.LOOP){
            functionLayout.setEnabled(false);
        } else {
            functionLayout.setEnabled(isNormalRecordDoneOrCanceled);
        }
    }

    /**
     * Only reports with isRecordDoneOrCanceled true update the elapsed text and recordSeconds;
     * other reports are ignored.
     */
    @Override
    public void onRecordTime(boolean isRecordDoneOrCanceled, String formatSeconds, int seconds) {
        if (isRecordDoneOrCanceled) {
            if (normalRecordTimeText.getText() != "") {
                normalRecordTimeLayout.setVisibility(View.VISIBLE);
                normalRecordTimeText.setText(formatSeconds);
            }
            this.recordSeconds = seconds;
        }
    }

    /**
     * A null message is ignored; otherwise the old toast is cancelled so only the newest one is
     * visible.
     */
    public void showToast(String msg) {
        if (msg != null) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
            toast.show();

        }
    }

	/**
	 * EventBus delivers camera state events here; the work moves to the UI thread through
	 * EventRunnable.
	 */
	public void onEvent(CameraStateEvent event) {
	    getActivity().runOnUiThread(new EventRunnable(this,event));
	}

	/**
	 * Dispatches taps by view id; nothing happens without a controller.
	 */
	@Override
	public void onClick(View view) {
		int selectedIndex = 0;
		if (cameraController != null) {
			switch (view.getId()) {
				case R.id.ibFileManage:
					// For any model except Z13, a known last file opens in the media viewer with
					// request code 115. Otherwise the album opens.
					if (!TextUtils.isEmpty(lastFilePath) && !"Z13".equals(Setting.getInstance().get("model"))) {
						Intent intent = new Intent(getActivity(), CameraMediaShowActivity.class);
						intent.putExtra("PREVIEW_FILE_PARAM", lastFilePath);
						getActivity().startActivityForResult(intent, 115);
						break;
					}
					getActivity().startActivity(new Intent(getActivity(), CameraAlbumActivity.class));
					break;
				case R.id.rlRecordCapture:
					Logger.d("debug_capture_click",
							" sessionStart: " + AntsSportsCameraSocketConnection.sessionStart);
					// All controls are locked before the shutter fires; the start, stop and finish
					// callbacks unlock them.
					if (AntsSportsCameraSocketConnection.sessionStart) {
						setControlsEnabled(false, false, false);
						cameraController.shutter();
					}
					break;
				case R.id.rlFunciton: {
					int[] location = new int[2];
					view.getLocationInWindow(location);
					// The dialog opens with row 0 selected when the record mode is time-lapse,
					// otherwise with no row (-1).
					showSettingDialog(location, view.getWidth(),
							!Constant.RecordMode.TIMELAPSE.toString().equals(
									cameraController.getRecordMode().toString()) ? -1 : selectedIndex);
					break;
				}
				case R.id.ivGraph: {
					// Disabled until onPivStart or onPivFinish enables it again, so the photo
					// cannot be requested twice.
					graphButton.setEnabled(false);
					cameraController.takePivPhoto();
					StatisticHelper.logPivClick();
					break;
				}
				case R.id.rlModelSwitch:
					if (AntsSportsCameraSocketConnection.sessionStart) {
						// Reset so that the picker's index 0 in the new list is not skipped as a
						// repeat.
						lastPickerIndex = -1;
						switch (cameraController.getCameraMode()) {
							case CaptureMode: {
								recordCaptureButton.setImageResource(R.drawable.icon_video_black);
								modelSwitchButton.setImageResource(R.drawable.icon_camera_green);
								switchToRecordMode();
								// After switching, the stored record sub-mode is applied again so
								// that the camera and the resolution text match it; null falls
								// back to normal.
								Constant.RecordMode mode = cameraController.getRecordMode();
								if (mode != null) {
									switch (mode) {
										case TIMELAPSE:
											setRecordTimelapse();
											break;
										case SLOW:
											setRecordSlow();
											break;
										case PHOTO:
											setRecordPhoto();
											break;
										case LOOP:
											setRecordLoop();
											break;
										default:
											setRecordNormal();
											break;
									}
								} else {
									setRecordNormal();
								}
								StatisticHelper.logModeSwitch("Video");
								break;
							}
							case RecordMode: {
								recordCaptureButton.setImageResource(R.drawable.icon_camera_black);
								modelSwitchButton.setImageResource(R.drawable.icon_video_green);
								switchToCaptureMode();
								// Same for capture: the stored capture sub-mode is applied again,
								// and null falls back to normal.
								Constant.CaptureMode mode = cameraController.getCaptureMode();
								if (mode != null) {
									switch (mode) {
										case TIMELAPES:
											setCaptureTimelapse();
											break;
										case TIMER:
											setCaptureTimer();
											break;
										case BURST:
											setCaptureBurst();
											break;
										default:
											setCaptureNormal();
											break;
									}
								} else {
									setCaptureNormal();
								}
								StatisticHelper.logModeSwitch("Picture");
								break;
							}
							default:
								break;
						}
					}
					break;
				case R.id.rlTipsView:
					// Each tap advances one tip and stores it as seen: album tip, then mode-switch
					// tip, then close. A PIV tip simply closes.
					if (enterAlbumTips.getVisibility() == View.VISIBLE) {
						AppPrefs.getInstance().putBoolean("already_tips_enter_album", true);
						setTipsVisibility(true, false, true, false);
						break;
					}
					if (switchModelTips.getVisibility() == View.VISIBLE) {
						AppPrefs.getInstance().putBoolean("already_tips_switch_model", true);
						setTipsVisibility(false, false, false, false);
						break;
					}
					if (startPivTips.getVisibility() == View.VISIBLE) {
						AppPrefs.getInstance().putBoolean("already_tips_start_piv", true);
						setTipsVisibility(false, false, false, false);
						break;
					}
					setTipsVisibility(false, false, false, false);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Releases everything onCreate set up: controller, receiver, player, timer and EventBus
	 * registration.
	 */
	@Override
	public void onDestroy() {
		Logger.d("debug_camera", "--------------onDestroy-------------");
		Logger.d("debug_switch_fragment", "onDestroy CameraFragment");
		super.onDestroy();
		if (cameraController != null) {
		    cameraController.destroy();
			cameraController.setActive(false);
		}
        // Must pair with the registration in onCreate; unregistering a receiver that is not
        // registered throws.
        getActivity().unregisterReceiver(statusReceiver);
        mediaPlayer.destroy();
        cancelTimelapseTimer();
		EventBus.getDefault().unregister(this);
    }

	/**
	 * Resizes the grid to the full width and the 4:3 preview height.
	 */
	public void updateSudokuSize() {
		sudokuView.updateGrid(screenWidth, previewHeight);
	}

	/**
	 * Shows the default image and clears the tag and last path, so pending thumbnails no longer
	 * match and the file button opens the album.
	 */
	public void resetThumbnail() {
		fileManageButton.setImageResource(R.drawable.pic_default);
		fileManageButton.setTag(null);
		lastFilePath = null;
	}

	/**
	 * Opens the full settings screen only when the camera is idle; otherwise shows a busy message
	 * for the current mode and capture sub-mode.
	 */
	public void openSettings() {
		if (!cameraController.isRecording() && !cameraController.isCapturing() && !cameraController.isQuickRecording()) {
			startActivity(new Intent(getActivity(), CameraSettingActivity.class));
			StatisticHelper.logSettingEnter();
		} else {
			switch (cameraController.getCameraMode()) {
			case CaptureMode:
				switch (cameraController.getCaptureMode()) {
				case TIMELAPES:
					onMessage(cameraController.getString(R.string.in_timelapes_capture));
					break;
				case TIMER:
					onMessage(cameraController.getString(R.string.in_timer_capturing));
					break;
				case BURST:
					onMessage(cameraController.getString(R.string.in_burst_capture));
					break;
				case NORMAL:
					onMessage(cameraController.getString(R.string.in_caputring_not_surppor_change));
					break;
				default:
					break;
				}
				break;
			case RecordMode:
				onMessage(cameraController.getString(R.string.in_recording));
				break;
			case QuickRecordMode:
				onMessage(cameraController.getString(R.string.in_quick_recording));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 显示Wi-Fi连接失败对话框
	 */
	public void showWifiFailedDialog() {
		// Shows at most one dialog at a time; the listener's constructor sets wifiFailedShown as
		// the dialog is built.
		if (!wifiFailedShown) {
			Bundle bundle = new Bundle();
			bundle.putString("title",
					getString(R.string.wifi_connect_failed));
			bundle.putString("message",
					getString(R.string.wifi_connect_failed_desc_default));
			bundle.putString("left_button",
					getString(R.string.button_back_to_home));
			bundle.putString("right_button",
					getString(R.string.button_reconnect));
			bundle.putInt("style", R.style.DimPanel_No_StatusBar);

			bottomDialog = new CustomBottomDialogFragment();
			bottomDialog.setArguments(bundle);
			bottomDialog.setListener(new WifiFailedDialogListener(this));
			bottomDialog.showDialog((BaseActivity) getActivity());
		}
	}

    /**
     * On success, locks settings and shows pendingMsg in the regular font at dialog-title size; on
     * failure, unlocks and shows errorMsg.
     */
    @Override
    public void onTimelapseCaptureStart(boolean isStopState, boolean previewEnable, String pendingMsg,
            String fileName, String errorMsg) {
        dismissSettingDialog();
        if (isStopState) {
            setPreviewPlaying(previewEnable, pendingMsg);
            setControlsEnabled(false, true, false);
            selfCaptureTimeText.setTypeface(regularTypeface);
            selfCaptureTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.dialog_title_textsize));
            selfCaptureTimeText.setText(pendingMsg);
            selfCaptureTimeText.setVisibility(View.VISIBLE);
        } else {
            setControlsEnabled(false, true, true);
            onMessage(errorMsg);
        }
    }

	/**
	 * Leaves quick recording: the shutter's active state is cleared and the file and function
	 * buttons are unlocked (the file button stays off in quick-record mode).
	 */
	@Override
	public void onQuickRecordStop(boolean isNormalRecordState, boolean isPiv, String pendingMsg, String errorMsg) {
		showQuickRecordUi(false);
		recordCaptureButton.setSelected(false);
		setFunctionButtonsEnabled(true);
	}

    /**
     * Unlocks capture and settings and restarts the preview. On success, errorMsg is the photo
     * path shown as thumbnail; otherwise errorMsg is shown as a toast.
     */
    @Override
    public void onBurstCaptureStop(boolean isStopState, boolean enable, String msg1, String msg2, String errorMsg) {
        setControlsEnabled(false, true, true);

        setPreviewPlaying(true, msg1);
        if (isStopState) {
            selfCaptureTimeText.setText(null);
            selfCaptureTimeText.setVisibility(View.GONE);
            showPhotoThumbnail(errorMsg);
        } else {
            showToast(errorMsg);
        }
    }

    /**
     * Keeps the shutter active and sets the preview for a quick recording that goes on.
     */
    @Override
    public void onQuickRecordContinue(boolean isTimelapseDelayState, boolean enable, String times, String timeLeft) {
        recordCaptureButton.setSelected(true);
        setPreviewPlaying(enable, times);
    }

    /**
     * Picks one firmware prompt after connecting. With the card removed it does nothing.
     */
    private void checkFirmwareUpgrade() {
        // 如果挂载状态是remove，就直接跳过固件升级的判断流程
        if ("remove".equals(Setting.getInstance().get("sd_card_status"))) {
            return;
        }

        // 判断是否已经提示过更新
        if (AppPrefs.getInstance().getBoolean("already_remind_upgrade", false)) {
            return;
        } else {
            // The flag is set before any version check, so this method runs its checks at most
            // once per stored preference, even when no dialog follows.
            AppPrefs.getInstance().putBoolean("already_remind_upgrade", true);
        }
        // 获取当前相机的版本
        FirmwareManager fwMgr = FirmwareManager.getInstance();
        // Versions are stored in fields because the dialog listeners build their AppPrefs keys
        // from them.
        currentVersion = fwMgr.getCurrentVersion();
        latestVersion = fwMgr.getLatestVersion(currentVersion);
        String camType = Setting.getInstance().get("model");
        swVersion = Setting.getInstance().get("sw_version");
        // Z13 cameras with legacy firmware take one of three paths: download first, then upgrade,
        // then (once an upgrade was started) retry or help.
        if (!TextUtils.isEmpty(camType) && camType.startsWith("Z13") && isLegacyFirmware(swVersion)) {
            // legacy Firmware, download?
            if (!fwMgr.isFirmwareDownloaded(currentVersion)) {
                // The firmware is not downloaded yet, so the dialog offers to download it now or
                // later.
                Bundle bundle = new Bundle();
                bundle.putString("title",
                        getString(R.string.firmware_download_title));
                bundle.putString("message",
                        getString(R.string.upgrade_tips_on_version));
                bundle.putString("left_button",
                        getString(R.string.next_time));
                bundle.putString("right_button",
                        getString(R.string.download_at_once));
                bundle.putInt("style",
                        R.style.DimPanel_No_StatusBar);

                CustomBottomDialogFragment bottomDialog = new CustomBottomDialogFragment();
                bottomDialog.setArguments(bundle);
                bottomDialog.setListener(new SettingsRunnable(this));
                bottomDialog.showDialog((BaseActivity) getActivity());
            } else {
                // prompt for upgrading legacy firmware
                if (!AppPrefs.getInstance().getBoolean("force_update" + currentVersion + swVersion, false)) {
                    // Downloaded but never started: a one-button prompt to upgrade now. Its
                    // listener records that it was started for this version pair.
                    Bundle bundle = new Bundle();
                    bundle.putString("title",
                            getString(R.string.firmware_update_info));
                    bundle.putString("message",
                            getString(R.string.upgrade_tips_on_ready));
                    bundle.putBoolean("one_button", true);
                    bundle.putString("right_button",
                            getString(R.string.upgrade_at_once));
                    bundle.putInt("style",
                            R.style.DimPanel_No_StatusBar);

                    CustomBottomDialogFragment bottomDialog = new CustomBottomDialogFragment();
                    bottomDialog.setArguments(bundle);
                    bottomDialog.setListener(new FirmwareUpgradeListener(this));
                    bottomDialog.showDialog((BaseActivity) getActivity());
                } else {
                    // An upgrade for this version pair was already started, so the user may try
                    // again or read the help.
                    Bundle bundle = new Bundle();
                    bundle.putString("title",
                            getString(R.string.camera_firmware_upgrade));
                    bundle.putString("message",
                            getString(R.string.upgrade_terminate_tip));
                    bundle.putString("left_button",
                            getString(R.string.upgrade_one_more));
                    bundle.putString("right_button",
                            getString(R.string.upgrade_help));
                    bundle.putInt("style",
                            R.style.DimPanel_No_StatusBar);

                    CustomBottomDialogFragment bottomDialog = new CustomBottomDialogFragment();
                    bottomDialog.setArguments(bundle);
                    bottomDialog.setListener(new FirmwareDownloadListener(this));
                    bottomDialog.showDialog((BaseActivity) getActivity());
                }
            }
        } else if (FirmwareUtils.needsUpgrade(swVersion, latestVersion)
            && AppPrefs.getInstance().getBoolean("notify_user_update" + currentVersion + latestVersion, true)
            && fwMgr.isFirmwareDownloaded(currentVersion)) {
            // Other cameras are prompted only when a newer version is needed, already downloaded
            // and not declined for this version pair.
            Bundle bundle = new Bundle();
            bundle.putString("title",
                    getString(R.string.camera_firmware_upgrade));
            bundle.putString("message",
                    getString(R.string.upgrade_tips_on_ready));
            bundle.putString("left_button",
                    getString(R.string.next_time));
            bundle.putString("right_button",
                    getString(R.string.upgrade_at_once));
            bundle.putInt("style",
                    R.style.DimPanel_No_StatusBar);

            CustomBottomDialogFragment bottomDialog = new CustomBottomDialogFragment();
            bottomDialog.setArguments(bundle);
            bottomDialog.setListener(new FirmwareNotifyListener(this));
            bottomDialog.showDialog((BaseActivity) getActivity());
        }
    }

    /** Shows the processing bar and mask while the controller waits for the camera. */
    static class DialogRunnable implements Runnable {
        /**
         * Fields are read on the UI thread when run executes.
         */
        private final CameraFragment fragment;
        private final boolean busy;

        DialogRunnable(CameraFragment fragment, boolean busy) {
            this.fragment = fragment;
            this.busy = busy;
        }

        @Override
        public void run() {
            // The spinner and the blocking mask always share one visibility.
            int visibility = busy ? View.VISIBLE : View.GONE;
            fragment.processingBar.setVisibility(visibility);
            fragment.blockingMask.setVisibility(visibility);
        }
    }

    /**
     * Carries a preview start or stop onto the UI thread.
     */
    static class PreviewRunnable implements Runnable {
        private final CameraFragment fragment;
        private final boolean playing;
        private final String msg;

        PreviewRunnable(CameraFragment fragment, boolean playing, String msg) {
            this.fragment = fragment;
            this.playing = playing;
            this.msg = msg;
        }

        @Override
        public void run() {
            fragment.setPreviewPlaying(playing, msg);
        }
    }

    /** After a time-lapse video stops, clears the record time and progress (msgDelayLong). */
    static class CameraHandler extends android.os.Handler {
        private final CameraFragment fragment;

        /**
         * Bound to the main looper by the field initializer, so handleMessage runs on the UI
         * thread.
         */
        CameraHandler(CameraFragment fragment, Looper looper) {
            super(looper);
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            // Ignores other codes and skips the reset once the fragment is detached.
            if (msg.what == fragment.msgDelayLong && fragment.getActivity() != null) {
                fragment.resetPlaybackUi(false);
            }
        }
    }

    /** The camera's card and album broadcasts: the album locks the controls while it is open. */
    static class CameraStatusReceiver extends BroadcastReceiver {
        private final CameraFragment fragment;

        CameraStatusReceiver(CameraFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Entering the album records it in Setting, so onResume keeps the lock, then locks
            // every control under the block overlay.
            if (ActionPrefix.withPrefix("enter_album").equals(action)) {
                Setting.getInstance().update("album", "enter_album");
                fragment.setControlsEnabled(false, false, false);
                fragment.blockLayout.setVisibility(View.VISIBLE);
            } else if (ActionPrefix.withPrefix("exit_album").equals(action)) {
                Setting.getInstance().update("album", "exit_album");
                fragment.blockLayout.setVisibility(View.GONE);
                // Leaving the album unlocks capture and settings only while a session exists.
                if (AntsSportsCameraSocketConnection.sessionStart) {
                    fragment.setControlsEnabled(false, true, true);
                }
            } else if (ActionPrefix.withPrefix("sd_card_status").equals(action)) {
                // A card change clears the thumbnail at once; storage and battery are re-read
                // msgDelayShort ms (10 s) later.
                fragment.resetThumbnail();
                fragment.cameraHandler.postDelayed(fragment.delayedUpdateRunnable, fragment.msgDelayShort);
            }
        }
    }

    /**
     * Delayed refresh posted after a card status change.
     */
    static class DelayedUpdateRunnable implements Runnable {
        private final CameraFragment fragment;

        DelayedUpdateRunnable(CameraFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.requestCameraStatus();
        }
    }

    /** Puts a loaded video thumbnail on the file button unless a newer file took its place. */
    static class ThumbnailCallback implements CameraFileControlUtil.ThumbnailDownLoadListener {
        /**
         * path is read from the button's tag when the callback is built, which identifies the file
         * this load belongs to.
         */
        private final CameraFragment fragment;
        private final String path;

        ThumbnailCallback(CameraFragment fragment) {
            this.fragment = fragment;
            this.path = (String) fragment.fileManageButton.getTag();
        }

        @Override
        public void onDownLoadFailed() {
        }

        @Override
        public void onDownLoadCanceled() {
        }

        @Override
        public void onDownLoadStart() {
        }

        /**
         * The bitmap is applied on the UI thread, and only when the button still shows the same
         * file.
         */
        @Override
        public void onDownLoadSuccess(android.graphics.Bitmap bitmap) {
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (path != null && path.equals(fragment.fileManageButton.getTag())) {
                        fragment.fileManageButton.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }

    /** Shows the current mode's resolution. */
    static class CaptureUiRunnable implements Runnable {
        private final CameraFragment fragment;

        CaptureUiRunnable(CameraFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // Reads the controller's resolution for its current mode and sub-mode.
            fragment.resolutionText.setText(fragment.cameraController.getResolution());
        }
    }

    /** Redraws the buttons and picker for the camera's mode. */
    static class ModelUiRunnable implements Runnable {
        private final CameraFragment fragment;

        ModelUiRunnable(CameraFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // Capture mode draws capture controls; every other mode, quick record included, draws
            // the record controls.
            if (fragment.cameraController.getCameraMode() == CameraMainController.CameraMode.CaptureMode) {
                fragment.updateCaptureControls();
            } else {
                fragment.updateRecordUi();
            }
        }
    }

    /**
     * Shows a message toast on the UI thread.
     */
    static class ToastRunnable implements Runnable {
        private final CameraFragment fragment;
        private final String msg;

        ToastRunnable(CameraFragment fragment, String msg) {
            this.fragment = fragment;
            this.msg = msg;
        }

        @Override
        public void run() {
            fragment.showToast(msg);
        }
    }

    /**
     * Applies a battery report from onBatteryChanged on the UI thread.
     */
    static class BatteryRunnable implements Runnable {
        private final CameraFragment fragment;
        private final boolean isCameraState;
        private final String battery;

        BatteryRunnable(CameraFragment fragment, boolean isCameraState, String battery) {
            this.fragment = fragment;
            this.isCameraState = isCameraState;
            this.battery = battery;
        }

        @Override
        public void run() {
            // isCharging is passed as false and no message is given.
            fragment.onBatteryLevel(isCameraState, false, battery, null);
        }
    }

    /** Sizes the grid over the preview once the controls are laid out. */
    static class LayoutListener implements android.view.ViewTreeObserver.OnGlobalLayoutListener {
        private final CameraFragment fragment;

        LayoutListener(CameraFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onGlobalLayout() {
            // Fires on every layout pass of the control area.
            fragment.updateSudokuSize();
        }
    }

    /**
     * Every 10 ms moves the time-lapse bar one hundredth of a step on, from the last reported step
     * toward the next one.
     */
    static class TimelapseProgressTask extends java.util.TimerTask {
        private final CameraFragment fragment;

        TimelapseProgressTask(CameraFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // Moves one unit per 10 ms tick until it reaches the target, so each 100-unit step
            // takes about one second. The lock keeps it in step with onTimelapseProgress and
            // resetPlaybackUi.
            synchronized (fragment) {
                if (fragment.timelapseProgressBase < fragment.timelapseProgress) {
                    fragment.timelapseProgressBase++;
                    fragment.playSeekBar.setProgress(fragment.timelapseProgressBase);
                }
            }
        }
    }

    /**
     * Both buttons of the notice only close it.
     */
    static class SmuggleDialogListener implements DimPanelFragment.OnButtonListener {
        private final CameraFragment fragment;

        SmuggleDialogListener(CameraFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onRight(DialogFragment dialog) {
            dialog.dismiss();
        }

        @Override
        public void onLeft(DialogFragment dialog) {
            dialog.dismiss();
        }
    }

    /** Confirming the disconnect drops the session. */
    static class DisconnectDialogListener implements DimPanelFragment.OnButtonListener {
        private final CameraFragment fragment;

        DisconnectDialogListener(CameraFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onRight(DialogFragment dialog) {
            dialog.dismiss();
            // Closes the dialog before tearing down the session.
            fragment.destroyAll();
        }

        @Override
        public void onLeft(DialogFragment dialog) {
            dialog.dismiss();
        }
    }

    static class FormatDialogListener implements DimPanelFragment.OnButtonListener {
        private final CameraFragment fragment;

        FormatDialogListener(CameraFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onRight(DialogFragment dialog) {
            dialog.dismiss();
            // The card format is requested only after confirmation.
            fragment.cameraController.formatCard();
        }

        @Override
        public void onLeft(DialogFragment dialog) {
            dialog.dismiss();
        }
    }

    /** Back to home drops the session; reconnect opens the connect screen again. */
    static class WifiFailedDialogListener implements DimPanelFragment.OnButtonListener {
        private final CameraFragment fragment;

        WifiFailedDialogListener(CameraFragment fragment) {
            this.fragment = fragment;
            // Marked in the constructor, so a second showWifiFailedDialog does nothing while this
            // dialog exists.
            fragment.wifiFailedShown = true;
        }

        @Override
        public void onRight(DialogFragment dialog) {
            dialog.dismiss();
            fragment.wifiFailedShown = false;
            // Reconnect opens the connect screen with request code 111, the same code onResume
            // uses.
            fragment.getActivity().startActivityForResult(
                    new Intent(fragment.getActivity(), CameraConnectActivity.class), 111);
        }

        @Override
        public void onLeft(DialogFragment dialog) {
            dialog.dismiss();
            fragment.wifiFailedShown = false;
            // Back to home drops the session like a confirmed disconnect.
            fragment.destroyAll();
        }
    }

    /** The legacy-firmware prompt: download the firmware now. */
    static class SettingsRunnable implements DimPanelFragment.OnButtonListener {
        private final CameraFragment fragment;

        SettingsRunnable(CameraFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onRight(DialogFragment dialog) {
            dialog.dismiss();
            // Opens the firmware download screen.
            fragment.startActivity(new Intent(fragment.getActivity(), FirmwareDownloadActivity.class));
        }

        @Override
        public void onLeft(DialogFragment dialog) {
            dialog.dismiss();
        }
    }

    /** The downloaded legacy firmware is pushed to the camera now; the prompt is not forced again for it. */
    static class FirmwareUpgradeListener implements DimPanelFragment.OnButtonListener {
        private final CameraFragment fragment;

        FirmwareUpgradeListener(CameraFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onRight(DialogFragment dialog) {
            dialog.dismiss();
            // Saved before the upgrade screen opens, so the next check shows the stopped-upgrade
            // prompt for this version pair.
            AppPrefs.getInstance().putBoolean("force_update" + fragment.currentVersion + fragment.swVersion, true);
            fragment.startActivity(new Intent(fragment.getActivity(), CameraUpgradeActivity.class));
        }

        @Override
        public void onLeft(DialogFragment dialog) {
            dialog.dismiss();
        }
    }

    /** An upgrade that stopped: try once more, or read the upgrade help. */
    static class FirmwareDownloadListener implements DimPanelFragment.OnButtonListener {
        private final CameraFragment fragment;

        FirmwareDownloadListener(CameraFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onRight(DialogFragment dialog) {
            dialog.dismiss();
            // The right button opens the upgrade help.
            fragment.startActivity(new Intent(fragment.getActivity(), CameraUpgradeHelpActivity.class));
        }

        @Override
        public void onLeft(DialogFragment dialog) {
            dialog.dismiss();
            // The left button starts the upgrade again.
            fragment.startActivity(new Intent(fragment.getActivity(), CameraUpgradeActivity.class));
        }
    }

    /** A newer firmware is downloaded: upgrade now, or "next time" stops asking for this pair. */
    static class FirmwareNotifyListener implements DimPanelFragment.OnButtonListener {
        private final CameraFragment fragment;

        FirmwareNotifyListener(CameraFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onRight(DialogFragment dialog) {
            dialog.dismiss();
            fragment.startActivity(new Intent(fragment.getActivity(), CameraUpgradeActivity.class));
        }

        @Override
        public void onLeft(DialogFragment dialog) {
            dialog.dismiss();
            // Declining stores false under the current-and-latest version key, so
            // checkFirmwareUpgrade stops offering this upgrade.
            AppPrefs.getInstance().putBoolean(
                    "notify_user_update" + fragment.currentVersion + fragment.latestVersion, false);
        }
    }

    /** After a disconnect, lifts the album block. */
    static class ExitAlbumRunnable implements Runnable {
        private final CameraFragment fragment;

        ExitAlbumRunnable(CameraFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // Null check because the view may not be created when the runnable fires.
            if (fragment.blockLayout != null) {
                fragment.blockLayout.setVisibility(View.GONE);
            }
        }
    }

    /** The camera's state (record, capture, idle, vf ...) as the controller posts it on the camera's app_status reply. */
    static class EventRunnable implements Runnable {
        private final CameraFragment fragment;
        private final CameraStateEvent event;

        EventRunnable(CameraFragment fragment, CameraStateEvent event) {
            this.fragment = fragment;
            this.event = event;
        }

        @Override
        public void run() {
            // Runs on the UI thread, because onCameraStateChanged may click views and show
            // dialogs.
            fragment.onCameraStateChanged(event.getState());
        }
    }
}
