/*
 * Builds one CameraMessage per camera operation, fills in its JSON parameters and hands it to the
 * shared AntsSportsCameraSocketConnection singleton, attaching whatever callback is current at the
 * moment the message is built. startSession must come first: it starts the connection, queues the
 * start-session message and binds this helper as the connection's controller. After that,
 * onConnectionNotify turns connection results 1 and 2 into a success or error report for a
 * start-session message sent to the callback. The default constructor makes the helper its own
 * callback, and its handlers are empty, so replies are dropped unless setMessageCallback supplies
 * another.
 */
package com.dorvania.sports.lib;

import com.dorvania.sports.lib.util.FileUtil;
import com.dorvania.sports.lib.util.Logger;

import java.io.File;

import org.json.JSONObject;

public class AmbaCommandHelper extends ConnectionController implements CameraMessageCallback {

    /**
     * A process-wide singleton, so every helper shares the same message queue and the same
     * notification registrations.
     */
    private AntsSportsCameraSocketConnection commandHandler;
    private CameraMessageCallback mMessageCallback;
    /**
     * Holds only the most recently built message; each send method overwrites it, and nothing in
     * this class reads it back.
     */
    private CameraMessage message;

    public AmbaCommandHelper() {
        commandHandler = AntsSportsCameraSocketConnection.getInstance();
        // With this helper as its own callback, replies reach the empty onReceive* methods below
        // and are discarded.
        mMessageCallback = this;
    }

    public AmbaCommandHelper(CameraMessageCallback callback) {
        commandHandler = AntsSportsCameraSocketConnection.getInstance();
        mMessageCallback = callback;
    }

    public void registerNotificationHandler(CameraMessageCallback callback) {
        // Notification handlers are registered on the shared connection, not on this helper, so
        // they outlive it until they are unregistered.
        commandHandler.registerNotificationHandler(callback);
    }

    public void unRegisterNotificationHandler(CameraMessageCallback callback) {
        commandHandler.unRegisterNotificationHandler(callback);
    }

    public CameraMessageCallback getMessageCallback() {
        return mMessageCallback;
    }

    public void setMessageCallback(CameraMessageCallback callback) {
        mMessageCallback = callback;
    }

    public void startSession() {
        // The start-session request carries param 0, unlike most messages, which carry a string
        // param.
        message = new CameraMessage(AmbaCommand.AMBA_START_SESSION, mMessageCallback);
        message.put("param", 0);
        // The connection is started before the message is handed over, and this helper is bound as
        // controller only after the message is sent.
        commandHandler.start();
        commandHandler.sendMessage(message);
        Logger.print("debug_wifi", "sent AmbaCommand.AMBA_START_SESSION");
        this.commandHandler.bindController(this);
    }

    public void stopSession() {
        // This depends on the connection's static sessionStart flag; when it is false, nothing is
        // sent and the callback is never called.
        if (AntsSportsCameraSocketConnection.sessionStart == true) {
            message = new CameraMessage(AmbaCommand.AMBA_STOP_SESSION, mMessageCallback);
            commandHandler.sendMessage(message);
        }
    }

    /**
     * Clears the pending message queue and forces a stop-session message.
     */
    public static void stop() {
        // Static and built with a null callback, so it needs no helper instance and no reply is
        // delivered for this message.
        CameraMessage message = new CameraMessage(AmbaCommand.AMBA_STOP_SESSION, null);

        // Pending messages are discarded before the stop-session message is force-sent, so the
        // stop does not wait behind earlier requests.
        AntsSportsCameraSocketConnection.getInstance().clearMessageQueue();
        AntsSportsCameraSocketConnection.getInstance().forceSendStopSessionMessage(message);
    }

    public void sendGetSpace(String type) {
        message = new CameraMessage(AmbaCommand.AMBA_GET_SPACE, mMessageCallback);
        message.put("type", type);
        commandHandler.sendMessage(message);
    }

