/*
 * Drives a connected camera's record, photo, quick-record, zoom and mode controls for one screen,
 * and turns the camera's replies into callbacks on a CameraMainListener. User actions send
 * commands through an AmbaCommandHelper and show a busy state, while flags such as isRecording and
 * isCapturing change only when the camera's reply or notification arrives in onReceiveMessage,
 * onReceiveErrorMessage or onReceiveNotification, each handled on the UI thread. Saved camera
 * values are read and written through the shared Setting store, and capture options are stored on
 * the CaptureMode constants themselves. Three timer helpers poll the record time, count down a
 * self-timer and advance a quick-record progress bar. The constructor starts a service and
 * registers a receiver, and close() or destroy() undo them.
 */
package com.dorvania.z13.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dorvania.sports.lib.AmbaCommand;
import com.dorvania.sports.lib.AmbaCommandHelper;
import com.dorvania.sports.lib.AntsSportsCameraSocketConnection;
import com.dorvania.sports.lib.CameraMessage;
import com.dorvania.sports.lib.CameraMessageCallback;
import com.dorvania.z13.activity.CameraFileManageActivityV2;
import com.dorvania.z13.activity.CameraNotificationService;
import com.dorvania.z13.activity.CameraQuickRecordShareActivity;
import com.dorvania.z13.activity.CameraSettingActivity;
import com.dorvania.z13.activity.QuickRecordEditActivity;
import com.dorvania.z13.activity.QuickVideoActivity;
import com.dorvania.z13.event.CameraStateEvent;
import com.dorvania.z13.event.CameraStopSessionEvent;
import com.dorvania.z13.module.Constant;
import com.dorvania.z13.module.Constant.CaptureMode;
import com.dorvania.z13.module.Constant.RecordMode;
import com.dorvania.z13.module.ErrorCode;
import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.module.Setting;
import com.dorvania.z13.util.CameraFileControl;
import com.dorvania.z13.util.CameraFileControlUtil;
import com.dorvania.z13.util.DateUtil;
import com.dorvania.z13.util.Utility;
import com.xiaomi.xy.sportscamera.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Extends CameraFileControl so the thumbnail callbacks at the end can forward results to the
 * screen, and implements CameraMessageCallback so command replies and, for the device tab, socket
 * notifications are delivered here.
 */
public class CameraMainController extends CameraFileControl implements CameraMessageCallback {

	/*************************************************   state constant    *****************************************************/
	public static final String APP_STATUSE_IDEL = "idle";
	/**
	 * Along with the idle value above, these are the values of the camera's app_status setting;
	 * onReceiveMessage compares the same literals to choose handleRecordState, handleIdleState,
	 * handleCaptureState or handleVFState.
	 */
	public static final String APP_STATUSE_RECORD = "record";
	public static final String APP_STATUSE_CAPTURE = "capture";
	public static final String APP_STATUSE_VF = "vf";
	/********************************************************************************************************/

	public static final String QUICK_RECORD_MODE_ASPECTRATIO = "4:3";
	/**
	 * Quick record uses this fixed size: getAspactRatio and getResolution return these two
	 * constants in QuickRecordMode, in the same size | ratio | rate layout that getResolution
	 * builds from video_resolution.
	 */
	public static final String QUICK_RECORD_MODE_RESOLUTION = "640x480 | 4:3 | 30P";
	/**
	 * Resolution labels of the settings picker: "1920x1080 60P 16:9" shows as
	 * "1080P(1920x1080) 60p 16:9"; the special sizes get a name in place of the height.
	 */
	public static final String RESOLUTION_SUFFIX = "P";
	public static final String RESOLUTION_SUFFIX_REPLACEMENT = "p";
	public static final String FIRST_SPECIAL_RESOLUTION = "3840x2160";
	public static final String FIRST_SPECIAL_RESOLUTION_LABEL = "4K";
	public static final String SECOND_SPECIAL_RESOLUTION = "2704x1524";
	public static final String SECOND_SPECIAL_RESOLUTION_LABEL = "2.7K";
	public static final String THIRD_SPECIAL_RESOLUTION = "2560x1440";
	public static final String THIRD_SPECIAL_RESOLUTION_LABEL = "2.5K";

	/********************************************	utility class field	*******************************************************************/

