/*
 * Listens on the shared camera socket connection and turns camera notifications into app-wide
 * broadcasts, Setting updates and EventBus events. onCreate registers the service with EventBus,
 * the socket's notification handler, its controller and a home-key receiver, and onDestroy undoes
 * each of them. A start-session error with no JSON body is passed through a Handler that marks the
 * camera disconnected and posts a WifiStateChangeEvent. The service's own onEvent receives that
 * event and, unless a ShareEvent has been seen, opens the failed-connection screen above the home
 * screen, posts CameraStopSessionEvent and stops the service.
 */
package com.dorvania.z13.activity;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dorvania.sports.lib.AmbaCommand;
import com.dorvania.sports.lib.AmbaCommandHelper;
import com.dorvania.sports.lib.AntsSportsCameraSocketConnection;
import com.dorvania.sports.lib.CameraMessage;
import com.dorvania.sports.lib.CameraMessageCallback;
import com.dorvania.z13.event.CameraStopSessionEvent;
import com.dorvania.z13.event.SDCardStateChangeEvent;
import com.dorvania.z13.event.ShareEvent;
import com.dorvania.z13.event.WifiStateChangeEvent;
import com.dorvania.z13.module.Constant;
import com.dorvania.z13.module.Setting;
import com.syvolin.camera.ActionPrefix;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class CameraNotificationService extends Service implements CameraMessageCallback {

    private static final String TAG = CameraNotificationService.class.getSimpleName();

    protected static final int START_SESSION_ERROR = 0;

    private AmbaCommandHelper mHelper;

    /**
     * One-shot guard. Once it is set, later start-session errors are ignored, and it is never
     * cleared in this instance.
     */
    private boolean isEventOccured;

    /**
     * Once a ShareEvent arrives this stays true, so connect-change events no longer restart the
     * UI.
     */
    private boolean isInShareState;


    /**
     * Only logs when the system dialogs are closed because the home key was pressed. The intent's
     * "reason" extra tells a home-key close apart from any other.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";


        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if(TextUtils.equals(reason, SYSTEM_HOME_KEY)){
                    Log.d("homekey", "back");
                }
            }
        }
    };

    /**
     * Created with no Looper, so it handles messages on the thread that created the service. This
     * moves the error handling off whatever thread calls onReceiveErrorMessage.
     */
    private Handler handler = new Handler() {
        private WifiStateChangeEvent event;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_SESSION_ERROR:
                    // the session's socket is gone: the screens that follow the camera hear it
                    CameraApplication.setCameraConnected(false);
                    event = new WifiStateChangeEvent();
                    event.setConnectChanged(true);
                    EventBus.getDefault().post(event);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void onEvent(WifiStateChangeEvent event) {
        if (event.isConnectChanged() && !isInShareState) {
            isEventOccured = true;
            Intent intent = new Intent(this, SnsHomeActivity.class);
            // NEW_TASK is required because the activities are started from a Service context and
            // not from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent openIntent = new Intent(this, CameraConnectionFailedActivity.class);
            openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            openIntent.putExtra("wifichanged", true);
            // The last intent in the array ends up on top, so leaving the failed screen goes back
            // to SnsHomeActivity.
            startActivities(new Intent[] {intent, openIntent});
            EventBus.getDefault().post(new CameraStopSessionEvent());
            stopSelf();
        }
    }

    public void onEvent(ShareEvent event) {
        isInShareState = true;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "service start");
        mHelper = new AmbaCommandHelper(this);
        EventBus.getDefault().register(this);
        AntsSportsCameraSocketConnection.getInstance().registerNotificationHandler(this);
        AntsSportsCameraSocketConnection.getInstance().bindController(mHelper);
        this.registerReceiver(mHomeKeyEventReceiver, new IntentFilter(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "service stop");
        EventBus.getDefault().unregister(this);
        AntsSportsCameraSocketConnection.getInstance().unRegisterNotificationHandler(this);
        AntsSportsCameraSocketConnection.getInstance().unBindController(mHelper);
        this.unregisterReceiver(mHomeKeyEventReceiver);
    }

    @Override
    public void onReceiveMessage(CameraMessage cameraMessage, JSONObject jsonObject) {

    }

    @Override
    public void onReceiveErrorMessage(CameraMessage cameraMessage, JSONObject jsonObject) {
        switch (cameraMessage.getCommand()) {
            // start session command
            case AmbaCommand.AMBA_START_SESSION:
                // Only an error without a JSON body counts as a lost session. An error that
                // carries a body is ignored here.
                if (jsonObject == null && !isEventOccured) {
                    // Set here so a second error arriving before the handler runs is ignored.
                    isEventOccured = true;
                    handler.sendEmptyMessage(START_SESSION_ERROR);
                }
                break;
        }
    }

    @Override
    public void onReceiveNotification(JSONObject notification) {
        // optString does not throw when a key is missing, so any notice, even one without "type"
        // or "param", reaches the final broadcast.
        String type = notification.optString("type");
        String param = notification.optString("param");
        // The newer screens (the device tab, the camera album) hear every notice under its own
        // name, with its param and, where it has one, the operation or card state it reports.
        Intent prefixed = new Intent(ActionPrefix.withPrefix(type)).putExtra("param", param);
        // Errors in parsing, such as a param with no ";" (where index [1] throws), are caught
        // here, so the prefixed intent is still sent below.
        try {
            if ("start_photo_capture".equals(type)) {
                Intent intent = new Intent();
                intent.setAction("action_start_photo_capture");
                // param has the form mode;option. The codes are 1 for NORMAL with option "off", 4
                // for NORMAL with any other option, 2 for BURST, 3 for TIMELAPES and -1 for any
                // other mode.
                String mode = param.split(";")[0];
                String option = param.split(";")[1];
                if (Constant.CaptureMode.NORMAL.toString().equals(mode)) {
                    if ("off".equals(option)) {
                        intent.putExtra("mode", 1);
                    } else {
                        intent.putExtra("mode", 4);
                    }
                } else if (Constant.CaptureMode.BURST.toString().equals(mode)) {
                    intent.putExtra("mode", 2);
                } else if (Constant.CaptureMode.TIMELAPES.toString().equals(mode)) {
                    intent.putExtra("mode", 3);
                    // Marks a timelapse as running. precise_cont_complete below sets the same key
                    // back to "off".
                    Setting.getInstance().update("precise_cont_capturing", "on");
                } else {
                    intent.putExtra("mode", -1);
                }
                sendBroadcast(intent);
                // Copies the int mode just chosen onto the prefixed intent, so both broadcasts
                // carry the same code.
                prefixed.putExtra("current_operation_model", intent.getIntExtra("mode", -1));
            } else if ("photo_taken".equals(type)) {
                Intent intent = new Intent();
                intent.setAction("action_photo_taken");
                sendBroadcast(intent);
            } else if ("burst_complete".equals(type)) {
                Intent intent = new Intent();
                intent.setAction("action_burst_complete");
                sendBroadcast(intent);
            } else if ("precise_cont_complete".equals(type)) {
                Setting.getInstance().update("precise_cont_capturing", "off");
                Intent intent = new Intent();
                intent.setAction("action_timelapse_complete");
                sendBroadcast(intent);
            } else if ("start_video_record".equals(type)) {
                Intent intent = new Intent();
                intent.setAction("action_start_record");
                intent.putExtra("mode", 0);
                sendBroadcast(intent);
                // Recording uses code 0, alongside the capture codes 1 to 4.
                prefixed.putExtra("current_operation_model", 0);

            } else if ("video_record_complete".equals(type)) {
                Intent intent = new Intent();
                intent.setAction("action_stop_record");
                sendBroadcast(intent);

            } else if ("sd_card_status".equals(type)) {
                // Here the extra holds the raw param String, not an int as in the capture and
                // record cases, so receivers must read it by the right type.
                prefixed.putExtra("current_operation_model", param);
                if ("remove".equals(param)) {
                    // Only removal posts an EventBus event, with state 0. Insertion only updates
                    // Setting and broadcasts.
                    EventBus.getDefault().post(new SDCardStateChangeEvent(0));
                    Setting.getInstance().update("sd_card_status", "remove");
                    Intent intent = new Intent();
                    intent.setAction("action_sdcard_remove");
                    sendBroadcast(intent);
                    Log.d(TAG, "service update sd card state remove");
                } else if ("insert".equals(param)) {
                    Setting.getInstance().update("sd_card_status", "insert");
                    Intent intent = new Intent();
                    intent.setAction("action_sdcard_insert");
                    sendBroadcast(intent);
                    Log.d(TAG, "service update sd card state insert");
                }
            } else if ("vf_start".equals(type) || "vf_stop".equals(type) || "switch_to_cap_mode".equals(type) || "switch_to_rec_mode".equals(type)) {
                // these notifications need no handling here
            } else if ("start_fwupdate".equals(type)) {
                Intent intent = new Intent();
                intent.setAction("action_fw_update");
                sendBroadcast(intent);
            } else if ("start_usb_storage".equals(type)) {
                Intent intent = new Intent();
                intent.setAction("action_usb_storage");
                sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent for every notice, including those without their own broadcast above, after the try
        // so that a parse failure does not block it.
        sendBroadcast(prefixed);
    }

}