    public void sendGetSingleSettingOptions(String param) {
        message = new CameraMessage(AmbaCommand.AMBA_GET_SINGLE_SETTING_OPTIONS, mMessageCallback);
        message.put("param", param);
        commandHandler.sendMessage(message);
    }

    public void sendFormat(String dir) {
        message = new CameraMessage(AmbaCommand.AMBA_FORMAT, mMessageCallback);
        message.put("param", dir);
        commandHandler.sendMessage(message);
    }

    /**
     * Unlike most parameters here, the bitrate is sent as a JSON number, not a string.
     */
    public void sendChangeBitRate(int param) {
        message = new CameraMessage(AmbaCommand.AMBA_CHANGE_BITRATE, mMessageCallback);
        message.put("param", param);
        commandHandler.sendMessage(message);
    }

    public void sendStartRecord() {
        message = new CameraMessage(AmbaCommand.AMBA_RECORD_START, mMessageCallback);
        commandHandler.sendMessage(message);
    }

    public void sendStopRecord() {
        message = new CameraMessage(AmbaCommand.AMBA_RECORD_STOP, mMessageCallback);
        commandHandler.sendMessage(message);
    }

    /**
     * Get the time of current recording video.
     */
    public void sendGetRecordTime() {
        message = new CameraMessage(AmbaCommand.AMBA_GET_RECORD_TIME, mMessageCallback);
        commandHandler.sendMessage(message);
    }

    /**
     * it is used to tell camera app to take a image in capture mode.
     */
    public void sendTakePhoto() {
        message = new CameraMessage(AmbaCommand.AMBA_TAKE_PHOTO, mMessageCallback);
        commandHandler.sendMessage(message);
    }

    public void sendTakePhotoWithMode(String param) {
        message = new CameraMessage(AmbaCommand.AMBA_TAKE_PHOTO_WITH_MODE, mMessageCallback);
        message.put("param", param);
        commandHandler.sendMessage(message);
    }

    public void sendContinueCaptureStop() {
        message = new CameraMessage(AmbaCommand.AMBA_CONTINUE_CAPTURE_STOP, mMessageCallback);
        commandHandler.sendMessage(message);
    }

    public void sendGetSetting(String type) {
        message = new CameraMessage(AmbaCommand.AMBA_GET_SETTING, mMessageCallback);
        message.put("type", type);
        commandHandler.sendMessage(message);
    }

    /**
     * type selects the setting and param carries its new value as a string.
     */
    public void sendSetSetting(String type, String param) {
        message = new CameraMessage(AmbaCommand.AMBA_SET_SETTING, mMessageCallback);
        message.put("type", type);
        message.put("param", param);
        commandHandler.sendMessage(message);
    }

    public void sendSetCaptureMode(String param) {
        message = new CameraMessage(AmbaCommand.AMBA_SET_CAPTUREMODE, mMessageCallback);
        message.put("param", param);
        commandHandler.sendMessage(message);
    }

    public void sendGetFile(String param, long offSet, long fechSize) {
        message = new CameraMessage(AmbaCommand.AMBA_GET_FILE, mMessageCallback);
        message.put("param", param);
        // offset and fetch_size are long values, so ranges beyond 2 GiB can be requested.
        message.put("offset", offSet);
        message.put("fetch_size", fechSize);
        commandHandler.sendMessage(message);
    }

    public void sendListing() {
        message = new CameraMessage(AmbaCommand.AMBA_LS, mMessageCallback);
        commandHandler.sendMessage(message);
    }

    public void sendListingWithOption(String option) {
        // The option string is sent unchanged as param; sendListing sends no param at all.
        message = new CameraMessage(AmbaCommand.AMBA_LS, mMessageCallback);
        message.put("param", option);
        commandHandler.sendMessage(message);
    }

    public void sendListingWithOptions(String dir) {
        message = new CameraMessage(AmbaCommand.AMBA_LS, mMessageCallback);
        // The flags are appended after a space, so for the directory "100MEDIA" the param is
        // "100MEDIA -D -S".
        message.put("param", dir + " -D -S");
        commandHandler.sendMessage(message);
    }