	private CameraMode currentMode;
	/**
	 * Hosts the service, the receiver, the screens started from here and runOnUiThread, through
	 * which every camera callback is handled.
	 */
	private Activity activity;
	private Intent service;
	/**
	 * The screen that gets callbacks; null while unbound, and callback sites check it first,
	 * except the NO_SD_CARD branch of getErrorMessage, whose callers have already checked it.
	 */
	private CameraMainListener listener;
	/**
	 * Set only by the CameraControllerListener constructor; resume and setActive bind it again
	 * after unBindListener has cleared listener.
	 */
	private CameraMainListener relay;
	private int settingState;
	/**
	 * Registered in the constructor for battery, power and Wi-Fi RSSI broadcasts and unregistered
	 * in close(); a receiver registered without a handler runs on the main thread.
	 */
	private BroadcastReceiver mBatteryLevelReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)|| intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)|| intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
				int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
				boolean isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL);

				// 如何检测充电器连接
				int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
				boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
				boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
				// 获取手机当前电量百分比
				int rawlevel = intent.getIntExtra("level", 0);
				int scale = intent.getIntExtra("scale", 0);
				int level = 0;
				if (listener != null) {
					if (rawlevel > 0 && scale > 0) {
						// Level 45 of scale 100 gives 45 and level 1 of scale 2 gives 50; a zero
						// or missing level or scale is reported as a failure with level "0" and
						// the text "invalid level".
						level = rawlevel * 100 / scale;
						// Charging is reported when the status is charging or full, or when a USB
						// or AC plug is reported, whichever holds.
						listener.onGetPhoneBatteryLevel(true, isCharging || usbCharge || acCharge, Integer.toString(level), null);
					} else {
						String message = "invalid level";
						listener.onGetPhoneBatteryLevel(false, isCharging || usbCharge || acCharge, Integer.toString(level), message);
					}
				}
			}else if(intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)){//手机信号变化
				// An RSSI change re-reads the current connection instead of using the broadcast's
				// extras.
				getwifiInfo();
			}
		}
	};

	/**
	 * Reports the Wi-Fi signal as one of 8 levels, 0 to 7, from calculateSignalLevel; nothing is
	 * reported when the connection has no BSSID, that is, no access point. The SSID argument is
	 * passed as null.
	 */
	private void getwifiInfo() {
		WifiManager mWifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = mWifiManager.getConnectionInfo();
		if(info.getBSSID() != null){
			int rssi = mWifiManager.calculateSignalLevel(info.getRssi(), 8);
			if (listener != null){
				listener.getPhoneWifiLevel(rssi,null);
			}
		}

	}
	/**
	 * Set by onCaptureModeChange to the mode it replaces.
	 */
	private Constant.CaptureMode originalCaptureMode;
	/**
	 * Which capture kind a shutter press starts; its option string is held on the enum constant
	 * itself, so every controller instance shares it.
	 */
	private Constant.CaptureMode currentCaptureMode;
	private Constant.RecordMode currentRecordMode = Constant.RecordMode.NORMAL;
	private AmbaCommandHelper mCommandHelper;
	/**
	 * Zoom progress from 0 to 100 as the app tracks it; zoom-info replies are added to it in
	 * onReceiveMessage rather than assigned.
	 */
	private int mCurrentZoomInfo = 0;
	/**
	 * False until the first zoom-info reply, so onChangeZoom and getZoom first ask the camera for
	 * its current zoom.
	 */
	private boolean isZoomInfoInited;


	/****************************************************	state flag	******************************************************************/
	private boolean isPiv;
	/**
	 * Set true on start_video_record and false on record completion or a camera error; onRecord
	 * reads it to pick start or stop.
	 */
	private volatile boolean isRecording;
	private boolean isQuickRecording;// 快录时有多个状态，最终状为isQuickRecording = false;（1.开始快录，2.暂停，3.恢复暂停，4.最终状态）
	/**
	 * Toggled by the record_pause and record_resume notifications; onSnapShotPauseResumeClick
	 * reads it to choose resume or pause.
	 */
	private boolean isQucickRecordPause;
	/**
	 * True from the camera's capture start until photo_taken, burst_complete,
	 * precise_cont_complete or an error; initCaptureMode also forces it true when a self-timer is
	 * already running on the camera.
	 */
	private boolean isCapturing;
	/**
	 * Path reported by the quick-record completion; handleQuickRecordStop opens it, and
	 * onQuickRecordCompleteClick opens it and then clears it.
	 */
	public String quickRecordFilePath; // quick record mode


	/**
	 * Filled by initOptionMap from the key and value arrays below; onCaptureOptionChange turns a
	 * picked key into the option string sent to the camera.
	 */
	public HashMap<String, String> mTimerCaptureOptionMap = new HashMap<String, String>();
	public HashMap<String, String> mBurstOptionMap = new HashMap<String, String>();
	public HashMap<String, String> mTimerlapseOptionMap = new HashMap<String, String>();
	/************************************************************************************************/
	/******************************************* timer *****************************************************/
	private RecordTimerTask recordTimerTask;
	/**
	 * All three are built in the constructor; the quick-record one is discarded on cancel and
	 * rebuilt on the next start, while the other two are reused across restarts.
	 */
	private TimingCaptureTimerTask timingCaptureTimerTask;
	private QuickRecordTimerTask quickRecordTimerTask;


	/**************capture mode  options******************/
	String[] timerCaptureOptionKeys = new String[]{"3s", "5s", "10s", "15s"};
	/**
	 * Keys and values pair by index, so each pair of arrays must keep the same length and order;
	 * getCaptureModeOptionPosition searches the value arrays and getCaptureOptionKeys returns the
	 * key arrays.
	 */
	String[] timerCaptureOptionValues = new String[]{"3s", "5s", "10s", "15s"};

	String[] burstOptionKeys = new String[]{"3p/s", "5p/s", "7p/s", "7p/2s"};
	/**
	 * Burst and time-lapse values differ from their keys, so what the camera receives and Setting
	 * stores is the spaced value, e.g. key "5p/s" is sent as "5 p / s".
	 */
	String[] burstOptionValues = new String[]{"3 p / s", "5 p / s", "7 p / s", "7 p / 2s"};

	String[] timelapseOptionKey = new String[]{"0.5s", "1s", "2s", "5s", "10s", "30s", "60s"};
	String[] timelapseOptionValue = new String[]{"0.5 sec", "1.0 sec", "2.0 sec", "5.0 sec", "10.0 sec", "30.0 sec", "60.0 sec"};

	/******************************************************************************************************/
	public CameraMainController(Activity activity, CameraMainListener listener) {
		// Starts CameraNotificationService and registers the battery and RSSI receiver, both
		// undone in close(); the command helper then gets this controller as its callback, and the
		// capture mode with its options and the system mode are read from Setting. If Setting is
		// not loaded yet, both modes stay null until readModes or a camera reply sets them.
		this.activity = activity;
		this.listener = listener;
		this.service = new Intent(this.activity, CameraNotificationService.class);
		this.activity.startService(service);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(Intent.ACTION_POWER_CONNECTED);
		filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		this.activity.registerReceiver(mBatteryLevelReceiver, filter);
		this.mCommandHelper = new AmbaCommandHelper(this);
		initCaptureMode();
		initOptionMap();
		initCurrentMode();
		recordTimerTask = new RecordTimerTask();
		timingCaptureTimerTask = new TimingCaptureTimerTask();
		quickRecordTimerTask = new QuickRecordTimerTask();
	}

	/** For screens that report through a CameraControllerListener (the device tab). */
	public CameraMainController(Activity activity, CameraControllerListener listener) {
		// Wraps the other listener type in CameraControllerListener.Relay and keeps it in relay,
		// so setActive and resume can rebind it after unBindListener.
		this(activity, new CameraControllerListener.Relay(listener));
		this.relay = this.listener;
		// the camera's notifications (record started, photo taken ...) come to the controller, as
		// the live-control screen registers it; destroy() undoes this
		AntsSportsCameraSocketConnection.getInstance().registerNotificationHandler(this);
	}

	/**
	 * Leaves currentMode unchanged when system_mode is neither the record nor the capture name, so
	 * QuickRecordMode is never restored from Setting.
	 */
	private void initCurrentMode() {
		if (Setting.getInstance() != null) {
			String currentMode = Setting.getInstance().get("system_mode");
			if (CameraMode.RecordMode.toString().equals(currentMode)) {
				this.currentMode = CameraMode.RecordMode;
			} else if (CameraMode.CaptureMode.toString().equals(currentMode)) {
				this.currentMode = CameraMode.CaptureMode;
			}
		}
	}
	private void initOptionMap() {
		for (int i = 0; i < timerCaptureOptionKeys.length; ++i) {
			this.mTimerCaptureOptionMap.put(timerCaptureOptionKeys[i], timerCaptureOptionValues[i]);
		}

		for (int i = 0; i < burstOptionKeys.length; ++i) {
			this.mBurstOptionMap.put(burstOptionKeys[i], burstOptionValues[i]);
		}

		for (int i = 0; i < timelapseOptionKey.length; ++i) {
			this.mTimerlapseOptionMap.put(timelapseOptionKey[i], timelapseOptionValue[i]);
		}
	}

	// 初始化capture mode
	private void initCaptureMode() {
		// A capture_mode value that matches no mode leaves currentCaptureMode as it was. When
		// precise_self_running is on, a self-timer is already counting on the camera, so the mode
		// becomes TIMER and isCapturing true, which handleVFState and handleCaptureState use to
		// resume the countdown. Each mode's option is then reloaded from its saved setting, which
		// is also how a refused capture-mode change is rolled back.
		if (Setting.getInstance() != null) {
			if (CaptureMode.NORMAL.toString().equals(Setting.getInstance().get("capture_mode"))) {
				currentCaptureMode = CaptureMode.NORMAL;
			} else if (CaptureMode.BURST.toString().equals(Setting.getInstance().get("capture_mode"))) {
				currentCaptureMode = CaptureMode.BURST;
			} else if (CaptureMode.TIMELAPES.toString().equals(Setting.getInstance().get("capture_mode"))) {
				currentCaptureMode = CaptureMode.TIMELAPES;
			} else if (CaptureMode.TIMER.toString().equals(Setting.getInstance().get("capture_mode"))) {
				currentCaptureMode = CaptureMode.TIMER;
			}

			if ("on".equals(Setting.getInstance().get("precise_self_running"))) {
				currentCaptureMode = CaptureMode.TIMER;
				isCapturing = true;
			}

			CaptureMode.NORMAL.setOption("off");
			CaptureMode.TIMER.setOption(Setting.getInstance().get("precise_selftime"));
			CaptureMode.BURST.setOption(Setting.getInstance().get("burst_capture_number"));
			CaptureMode.TIMELAPES.setOption(Setting.getInstance().get("precise_cont_time"));
		}
	}
	private boolean isTimerCapture() {
		return CaptureMode.TIMER.equals(currentCaptureMode) && isCapturing;
	}

	private String getTimerOption() {// 实际上就是间隔时间
		// Falls back to "3s", the first timer option, when no option was loaded.
		return CaptureMode.TIMER.getOption() == null ? "3s" : CaptureMode.TIMER.getOption();
	}

	private String getMessage(int resource) {
		return activity.getResources().getString(resource);
	}

	private void setRecordState(boolean state) {
		isRecording = state;
	}

	private void setCaptureState(boolean state) {
		isCapturing = state;
	}

	/**
	 * Marks a time-lapse capture as running and moves the app into capture mode.
	 */
	private void setTimeLapesState(boolean state) {
		isCapturing = true;
		currentMode = CameraMode.CaptureMode;
		currentCaptureMode = CaptureMode.TIMELAPES;
	}

	/**
	 * Sends start or stop according to isRecording and shows the busy state; the flag itself flips
	 * only when start_video_record or video_record_complete arrives.
	 */
	private void onRecord() {
		if (!isRecording) {
			if (mCommandHelper != null) {
				mCommandHelper.sendStartRecord();
			}
			if (listener != null) {
				listener.onProcessing(true);
			}
		} else {
			if (mCommandHelper != null) {
				mCommandHelper.sendStopRecord();
			}
			if (listener != null) {
				listener.onProcessing(true);
			}
		}
	}

	/**
	 * While a time-lapse runs, a press stops it; while another capture runs, the user is only
	 * told. When idle it sends "mode;option", the same form setCaptureMode(String) parses from the
	 * start_photo_capture notification, so currentCaptureMode must be set by then.
	 */
	private void onCapture() {
		if (isCapturing) {
			if (CaptureMode.TIMELAPES.equals(currentCaptureMode)) {
				mCommandHelper.sendContinueCaptureStop();
				if (listener != null) {
					listener.onProcessing(true);
				}
			} else{
				notifyCapturingStatus();
			}
		} else {
			String param = currentCaptureMode.toString() + ";" + currentCaptureMode.getOption();
			mCommandHelper.sendTakePhotoWithMode(param);
			if (listener != null) {
				listener.onProcessing(true);
			}
		}
	}

	/**
	 * Stopping a quick record uses the ordinary stop-record command; the result returns as
	 * video_record_complete, which reaches handleQuickRecordStop because isQuickRecording is set
	 * and isRecording is not.
	 */
	private void onQuickRecord() {
		if (isQuickRecording) {
			mCommandHelper.sendStopRecord();
			if (listener != null) {
				listener.onProcessing(true);
			}
		} else {
			mCommandHelper.sendQuickRecordStart();
			if (listener != null) {
				listener.onProcessing(true);
			}
		}
	}

	/**
	 * cancelQuickRecordTimer discards the task object, so a start after a pause builds a new one
	 * whose progress begins again from quick_record_time.
	 */
	private void initQuickRecordTimer() {
		if (quickRecordTimerTask == null) {
			quickRecordTimerTask = new QuickRecordTimerTask();
		}
		quickRecordTimerTask.execute();
	}

	private void cancelQuickRecordTimer() {
		if (quickRecordTimerTask != null) {
			quickRecordTimerTask.close();
			quickRecordTimerTask = null;
		}

	}

	/**
	 * Restarts the countdown at time with one tick per second.
	 */
	private void initTimingCaputreTimerTask(int time) {
		if (timingCaptureTimerTask != null) {
			timingCaptureTimerTask.setTime(time);
			timingCaptureTimerTask.execute(1000);
		}
	}

	private void cancelTimingCaputreTimerTask() {
		if (timingCaptureTimerTask != null) {
			timingCaptureTimerTask.close();
		}
	}
	private void initGetRecordTimerTask() {
		if (recordTimerTask != null) {
			// Polls the record time every 800 ms; each AMBA_GET_RECORD_TIME reply reaches
			// handleGetRecordTime.
			recordTimerTask.execute(800);
		}
	}

	private void cancelGetRecordTimerTask() {
		if (recordTimerTask != null) {
			recordTimerTask.close();
		}
	}

	private void handleGetRecordTime(int time) {
		String recordTime = DateUtil.stringForTime(time);
		if (listener != null) {
			listener.onGetRecordTime(true, recordTime);
		}
	}

	/**
	 * handleQuickRecordStop resets quick_record_time to "0", so a non-zero value while the camera
	 * reports recording means a quick record was under way, and quick-record state is restored
	 * instead of a normal recording. The value must not be null here.
	 */
	private void handleRecordState() {
		if (isQuickRecording) {
			handleQuickRecordStart();
		} else if (!Setting.getInstance().get("quick_record_time").equals("0")) {
			handleQuickRecordStart();
		} else {
			handleRecordStart();
		}
	}

	/**
	 * Reconciles the app with an idle camera from saved values: a continuing time-lapse
	 * (precise_cont_capturing on) is reported as running. Otherwise a zero
	 * precise_self_remain_time means nothing is pending and the preview is restarted or reported
	 * off, and a non-zero value restarts the self-timer from the remaining seconds.
	 */
	private void handleIdleState() {
		if (Setting.getInstance() != null) {
			String cont_capturing = Setting.getInstance().get("precise_cont_capturing");
			if ("on".equals(cont_capturing)) {// step 1 get curent state
				String option = Setting.getInstance().get("precise_cont_time");// step 2 get current option
				setTimeLapesState(true);// step 3 set app state
				// step 4 issue callback
				if (listener != null) {
					listener.onStartTimeLapesCapture(true, false, getMessage(R.string.in_timelapes_capture), option, null);
				}
			} else if ("off".equals(cont_capturing)) {
				if ("0".equals(Setting.getInstance().get("precise_self_remain_time"))) {
					if (isPreviewEnable()) {
						mCommandHelper.sendResetVF();
					} else {
						if (listener != null) {
							listener.onReadyToPlay(false, getMessage(R.string.preview_off));
							listener.onProcessing(false);
						}
					}
				} else {
					if (isPreviewEnable()) {
						mCommandHelper.sendResetVF();
					}
					if (listener != null) {
						// The countdown starts only when a listener is bound, since this call sits
						// inside the null check.
						initTimingCaputreTimerTask(Integer.valueOf(Setting.getInstance().get("precise_self_remain_time")));
						listener.onStartTimerCapture(true, false, null, getTimerOption(), null);
					}

				}
			}
		}
	}

	/**
	 * isCapturing is set before the NORMAL branch calls isTimerCapture, so a NORMAL capture_mode
	 * while TIMER is already current is reported as a timer capture; the option passed on is
	 * whatever the mode constant holds.
	 */
	private void handleCaptureState() {
		if (Setting.getInstance() != null) {
			currentMode = CameraMode.CaptureMode;
			String captureMode = Setting.getInstance().get("capture_mode");
			setCaptureState(true);
			if (CaptureMode.NORMAL.toString().equals(captureMode)) {
				if (!isTimerCapture()) {
					currentCaptureMode = CaptureMode.NORMAL;
					if (listener != null) {
						if (isPreviewEnable()) {
							listener.onStartNormalCapture(true, true, null, null);
						} else {
							listener.onStartNormalCapture(true, false, getMessage(R.string.preview_off), null);
						}
					}
				} else {
					currentCaptureMode = CaptureMode.TIMER;
					if (listener != null) {
						if (isPreviewEnable()) {
							listener.onStartTimerCapture(true, true, null, currentCaptureMode.getOption(), null);
						} else {
							listener.onStartTimerCapture(true, false, getMessage(R.string.preview_off), currentCaptureMode.getOption(), null);
						}
					}
				}
			} else if (CaptureMode.BURST.toString().equals(captureMode)) {
				currentCaptureMode = CaptureMode.BURST;
				if (listener != null) {
					listener.onStartBurstCapture(true, false, getMessage(R.string.in_burst_capture), currentCaptureMode.getOption(), null);
				}
			} else if (CaptureMode.TIMELAPES.toString().equals(captureMode)) {
				currentCaptureMode = CaptureMode.TIMELAPES;
				setTimeLapesState(true);
				if (listener != null) {
					listener.onStartTimeLapesCapture(true, false, getMessage(R.string.in_timelapes_capture), currentCaptureMode.getOption(), null);
				}
			}
		}
	}

	/**
	 * When a self-timer is pending, as set up by initCaptureMode, the countdown restarts from
	 * precise_self_remain_time after the preview is reported ready.
	 */
	private void handleVFState() {
		if (listener != null) {
			listener.onReadyToPlay(true,null);
			listener.onProcessing(false);
		}
		if (isTimerCapture()) {

			if (listener != null) {
				if (isPreviewEnable()) {
					listener.onStartTimerCapture(true, true, null, currentCaptureMode.getOption(), null);
				} else {
					listener.onStartTimerCapture(true, false, getMessage(R.string.preview_off), currentCaptureMode.getOption(), null);
				}
			}
			initTimingCaputreTimerTask(Integer.valueOf(Setting.getInstance().get("precise_self_remain_time")));
		}
	}

	/**
	 * The preview flag passed on is true only when preview_status and dual_stream_status are both
	 * on; with preview on but dual stream off the screen gets the no_preview text. Record-time
	 * polling starts only when a listener is bound.
	 */
	private void handleRecordStart() {
		// step 1 : set state
		setRecordState(true);
		currentMode = CameraMode.RecordMode;
		if (Setting.getInstance() != null) {
			Setting.getInstance().update("system_mode", CameraMode.RecordMode.toString());
		}
		// step 2 : recallback
		if (listener != null) {
			if (isPreviewEnable()) {
				if ("on".equals(Setting.getInstance().get("dual_stream_status"))) {
					listener.onStartRecord(true, true, null, null);
				} else {
					listener.onStartRecord(true, false, getMessage(R.string.no_preview), null);
				}

			} else {
				listener.onStartRecord(true, false, getMessage(R.string.preview_off), null);
			}
			listener.onProcessing(false);
			initGetRecordTimerTask();
		}

	}

	/**
	 * Called for video_record_complete while isRecording; the camera's param goes to onStopRecord
	 * as is, and record-time polling stops.
	 */
	private void handleRecordComplete(String param) {
		// step 1 : set state
		setRecordState(false);
		// step 2:  record back
		if (listener != null) {
			if (isPreviewEnable()) {
				listener.onStopRecord(true, true, null, param);
			} else {
				listener.onStopRecord(true, false, getMessage(R.string.preview_off), param);
			}
			listener.onProcessing(false);
		}
		cancelGetRecordTimerTask();
	}

	/**
	 * The "mode;option" param is parsed first so currentCaptureMode matches what the camera
	 * started. For TIMER the "s" is stripped and the countdown starts only if digits alone remain,
	 * e.g. "10s" gives a 10-second countdown; TIMER leaves capture_mode unsaved while the other
	 * three kinds save it.
	 */
	private void handleStartTakePhoto(String param) {
		// step 1 :  set  state
		currentMode = CameraMode.CaptureMode;
		if (Setting.getInstance() != null) {
			Setting.getInstance().update("system_mode", CameraMode.CaptureMode.toString());
		}
		setCaptureState(true);
		setCaptureMode(param);
		//step 2 : record back
		if (CaptureMode.NORMAL.equals(currentCaptureMode)) {
			if (listener != null) {
				if (isPreviewEnable()) {
					listener.onStartNormalCapture(true, true, null, null);
				} else {
					listener.onStartNormalCapture(true, false, getMessage(R.string.preview_off), null);
				}
			}
			if (Setting.getInstance() != null) {
				Setting.getInstance().update("capture_mode", CaptureMode.NORMAL.toString());
			}
		} else if (CaptureMode.TIMER.equals(currentCaptureMode)) {
			if (listener != null) {
				if (isPreviewEnable()) {
					listener.onStartTimerCapture(true, true, null, currentCaptureMode.getOption(), null);
				} else {
					listener.onStartTimerCapture(true, false, getMessage(R.string.preview_off), currentCaptureMode.getOption(), null);
				}
				listener.onProcessing(false);
			}
			String optionParam = currentCaptureMode.getOption().replace("s", "");
			if (!TextUtils.isEmpty(optionParam) && (TextUtils.isDigitsOnly(optionParam))) {
				initTimingCaputreTimerTask(Integer.valueOf(optionParam));
			}
		} else if (CaptureMode.BURST.equals(currentCaptureMode)) {
			if (listener != null) {
				listener.onStartBurstCapture(true, false, getMessage(R.string.in_burst_capture), currentCaptureMode.getOption(), null);
				listener.onProcessing(false);
			}
			if (Setting.getInstance() != null) {
				Setting.getInstance().update("capture_mode", CaptureMode.BURST.toString());
			}
		} else if (CaptureMode.TIMELAPES.equals(currentCaptureMode)) {
			if (listener != null) {
				listener.onStartTimeLapesCapture(true, false, getMessage(R.string.in_timelapes_capture), currentCaptureMode.getOption(), null);
				listener.onProcessing(false);
			}
			if (Setting.getInstance() != null) {
				Setting.getInstance().update("capture_mode", CaptureMode.TIMELAPES.toString());
			}
		}
	}

	/**
	 * When normal capture or timer capture occurring, receive the notification, this method will be called.
	 */
	private void hadlePhotoTaken(String param) {
		setCaptureState(false);
		// BURST and any mode without a case send nothing here, since their ends come as
		// burst_complete or precise_cont_complete; TIMER also stops the countdown.
		switch (currentCaptureMode) {
			case NORMAL:
				if (listener != null) {
					if (isPreviewEnable()) {
						listener.onStopNormalCapture(true, true, null, param);
					} else {
						listener.onStopNormalCapture(true, false, getMessage(R.string.preview_off), param);
					}
				}
				break;
			case TIMER:
				cancelTimingCaputreTimerTask();
				if (listener != null) {
					if (isPreviewEnable()) {
						listener.onStopTimerCapture(true, true, null, currentCaptureMode.getOption(), param);
					} else {
						listener.onStopTimerCapture(true, false, getMessage(R.string.preview_off), currentCaptureMode.getOption(), param);
					}
				}
				break;
			case BURST:
				break;
		}

		if (listener != null) {
			listener.onProcessing(false);
		}
	}

	private void handleBurstComplete(String param) {
		setCaptureState(false);
		if (listener != null) {
			if (isPreviewEnable()) {
				listener.onStopBurstCapture(true, true, null, currentCaptureMode.getOption(), param);
			} else {
				listener.onStopBurstCapture(true, false, getMessage(R.string.preview_off), currentCaptureMode.getOption(), param);
			}
			listener.onProcessing(false);
		}
	}

	private void handleTimeLapesComplete(String param) {
		setCaptureState(false);
		if (listener != null) {
			if (isPreviewEnable()) {
				listener.onStopTimerLapesCapture(true, true, null, currentCaptureMode.getOption(), param);
			} else {
				listener.onStopTimerLapesCapture(true, false, getMessage(R.string.preview_off), currentCaptureMode.getOption(), param);
			}
			listener.onProcessing(false);
		}
	}
	private void handleVfStart() {
		if (listener != null) {
			if (isPreviewEnable()) {
				listener.onReadyToPlay(true, null);
			}
			listener.onProcessing(false);
		}
	}
	/**
	 * A type of "battery" is sent with the camera-battery flag true and any other type with it
	 * false; an empty param is dropped.
	 */
	private void handleGetBatteryLevel(String type, String param) {
		if (listener != null && !TextUtils.isEmpty(param)) {
			if (type.equals("battery")) {
				listener.onGetCameraBatteryLevel(true, true, param, null);
			} else {
				listener.onGetCameraBatteryLevel(true, false, param, null);
			}
		}
	}

	/**
	 * A take-photo reply counts as a PIV start only while recording; otherwise nothing happens.
	 */
	private void handleTakePhoto() {
		if (isRecording) {
			if (listener != null) {
				listener.onStartPiv(true, null);
			}
		}
	}

	/**
	 * The param must contain ';': the text before the first one names the mode and the rest is the
	 * option. NORMAL with an option other than "off" means a self-timer, so the mode becomes
	 * TIMER. Each option is saved under its own setting key, and an unknown mode name keeps the
	 * current mode but still gives it the new option.
	 */
	private void setCaptureMode(String param) {
		if (!TextUtils.isEmpty(param) && Setting.getInstance() != null) {
			String captureMode = param.substring(0, param.indexOf(";"));
			String option = param.substring(param.indexOf(";") + 1);
			if (captureMode.equals(CaptureMode.NORMAL.toString())) {
				if ("off".equals(option)) {
					currentCaptureMode = CaptureMode.NORMAL;
				} else {
					currentCaptureMode = CaptureMode.TIMER;
					Setting.getInstance().update("precise_selftime", option);
				}
			} else if (captureMode.equals(CaptureMode.BURST.toString())) {
				currentCaptureMode = CaptureMode.BURST;
				Setting.getInstance().update("burst_capture_number", option);
			} else if (captureMode.equals(CaptureMode.TIMELAPES.toString())) {
				currentCaptureMode = CaptureMode.TIMELAPES;
				Setting.getInstance().update("precise_cont_time", option);
			}
			currentCaptureMode.setOption(option);
		}
	}

	/**
	 * A missing Setting or preview_status counts as off.
	 */
	public boolean isPreviewEnable() {
		boolean enable = false;
		if (Setting.getInstance() != null) {
			String status = Setting.getInstance().get("preview_status");
			if (status != null) {
				enable = "on".equals(status);
			}
		}
		return enable;
	}

	/**
	 * Also entered from handleRecordState when the camera reports recording with quick_record_time
	 * set.
	 */
	private void handleQuickRecordStart() {
		isQuickRecording = true;
		currentMode = CameraMode.QuickRecordMode;
		initQuickRecordTimer();
		if (listener != null) {
			if (isPreviewEnable()) {
				listener.onStartQuickRecord(true, true, null, null);
			} else {
				listener.onStartQuickRecord(true, false, getMessage(R.string.preview_off), null);
			}
			listener.onProcessing(false);
		}
	}

	/**
	 * Pausing cancels and discards the progress timer; resuming builds a new one.
	 */
	private void handleQuickRecordPause() {
		isQucickRecordPause = true;
		cancelQuickRecordTimer();
		if (listener != null) {
			if (isPreviewEnable()) {
				listener.onPauseQuickRecord(true, true, null, null);
			} else {
				listener.onPauseQuickRecord(true, false, getMessage(R.string.preview_off), null);
			}

			listener.onProcessing(false);
		}
	}

	private void handleQuickRecordResume() {
		isQucickRecordPause = false;
		initQuickRecordTimer();
		if (listener != null) {
			if (isPreviewEnable()) {
				listener.onResumeQuickRecord(true, true, null, null);
			} else {
				listener.onResumeQuickRecord(true, false, getMessage(R.string.preview_off), null);
			}
			listener.onProcessing(false);
		}
	}

	/**
	 * After the timer stops, quick_record_time is reset to "0", which handleRecordState relies on,
	 * and video_resolution is fetched again; its reply updates Setting in onReceiveMessage. With a
	 * listener bound and a path reported, the editor opens when Utility.isSupport() is true,
	 * otherwise the share screen. The flags are cleared last, so quick-record state still holds
	 * during the listener callbacks.
	 */
	private void handleQuickRecordStop(String param) {
		quickRecordFilePath = param;
		// step 1 : cancel timer
		cancelQuickRecordTimer();
		//step 2 : record back
		Setting.getInstance().update("quick_record_time", "0");
		mCommandHelper.sendGetSetting("video_resolution");
		if (listener != null) {
			if (isPreviewEnable()) {
				listener.onStopQuickRecord(true, true, null, null);
			} else {
				listener.onStopQuickRecord(true, false, getMessage(R.string.preview_off), null);
			}
			listener.onProcessing(false);
			if (!TextUtils.isEmpty(quickRecordFilePath)) {
				if (Utility.isSupport()) {
					Intent intent = new Intent(activity, QuickRecordEditActivity.class);
					intent.putExtra("path", quickRecordFilePath);
					activity.startActivity(intent);
				} else {
					Intent intent = new Intent(activity, CameraQuickRecordShareActivity.class);
					intent.putExtra("path", quickRecordFilePath);
					activity.startActivity(intent);
				}
			}
		}
		isQucickRecordPause = false;
		isQuickRecording = false;
	}

	/**********************************************  error handler  *************************************************************************/
	/**
	 * Ends the running record, capture or quick record after a camera error and passes the message on.
	 */
	private void onErrorOccured(String param) {
		// Only the first active state, in the order record, capture, quick record, is ended; the
		// message, which is null for the muxer limit notifications, is passed on in every case.
		if (isRecording) {
			setRecordState(false);
			if (listener != null) {
				if (isPreviewEnable()) {
					listener.onStopRecord(false, true, null, null);
				} else {
					listener.onStopRecord(false, false, getMessage(R.string.preview_off), null);
				}
			}
			cancelGetRecordTimerTask();

		} else if (isCapturing) {
			setCaptureState(false);
			switch (currentCaptureMode) {
				case NORMAL:
					if (listener != null) {
						if (isPreviewEnable()) {
							listener.onStopNormalCapture(false, true, null, null);
						} else {
							listener.onStopNormalCapture(false, false, null, null);
						}
					}
					break;
				case TIMER:
					if (listener != null) {
						if (isPreviewEnable()) {
							listener.onStopTimerCapture(false, true, null, null, null);
						} else {
							listener.onStopTimerCapture(false, false, null, null, null);
						}
					}
					break;
				case BURST:
					if (listener != null) {
						if (isPreviewEnable()) {
							listener.onStopBurstCapture(false, true, null, null, null);
						} else {
							listener.onStopBurstCapture(false, false, null, null, null);
						}
					}
					break;
				case TIMELAPES:
					if (listener != null) {
						if (isPreviewEnable()) {
							listener.onStopTimerLapesCapture(false, true, null, null, null);
						} else {
							listener.onStopTimerLapesCapture(false, false, null, null, null);
						}
					}
					break;
			}
			// The self-timer countdown is stopped whichever capture kind failed.
			cancelTimingCaputreTimerTask();

		} else if (isQuickRecording) {
			cancelQuickRecordTimer();
			if (listener != null) {
				if (isPreviewEnable()) {
					listener.onStopQuickRecord(false, true, null, null);
				} else {
					listener.onStopQuickRecord(false, false, getMessage(R.string.preview_off), null);
				}
			}
			isQucickRecordPause = false;
			isQuickRecording = false;
		}

		if (listener != null) {
			listener.onNotificationReceive(param);
		}
	}

	/**
	 * Maps the camera's rval to a user text, with operation_failed for unknown codes.
	 * SD_CARD_NEED_FORMAT returns the literal sdCardNeedFormat rather than a resource text.
	 * NO_SD_CARD also vibrates the phone, so listener must be set; every caller checks it before
	 * calling.
	 */
	private String getErrorMessage(int returnCode) {
		String message;
		switch (returnCode) {
			case ErrorCode.NO_MORE_SPACE:
				message = getMessage(R.string.no_more_space);
				break;
			case ErrorCode.SYSTEM_BUSY:
				message = getMessage(R.string.system_busy);
				break;
			case ErrorCode.NO_SD_CARD:
				message = getMessage(R.string.no_sd_card);
				listener.onPhoneVibrating();
				break;
			case ErrorCode.LOW_LEVEL_SD_CARD:
				message = getMessage(R.string.low_level_sd_card);
				break;
			case ErrorCode.INVALID_PARAM:
				message = getMessage(R.string.unsurported_sw_version);
				break;
			case ErrorCode.SD_CARD_NEED_FORMAT:
				message = "sdCardNeedFormat";
				break;
			case ErrorCode.PIV_NOT_ALLOWED:
				message = getMessage(R.string.piv_not_allowed);
				break;
			default:
				message = getMessage(R.string.operation_failed);
		}
		return message;
	}

	/***************************************** bind and unBind listener ************************************************************/
	public void bindListener(CameraMainListener listener) {
		// Replaces the listener without replaying any state to the new one.
		this.listener = listener;
		if (quickRecordFilePath != null) {

		}
	}

	public void unBindListener() {
		this.listener = null;
	}


	/**
	 * Any system_mode other than the capture name, including none, reads as RecordMode.
	 */
	public CameraMode getCameraMode() {
		if (Setting.getInstance() != null) {
			String currentMode = Setting.getInstance().get("system_mode");
			if (CameraMode.CaptureMode.toString().equals(currentMode)) {
				return CameraMode.CaptureMode;
			}
		}
		return CameraMode.RecordMode;
	}

	public void onCaptureRecordClick() {
		// A mode still unknown (the controller built before the camera told it) goes by the saved one.
		switch (currentMode != null ? currentMode : getCameraMode()) {
			case RecordMode:
				onRecord();
				break;
			case CaptureMode:
				onCapture();
				break;
			case QuickRecordMode:
				onQuickRecord();
				break;
		}
	}

	/**
	 * Returns true only when Setting is loaded, the mode is record or capture and nothing is
	 * running, so the caller may go on with its own action. While recording it sends a PIV unless
	 * piv_enable is off; while capturing it tells the user what is running. QuickRecordMode and a
	 * null mode give false.
	 */
	public boolean onFuctionClick() {
		boolean result = false;
		if (Setting.getInstance() == null) {
			result = false;
		} else if (CameraMode.RecordMode.equals(currentMode)) {
			if (isRecording) {
				if ("off".equals(Setting.getInstance().get("piv_enable"))) {
					if (listener != null) {
						listener.onNotificationReceive(getMessage(R.string.can_not_piv_in_current_resolution));
					}
				} else {
					mCommandHelper.sendPIV();
					isPiv = true;
					if (listener != null) {
						listener.onProcessing(true);
					}
				}

			} else {
				result = true;
			}
		} else if (CameraMode.CaptureMode.equals(currentMode)) {
			if (isCapturing) {
				notifyCapturingStatus();
			} else {
				result = true;
			}
		}
		return result;
	}

	private void notifyCapturingStatus() {
		switch (currentCaptureMode) {
			case NORMAL:
				if (listener != null) {
					listener.onNotificationReceive(getMessage(R.string.in_caputring_not_surppor_change));
				}
				break;
			case BURST:
				if (listener != null) {
					listener.onNotificationReceive(getMessage(R.string.in_burst_capture));
				}
				break;
			case TIMELAPES:
				if (listener != null) {
					listener.onNotificationReceive(getMessage(R.string.in_timelapes_capture));
				}
				break;
			case TIMER:
				if (listener != null) {
					listener.onNotificationReceive(getMessage(R.string.in_timer_capturing));
				}
				break;
		}
	}
	/*************************************************** Zoom Operator  ***************************************************************/
	public void onChangeZoom(int offset) {
		// Ignored while capturing, or when already at 0 and moving down or at 100 and moving up.
		// Before the first zoom-info reply the offset is only stored and the camera is asked for
		// its zoom; that reply adds the camera's value, e.g. an offset of 10 with the camera at 30
		// leaves 40, and no set command is sent.
		if (isCapturing
				|| ((mCurrentZoomInfo <= 0 && offset < 0) ||
				(mCurrentZoomInfo >= 100 && offset > 0))) {
			return ;
		}

		if (!isZoomInfoInited) {
			this.mCurrentZoomInfo = offset;
			mCommandHelper.sendGetDigitalZoomInfo("current");
		} else {
			mCurrentZoomInfo = mCurrentZoomInfo+offset;
			mCommandHelper.sendSetDigitalZoom("fast", "" + mCurrentZoomInfo);
		}
	}

	/**
	 * Maps progress 0 to 100 onto x1.0 to x5.0, one whole step per 25 and one tenth per 2.5: 37
	 * gives 37/25+1 = 2 and (37%25)/2.5 = 4.8, cut to 4, so "x2.4"; 50 gives "x3.0". Values at or
	 * past the ends show x1.0 or x5.0.
	 */
	public String calcZoom(int progress) {
		StringBuilder result = new StringBuilder("x");
		if (progress <= 0) {
			result.append("1.0");
		} else if (progress >= 100) {
			result.append("5.0");
		} else {
			result.append(progress / 25+1);
			result.append(".");
			result.append((int)((progress%25) / 2.5f));
		}
		return result.toString();
	}

	/**
	 * Returns the held value at once; if none is known yet the camera is asked and the screen
	 * shows busy until onGetZoomInfo arrives.
	 */
	public int getZoom() {
		if (!isZoomInfoInited) {
			mCommandHelper.sendGetDigitalZoomInfo("current");
			if (listener != null) {
				listener.onProcessing(true);
			}
		}
		return mCurrentZoomInfo;
	}

	/**
	 * Clamps to 0..100, e.g. 130 becomes 100, and sends the result as an absolute fast zoom.
	 */
	public void onZoomChanged(int progress) {
		if (progress < 0) {
			progress = 0;
		} else if (progress > 100) {
			progress = 100;
		}
		mCurrentZoomInfo = progress;
		mCommandHelper.sendSetDigitalZoom("fast", ""+mCurrentZoomInfo);
	}

	public void onGetCameraBatteryLevel() {
		mCommandHelper.sendGetBatteryLevel();
	}

	public void onGetZoomInfo() {
		mCommandHelper.sendGetDigitalZoomInfo("current");
	}
	/**
	 * Synchronized, while isRecording() below is not; both read the same volatile field.
	 */
	public synchronized boolean getRecordState() {
		return isRecording;
	}

	/**
	 * video_resolution is split on spaces and its third word is the ratio, so "1920x1080 60P 16:9"
	 * gives "16:9"; photo_size's third word ends in ')', which is cut off. Returns null when
	 * Setting or currentMode is missing.
	 */
	public String getAspactRatio() {
		String result = null;
		if (Setting.getInstance() != null) {
			if (currentMode != null) {
				switch (currentMode) {
					case RecordMode:
						String[] videoAttributes = Setting.getInstance().get("video_resolution").split(" ");
						result = videoAttributes[2];
						break;
					case CaptureMode:
						String[] photoAttributes = Setting.getInstance().get("photo_size").split(" ");
						result = photoAttributes[2].substring(0, photoAttributes[2].indexOf(")"));
						break;
					case QuickRecordMode:
						result = QUICK_RECORD_MODE_ASPECTRATIO;
						break;
					default:
						break;
				}
			}
		}
		return result;
	}
	/**
	 * Reorders the words into size | ratio | rate: "1920x1080 60P 16:9" gives "1920x1080 | 16:9 |
	 * 60P". For photo_size the second word after '(' is the resolution and the third word up to
	 * ')' the ratio, so a value shaped "12M (4000x3000 4:3)" gives "4000x3000 | 4:3 | 12M".
	 */
	public String getResolution() {
		String result = null;
		if (currentMode != null) {
			if (Setting.getInstance() != null) {
				switch (currentMode) {
					case RecordMode: {
						String[] values = Setting.getInstance().get("video_resolution").split(" ");
						result = values[0] + " | " + values[2] + " | " + values[1];
					}
					break;
					case CaptureMode: {
						String[] values = Setting.getInstance().get("photo_size").split(" ");
						String mSize = values[0];
						String mAspectRatio = values[2].substring(0, values[2].indexOf(")"));
						String mResolution = values[1].substring(values[1].indexOf("(") + 1);
						result = mResolution + " | " + mAspectRatio + " | " + mSize;
					}
					break;
					case QuickRecordMode:
						result = QUICK_RECORD_MODE_RESOLUTION;// 640x480 | 4:3 | 30P
						break;
				}
			}
		}
		return result;
	}

	public CameraMode getCurrentMode() {
		return this.currentMode;
	}
	/**
	 * Unlike getCameraMode, any value other than the record name reads as CaptureMode here;
	 * Setting and system_mode must both be present.
	 */
	public CameraMode getSystemMode() {
		return Setting.getInstance().get("system_mode").equals(CameraMode.RecordMode.toString()) ?
				CameraMode.RecordMode : CameraMode.CaptureMode;
	}

	public CaptureMode getCurrentCaptureMode() {
		return this.currentCaptureMode;
	}

	public RecordMode getCurrentRecordeMode() {
		return this.currentRecordMode;
	}

	/**
	 * Finds the mode's option among the display values, e.g. TIMELAPES holding "2.0 sec" gives 2;
	 * no match, and NORMAL, give 0. For the three searched modes the option must not be null.
	 */
	public int getCaptureModeOptionPosition(CaptureMode mode) {
		int position = 0;
		switch (mode) {
			case TIMER:
				for (int i = 0; i < timerCaptureOptionValues.length; ++i) {
					if (mode.getOption().equals(timerCaptureOptionValues[i])) {
						position = i;
						break;
					}
				}
				break;
			case BURST:
				for (int i = 0; i < burstOptionValues.length; ++i) {
					if (mode.getOption().equals(burstOptionValues[i])) {
						position = i;
						break;
					}
				}
				break;
			case TIMELAPES:
				for (int i = 0; i < timelapseOptionValue.length; ++i) {
					if (mode.getOption().equals(timelapseOptionValue[i])) {
						position = i;
						break;
					}
				}
				break;
			default:
				break;
		}
		return position;
	}

	/**
	 * While anything runs, only a message for the current mode is shown, so currentMode must be
	 * set then. Otherwise the file screen opens with currentMode as the "mode" extra if
	 * sd_card_status is "insert" in any letter case; else the phone vibrates and no_sd_card is
	 * shown.
	 */
	public void onFileManageClick() {
		if (isRecording || isCapturing || isQuickRecording) {
			switch (currentMode) {
				case RecordMode:
					if (listener != null) {
						listener.onNotificationReceive(getMessage(R.string.in_recording));
					}
					break;
				case CaptureMode:
					notifyCapturingState();
					break;
				case QuickRecordMode:
					if (listener != null) {
						listener.onNotificationReceive(getMessage(R.string.in_quick_recording));
					}
					break;
			}
		} else {
			if ("insert".equalsIgnoreCase(Setting.getInstance().get("sd_card_status"))) {
				Intent intent = new Intent(activity, CameraFileManageActivityV2.class);
				intent.putExtra("mode", currentMode);
				activity.startActivity(intent);
			} else if (listener != null) {
				listener.onPhoneVibrating();
				listener.onNotificationReceive(getMessage(R.string.no_sd_card));
			}
		}
	}

	/**
	 * Acts only during a quick record; the pause flag flips when the record_pause or record_resume
	 * notification comes back.
	 */
	public void onSnapShotPauseResumeClick() {
		if (isQuickRecording) {
			if (isQucickRecordPause) {
				mCommandHelper.sendQuickRecordResume();
				if (listener != null) {
					listener.onProcessing(true);
				}
			} else {
				mCommandHelper.sendQuickRecordPause();
				if (listener != null) {
					listener.onProcessing(true);
				}
			}
		}
	}

	/**
	 * Clears the path after opening it, so a second call passes a null path; with no listener
	 * bound nothing happens.
	 */
	public void onQuickRecordCompleteClick() {
		if (listener != null) {
			Intent intent = new Intent(activity, QuickVideoActivity.class);
			intent.putExtra("path", quickRecordFilePath);
			activity.startActivity(intent);
			quickRecordFilePath = null;
		}
	}

	public void onCameraSettingClick() {
		if (isRecording || isCapturing || isQuickRecording) {
			switch (currentMode) {
				case RecordMode:
					if (listener != null) {
						listener.onNotificationReceive(getMessage(R.string.in_recording));
					}
					break;
				case CaptureMode:
					notifyCapturingState();
					break;
				case QuickRecordMode:
					if (listener != null) {
						listener.onNotificationReceive(getMessage(R.string.in_quick_recording));
					}
					break;
			}
		} else {
			Intent intent = new Intent(activity, CameraSettingActivity.class);
			activity.startActivity(intent);
		}
	}

	public void onCameraBalanceClick() {

	}

	public boolean isRecording() {
		return isRecording;
	}

	public boolean isQuickRecording() {
		return isQuickRecording;
	}
	public boolean isCapturing() {
		return isCapturing;
	}

	/**
	 * Playback is allowed with preview on and no capture running; during a recording it also needs
	 * dual_stream_status other than "off".
	 */
	public boolean isPlayVideoEnable() {
		boolean result = false;
		if (Setting.getInstance() == null) {
			result = false;
		} else if (!isPreviewEnable()) {
			result = false;
		} else if (isCapturing) {
			result = false;
		} else if (isRecording) {
			if ("off".equals(Setting.getInstance().get("dual_stream_status"))) {
				result = false;
			} else {
				result = true;
			}
		} else {
			result = true;
		}
		return result;
	}

	private void notifyCapturingState() {
		if (listener != null) {
			if (CaptureMode.BURST.equals(currentCaptureMode)) {
				listener.onNotificationReceive(getMessage(R.string.in_burst_capture));
			} else if (CaptureMode.NORMAL.equals(currentCaptureMode)) {
				listener.onNotificationReceive(getMessage(R.string.in_caputring_not_surppor_change));

			} else if (CaptureMode.TIMELAPES.equals(currentCaptureMode)) {
				listener.onNotificationReceive(getMessage(R.string.in_timelapes_capture));
			} else if (CaptureMode.TIMER.equals(currentCaptureMode)) {

				listener.onNotificationReceive(getMessage(R.string.in_timer_capturing));
			}
		}
	}
	/**
	 * Reports only the first blocking state, in the order recording, quick record, capturing.
	 */
	private boolean isCameraModeChangeable() {
		boolean result = true;
		if (isRecording) {
			if (listener != null) {
				listener.onNotificationReceive(getMessage(R.string.in_recording));
			}
			result = false;
		} else if (isQuickRecording) {
			if (listener != null) {
				listener.onNotificationReceive(getMessage(R.string.in_quick_recording));
			}
			result = false;
		} else if (isCapturing) {
			notifyCapturingState();
			result = false;
		}
		return result;
	}

	/**
	 * Does nothing while anything runs; QuickRecordMode sends "record", the same value as
	 * RecordMode.
	 */
	public void sendChangeMode(CameraMode mode) {
		if (!isRecording && !isCapturing && !isQuickRecording) {
			switch (mode) {
				case CaptureMode:
					mCommandHelper.sendSetSetting("system_mode", "capture");
					break;
				case RecordMode:
				case QuickRecordMode:
					mCommandHelper.sendSetSetting("system_mode", "record");
					break;
			}
		}
	}

	/***************************************** changeMode  and disableModeChangedEvent *************************************************/
	public boolean onCameraModeChange(CameraMode newMode) {
		// Changes only the local mode and returns whether it changed; the camera is told
		// separately, as setCameraMode does through sendChangeMode. A null current mode accepts
		// any new mode.
		boolean result = false;

		// 判断contoller是不是能进行mode切换。
		if (!isCameraModeChangeable()) {
			result = false;
		} else if (currentMode == null) { // 对应于一开始的情况
			currentMode = newMode;
			result = true;

		} else if (currentMode.equals(newMode)) { // 如果切换的mode和之前的mode一样，不进行切换
			result = false;
		} else {// 两个模式不相同。
			switch (newMode) {
				case CaptureMode:
					if (!CameraMode.CaptureMode.equals(currentMode)) {
						currentMode = newMode;
						result = true;
					}
					break;
				case RecordMode:
					if (!CameraMode.RecordMode.equals(currentMode)) {
						currentMode = newMode;
						result = true;
					}
					break;
				case QuickRecordMode:
					if (!CameraMode.QuickRecordMode.equals(currentMode)) {
						currentMode = newMode;
						result = true;
					}
					break;
				default:
					currentMode = newMode;
					result = true;
			}
		}
		return result;
	}

	/**
	 * Sets the mode without the busy checks of onCameraModeChange.
	 */
	public void  changeCameraMode(CameraMode newMode) {
		currentMode = newMode;
	}

	/**
	 * The command goes out first and currentCaptureMode switches at once; the AMBA_SET_CAPTUREMODE
	 * reply then saves it, or on an error the saved mode is reloaded through initCaptureMode. The
	 * parameter shadows the field, hence the this. prefixes.
	 */
	public void onCaptureModeChange(CaptureMode currentCaptureMode) {
		String param = currentCaptureMode.toString() + ";" + currentCaptureMode.getOption();
		mCommandHelper.sendSetCaptureMode(param);
		if (listener != null) {
			listener.onProcessing(true);
		}
		this.originalCaptureMode = this.currentCaptureMode;
		this.currentCaptureMode = currentCaptureMode;
	}

	/**
	 * Looks up the display value for the picked key, e.g. "5p/s" becomes "5 p / s", sets it on the
	 * current constant and sends "mode;option". An unknown key sets a null option, and NORMAL
	 * keeps its option.
	 */
	public void onCaptureOptionChange(String option) {
		if (isCapturing) {
			notifyCapturingState();
		} else {
			if (listener != null) {
				listener.onProcessing(true);
			}
			switch (currentCaptureMode) {
				case TIMER:
					this.currentCaptureMode.setOption(mTimerCaptureOptionMap.get(option));
					break;
				case BURST:
					this.currentCaptureMode.setOption(mBurstOptionMap.get(option));
					break;
				case TIMELAPES:
					this.currentCaptureMode.setOption(mTimerlapseOptionMap.get(option));
					break;
			}

			this.mCommandHelper.sendSetCaptureMode(this.currentCaptureMode.toString() + ";" + this.currentCaptureMode.getOption());
		}

	}

	/**
	 * The reply lands in onReceiveMessage's app_status branch, which brings all state flags in
	 * line with the camera.
	 */
	public void onGetAppStatus() {
		mCommandHelper.sendGetSetting("app_status");
	}

	/**
	 * Stops all three timers and the file-control helper, then unregisters the receiver and stops
	 * the service the constructor started. Call it once per controller, as unregisterReceiver
	 * throws for a receiver that is no longer registered.
	 */
	public void close() {
		cancelQuickRecordTimer();
		cancelGetRecordTimerTask();
		cancelTimingCaputreTimerTask();
		CameraFileControlUtil.getInstance().stop();
		CameraFileControlUtil.getInstance().clear();
		activity.unregisterReceiver(mBatteryLevelReceiver);
		activity.stopService(service);
	}

	/**
	 * While a capture runs or time-lapse is the chosen mode, a shake can only send a PIV, and only
	 * during a recording with none pending; otherwise it calls onCapture, which takes a photo in
	 * the current capture mode.
	 */
	public void onShakingTakePhoto() {
		if (isCapturing || currentCaptureMode.equals(CaptureMode.TIMELAPES)) {
			if (isRecording && !isPiv) {
				mCommandHelper.sendPIV();
				if (listener != null) {
					listener.onProcessing(true);
				}
			}
		} else {
			onCapture();
		}
	}

	/************************************ call back interface ******************************************************************/
	@Override
	public void onReceiveMessage(final CameraMessage message, final JSONObject json) {
		// Without loaded settings every reply is dropped, since the handlers read and write
		// Setting.
		if (Setting.getInstance() == null) {
			return;
		}

		// Replies are handled on the UI thread, so flag changes and listener calls happen there.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String type = json.optString("type");
				Object param = json.opt("param");
				switch (message.getCommand()) {
					case AmbaCommand.AMBA_GET_SETTING: // get setting
						// An app_status reply saves the status, brings the flags in line through
						// the matching handle method, then posts a CameraStateEvent on the default
						// EventBus.
						if ("app_status".equals(type)) {
							Setting.getInstance().update("app_status", (String) param);
							if ("record".equals(param)) {
								handleRecordState();
							} else if ("idle".equals(param)) {
								handleIdleState();
							} else if ("capture".equals(param)) {
								handleCaptureState();
							} else if ("vf".equals(param)) {
								handleVFState();
							}
							EventBus.getDefault().post(new CameraStateEvent((String) param, false, 0));
						} else if("video_resolution".equals(type)){
							Setting.getInstance().update("video_resolution", (String) param);
						} else if ("system_mode".equals(type)) {
							Setting.getInstance().update("system_mode", (String) param);
							// With a screen bound, currentMode is left to the screen; unbound, it
							// follows the camera.
							if (listener == null) {
								currentMode = getSystemMode();
							}
						}
						break;
					case AmbaCommand.AMBA_TAKE_PHOTO: // take photo
						handleTakePhoto();
						break;
					case AmbaCommand.AMBA_GET_BATTERY_LEVEL: // battery level
						handleGetBatteryLevel(type, (String) param);
						break;
					case AmbaCommand.AMBA_QUICK_RECORD_START: // quick record start
						// Only the flag is set here; the start_quick_record notification does the
						// rest.
						isQuickRecording = true;
						break;
					case AmbaCommand.AMBA_GET_RECORD_TIME: // record time
						if (param != null) {
							// The reply's param must be an Integer for this cast.
							handleGetRecordTime(((Integer) param).intValue());
						}
						break;
					case AmbaCommand.AMBA_SET_CAPTUREMODE: // set capture mode
						setCaptureModeSusscess();
						break;
					case AmbaCommand.AMBA_DIGITAL_ZOOM_INFO: // digital zoom info
						isZoomInfoInited = true;
						// Added, not assigned; see onChangeZoom for how a stored offset combines
						// with the camera's value.
						mCurrentZoomInfo += json.optInt("param");
						if (listener != null) {
							listener.onProcessing(false);
							listener.onGetZoomInfo(true, mCurrentZoomInfo);
						}
						break;
				}
			}
		});
	}

	/**
	 * Tells the screen the change held, with the option's list position, and saves capture_mode
	 * plus the option under the mode's own key; NORMAL saves only capture_mode.
	 */
	private void setCaptureModeSusscess() {
		if (listener != null) {
			listener.onProcessing(false);
			listener.onChangeCaptureMode(true, null);
			listener.onChangeCaptureOption(true, getCaptureModeOptionPosition(currentCaptureMode), null);
		}

		if (Setting.getInstance() != null) {
			Setting.getInstance().update("capture_mode", currentCaptureMode.toString());
			switch (currentCaptureMode) {
				case TIMER:
					Setting.getInstance().update("precise_selftime", currentCaptureMode.getOption());
					break;
				case BURST:
					Setting.getInstance().update("burst_capture_number", currentCaptureMode.getOption());
					break;
				case TIMELAPES:
					Setting.getInstance().update("precise_cont_time", currentCaptureMode.getOption());
					break;
			}
		}
	}

	@Override
	public void onReceiveErrorMessage(final CameraMessage message, final JSONObject json) {
		// Each failed command ends the busy state, and record and quick-record failures are
		// reported with the text getErrorMessage gives for the reply's rval; only PIV and
		// capture-mode errors change state here.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (message.getCommand()) {
					case AmbaCommand.AMBA_RECORD_START: // start record
						if (listener != null) {
							if (isPreviewEnable()) {
								listener.onStartRecord(false, true, null, getErrorMessage(json.optInt("rval")));
							} else {
								listener.onStartRecord(false, false, getMessage(R.string.preview_off), getErrorMessage(json.optInt("rval")));
							}
							listener.onProcessing(false);
						}
						break;
					case AmbaCommand.AMBA_RECORD_STOP: // stop record
						if (listener != null) {
							if (isPreviewEnable()) {
								listener.onStopRecord(false, true, null, getErrorMessage(json.optInt("rval")));
							} else {
								listener.onStopRecord(false, false, getMessage(R.string.preview_off), getErrorMessage(json.optInt("rval")));
							}
							listener.onProcessing(false);
						}
						break;
					case AmbaCommand.AMBA_CONTINUE_CAPTURE_STOP:
						if (listener != null) {
							listener.onProcessing(false);
						}
						break;
					case AmbaCommand.AMBA_QUICK_RECORD_START: // quick record start
						if (listener != null) {
							if (isPreviewEnable()) {
								listener.onStartQuickRecord(false, true, null, getErrorMessage(json.optInt("rval")));
							} else {
								listener.onStartQuickRecord(false, false, getMessage(R.string.preview_off), getErrorMessage(json.optInt("rval")));
							}
							listener.onProcessing(false);
						}
						break;
					case AmbaCommand.AMBA_GET_RECORD_TIME: // record time
						if (listener != null) {
							listener.onGetRecordTime(false, null);
						}
						break;
					case AmbaCommand.AMBA_TAKE_PHOTO_WITH_MODE:
						if (listener != null) {
							listener.onNotificationReceive(getErrorMessage(json.optInt("rval")));
							listener.onProcessing(false);
						}
						break;
					case AmbaCommand.AMBA_PIV: // piv
						isPiv = false;
						if (listener != null) {
							listener.onStartPiv(false, getMessage(R.string.piv_not_allowed));
							listener.onProcessing(false);
						}
						break;
					case AmbaCommand.AMBA_SET_CAPTUREMODE: // set capture mode
						int errorCode = json.optInt("rval");
						// OPERATION_UNSUPPROTED is taken as success, so the local capture mode
						// stays and is saved.
						if(errorCode == ErrorCode.OPERATION_UNSUPPROTED) {
							setCaptureModeSusscess();
						} else {
							// 错误情况下恢复当前mode
							initCaptureMode();
							if (listener != null) {
								listener.onProcessing(false);
								listener.onChangeCaptureMode(false, getMessage(R.string.set_failed));
								listener.onChangeCaptureOption(false, getCaptureModeOptionPosition(currentCaptureMode), null);
							}
						}
						break;
					case AmbaCommand.AMBA_DIGITAL_ZOOM_INFO: // digital zoom info
						if (listener != null) {
							listener.onProcessing(false);
							listener.onGetZoomInfo(false, 0);
							listener.onNotificationReceive(getErrorMessage(json.optInt("rval")));
						}
						break;
				}
			}
		});
	}

	@Override
	public void onReceiveNotification(final JSONObject json) {
		// Notifications drive the state flags; vf_stop, LOW_SPEED_CARD and any type not listed are
		// ignored.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String type = json.optString("type");
				if ("start_video_record".equals(type)) { //正常模式下的开始录制
					handleRecordStart();
				} else if("start_quick_record".equals(type)) { // 快录模式下的开始录制
					handleQuickRecordStart();
				} else if ("record_pause".equals(type)) {
					if (isQuickRecording) {
						handleQuickRecordPause();
					}
				} else if ("record_resume".equals(type)) {
					if (isQuickRecording) {
						handleQuickRecordResume();
					}
				} else if ("video_record_complete".equals(type)) {
					// One completion type serves both kinds of recording; isRecording is tested
					// first.
					if (isRecording) {
						handleRecordComplete(json.optString("param"));
					} else if (isQuickRecording) {
						handleQuickRecordStop(json.optString("param"));
					}
				} else if ("start_photo_capture".equals(type)) {
					handleStartTakePhoto(json.optString("param"));
				} else if ("photo_taken".equals(type)) {
					hadlePhotoTaken(json.optString("param"));
				} else if ("piv_complete".equals(type)) {
					handleStopPIV();
				} else if ("burst_complete".equals(type)) {
					handleBurstComplete(json.optString("param"));
				} else if ("precise_cont_complete".equals(type)) {
					handleTimeLapesComplete(json.optString("param"));
				} else if ("vf_start".equals(type)) {
					handleVfStart();
				} else if ("vf_stop".equals(type)) {
				} else if ("battery".equals(type)) {
					if (listener != null) {
						listener.onGetCameraBatteryLevel(true, true, json.optString("param"), null);
					}
				} else if ("adapter_status".equals(type)) {
					// Adapter and battery status changes only trigger a new battery query, whose
					// reply comes through handleGetBatteryLevel.
					mCommandHelper.sendGetBatteryLevel();
				} else if ("battery_status".equals(type)) {
					mCommandHelper.sendGetBatteryLevel();
				} else if ("CARD_NOT_EXIST".equals(type)) {
					// Card and storage problems end whatever is running through onErrorOccured.
					onErrorOccured(getMessage(R.string.no_sd_card));
				} else if ("CARD_REMOVED".equals(type)) {
					onErrorOccured(getMessage(R.string.sd_card_remove));
				} else if ("STORAGE_RUNOUT".equals(type)) {
					onErrorOccured(getMessage(R.string.no_more_space));
				} else if ("LOW_SPEED_CARD".equals(type)) {
				} else if ("MUXER_INDEX_LIMIT".equals(type)) {
					onErrorOccured(null);
				} else if ("MUXER_FILE_LIMIT".equals(type)) {
					onErrorOccured(null);
				} else if ("CANNOT_ISSUE_PIV".equals(type)) {
					if (listener != null) {
						if ("off".equals(Setting.getInstance().get("piv_enable"))) {
							listener.onNotificationReceive(getMessage(R.string.can_not_piv_in_current_resolution));
						} else {
							listener.onNotificationReceive(getMessage(R.string.piv_not_allowed));
						}
					}
				} else if ("switch_to_rec_mode".equals(type)) {
					// With a screen bound, the mode name itself goes out as the message and the
					// screen decides; unbound, the controller takes the mode. Either way
					// system_mode is saved.
					if (listener != null) {
						listener.onNotificationReceive(CameraMode.RecordMode.toString());
					} else {
						currentMode = CameraMode.RecordMode;
					}
					if (Setting.getInstance() != null) {
						Setting.getInstance().update("system_mode", CameraMode.RecordMode.toString());
					}
				} else if ("switch_to_cap_mode".equals(type)) {
					if (listener != null) {
						listener.onNotificationReceive(CameraMode.CaptureMode.toString());
					} else {
						currentMode = CameraMode.CaptureMode;
					}
					if (Setting.getInstance() != null) {
						Setting.getInstance().update("system_mode", CameraMode.CaptureMode.toString());
					}
				} else if ("CARD_SIZE_INVALID".equals(type)) {// 容量无效
					if (listener != null) {
						listener.onNotificationReceive(getMessage(R.string.low_level_sd_card));
					}
				} else if ("start_usb_storage".equals(type)) {
					// Entering USB storage or firmware update ends the session: the event goes out
					// first, then the user is told and the activity finishes.
					EventBus.getDefault().post(new CameraStopSessionEvent());
					if (listener != null) {
						listener.onNotificationReceive(getMessage(R.string.camera_start_usb_storage_mode));
					}
					activity.finish();
				} else if ("start_fwupdate".equals(type)) {
					EventBus.getDefault().post(new CameraStopSessionEvent());
					if (listener != null) {
						listener.onNotificationReceive(getMessage(R.string.camera_start_fw_update));
					}
					activity.finish();
				}
			}

			// Clears isPiv so another PIV may be sent.
			private void handleStopPIV() {
				isPiv = false;
				if (listener != null) {
					listener.onStopPiv(true, getMessage(R.string.piv_complete));
					listener.onProcessing(false);
				}
			}
		});
	}

	@Override
	public void loadThumbnailSuccess( final FileItem item, final ImageView imageView) {
		// The superclass handles the item first; the screen hears of it on the UI thread.
		super.loadThumbnailSuccess(item, imageView);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onThumbnailLoad(true, item, imageView);
				}
			}
		});
	}

	@Override
	public void loadThumbnailFailed(final FileItem item) {
		super.loadThumbnailFailed(item);
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onThumbnailLoad(false, item, null);
				}
			}
		});
	}
	/**************************************************  Timer ******************************************************/
	private class TimingCaptureTimerTask {
		/**
		 * Self-timer countdown: a Timer thread ticks every timeDelay ms, writes the remaining
		 * seconds to precise_self_remain_time and posts the tick to the screen.
		 */
		private Timer timer;
		private TimerTask task;
		private int settingTime;

		public void setTime(int time) {
			this.settingTime = time;
		}

		public void execute(long timeDelay) {// 执行定时拍摄
			// Closing first makes a repeat call restart rather than stack timers; a cancelled
			// Timer cannot be rescheduled, hence the new one.
			close();
			timer = new Timer();
			task = new TimerTask() {

				@Override
				public void run() {
					running();
				}
			};
			if (timer != null) {
				timer.schedule(task, 0, timeDelay);
			}

		}

		public void close() {
			if (timer != null) {
				task.cancel();
				timer.cancel();
			}
		}

		/**
		 * settingTime drops by one on the UI thread after each tick is shown, and once it is below
		 * 0 the timer stops. With setTime(3) the screen shows 3, 2, 1, 0, and the next tick ends
		 * the countdown at -1, leaving "0" saved, which handleIdleState reads as nothing pending.
		 */
		private void running() {
			if (settingTime < 0) {
				task.cancel();
				timer.cancel();
				settingTime = -1;
			} else {
				if (Setting.getInstance() != null) {
					Setting.getInstance().update("precise_self_remain_time", settingTime + "");
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.onTimerTickTock(Integer.toString(settingTime));
							}
							--settingTime;
						}
					});
					return;
				}
			}
		}
	}
	private class RecordTimerTask {
		/**
		 * Polls the record time on its own Timer thread; replies arrive through onReceiveMessage.
		 */
		private TimerTask task;
		private Timer timer;
		public RecordTimerTask() {

		}

		public void execute(long time) {
			close();
			timer = new Timer();
			task = new TimerTask() {
				@Override
				public void run() {
					mCommandHelper.sendGetRecordTime();
				}
			};
			if (timer != null) {
				timer.schedule(task, 0, time);
			}
		}

		public void close() {
			if (timer != null) {
				task.cancel();
				timer.cancel();
			}
		}
	}

	private class QuickRecordTimerTask {
		private Timer timer;
		private TimerTask task;
		private int progress;
		/**
		 * 25 ms per tick and max 400 ticks make a full bar 10 seconds, and 40 ticks make one
		 * second, which is why execute multiplies quick_record_time by 40.
		 */
		private final long timeDelay = 25;
		private final int max = 400;
		private final int duration = 40;

		public QuickRecordTimerTask() {
		}

		public void close() {
			if (timer != null) {
				task.cancel();
				timer.cancel();
			}
		}

		/**
		 * Shows the current progress first, 0 for a fresh task, then starts from the seconds
		 * already recorded in quick_record_time: 3 gives progress 120 of 400. quick_record_time
		 * must hold a number.
		 */
		public void execute() {
			close();
			if (listener != null) {
				listener.onQuickRecordProgress(progress, max);
			}
			int time = Integer.valueOf(Setting.getInstance().get("quick_record_time"));
			if (time != 0) {
				progress = time * 40;
			}
			timer = new Timer();
			task = new TimerTask() {
				@Override
				public void run() {
					running();
				}
			};
			if (timer != null) {
				timer.schedule(task, 0, timeDelay);
			}
		}

		/**
		 * Stops once progress passes 400; progress rises on the timer thread while the screen
		 * reads it on the UI thread.
		 */
		private void running() {
			if (progress > max) {
				task.cancel();
				timer.cancel();
				timer = null;
			} else {
				if (Setting.getInstance() != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.onQuickRecordProgress(progress, max);
							}
						}
					});
					++this.progress;
				}
			}
		}
	}


	/********************************** the device tab's calls (CameraControllerListener screens) **********************************/
	public void resume() {
		// Rebinds the relay and, if a recording is under way, restarts the record-time polling
		// that pause() stopped.
		bindListener(relay);
		if (isRecording) {
			initGetRecordTimerTask();
		}
	}

	/** The device tab's controller is made before a connect: it reads the camera's modes once one has joined. */
	public void readModes() {
		initCaptureMode();
		initCurrentMode();
	}

	/** The record time is not polled while the screen is away; resume() polls it again. */
	public void pause() {
		cancelGetRecordTimerTask();
	}

	/**
	 * Inactive unbinds, so replies still update the flags but reach no screen; under the first
	 * constructor relay is unset, so active binds null.
	 */
	public void setActive(boolean active) {
		if (active) {
			bindListener(relay);
		} else {
			unBindListener();
		}
	}

	public void syncStatus() {
		onGetAppStatus();
	}

	public void requestBattery() {
		onGetCameraBatteryLevel();
	}

	public void refreshSettings() {
		mCommandHelper.sendGetAllCurrentSetting();
	}

	public void refreshStorage() {
		// Total and free space are requested as two separate commands.
		mCommandHelper.sendGetSpace("total");
		mCommandHelper.sendGetSpace("free");
	}

	public void shutter() {
		onCaptureRecordClick();
	}

	/**
	 * The function-click result is dropped here.
	 */
	public void takePivPhoto() {
		onFuctionClick();
	}

	public void showCaptureBusy() {
		notifyCapturingStatus();
	}

	public String getString(int resource) {
		return getMessage(resource);
	}

	public String getPreviewRatio() {
		return getAspactRatio();
	}

	public CaptureMode getCaptureMode() {
		return getCurrentCaptureMode();
	}

	public RecordMode getRecordMode() {
		return getCurrentRecordeMode();
	}

	public void setCaptureMode(CaptureMode mode) {
		onCaptureModeChange(mode);
	}

	public void setCaptureOption(String option) {
		onCaptureOptionChange(option);
	}

	/** The option keys the quick setting list offers for a capture mode; NORMAL has none. */
	public String[] getCaptureOptionKeys(CaptureMode mode) {
		switch (mode) {
			case TIMER:
				return timerCaptureOptionKeys;
			case BURST:
				return burstOptionKeys;
			case TIMELAPES:
				return timelapseOptionKey;
			default:
				return new String[0];
		}
	}

	public void setRecordMode(RecordMode mode) {
		this.currentRecordMode = mode;
	}

	/**
	 * The camera is told only when the local mode actually changed.
	 */
	public void setCameraMode(CameraMode mode) {
		if (onCameraModeChange(mode)) {
			sendChangeMode(mode);
		}
	}

	/** index 0 sets the time-lapse interval, 1 its duration. */
	public void setTimelapseOption(String value, int index) {
		mCommandHelper.sendSetSetting(index == 0 ? "timelapse_video" : "timelapse_video_duration", value);
	}

	public void setSlowMotionOption(String value) {
		mCommandHelper.sendSetSetting("slow_motion_rate", value);
	}

	public void setRecordPhotoOption(String value) {
		mCommandHelper.sendSetSetting("record_photo_time", value);
	}

	public void setLoopOption(String value) {
		mCommandHelper.sendSetSetting("loop_rec_duration", value);
	}

	/** The time-lapse video's length in seconds ("30s", "1min"), 0 when it is "off" or unknown. */
	public int getTimelapseDuration() {
		// All digits are kept and read as one number: "5min" gives 5 times 60, so 300.
		String value = Setting.getInstance().get("timelapse_video_duration");
		String digits = value.replaceAll("[^0-9]", "");
		if (digits.length() == 0) {
			return 0;
		}
		int duration = Integer.parseInt(digits);
		return value.contains("min") ? duration * 60 : duration;
	}

	/** 1 while a quick setting is being applied, 0 otherwise. */
	public void setSettingState(int state) {
		this.settingState = state;
	}

	public void resetSettingState() {
		this.settingState = 0;
	}

	/** Formats the camera's card, as the card screen does. */
	public void formatCard() {
		mCommandHelper.sendFormat("D:");
	}

	public void disconnect() {
		// Only posts a CameraStopSessionEvent on the default EventBus; this controller keeps its
		// receiver and service until close.
		EventBus.getDefault().post(new CameraStopSessionEvent());
	}

	public void destroy() {
		// Runs close() and then stops receiving socket notifications, undoing the
		// CameraControllerListener constructor; calling it after close() throws from
		// unregisterReceiver.
		close();
		AntsSportsCameraSocketConnection.getInstance().unRegisterNotificationHandler(this);
	}

	public enum CameraMode {
		/**
		 * toString gives the names stored in system_mode; getCameraMode, getSystemMode and
		 * initCurrentMode compare against them, and sendChangeMode sends "record" and "capture".
		 */
		RecordMode("record"), CaptureMode("capture"), QuickRecordMode("quick_record");


		private String mode;

		private CameraMode(String mode) {
			this.mode = mode;
		}

		public String toString() {
			return mode;
		}

	}


	/**
	 * Most state callbacks take success, then whether the preview can play, then a text for when
	 * it cannot, then the camera's message or file text; camera replies, notifications, timer
	 * ticks and thumbnail results reach it through runOnUiThread.
	 */
	public static interface CameraMainListener {
		public void onNotificationReceive(String message);

		public void onGetPhoneBatteryLevel(boolean success, boolean isCharging, String level, String message);

		public void onGetCameraBatteryLevel(boolean success, boolean isCameraBattery,String level, String message);

		public void onReadyToPlay(boolean success, String message);

		public void onProcessing(boolean isProcessing);

		public void onStartRecord(boolean success, boolean pipAvailabled, String pipMessage, String message);

		public void onStopRecord(boolean success, boolean pipAvailabled, String pipMessage, String message);

		public void onGetRecordTime(boolean success, String message);

		public void onStartQuickRecord(boolean success, boolean pipAvailabled, String pipMessage, String message);

		public void onStopQuickRecord(boolean success, boolean pipAvailabled, String pipMessage, String message);

		public void onPauseQuickRecord(boolean suceess, boolean pipAvailabled, String pipMessage, String message);

		public void onResumeQuickRecord(boolean suceess, boolean pipAvailabled, String pipMessage, String message);

		public void onStartNormalCapture(boolean success, boolean pipAvailabled, String pipMessage, String message);

		public void onStopNormalCapture(boolean success, boolean pipAvailabled, String pipMessage, String message);

		public void onStartTimerCapture(boolean success, boolean pipAvailabled, String pipMessage, String option, String message);

		public void onStopTimerCapture(boolean success, boolean pipAvailabled, String pipMessage, String option, String message);

		public void onStartBurstCapture(boolean success, boolean pipAvailabled, String pipMessage, String option, String message);

		public void onStopBurstCapture(boolean success, boolean pipAvailabled, String pipMessage, String option, String message);

		public void onStartTimeLapesCapture(boolean success, boolean pipAvailabled, String pipMessage, String option, String messge);

		public void onStopTimerLapesCapture(boolean success, boolean pipAvailabled, String pipMessage, String option, String messge);

		public void onTimerTickTock(String time);

		public void onStartPiv(boolean success, String message);

		public void onStopPiv(boolean success, String message);

		public void onGetZoomInfo(boolean success, int zoomInfo);

		public void onPhoneVibrating();

		public void onChangeCaptureOption(boolean success, int optionPosition, String message);

		public void onChangeCaptureMode(boolean success, String message);

		public void onThumbnailLoad(boolean success, final FileItem item,final ImageView imageView);

		/**
		 * ssid is passed as null by getwifiInfo.
		 */
		public void getPhoneWifiLevel(int currentSignal,String ssid);

		/**
		 * progress counts 25 ms ticks out of max.
		 */
		public void onQuickRecordProgress(int progress, int max);
	}
}
