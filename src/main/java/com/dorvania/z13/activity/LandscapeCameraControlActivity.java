/*
 * Shows the camera's live preview full-screen in landscape, sizes the preview surface to the
 * camera's aspect ratio, and lets the volume keys trigger a capture or record action. onCreate
 * builds the views, a CameraMainController given this activity twice, and a CameraMediaPlayer
 * whose renderer draws into the GLSurfaceView. onResume resumes the controller, resizes the
 * preview and starts playback; onPause stops playback and then deactivates and pauses the
 * controller, so the two stay paired. Most listener callbacks only log; preview requests,
 * countdowns, record times and camera state notices drive the player, the text views or the
 * controller's mode.
 */
package com.dorvania.z13.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvania.z13.controller.CameraControllerListener;
import com.dorvania.z13.controller.CameraMainController;
import com.dorvania.z13.controller.CameraMainController.CameraMode;
import com.dorvania.z13.module.Constant;
import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.module.Setting;
import com.dorvania.z13.util.StatisticHelper;
import com.greenbamboo.prescholleducation.MediaFramework.CameraMediaPlayer;
import com.priberex.common.util.Logger;
import com.video.draw.PlayerRenderer;
import com.xiaomi.xy.sportscamera.R;

public class LandscapeCameraControlActivity extends Activity implements View.OnClickListener,
        CameraControllerListener {

    private static String logTag = "LandscapeActivity";
    /**
     * Surface that the player renderer draws into; updatePreviewLayout rewrites its layout params
     * to match the aspect ratio.
     */
    GLSurfaceView previewSurface;
    /**
     * Made visible only by onPreviewRequest, while recording with an unready preview and a
     * configured frame rate above 60.
     */
    TextView previewHintText;
    private View quitButton;

    ProgressBar waitProgress;
    TextView recordTimeText;
    // 延时拍摄倒计时
    ViewGroup timelapseRecordPanel;
    private TextView timelapseCountTimeText;
    private TextView timelapseRecordTimeText;
    TextView captureTimerCountdownText;
    TextView captureTimelapseText;
    TextView captureBurstText;

    // 视频播放器
    private PlayerRenderer playerRenderer;// 视频播放渲染器

    /**
     * Created in onCreate; refreshState resumes it, and onPause deactivates and then pauses it.
     */
    CameraMainController cameraController;
    /**
     * Started by setPlayback(true) or onResume and stopped by setPlayback(false) or onPause,
     * always with the same call order.
     */
    private CameraMediaPlayer mediaPlayer;

    Typeface lightTypeface;

    /**
     * Applied to the timer countdown text on each countdown tick.
     */
    Typeface regularTypeface;

    /**
     * Starting rebinds the renderer, then resumes and plays, the same sequence onResume runs;
     * stopping pauses and then stops, as onPause does. Each call with true runs the whole start
     * sequence again.
     */
    private void setPlayback(boolean play) {
        if (play) {
            mediaPlayer.bindGLRender(playerRenderer);
            mediaPlayer.onResume();
            mediaPlayer.play();
        } else {
            mediaPlayer.onPause();
            mediaPlayer.stop();
        }
    }

    /**
     * The controller is resumed before the resize because updatePreviewLayout reads its camera
     * mode, record mode and aspect ratio.
     */
    private void refreshState() {
        cameraController.resume();
        updatePreviewLayout();
    }

    /**
     * Sizes the preview from the display metrics: a 4:3 ratio fills the full height and derives
     * the width, and any other known ratio fills the full width at 16:9. On a 1920x1080 display,
     * 4:3 gives 1440x1080 and 16:9 gives 1920x1080. If no ratio is found, the current size is kept
     * and the params are applied unchanged.
     */
    private void updatePreviewLayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) previewSurface
                .getLayoutParams();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        String resolution = null;
        // Timelapse recording takes its ratio from the timelapse resolution setting; all other
        // cases ask the controller.
        if (cameraController.getCameraMode() == CameraMode.RecordMode && cameraController
                .getRecordMode() == Constant.RecordMode.TIMELAPSE) {
            // the third token of the timelapse resolution setting is its aspect ratio
            String[] parts = Setting.getInstance().get("timelapse_video_resolution").split(" ");
            // A setting with fewer than three tokens leaves resolution null, so the preview keeps
            // its size.
            if (parts.length > 2)
                resolution = parts[2];
        } else
            resolution = cameraController.getAspactRatio();

        if (resolution != null)
            if (resolution.equals("4:3")) {
                layoutParams.height = height;
                // 4 * height is computed before dividing, so the result truncates only once; a
                // height of 1080 gives 1440.
                layoutParams.width = 4 * height / 3;
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,
                        R.id.landscape_camera_control_preview);
            } else {
                layoutParams.width = width;
                // A width of 1920 gives 1080; a width that is not a multiple of 16 rounds down.
                layoutParams.height = 9 * width / 16;
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,
                        R.id.landscape_camera_control_preview);
            }

        // Applied in every case, including when resolution stayed null.
        previewSurface.setLayoutParams(layoutParams);
    }

    private void showToast(String toast) {
        Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called from the volume keys: passes the capture or record action to the controller, then
     * records a landscape-capture statistic.
     */
    private void triggerCapture() {
        cameraController.onCaptureRecordClick();
        StatisticHelper.onLandscapeCapture();
    }

    /**
     * Reached only through the quit button in onClick; the orientation request is cleared before
     * the activity finishes.
     */
    private void exitFullscreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        finish();
    }

    /**
     * Reads the second space-separated token of the video resolution setting, strips "P" and
     * parses the rest as the frame rate; only a parsed value above 60 returns false. A token of
     * 120P gives 120 and false, while 60P gives true. A null setting, a missing token or a
     * non-numeric value all end in true, because the exception is caught.
     */
    private boolean isFpsSupported() {
        String resolution = Setting.getInstance().get("video_resolution");
        if (resolution != null) {
            String[] temp = resolution.split(" ");
            try {
                String fpsStr = temp[1].replace("P", "");
                Logger.log(logTag, "fps=" + fpsStr);
                int fps = Integer.parseInt(fpsStr);
                if (fps > 60) {
                    return false;
                }
            } catch (Exception e) {
            }
        }
        return true;
    }


    // implements CameraControllerListener start
    @Override
    public void onReset() {
    }

    public void onQuickRecordProgress(int progress, int max) {
        Logger.log(logTag, "on quick record progress: " + progress);
    }

    /**
     * The font is set again on every tick, before the new text.
     */
    @Override
    public void onCountdown(String countdown) {
        Logger.log(logTag, "on timer tick tock");
        captureTimerCountdownText.setTypeface(regularTypeface);
        captureTimerCountdownText.setText(countdown);
    }

    @Override
    public void onBusyChanged(boolean processing) {
        Logger.log(logTag, "on processing " + processing);
    }

    public void onPreviewStatus(boolean result, int value) {
    }

    @Override
    public void onOptionChanged(boolean result, int option, String newValue) {
        Logger.log(logTag, "on change capture option");
    }

    @Override
    public void onThumbnailLoaded(boolean result, FileItem item, ImageView thumbnail) {
    }

    /**
     * Only a failure shows a toast; success just logs.
     */
    @Override
    public void onPivStart(boolean success, String errorMessage) {
        Logger.log(logTag, "on start piv " + success);
        if (!success)
            showToast("start piv failure");
    }

    /**
     * Shows the formatted time exactly as received; result and value are not read.
     */
    @Override
    public void onRecordTime(boolean result, String recordTime, int value) {
        Logger.log(logTag, "on get record time " + recordTime);
        recordTimeText.setText(recordTime);
    }

    public void onStateChanged(boolean result, boolean state) {
    }

    @Override
    public void onRecordStart(boolean result, boolean fromIdle, String newState, String errorMessage) {
        Logger.log(logTag, "on start record");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onTimerCaptureStart(boolean result, boolean fromIdle, String newState, String origin, String errorMessage) {
        Logger.log(logTag, "on start timer capture");
        // Playback restarts when a timer capture starts, whatever result reports.
        setPlayback(true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void onCaptureIdle() {
    }

    @Override
    public void onCameraStateChanged(String message) {
        Logger.log(logTag, "on notification: " + message);
        // A record or capture notice switches the controller to that mode; other notices change nothing.
        if (message.equals("record"))
            cameraController.setCameraMode(CameraMode.RecordMode);
        else if (message.equals("capture"))
            cameraController.setCameraMode(CameraMode.CaptureMode);
    }

    public void onRecordOptionChanged(boolean result, int option, String errorMessage) {
        Logger.log(logTag, "on change record option");
    }

    /**
     * One toast in either case, with its text chosen by success.
     */
    @Override
    public void onPivFinish(boolean success, String errorMessage) {
        Logger.log(logTag, "on stop piv " + success);
        if (!success)
            showToast("piv failure");
        else
            showToast("piv success");
    }

    @Override
    public void onRecordStop(boolean result, boolean fromIdle, String newState, String errorMessage) {
        Logger.log(logTag, "on stop record");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                return;
            }
        });
    }

    @Override
    public void onTimerCaptureStop(boolean result, boolean fromIdle, String newState, String origin, String errorMessage) {
        Logger.log(logTag, "on stop timer capture");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void onPlaybackIdle() {
    }

    public void onCaptureNotice(String message) {
    }

    /**
     * Only the formatted string is shown; result and value are ignored.
     */
    @Override
    public void onTimelapseRecordTime(boolean result, int value, String formattedTime) {
        timelapseRecordTimeText.setText(formattedTime);
    }

    /**
     * A ready preview starts playback. While the controller reports recording, an unready preview
     * with a frame rate above 60 (isFpsSupported false) instead blacks out the surface and shows
     * the hint. If not recording, an unready preview changes nothing.
     */
    @Override
    public void onPreviewRequest(boolean ready, String message) {
        Logger.log(logTag, "on ready to play " + ready);
        if (ready)
            setPlayback(true);
        if (cameraController.isRecording()) {
            if (!ready && !isFpsSupported()) {
                previewSurface.setBackgroundColor(Color.BLACK);
                previewHintText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onQuickRecordStart(boolean result, boolean fromIdle, String newState, String errorMessage) {
        Logger.log(logTag, "on start quick record");
    }

    @Override
    public void onBurstCaptureStart(boolean result, boolean fromIdle, String newState, String origin, String errorMessage) {
        Logger.log(logTag, "on start burst capture");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void onModeNotice(String alert) {
    }

    @Override
    public void onTimelapseCountTime(boolean result, int value, String formatedValue) {
        // Only the formatted value is shown; result and value are ignored.
        timelapseCountTimeText.setText(formatedValue);
    }

    public void onCaptureModeChanged(boolean result, String mode) {
        Logger.log(logTag, "on change capture mode");
    }

    @Override
    public void onRecordPaused(boolean result, boolean fromIdle, String newState, String errorMessage) {
        Logger.log(logTag, "on pause quick recored");
    }

    @Override
    public void onBurstCaptureStop(boolean result, boolean fromIdle, String newState, String origin, String errorMessage) {
        Logger.log(logTag, "on stop burst capture");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void onRecordModeChanged(boolean result, String mode) {
        Logger.log(logTag, "on change record mode");
    }

    @Override
    public void onQuickRecordContinue(boolean result, boolean fromIdle, String newState, String errorMessage) {
        Logger.log(logTag, "on resume quick record");
    }

    @Override
    public void onTimelapseCaptureStart(boolean result, boolean fromIdle, String newState, String origin, String errorMessage) {
        Logger.log(logTag, "on start timelapse capture");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onQuickRecordStop(boolean result, boolean fromIdle, String newState, String errorMessage) {
        Logger.log(logTag, "on stop quick record");
    }

    @Override
    public void onTimelapseCaptureStop(boolean result, boolean fromIdle, String newState, String origin, String errorMessage) {
        Logger.log(logTag, "on stop timelapse capture");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onCaptureStart(boolean result, boolean fromIdle, String newState, String errorMessage) {
        Logger.log(logTag, "on start normal capture");
        // As in onTimerCaptureStart, playback restarts regardless of result.
        setPlayback(true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onCaptureFinish(boolean result, boolean fromIdle, String newState, String errorMessage) {
        Logger.log(logTag, "on stop normal capture");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void onCaptureEvent(boolean result, boolean fromIdle, String newState, String errorMessage) {
    }

    @Override
    public void onVibrate() {
    }

    @Override
    public void onConnectionRetry(int retryWifiCount, int connectionState) {
    }

    @Override
    public void onBatteryLevel(boolean isCameraState, boolean isCharging, String percent, String msg) {
    }

    @Override
    public void onBatteryChanged(boolean isCameraState, String battery) {
    }

    @Override
    public void onCaptureProgress(boolean isCaptureState, int photoCount, String photoNo) {
    }

    @Override
    public void onProcessingDone() {
    }

    @Override
    public void onShowMessage(String displayMsg) {
    }

    @Override
    public void onPreviewStateChanged(boolean isTimelapseState, String mediaPath) {
    }

    @Override
    public void onMessage(String msg) {
    }

    @Override
    public void onRecordLimit(boolean isNormalRecordState, boolean tempRecordoutOfRange) {
    }

    @Override
    public void onTimelapseProgress(boolean enable, int progress) {
    }
    // implements CameraControllerListener end

    // implements OnClickListener start
    @Override
    public void onClick(View view) {
        // Only the quit button acts. The preview surface also uses this listener, but its clicks
        // fall to the default case and do nothing.
        switch (view.getId()) {
            case R.id.fullscreen_quit:
                exitFullscreen();
                break;
            default:
                break;
        }
    }

    // implements OnClickListener end

    // implements Activity start

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Checks the orientation of the screen
        super.onConfigurationChanged(newConfig);
        // A portrait configuration forces landscape again; any other orientation hands control
        // back to the sensor.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A portrait start requests landscape before the layout is inflated; a landscape start
        // keeps its current orientation request.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.landscape_camera_control_layout);
        previewSurface = (GLSurfaceView) findViewById(R.id.landscape_camera_control_preview);
        // Registered so preview clicks reach onClick, where they do nothing; onDestroy clears this
        // listener.
        previewSurface.setOnClickListener(this);
        previewHintText = (TextView) findViewById(R.id.fullscreen_preview_text);
        quitButton = findViewById(R.id.fullscreen_quit);
        quitButton.setOnClickListener(this);

        waitProgress = (ProgressBar) findViewById(R.id.fullscreen_wait);
        recordTimeText = (TextView) findViewById(R.id.fullscreen_record_time);
        timelapseRecordPanel = (ViewGroup) findViewById(R.id.fullscreen_record_timelapse);
        timelapseCountTimeText = (TextView) findViewById(R.id.tvTimelapesRecordCountTime);
        timelapseRecordTimeText = (TextView) findViewById(R.id.tvTimelapesRecordTime);
        captureTimerCountdownText = (TextView) findViewById(R.id.fullscreen_capture_timer_countdown);
        captureTimelapseText = (TextView) findViewById(R.id.fullscreen_capture_timelapse);
        captureBurstText = (TextView) findViewById(R.id.fullscreen_capture_burst);

        // Only created here; onResume, through refreshState, is what resumes it.
        cameraController = new CameraMainController(this, this);

        mediaPlayer = new CameraMediaPlayer(this, null);
        // The renderer is built for previewSurface and configured into the player with the same
        // surface; setPlayback and onResume later bind this same renderer instance.
        playerRenderer = (PlayerRenderer) CameraMediaPlayer
                .getNewRendererForGLSurfaceView(previewSurface);
        mediaPlayer.configGLSurface(previewSurface, playerRenderer);

        StatisticHelper.onLandscapeEnter();
        // The hint toast appears on every creation, including recreation after a configuration
        // change.
        showToast(getResources().getString(R.string.fullscreen_hint));

        // Both typefaces are loaded from app assets on each creation.
        lightTypeface = Typeface.createFromAsset(getAssets(),"fonts/DINCond-Light.otf");
        regularTypeface = Typeface.createFromAsset(getAssets(),"fonts/DINCond-Regular.otf");
    }

    @Override
    public void onDestroy() {
        // The click listener is cleared and the renderer destroyed; the controller gets no call
        // here, its last one being pause in onPause.
        super.onDestroy();
        if (previewSurface != null) {
            previewSurface.setOnClickListener(null);
        }

        Logger.log(logTag, "on destroy");
        mediaPlayer.destroyRenderer();

        // Pairs with the onLandscapeEnter call in onCreate.
        StatisticHelper.onLandscapeExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys trigger a capture and consume the event, so the system's own handling
        // does not run for them; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            triggerCapture();
            return (true);
        }
        return (super.onKeyDown(keyCode, event));
    }

    @Override
    public void onPause() {
        // Playback stops before the controller is deactivated and paused, the reverse of the order
        // in onResume.
        super.onPause();
        Logger.log(logTag, "on pause");
        mediaPlayer.onPause();
        mediaPlayer.stop();

        cameraController.setActive(false);
        cameraController.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log(logTag, "on resume");
        // refreshState runs before playback starts, so the preview is resized first; the playback
        // steps match setPlayback(true).
        refreshState();
        mediaPlayer.bindGLRender(playerRenderer);
        mediaPlayer.onResume();
        mediaPlayer.play();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    // implements Activity end

}