    public void sendDeleteFile(String filePath) {
        message = new CameraMessage(AmbaCommand.AMBA_DEL_FILE, mMessageCallback);
        message.put("param", filePath);
        commandHandler.sendMessage(message);
    }

    public void sendPutFIle(File file, String fileName) {
        message = new CameraMessage(AmbaCommand.AMBA_PUT_FILE, mMessageCallback);
        // The MD5 is computed over the whole file on the calling thread before anything is queued,
        // so large files delay this call. File.length() gives 0 for a file that does not exist.
        message.put("md5sum", FileUtil.getFileMD5(file));
        message.put("param", fileName);
        message.put("size", file.length());
        // The upload is always announced from offset 0; resuming from a later offset is not
        // supported by this method.
        message.put("offset", 0);
        commandHandler.sendMessage(message);
    }

    /**
     * 更换目录
     */
    public void sendChangeDirectory(String dir) {
        message = new CameraMessage(AmbaCommand.AMBA_CD, mMessageCallback);
        message.put("param", dir);
        commandHandler.sendMessage(message);
    }

    public void sendCancelGetFile(String filePath) {
        // The id is 0x507, the same as AMBA_CANCEL_PUT_FILE, so this message differs from
        // sendCancelPutFile only by the missing sent_size.
        message = new CameraMessage(AmbaCommand.AMBA_CANCEL_GET_FILE, mMessageCallback);
        message.put("param", filePath);
        commandHandler.sendMessage(message);
    }

    public void sendGetThumb(String type, String filePath) {
        message = new CameraMessage(AmbaCommand.AMBA_GET_THUMB, mMessageCallback);
        message.put("type", type);
        message.put("param", filePath);
        commandHandler.sendMessage(message);
    }

    public void sendGetMediaInfo(String filePath) {
        message = new CameraMessage(AmbaCommand.AMBA_GET_MEDIAINFO, mMessageCallback);
        message.put("param", filePath);
        commandHandler.sendMessage(message);
    }

    public void sendGetAllSettingOption(String param) {
        // This uses the same id as sendGetAllCurrentSetting and differs from it only by carrying a
        // param.
        message = new CameraMessage(AmbaCommand.AMBA_GET_ALL_CURRENT_SETTINGS, mMessageCallback);
        message.put("param", param);
        commandHandler.sendMessage(message);
    }

    public void sendGetAllCurrentSetting() {
        message = new CameraMessage(AmbaCommand.AMBA_GET_ALL_CURRENT_SETTINGS, mMessageCallback);
        commandHandler.sendMessage(message);
    }

    public void sendGetBatteryLevel() {
        message = new CameraMessage(AmbaCommand.AMBA_GET_BATTERY_LEVEL, mMessageCallback);
        commandHandler.sendMessage(message);
    }

    public void sendSetDigitalZoom(String type, String param) {
        message = new CameraMessage(AmbaCommand.AMBA_DIGITAL_ZOOM, mMessageCallback);
        message.put("type", type);
        message.put("param", param);
        commandHandler.sendMessage(message);
    }

    public void sendGetDigitalZoomInfo(String type) {
        message = new CameraMessage(AmbaCommand.AMBA_DIGITAL_ZOOM_INFO, mMessageCallback);
        message.put("type", type);
        commandHandler.sendMessage(message);
    }

    public void sendStopVF() {
        message = new CameraMessage(AmbaCommand.AMBA_STOP_VF, mMessageCallback);
        commandHandler.sendMessage(message);
    }

    public void sendResetVF() {
        message = new CameraMessage(AmbaCommand.AMBA_BOSS_RESETVF, mMessageCallback);
        // The "none_force" param is the only difference from sendForceResetVF, which sends the
        // same id with no param.
        message.put("param", "none_force");
        commandHandler.sendMessage(message);
    }

