/*
 * Declares every callback the device tab can receive from the camera controller, and Relay, which
 * implements the controller's listener and hands each report to one of these methods. Relay passes
 * arguments in the controller's order, so a parameter carries the controller's value whatever its
 * name here; for example, the success flag of a ready-to-play report lands in isCameraState. Relay
 * turns only the record-time text into a number along the way, and it flips the battery flag. Four
 * controller reports (phone battery, zoom, phone Wi-Fi and quick-record progress) end in Relay and
 * reach no method here.
 */
package com.dorvania.z13.controller;

import android.widget.ImageView;

import com.dorvania.z13.module.FileItem;

/**
 * How the device tab (CameraFragment) hears from CameraMainController. The controller reports
 * through CameraMainListener; Relay turns those reports into these calls.
 */
public interface CameraControllerListener {
    void onVibrate();

    void onConnectionRetry(int retryWifiCount, int connectionState);

    void onBusyChanged(boolean busy);

    /**
     * From Relay, isCameraState holds the controller's ready-to-play success flag and msg holds
     * its message.
     */
    void onPreviewRequest(boolean isCameraState, String msg);

    /**
     * From Relay, enable is the picture-in-picture start's success flag and pendingMsg is its
     * message; onPivFinish below gets the stop's success flag as rebootState.
     */
    void onPivStart(boolean enable, String pendingMsg);

    void onPivFinish(boolean rebootState, String msg);

    /**
     * isCameraState carries the battery query's success. isCharging is true whenever the camera
     * did not report running on its own battery.
     */
    void onBatteryLevel(boolean isCameraState, boolean isCharging, String percent, String msg);

    void onBatteryChanged(boolean isCameraState, String battery);

    /**
     * From a capture-option change, Relay passes the success flag, the chosen option's position as
     * photoCount and the controller's message as photoNo.
     */
    void onOptionChanged(boolean isCaptureState, int photoCount, String photoNo);

    void onCaptureProgress(boolean isCaptureState, int photoCount, String photoNo);

    /**
     * Receives the timer tick text exactly as the controller sent it, without parsing.
     */
    void onCountdown(String seconds);

    void onThumbnailLoaded(boolean success, FileItem item, ImageView view);

    void onProcessingDone();

    /**
     * Relay routes three reports here: camera notifications, and capture-mode changes, whose
     * success flag is dropped.
     */
    void onMessage(String msg);

    void onReset();

    void onShowMessage(String displayMsg);

    void onPreviewStateChanged(boolean isTimelapseState, String mediaPath);

    void onCameraStateChanged(String state);

    /**
     * Relay fills these four values with the controller's success, picture-in-picture
     * availability, picture-in-picture message and message, in that order. The same order holds
     * for each record, quick-record and capture callback below; where there are five values, the
     * capture option text comes before the message.
     */
    void onRecordStart(boolean isNormalRecordState, boolean isPhoneMode, String pendingMsg, String errorMsg);

    void onRecordStop(boolean isNormalRecordState, boolean enable, String reversedOption, String errorMsg);

    /**
     * From Relay, the first value is the controller's success flag, formatSeconds is the raw time
     * text and seconds is that text converted by Relay.seconds.
     */
    void onRecordTime(boolean isRecordDoneOrCanceled, String formatSeconds, int seconds);

    void onRecordLimit(boolean isNormalRecordState, boolean tempRecordoutOfRange);

    /**
     * Relay reports a quick-record pause here and a quick-record resume through
     * onQuickRecordContinue below.
     */
    void onRecordPaused(boolean isCaptureState, boolean isThirdpartyApp, String pendingMsg, String errorMsg);

    void onQuickRecordStart(boolean isRecordState, boolean isThumbPic, String pendingMsg, String errorMsg);

    void onQuickRecordStop(boolean isNormalRecordState, boolean isPiv, String pendingMsg, String errorMsg);

    void onQuickRecordContinue(boolean isTimelapseDelayState, boolean enable, String times, String timeLeft);

    void onCaptureStart(boolean isTimelapseDelayState, boolean previewEnable, String pendingMsg, String errorMsg);

    void onCaptureFinish(boolean isStopState, boolean isPhotomode, String photoNo, String errorMsg);

    void onTimerCaptureStart(boolean isRecordState, boolean previewEnable, String pendingMsg, String fileName,
            String errorMsg);

    void onTimerCaptureStop(boolean isTimelapseState, boolean isThumbPic, String pendingMsg, String photoNo,
            String errorMsg);

    void onBurstCaptureStart(boolean isCaptureState, boolean previewEnable, String pendingMsg, String fileName,
            String errorMsg);

    void onBurstCaptureStop(boolean isStopState, boolean enable, String msg1, String msg2, String errorMsg);

    void onTimelapseCaptureStart(boolean isStopState, boolean previewEnable, String pendingMsg, String fileName,
            String errorMsg);

    void onTimelapseCaptureStop(boolean isStopState, boolean isThumbPic, String pendingMsg, String photoNo,
            String errorMsg);

    void onTimelapseProgress(boolean enable, int progress);

    void onTimelapseRecordTime(boolean isRecordState, int seconds, String formatSeconds);

    void onTimelapseCountTime(boolean isTimelapseState, int currProgress, String duration);

    /** Passes each CameraMainController report on to a CameraControllerListener. */
    class Relay implements CameraMainController.CameraMainListener {
        /**
         * The single receiver of every forwarded call; Relay holds it for its whole life and never
         * swaps it.
         */
        private final CameraControllerListener l;

        public Relay(CameraControllerListener listener) {
            this.l = listener;
        }

