/*
 * Shows a full-screen player for the path in the launch intent and reacts to the player view's
 * status stream. onCreate binds the layout, subscribes to status events on the main thread and
 * starts playback. A network URL plays only when the channel check passes; otherwise the preset
 * error status is shown. An error without a message gets a mapped message, and is then logged and
 * reported with the video resolution and device info. Back and the SCALE status switch between
 * portrait and landscape.
 */
package com.yi.player;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.webkit.URLUtil;

import com.yi.player.control.MediaControl;
import com.yi.player.control.StatusInfo;
import com.yi.player.databinding.ActivityNewYiPlayerBinding;
import com.yi.player.util.Logger;
import com.yi.player.util.MediaUtil;
import com.yi.player.util.NetworkUtil2;
import com.yi.player.util.ScreenUtils;
import com.yi.player.util.StatsReporter;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NewYiPlayerActivity extends FragmentActivity implements View.OnSystemUiVisibilityChangeListener {

    protected String videoPath;
    private ActivityNewYiPlayerBinding
            binding;
    private Subscription subscription;
    /**
     * Preset error shown when a network video cannot play because the channel is not ready; its
     * extra -51003 maps to the network_error string in handleError.
     */
    protected MediaControl.Status status = MediaControl.Status.ERROR.setInfo(new
            StatusInfo.ErrorInfo(MediaControl.defaultErrorWhat, -51003));

    private void reportError(final StatusInfo.ErrorInfo errorInfo) {
        // Reads the video size on the io scheduler, using "0" when the path is empty or a lookup
        // returns null. The report string is then built, logged and sent on the main thread.
        Observable.just(videoPath).map(new Func1<String, Pair<String, String>>() {

            @Override
            public Pair<String, String> call(String path) {
                String width = "0", height = "0";
                if (!TextUtils.isEmpty(path)) {
                    width = MediaUtil.getVideoWidth(path);
                    height = MediaUtil.getVideoHeight(path);
                }
                if (null == width) {
                    width = "0";
                }
                if (null == height) {
                    height = "0";
                }
                return new Pair<String, String>(width, height);
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Pair<String,
                String>>() {
            @Override
            public void call(Pair<String, String> result) {
                String info = "{[Error info (type:" + errorInfo.getWhat() + " , extra:" + errorInfo
                        .getExtra() + " , msg:" + errorInfo.getMessage() +
                        ");" + "[video info (resolution:" + result.first + 'x' + result.second +
                        ")];" + "[os info (name:" + Build.MODEL + ", version:" + Build.VERSION
                        .SDK_INT + ")]}";
                Logger.log("play error :  " + info);
                StatsReporter.reportPlayFailed(info);
            }
        });
    }

    private void handleError(MediaControl.Status status) {
        // Callers pass only ERROR statuses, and their info is cast to ErrorInfo; any other info
        // type would throw ClassCastException.
        StatusInfo.ErrorInfo errorInfo = (StatusInfo.ErrorInfo) status.getInfo();
        binding.setShowError(true);
        Logger.log("onError extra: " + errorInfo.getExtra() + " type: " + errorInfo.getWhat());
        // A message already on the error is shown as it is and not reported. Otherwise the mapped
        // message is stored back on the ErrorInfo, so handling the same ErrorInfo again shows it
        // without a second report.
        if (!TextUtils.isEmpty(errorInfo.getMessage())) {
            binding.setErrorMessage(errorInfo.getMessage());
        } else {
            String msg = "";
            // Example: extra MEDIA_ERROR_IO shares the video_malformed text with -51002, -51001
            // gives an empty message, and any unlisted extra gets video_unknown_error.
            switch (errorInfo.getExtra()) {
                case -51004:
                    msg = getString(R.string.video_unsupported);
                    break;
                case -51003:
                    msg = getString(R.string.network_error);
                    break;
                case -51002:
                case MediaPlayer.MEDIA_ERROR_MALFORMED:
                case MediaPlayer.MEDIA_ERROR_IO:
                    msg = getString(R.string.video_malformed);
                    break;
                case -51001:
                    msg = "";
                    break;
                case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                case 100:
                    msg = getString(R.string.video_time_out);
                    break;
                default:
                    msg = getString(R.string.video_unknown_error);
            }
            errorInfo.setMessage(msg);
            reportError(errorInfo);
            binding.setErrorMessage(msg);
        }
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only rotates to portrait and keeps the screen open; in portrait it
        // pauses and releases the player, then finishes.
        if (ScreenUtils.isLandscape(this)) {
            toggleOrientation();
        } else {
            binding.playerView.pause();
            binding.playerView.release();
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change the render size is recomputed and a layout pass is
        // requested, so the video fits the new dimensions.
        binding.playerView.refreshRenderSize();
        binding.playerView.requestLayout();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.enterFullScreen(this);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_new_yi_player);
        // Both values come from the launch intent; CODEC_TYPE defaults to 0 when absent and is
        // applied before playVideo sets the path.
        videoPath = getIntent().getStringExtra("video_player_path");
        Logger.log("path : " + videoPath);
        final int codecType = getIntent().getIntExtra("CODEC_TYPE", 0);

        // Subscribing before playVideo lets status events from the first setVideoPath reach
        // StatusListener; onDestroy ends the subscription.
        subscription = binding.playerView.getStatusObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new StatusListener());

        binding.setShowController(true);
        binding.setShowError(false);
        binding.playerView.setCodecType(codecType);
        playVideo(videoPath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding.playerView.release();
        if (null != subscription && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        binding.playerView.pause();
    }

    public void onPlayerClick(View view) {
        binding.setShowController(!binding.getShowController());
        binding.playerView.updateControls();
    }

    /**
     * playVideo also calls this directly with the preset status. Any status, error or not, clears
     * the loading indicator.
     */
    public void onPlayerStatus(MediaControl.Status status) {
        if (status == MediaControl.Status.ERROR) {
            handleError(status);
        }
        if (null != binding)
        binding.playerView.setLoadingStatus(false);
    }

    protected void playVideo(String videoPath) {
        // Local paths play at once, but a network URL first needs isChannelReady. For example, a
        // Camera channel while off the camera Wi-Fi leads to the -51003 network error.
        if (URLUtil.isNetworkUrl(videoPath)) {
            if (isChannelReady()) {
                binding.playerView.setVideoPath(videoPath);
            } else {
                onPlayerStatus(status);
            }
        } else {
            binding.playerView.setVideoPath(videoPath);
        }
    }

    protected boolean isChannelReady() {
        // A missing channel extra counts as Local, which is always ready. Camera needs
        // NetworkUtil2 to report the camera Wi-Fi, and Online needs mobile data to be allowed.
        Channel channel = (Channel) getIntent().getSerializableExtra("channel");
        if (null == channel) {
            channel = Channel.Local;
        }
        switch (channel) {
            case Camera:
                return NetworkUtil2.isCameraWifi(this);
            case Online:
                return NetworkUtil2.isMobileDataAllowed(this);
        }
        return true;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        Logger.log("onSystemUiVisibilityChange");
        // When the fullscreen flag is cleared, full screen is restored after 2000 ms.
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ScreenUtils.enterFullScreen(NewYiPlayerActivity.this);
                }
            }, 2000);
        }
    }

    public void snapShot(View view) {

    }

    public void toggleOrientation() {
        if (ScreenUtils.isLandscape(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            ScreenUtils.enterFullScreen(this);
        }
    }

    /**
     * Source kind passed in the "channel" intent extra and checked by isChannelReady.
     */
    public enum Channel {
        Camera,
        Online,
        Local
    }

    /**
     * Raw Action1 that casts each emitted object to MediaControl.Status. START hides the
     * controller, PAUSE and COMPLETE show it, and SCALE toggles orientation.
     */
    private class StatusListener implements Action1 {
        public void handleStatus(MediaControl.Status status) {
            switch (status) {
                case ERROR:
                    handleError(status);
                case START:
                    binding.setShowController(false);
                    break;
                case PAUSE:
                case COMPLETE:
                    binding.setShowController(true);
                    break;
                case SCALE:
                    toggleOrientation();
                    break;
            }
        }

        @Override
        public void call(Object o) {
            handleStatus((MediaControl.Status) o);
        }
    }
}
