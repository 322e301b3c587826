/*
 * Takes the phone's Wi-Fi from finding a camera access point to a fully set-up camera session, and
 * reports each stage to an OnCameraConnectionListener. A repeating scan task finds camera
 * networks. It either connects straight to a single saved camera or hands the list to the
 * listener. startConnection then joins the camera's network, and a registered broadcast receiver
 * turns the Wi-Fi connectivity change into a session start. Camera replies come in through the
 * CameraMessageCallback methods and are re-posted to CameraConnectionHandler, which runs the
 * session, settings fetch, clock sync and initComplete steps. The scan task, the receiver and the
 * handler share the flags isStartSession, isConnectStart and isBack and the retry counters, and
 * close() must run to unregister the receiver and silence the handler.
 */
package com.dorvania.z13.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dorvania.net.Ants360Download;
import com.dorvania.sports.lib.AmbaCommand;
import com.dorvania.sports.lib.AmbaCommandHelper;
import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.sports.lib.AntsSportsCameraSocketConnection;
import com.dorvania.sports.lib.CameraMessage;
import com.dorvania.sports.lib.CameraMessageCallback;
import com.dorvania.sports.lib.util.Logger;
import com.dorvania.z13.event.CameraStopSessionEvent;
import com.dorvania.z13.module.CameraSWVersion;
import com.dorvania.z13.module.ErrorCode;
import com.dorvania.z13.module.FirmwareManager;
import com.dorvania.z13.module.Setting;
import com.dorvania.z13.module.WeakHandler;
import com.dorvania.z13.util.Ants360ExternalIoImpl;
import com.dorvania.z13.util.DBHelper;
import com.dorvania.z13.util.DateUtil;
import com.dorvania.z13.util.WifiAdmin;
import com.alvanex.devicedao.SportsCamera;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.xiaomi.xy.sportscamera.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CameraConnectionHelper implements CameraMessageCallback {
    public static final String TAG = CameraConnectionHelper.class.getSimpleName();
    /**
     * SSIDs that isSpecialSSid compares against exactly and case-sensitively; filled once by the
     * static block below.
     */
    private static List<String> specialList = new ArrayList<String>();

    static {
        specialList.add("ilikexiaoyi");
        specialList.add("YDXJ_tester1");
    }

    /**
     * Every call to the listener is null-checked, and close() drops the reference, so no callback
     * arrives after close().
     */
    public interface OnCameraConnectionListener {
        void searchTimeOut();

        void connectionTimeOut();

        void connectionAuthenticateFailed(SportsCamera mCamera);

        void connectionSucess(SportsCamera mCamera);

        void connectionFaild(boolean isSessionStart, String msg);

        void scanCamera(List<ScanResult> mCameraList);

        void connectStateChange(String tips);
    }

    private static final int INITIAL_CAPACITY = 15;
    /**
     * Each startConnection posts CONNECTION_TIME_OUT this far ahead. With RECONNECT_TIMES = 2, an
     * attempt that gets no answer has three 20 s windows, about 60 s, before connectionTimeOut
     * reaches the listener.
     */
    private static final long CONECTION_TIME = 20 * 1000L;
    /**
     * SEARCH_TIME_OUT fires 6 s after startScanCamera unless the scan task finds a camera and
     * removes it first.
     */
    private static final long SEARCH_TIME = 6 * 1000L;
    /**
     * Gap between scan passes: passes run at 0 s and 5 s, both inside the 6 s search window.
     */
    private static final long DELAY_TIME = 5 * 1000L;
    private static final int SEARCH_TIME_OUT = 1;

    /**
     * Handler message codes. The handler switch also takes AMBA_GET_ALL_CURRENT_SETTINGS and
     * AMBA_SET_SETTING as what values; onReceiveMessage forwards these from camera replies.
     */
    private static final int SCAN_CAMERA = 0x3001;
    private static final int SESSION_START_FAILED = 0x2005;
    private static final int SESSION_START_SUCCESS = 0x2006;
    private static final int INIT_COMPLETE = 0x2007;
    private static final int CONNECTION_SUCCESS = 0x1002;
    private static final int CONNECTION_TIME_OUT = 0x1003;
    private static final int CONNECTION_FAILED = 0x1004;
    private static final int CONNECTION_AUTHENTICATE_FAILED = 0x1005;

    private Context mContext;
    private SportsCamera mCamera;
    private WifiAdmin mWifiAdmin;

    /**
     * Configuration for the camera network. It is reused when WifiAdmin already holds one for the
     * SSID; otherwise CreateWifiInfo builds it.
     */
    private WifiConfiguration mCameraWifiConfig;
    private AmbaCommandHelper mCommandHelper;
    private DBHelper mDBHelper;
    /**
     * Camera networks from the latest pass, rebuilt by filtering. The same list object goes to the
     * listener on SCAN_CAMERA, so later passes change it in place.
     */
    private ArrayList<ScanResult> mCameraList;
    private CameraConnectionHandler mHandler;
    private OnCameraConnectionListener listener;
    private WifiStateReceiver receiver;
    /**
     * Resends of the start-session command after error replies. onReceiveErrorMessage only counts
     * it down and nothing in this class restores it, so one helper gets at most three resends.
     */
    private int retry = 3;
    public final static int RECONNECT_TIMES = 2;// 重连次数
    /**
     * Automatic reconnects left. connectionTimeOut counts it down, and stopConnectCamera sets it
     * back to RECONNECT_TIMES.
     */
    private int reconnectionCount = RECONNECT_TIMES;

    /**
     * Elapsed-realtime stamps, used only to work out durations for the statistics events.
     */
    private long connectionStartTime = 0L;
    private long searchStartTime = 0L;

    /**
     * Set by scanCameraTimeOut and checked by the scan task; once it is true, later passes do
     * nothing.
     */
    private boolean isSearchTimeout;

    /**
     * Set only by close(). While it is true the handler drops every message, and nothing clears
     * it.
     */
    private boolean isBack;
    /**
     * True from startConnection until the camera network is confirmed or a timeout retry begins.
     * While it is true, the receiver restarts the connection when Wi-Fi comes up on some other
     * network.
     */
    private boolean isConnectStart;
    /**
     * Guards startSession so the start-session command goes out once per attempt; close() and
     * reset() clear it.
     */
    private boolean isStartSession;

    /**
     * Registers WifiStateReceiver for connectivity, supplicant-state and Wi-Fi-state broadcasts at
     * once. The helper listens from construction until close() unregisters it.
     */
    public CameraConnectionHelper(Context context) {
        mContext = context;
        mCommandHelper = new AmbaCommandHelper(this);
        mDBHelper = DBHelper.create(context);
        mHandler = new CameraConnectionHandler(this);
        mWifiAdmin = new WifiAdmin(context);
        mCameraList = new ArrayList<ScanResult>(INITIAL_CAPACITY);

        receiver = new WifiStateReceiver();
        IntentFilter i = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        i.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        i.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        i.setPriority(Integer.MAX_VALUE);
        context.registerReceiver(receiver, i);
    }

    public void setOnCameraConnectionListener(OnCameraConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * The search timeout is posted before the first pass, so the 6 s window starts now. After an
     * earlier search timeout the passes do nothing, but this timeout still fires and calls
     * searchTimeOut again.
     */
    public void startScanCamera() {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(SEARCH_TIME_OUT, SEARCH_TIME);
        }
        searchStart(0);
    }


    /**
     * isBack is set first so that messages already queued are ignored. Nulling receiver after
     * unregistering makes a second close() skip the unregister call.
     */
    public void close() {
        isBack = true;
        isStartSession = false;
        if (receiver != null && null != mContext) {
            mContext.unregisterReceiver(receiver);
        }
        stopScanCamera();
        stopConnectCamera();
        if (null != mHandler) {
            mHandler.removeMessages(SEARCH_TIME_OUT);
        }
        listener = null;
        receiver = null;
    }

    /**
     * Clears the session guard and stops scanning, but leaves the listener, the receiver and the
     * search-timeout flag as they are.
     */
    public void reset() {
        isStartSession = false;
        stopScanCamera();
    }

    /**
     * If the socket session flag is set, posts a stop-session event on the event bus before
     * tearing down this helper.
     */
    public void onBackPressed() {
        if (AntsSportsCameraSocketConnection.sessionStart) {
            EventBus.getDefault().post(new CameraStopSessionEvent());
        }
        close();
    }

    /**
     * Called by the scan task, connectToSelectedCamera, the receiver and connectionTimeOut. Each
     * call posts a fresh CONNECTION_TIME_OUT without removing one that is already pending.
     */
    public void startConnection(final SportsCamera camera) {
        stopScanCamera();
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(CONNECTION_TIME_OUT, CONECTION_TIME);
        }
        isConnectStart = true;
        if (listener != null) {
            listener.connectStateChange(mContext.getString(R.string.connecting));
        }
        mCamera = camera;
        connectionStartTime = SystemClock.elapsedRealtime();

        // 如果WiFi已经连上了,并且mCamera.getSsid()等于WiFi的 ssid, 则直接开始session
        if (null == mContext || null == mCamera) {
            // The timeout is already posted at this point, so a null camera still ends in
            // connectionTimeOut later.
            return;
        }
        WifiManager wm = (WifiManager) mContext.getSystemService(mContext.WIFI_SERVICE);
        WifiInfo wifiInfo = wm.getConnectionInfo();
        ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // WifiInfo.getSSID() wraps a UTF-8 SSID in double quotes, so the quotes are stripped
        // before the case-insensitive compare. For example, "\"cam\"" becomes cam and matches a
        // stored Cam.
        if (null != networkInfo && null != wifiInfo && !TextUtils.isEmpty(wifiInfo.getSSID()) && networkInfo.isConnected()
                && !TextUtils.isEmpty(mCamera.getSsid()) && mCamera.getSsid().equalsIgnoreCase(wifiInfo.getSSID().replace("\"", ""))) {
            Logger.print("debug_wifi", "wifi " + mCamera.getSsid() + " alread connect, start session directly");
            startSession();
        } else {
            // Otherwise joins the network by enabling a saved configuration or building one from
            // the stored password. Success then arrives through WifiStateReceiver, not here.
            mCameraWifiConfig = null;
            if (null != mWifiAdmin) {
                mCameraWifiConfig = mWifiAdmin.isExsits(mCamera.getSsid());
                if (mCameraWifiConfig != null) {
                    mWifiAdmin.enableNetwork(mCameraWifiConfig);
                } else {
                    Logger.print("debug_wifi", "will connect: " + mCamera.getSsid());
                    mCameraWifiConfig = mWifiAdmin.CreateWifiInfo(mCamera.getSsid(), mCamera.getPassword(), 3);
                    // A failure to add or enable the new configuration is reported at once as
                    // CONNECTION_FAILED. On the saved-configuration path no enable result is
                    // checked.
                    if (!mWifiAdmin.addAndEnableNetwork(mCameraWifiConfig)) {
                        Message.obtain(mHandler, CONNECTION_FAILED).sendToTarget();
                    }
                }
            }
        }
    }

    /**
     * True when the DB helper matches the scan result to a saved camera; false when there is no DB
     * helper.
     */
    public boolean isUserCamera(ScanResult scanResult) {
        boolean ret = false;
        if ((null != mDBHelper) && (mDBHelper.isMatchedCamera(scanResult))) {
            ret = true;
        }
        return ret;
    }

    /**
     * Looks up the saved camera under the access point's BSSID, so it relies on the DB holding a
     * camera under that key.
     */
    public void connectToSelectedCamera(ScanResult camera) {
        startConnection(mDBHelper.getSportsCameraByKey(camera.BSSID));
    }

    /**
     * With the guard set, a repeated trigger, such as the receiver reporting the camera network
     * again, sends nothing until close() or reset() clears isStartSession.
     */
    private void startSession() {
        if (!isStartSession) {
            isStartSession = true;
            if (null != mCommandHelper) {
                mCommandHelper.startSession();
            }
        }
    }

    /**
     * Runs on SESSION_START_SUCCESS. It requests all current settings, whose reply comes back as
     * AMBA_GET_ALL_CURRENT_SETTINGS, then saves the camera to the DB and sets up the downloader
     * with an external IO implementation.
     */
    private void startSessionSuccess() {
        if (listener != null && null != mContext) {
            listener.connectStateChange(mContext.getString(R.string.get_setting));
        }
        if (null != mCommandHelper) {
            mCommandHelper.sendGetAllCurrentSetting();
        }
        if (null != mCamera && mDBHelper != null) {
            mDBHelper.addCamera(mCamera);
        }
        Ants360Download.initAnts360Download(new Ants360ExternalIoImpl());
    }

    /**
     * SYSTEM_BUSY gets its own message and every other code gets the generic one. By this point
     * the handler has already stopped the socket connection.
     */
    private void startSessionFailed(int rval) {
        if ((null != listener) && (null != mContext)) {
            if (rval == ErrorCode.SYSTEM_BUSY) {
                listener.connectionFaild(true, mContext.getString(R.string.start_session_failed_in_systemBusy));
            } else {
                listener.connectionFaild(true, mContext.getString(R.string.cant_start_session_failed_solution));
            }
        }
    }

    /**
     * Both BSSID and SSID must match the stored camera, ignoring case and quotes, so another
     * network that reuses the camera's SSID does not count.
     */
    private boolean isCameraConnected() {
        boolean ret = false;
        WifiManager wm = (WifiManager) mContext.getSystemService(mContext.WIFI_SERVICE);
        WifiInfo wifiInfo = wm.getConnectionInfo();
        if (null != wifiInfo && null != mCamera) {
            String bssid = wifiInfo.getBSSID();
            String ssid = wifiInfo.getSSID();
            if ((!TextUtils.isEmpty(bssid)) && (!TextUtils.isEmpty(ssid))
                    && (!TextUtils.isEmpty(mCamera.getMacAdress())) && (!TextUtils.isEmpty(mCamera.getSsid()))
                    && (bssid.replace("\"", "").equalsIgnoreCase(mCamera.getMacAdress()))
                    && (ssid.replace("\"", "").equalsIgnoreCase(mCamera.getSsid()))) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * ScanResult.level is a negative dBm value, so sorting by absolute value puts the strongest
     * signal first: -40 (40) comes before -70 (70). The caller's list is sorted in place.
     */
    private void filtering(List<ScanResult> result) {
        if (null != mCameraList) {
            mCameraList.clear();
        }
        Collections.sort(result, new Comparator<ScanResult>() {

            @Override
            public int compare(ScanResult lhs, ScanResult rhs) {

                int LeftValue = Math.abs(lhs.level);
                int RightValue = Math.abs(rhs.level);
                return (LeftValue - RightValue);
            }
        });
        for (ScanResult scanResult : result) {
            if (WifiAdmin.isCameraDevice(scanResult)) {
                if (null != mCameraList) {
                    // Saved cameras are inserted at the front one at a time, so they come before
                    // unsaved ones but in reverse signal order. Saved A at -40 and then B at -60
                    // gives [B, A, ...], while unsaved cameras keep strongest-first order.
                    if ((null != mDBHelper) && (mDBHelper.isMatchedCamera(scanResult))) {
                        mCameraList.add(0, scanResult);
                    } else {
                        mCameraList.add(scanResult);
                    }
                }
            }
        }
    }

    /**
     * Handles the AMBA_GET_ALL_CURRENT_SETTINGS reply. An empty param array or a missing
     * video_resolution asks for the settings again. If the camera is idle and precise continuous
     * capture is off, it syncs the camera clock and waits for the set-setting reply: success leads
     * to startVF and an error to INIT_COMPLETE. Otherwise it finishes at once.
     */
    private void initCameraSetting(JSONObject rvalJsonObject) {
        JSONArray settingArray = rvalJsonObject.optJSONArray("param");
        if (rvalJsonObject == null || settingArray == null || settingArray.length() == 0) {
            getCameraSetting();
            return;
        }
        Setting.initCameraSetting(settingArray);
        Setting cameraSettings = Setting.getInstance();
        if (TextUtils.isEmpty(cameraSettings.get("video_resolution"))) {
            getCameraSetting();
            return;
        }
        if ("idle".equals(cameraSettings.get("app_status"))) {
            if ("off".equals(cameraSettings.get("precise_cont_capturing"))) {
                // 同步相机时间
                mCommandHelper.sendSetSetting("camera_clock", DateUtil.formatToNormalStyle((new Date()).getTime()));
            } else {
                initComplete();
            }

        } else {
            initComplete();
        }
    }

    /**
     * Reached after the clock-sync reply. It resets the viewfinder only when preview_status is on,
     * then completes.
     */
    private void startVF() {
        if ("on".equals(Setting.getInstance().get("preview_status"))) {
            if (null != mCommandHelper) {
                mCommandHelper.sendResetVF();
                initComplete();
            }
        } else {
            initComplete();
        }
    }

    private void getCameraSetting() {
        if (null != mCommandHelper) {
            mCommandHelper.sendGetAllCurrentSetting();
        }
    }

    /**
     * Stores the software version and serial number in CameraSWVersion and FirmwareManager before
     * reporting success, so listeners find them already set. Reached from startVF,
     * initCameraSetting and INIT_COMPLETE messages; it keeps no flag of its own, so every arrival
     * reports connectionSucess.
     */
    private void initComplete() {
        Setting cameraSettings = Setting.getInstance();
        CameraSWVersion.initVersion(cameraSettings.get("sw_version"));
        FirmwareManager fm = FirmwareManager.getInstance();
        String serialNumber = cameraSettings.get("serial_number");
        fm.setLastConnectCameraSN(serialNumber);
        fm.setCameraFirmwareVersion(serialNumber, cameraSettings.get("sw_version"));

        if (listener != null) {
            if (isSpecialSSid()) {
            }
            listener.connectionSucess(mCamera);
        }
    }

    /**
     * Returns false when there is no camera; otherwise reports whether the SSID equals any entry
     * in specialList exactly.
     */
    private boolean isSpecialSSid() {
        boolean ret = false;
        if (mCamera != null) {
            String ssid = mCamera.getSsid();
            if (specialList.size() > 0) {
                for (String specialSSid : specialList) {
                    if (specialSSid.equals(ssid)) {
                        ret = true;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * A time of 0 posts the task straight away; any other value delays it by that many
     * milliseconds.
     */
    private void searchStart(long time) {
        if (mHandler != null) {
            if (time == 0) {
                mHandler.post(SearchCameraTask);
            } else {
                mHandler.postDelayed(SearchCameraTask, time);
            }
        }
    }

    /**
     * Reschedules itself every DELAY_TIME until isSearchTimeout is set or it starts a connection. isSearchTimeout is never
     * cleared here.
     */
    private Runnable SearchCameraTask = new Runnable() {

        @Override
        public void run() {
            // Each pass stamps the start time, scans, filters, then reports or connects, and
            // finally reschedules itself.
            if (!isSearchTimeout) {
                searchStartTime = SystemClock.elapsedRealtime();
                if ((null != mWifiAdmin) && (mWifiAdmin.isWifiEnabled())) {
                    mWifiAdmin.startScan();
                    List<ScanResult> list = mWifiAdmin.getWifiList();
                    if ((null != list) && (!list.isEmpty())) {
                        filtering(list);
                        if ((null != mCameraList) && (!mCameraList.isEmpty())) {
                            if (null != listener) {
                                if (mHandler != null) {
                                    // Once cameras are found and a listener exists, the 6 s search
                                    // timeout is cancelled. Scanning still goes on, repeating the
                                    // report every DELAY_TIME until a connection starts or the
                                    // helper stops.
                                    mHandler.removeMessages(SEARCH_TIME_OUT);
                                }
                                final long currentTime = SystemClock.elapsedRealtime();
                                MiStatInterface.recordCalculateEvent("connection", "scan_camera_used_time", currentTime - searchStartTime);
                                MiStatInterface.recordCalculateEvent("connection", "scan_camera_found_account", mCameraList.size());
                                // Several cameras, or one unsaved camera, go to the listener to
                                // choose from. A single saved camera is connected directly, and
                                // the return skips rescheduling because startConnection has also
                                // cancelled the task.
                                if (mCameraList.size() > 1) {
                                    mHandler.sendEmptyMessage(SCAN_CAMERA);
                                } else if (mCameraList.size() == 1) {
                                    if (mDBHelper.isMatchedCamera(mCameraList.get(0))) {
                                        startConnection(mDBHelper.getSportsCameraByKey(mCameraList.get(0).BSSID));
                                        return;
                                    } else {
                                        mHandler.sendEmptyMessage(SCAN_CAMERA);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // When Wi-Fi is off, or there is no WifiAdmin, a fresh WifiAdmin turns Wi-Fi
                    // on, and the next pass after DELAY_TIME tries the scan again.
                    mWifiAdmin = new WifiAdmin(mContext);
                    mWifiAdmin.openWifi();
                }
                searchStart(DELAY_TIME);
            }
        }
    };

    private void stopScanCamera() {
        if (null != mHandler) {
            mHandler.removeCallbacks(SearchCameraTask);
        }
    }

    /**
     * Cancels the pending connection timeout and restores the full reconnect budget, so the next
     * startConnection again gets RECONNECT_TIMES retries.
     */
    private void stopConnectCamera() {
        if (null != mHandler) {
            reconnectionCount = RECONNECT_TIMES;
            mHandler.removeMessages(CONNECTION_TIME_OUT);
        }
    }

    /**
     * The flag also makes any pass posted later exit without scanning.
     */
    private void scanCameraTimeOut() {
        isSearchTimeout = true;
        stopScanCamera();
        if (listener != null) {
            listener.searchTimeOut();
        }
    }

    /**
     * Gives up and reports when no reconnects are left or a session has already started. Otherwise
     * it spends one reconnect and runs startConnection again for the same camera.
     */
    private void connectionTimeOut() {
        if ((reconnectionCount == 0) || isStartSession) {
            final long currentTime = SystemClock.elapsedRealtime();
            MiStatInterface.recordCalculateEvent("connection", "connect_failed_timeout", currentTime - connectionStartTime);
            MiStatInterface.recordStringPropertyEvent("connection", "connect_result", "connect_failed_timeout");
            if (null != listener) {
                listener.connectionTimeOut();
            }
        } else {
            reconnectionCount--;
            isConnectStart = false;
            startConnection(mCamera);
        }
    }

    /**
     * Forgets a saved camera whose Wi-Fi authentication failed and removes its network
     * configuration by SSID before telling the listener.
     */
    private void connectionAuthenticateFailed() {
        if (null != mCamera) {
            if (mDBHelper.isMatchedCamera(mCamera.getMacAdress())) {
                mDBHelper.deleteCamera(mCamera);
            }
            mWifiAdmin.disableAndRemoveWifi(mCamera.getSsid());
        }
        if (null != listener) {
            listener.connectionAuthenticateFailed(mCamera);
        }
    }

    /**
     * Does the same DB and Wi-Fi cleanup as connectionAuthenticateFailed, then passes the flag and
     * message to the listener unchanged.
     */
    private void connectionFaild(boolean isSessionStart, String msg) {
        if (null != mCamera) {
            if (mDBHelper.isMatchedCamera(mCamera.getMacAdress())) {
                mDBHelper.deleteCamera(mCamera);
            }
            mWifiAdmin.disableAndRemoveWifi(mCamera.getSsid());
        }
        if (null != listener) {
            listener.connectionFaild(isSessionStart, msg);
        }
    }

    /**
     * A reply without a JSON body is taken as session-start success. Any other reply is re-posted
     * with its msg_id as the message code and the JSON as obj, for the handler's AmbaCommand
     * cases.
     */
    @Override
    public void onReceiveMessage(CameraMessage cameraMessage, JSONObject rvalJsonObject) {
        int msgId;
        if (mHandler != null) {
            if (rvalJsonObject == null) {
                if (null != mHandler) {
                    Message.obtain(mHandler, SESSION_START_SUCCESS).sendToTarget();
                }
            } else {
                msgId = rvalJsonObject.optInt("msg_id");
                if (mHandler != null) {
                    Message.obtain(mHandler, msgId, rvalJsonObject).sendToTarget();
                }
            }
        }
    }

    @Override
    public void onReceiveErrorMessage(CameraMessage cameraMessage, JSONObject rvalJsonObject) {
        if (rvalJsonObject == null && cameraMessage.getCommand() == AmbaCommand.AMBA_START_SESSION) {
            // the session's connection dropped: the screens that follow the camera hear it
            CameraApplication.setCameraConnected(false);
        }
        if (mHandler != null && rvalJsonObject != null) {
            // On a start-session error, SESSION_START_FAIL fails at once. Other codes resend the
            // command while retry lasts: retry 3 allows three resends, and the fourth error posts
            // SESSION_START_FAILED with rval in arg1.
            if (cameraMessage.getCommand() == AmbaCommand.AMBA_START_SESSION) {
                int rval = rvalJsonObject.optInt("rval");
                if (rval == ErrorCode.SESSION_START_FAIL) {
                    Message.obtain(mHandler, SESSION_START_FAILED, rval, 0).sendToTarget();
                } else if (retry == 0) {
                    Message.obtain(mHandler, SESSION_START_FAILED, rval, 0).sendToTarget();
                } else {
                    retry--;
                    if (null != mCommandHelper) {
                        mCommandHelper.startSession();
                    }
                }
            } else if (AmbaCommand.AMBA_GET_ALL_CURRENT_SETTINGS == rvalJsonObject.optInt("msg_id")) {
                // A busy reply to the settings request asks again; this branch ignores other
                // errors on that request.
                if (rvalJsonObject.optInt("rval") == ErrorCode.SYSTEM_BUSY) {
                    getCameraSetting();
                }
            } else if (AmbaCommand.AMBA_SET_SETTING == rvalJsonObject.optInt("msg_id")) {
                // A failed clock sync still completes setup, skipping the viewfinder reset that a
                // successful reply leads to.
                mHandler.sendEmptyMessage(INIT_COMPLETE);
            }
        }
    }

    /**
     * Camera notifications can finish setup too, but only while the socket session flag is set.
     * The start and end of precise continuous capture also update the cached setting that
     * initCameraSetting checks.
     */
    @Override
    public void onReceiveNotification(JSONObject jsonObject) {
        Setting cameraSettings = Setting.getInstance();
        if ("vf_start".equals(jsonObject.optString("type"))) {
            if (AntsSportsCameraSocketConnection.sessionStart) {
                Message.obtain(mHandler, INIT_COMPLETE).sendToTarget();
            }
        } else if ("start_photo_capture".equals(jsonObject.optString("type"))) {
            String param = jsonObject.optString("param");
            // The photo mode is the text after the first semicolon, so "x;precise quality cont."
            // gives "precise quality cont.". Without a semicolon, indexOf returns -1 and the whole
            // param is used.
            String photomode = param.substring(param.indexOf(";") + 1);
            // 处理precise quality，在初始化阶段，如果手机正在等待相机拍照结束，这种情况需要改变手机存储的相机当前状态
            if (cameraSettings != null && "precise quality cont.".equals(photomode)) {
                cameraSettings.update("precise_cont_capturing", "on");
            }
            if (AntsSportsCameraSocketConnection.sessionStart && mHandler != null) {
                Message.obtain(mHandler, INIT_COMPLETE).sendToTarget();
            }
        } else if ("precise_cont_complete".equals(jsonObject.optString("type"))) {
            if (cameraSettings != null) {
                cameraSettings.update("precise_cont_capturing", "off");
            }
            if (AntsSportsCameraSocketConnection.sessionStart && mHandler != null) {
                Message.obtain(mHandler, INIT_COMPLETE).sendToTarget();
            }
        }

    }

    /**
     * Drops messages when getOwner() returns null or after close() has set isBack, before reaching
     * the switch.
     */
    private class CameraConnectionHandler extends WeakHandler<CameraConnectionHelper> {

        public CameraConnectionHandler(CameraConnectionHelper t) {
            super(t);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CameraConnectionHelper owner = getOwner();
            if (null == owner) {
                return;
            }
            if (owner.isBack) {
                return;
            }
            switch (msg.what) {
                case SEARCH_TIME_OUT: {
                    final long currentTime = SystemClock.elapsedRealtime();
                    MiStatInterface.recordCalculateEvent("connection", "scan_camera_time_out", currentTime - searchStartTime);
                    owner.scanCameraTimeOut();
                    break;
                }
                case CONNECTION_SUCCESS: {
                    final long currentTime = SystemClock.elapsedRealtime();
                    MiStatInterface.recordCalculateEvent("connection", "connect_camera_wifi", currentTime - owner.connectionStartTime);
                    // The camera network is confirmed: cancel the timeout and reset the reconnect
                    // budget before starting the session.
                    stopConnectCamera();
                    owner.startSession();
                    break;
                }
                case CONNECTION_TIME_OUT:
                    owner.connectionTimeOut();
                    break;
                case CONNECTION_AUTHENTICATE_FAILED: {
                    final long currentTime = SystemClock.elapsedRealtime();
                    MiStatInterface.recordCalculateEvent("connection", "connect_failed_auth", currentTime - connectionStartTime);
                    MiStatInterface.recordStringPropertyEvent("connection", "connect_result", "connect_failed_auth");
                    stopConnectCamera();
                    owner.connectionAuthenticateFailed();
                    break;
                }
                case CONNECTION_FAILED: {
                    final long currentTime = SystemClock.elapsedRealtime();
                    MiStatInterface.recordCalculateEvent("connection", "connect_failed_add_wifi", currentTime - connectionStartTime);
                    MiStatInterface.recordStringPropertyEvent("connection", "connect_result", "connect_failed_add_wifi");
                    stopConnectCamera();
                    owner.connectionFaild(true, mContext.getString(R.string.wifi_connect_failed_directly));
                    break;
                }
                case SCAN_CAMERA: {
                    if (listener != null) {
                        listener.scanCamera(mCameraList);
                    }
                    break;
                }
                case SESSION_START_FAILED: {
                    final long currentTime = SystemClock.elapsedRealtime();
                    MiStatInterface.recordCalculateEvent("connection", "connect_failed_session", currentTime - connectionStartTime);
                    MiStatInterface.recordStringPropertyEvent("connection", "connect_result", "connect_failed_session");
                    // Stops the shared socket connection, then reports using the rval carried in
                    // arg1.
                    AntsSportsCameraSocketConnection.getInstance().stop();
                    owner.startSessionFailed(msg.arg1);
                    break;
                }
                case SESSION_START_SUCCESS:
                    owner.startSessionSuccess();
                    break;
                case INIT_COMPLETE:
                    // Only this path records the connect_succeeded statistic; the direct
                    // initComplete calls from startVF and initCameraSetting skip it.
                    final long currentTime = SystemClock.elapsedRealtime();
                    MiStatInterface.recordCalculateEvent("connection", "connect_succeeded", currentTime - connectionStartTime);
                    MiStatInterface.recordStringPropertyEvent("connection", "connect_result", "connect_succeeded");
                    owner.initComplete();
                    break;
                // Camera replies that onReceiveMessage forwarded with their msg_id as the message
                // code.
                case AmbaCommand.AMBA_GET_ALL_CURRENT_SETTINGS:
                    JSONObject rvalJsonObject = (JSONObject) msg.obj;
                    owner.initCameraSetting(rvalJsonObject);
                    break;
                case AmbaCommand.AMBA_SET_SETTING:
                    owner.startVF();
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Turns system Wi-Fi broadcasts into handler messages. A connection whose BSSID and SSID match
     * the camera becomes CONNECTION_SUCCESS, and a disconnect carrying an authentication error
     * becomes CONNECTION_AUTHENTICATE_FAILED; Wi-Fi state changes are only logged.
     */
    private class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                Logger.print("debug_wifi", "wifi stat: " + intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN));
            } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifi.isConnected()) {
                    if (isCameraConnected()) {
                        Message.obtain(mHandler, CONNECTION_SUCCESS).sendToTarget();
                        isConnectStart = false;
                    } else {
                        // Wi-Fi came up on some other network while an attempt was active, so the
                        // attempt is restarted, which also posts another timeout.
                        if (isConnectStart) {
                            startConnection(mCamera);
                        }
                    }
                }
            } else if (intent.getAction().equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wm.getConnectionInfo();
                SupplicantState supState = info.getSupplicantState();
                boolean hasPwd = true;
                String str = "";
                // Maps the supplicant state to a log label. AUTHENTICATING is matched by its name
                // string, not by an enum constant.
                if (supState == SupplicantState.ASSOCIATED) {
                    str = "关联AP完成";
                } else if (supState.toString().equals("AUTHENTICATING")) {
                    str = "正在验证";
                } else if (supState == SupplicantState.ASSOCIATING) {
                    str = "正在关联AP...";
                } else if (supState == SupplicantState.COMPLETED) {
                    str = "已连接: " + info.getSSID();
                } else if (supState == SupplicantState.DISCONNECTED) {
                    str = "已断开";
                    hasPwd = false;
                } else if (supState == SupplicantState.DORMANT) {
                    str = "暂停活动";
                } else if (supState == SupplicantState.FOUR_WAY_HANDSHAKE) {
                    str = "四路握手中...";
                } else if (supState == SupplicantState.GROUP_HANDSHAKE) {
                    str = "GROUP_HANDSHAKE";
                } else if (supState == SupplicantState.INACTIVE) {
                    str = "休眠中...";
                } else if (supState == SupplicantState.INVALID) {
                    str = "无效";
                } else if (supState == SupplicantState.SCANNING) {
                    str = "扫描中...";
                } else if (supState == SupplicantState.UNINITIALIZED) {
                    str = "未初始化";
                } else {
                    str = String.valueOf(supState);
                }
                Logger.print("debug_wifi", "status: " + str);

                int supl_err = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
                if (supl_err == WifiManager.ERROR_AUTHENTICATING) {
                    Logger.print("debug_wifi", "Received ERROR_AUTHENTICATING");
                }

                // Authentication failure is reported only when the state is DISCONNECTED and the
                // broadcast also carries ERROR_AUTHENTICATING; the error on its own is only
                // logged.
                if (!hasPwd && (supl_err == WifiManager.ERROR_AUTHENTICATING)) {
                    Message.obtain(mHandler, CONNECTION_AUTHENTICATE_FAILED).sendToTarget();
                    Logger.print("debug_wifi", "wifi password error.");
                }
            }
        }
    }
}