        /** "mm:ss" or "hh:mm:ss" as seconds; 0 when it cannot be read. */
        static int seconds(String time) {
            // Each colon-separated part is read as base 60, most significant first. "01:02:03"
            // gives 1, then 1*60+2=62, then 62*60+3=3723; "05:30" gives 330; a lone "45" gives 45.
            int total = 0;
            try {
                for (String part : time.split(":")) {
                    total = total * 60 + Integer.parseInt(part.trim());
                }
            } catch (Exception e) {
                return 0;
            }
            return total;
        }

        @Override
        public void onNotificationReceive(String message) {
            l.onMessage(message);
        }

        @Override
        public void onGetPhoneBatteryLevel(boolean success, boolean isCharging, String level, String message) {
        }

        @Override
        public void onGetCameraBatteryLevel(boolean success, boolean isCameraBattery, String level, String message) {
            // the camera reports "battery" when it runs on its battery, otherwise it is on the adapter
            l.onBatteryLevel(success, !isCameraBattery, level, message);
        }

        @Override
        public void onReadyToPlay(boolean success, String message) {
            l.onPreviewRequest(success, message);
        }

        @Override
        public void onProcessing(boolean isProcessing) {
            l.onBusyChanged(isProcessing);
        }

        @Override
        public void onStartRecord(boolean success, boolean pipAvailabled, String pipMessage, String message) {
            l.onRecordStart(success, pipAvailabled, pipMessage, message);
        }

        @Override
        public void onStopRecord(boolean success, boolean pipAvailabled, String pipMessage, String message) {
            l.onRecordStop(success, pipAvailabled, pipMessage, message);
        }

        @Override
        public void onGetRecordTime(boolean success, String message) {
            // The same message goes through twice, once as display text and once converted to
            // seconds; if the text can't be read, the seconds become 0.
            l.onRecordTime(success, message, seconds(message));
        }

        @Override
        public void onStartQuickRecord(boolean success, boolean pipAvailabled, String pipMessage, String message) {
            l.onQuickRecordStart(success, pipAvailabled, pipMessage, message);
        }

        @Override
        public void onStopQuickRecord(boolean success, boolean pipAvailabled, String pipMessage, String message) {
            l.onQuickRecordStop(success, pipAvailabled, pipMessage, message);
        }

        @Override
        public void onPauseQuickRecord(boolean suceess, boolean pipAvailabled, String pipMessage, String message) {
            l.onRecordPaused(suceess, pipAvailabled, pipMessage, message);
        }

        @Override
        public void onResumeQuickRecord(boolean suceess, boolean pipAvailabled, String pipMessage, String message) {
            l.onQuickRecordContinue(suceess, pipAvailabled, pipMessage, message);
        }

        @Override
        public void onStartNormalCapture(boolean success, boolean pipAvailabled, String pipMessage, String message) {
            l.onCaptureStart(success, pipAvailabled, pipMessage, message);
        }

        @Override
        public void onStopNormalCapture(boolean success, boolean pipAvailabled, String pipMessage, String message) {
            l.onCaptureFinish(success, pipAvailabled, pipMessage, message);
        }

        @Override
        public void onStartTimerCapture(boolean success, boolean pipAvailabled, String pipMessage, String option,
                String message) {
            l.onTimerCaptureStart(success, pipAvailabled, pipMessage, option, message);
        }

        @Override
        public void onStopTimerCapture(boolean success, boolean pipAvailabled, String pipMessage, String option,
                String message) {
            l.onTimerCaptureStop(success, pipAvailabled, pipMessage, option, message);
        }

        @Override
        public void onStartBurstCapture(boolean success, boolean pipAvailabled, String pipMessage, String option,
                String message) {
            l.onBurstCaptureStart(success, pipAvailabled, pipMessage, option, message);
        }

        @Override
        public void onStopBurstCapture(boolean success, boolean pipAvailabled, String pipMessage, String option,
                String message) {
            l.onBurstCaptureStop(success, pipAvailabled, pipMessage, option, message);
        }

        @Override
        public void onStartTimeLapesCapture(boolean success, boolean pipAvailabled, String pipMessage, String option,
                String messge) {
            l.onTimelapseCaptureStart(success, pipAvailabled, pipMessage, option, messge);
        }

        @Override
        public void onStopTimerLapesCapture(boolean success, boolean pipAvailabled, String pipMessage, String option,
                String messge) {
            l.onTimelapseCaptureStop(success, pipAvailabled, pipMessage, option, messge);
        }

        @Override
        public void onTimerTickTock(String time) {
            l.onCountdown(time);
        }

        @Override
        public void onStartPiv(boolean success, String message) {
            l.onPivStart(success, message);
        }

        @Override
        public void onStopPiv(boolean success, String message) {
            l.onPivFinish(success, message);
        }

        @Override
        public void onGetZoomInfo(boolean success, int zoomInfo) {
        }

        @Override
        public void onPhoneVibrating() {
            l.onVibrate();
        }

        @Override
        public void onChangeCaptureOption(boolean success, int optionPosition, String message) {
            // The option position arrives in the listener's photoCount parameter, and the message
            // arrives in photoNo.
            l.onOptionChanged(success, optionPosition, message);
        }

        @Override
        public void onChangeCaptureMode(boolean success, String message) {
            // Only the message is passed on; the listener can't tell whether the mode change
            // succeeded.
            l.onMessage(message);
        }

        @Override
        public void onThumbnailLoad(boolean success, FileItem item, ImageView imageView) {
            l.onThumbnailLoaded(success, item, imageView);
        }

        @Override
        public void getPhoneWifiLevel(int currentSignal, String ssid) {
        }

        @Override
        public void onQuickRecordProgress(int progress, int max) {
        }
    }
}