    public void sendForceResetVF() {
        message = new CameraMessage(AmbaCommand.AMBA_BOSS_RESETVF, mMessageCallback);
        commandHandler.sendMessage(message);
    }

    public void sendUpgrade(String filename) {
        message = new CameraMessage(AmbaCommand.AMBA_FW_UPDATE, mMessageCallback);
        message.put("param", filename);
        commandHandler.sendMessage(message);
    }

    public void sendQuickRecordStart() {
        message = new CameraMessage(AmbaCommand.AMBA_QUICK_RECORD_START, mMessageCallback);
        commandHandler.sendMessage(message);
    }

    public void sendQuickRecordPause() {
        message = new CameraMessage(AmbaCommand.AMBA_QUICK_RECORD_PAUSE, mMessageCallback);
        commandHandler.sendMessage(message);
    }

    public void sendQuickRecordResume() {
        message = new CameraMessage(AmbaCommand.AMBA_QUICK_RECORD_RESUME, mMessageCallback);
        commandHandler.sendMessage(message);
    }

    public void sendRestartWiFi() {
        message = new CameraMessage(AmbaCommand.AMBA_RESTART_WIFI, mMessageCallback);
        commandHandler.sendMessage(message);
    }

    public void sendCancelPutFile(String filePath, int sendSize) {
        message = new CameraMessage(AmbaCommand.AMBA_CANCEL_PUT_FILE, mMessageCallback);
        message.put("param", filePath);
        // sent_size is an int, so it can report at most about 2 GiB already sent.
        message.put("sent_size", sendSize);
        commandHandler.sendMessage(message);
    }

    public void sendPIV() {
        message = new CameraMessage(AmbaCommand.AMBA_PIV, mMessageCallback);
        commandHandler.sendMessage(message);
    }

    public void sendIntoIdleStateMode() {
        message = new CameraMessage(AmbaCommand.AMBA_INTO_IDLE_MODE, mMessageCallback);
        commandHandler.sendMessage(message);
    }

    public void sendOutIdleStateMode() {
        message = new CameraMessage(AmbaCommand.AMBA_OUT_IDLE_MODE, mMessageCallback);
        commandHandler.sendMessage(message);
    }

    public void sendIsBindedBluetoothDevs() {
        message = new CameraMessage(AmbaCommand.AMBA_IS_BIND_BLUETOOTH_DEV, mMessageCallback);
        commandHandler.sendMessage(message);
    }

    public void sendUnbindBluetoothDevs() {
        message = new CameraMessage(AmbaCommand.AMBA_UNBIND_BLUETOOTH_DEV, mMessageCallback);
        commandHandler.sendMessage(message);
    }

    @Override
    public void onConnectionNotify(int result) {
        // This is built with the one-argument constructor, so no callback is attached; it only
        // identifies the result as a start-session result.
        CameraMessage startSessionMessage = new CameraMessage(AmbaCommand.AMBA_START_SESSION);
        switch (result) {
            // Only 1 (success) and 2 (error) are handled; any other result is ignored and the
            // callback is not called.
            case 1:
                if (mMessageCallback != null) {
                    // The JSON data is null in both cases, so callbacks must accept a null data
                    // argument here.
                    mMessageCallback.onReceiveMessage(startSessionMessage, null);
                }
                break;

            case 2:
                if (mMessageCallback != null) {
                    mMessageCallback.onReceiveErrorMessage(startSessionMessage, null);
                }
                break;
        }
    }

    /**
     * The empty handlers are what the default constructor relies on to drop replies.
     */
    @Override
    public void onReceiveMessage(CameraMessage message, JSONObject data) {
    }

    @Override
    public void onReceiveErrorMessage(CameraMessage message, JSONObject data) {

    }

    @Override
    public void onReceiveNotification(JSONObject json) {

    }

    public void unRegisterMessageHandler() {
        // After this, onConnectionNotify reports nothing, and messages built later carry a null
        // callback.
        mMessageCallback = null;
    }

}
