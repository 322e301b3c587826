/*
 * Hosts a video player widget that inflates a data-bound layout (render surface, seek bar, control
 * bar, loading view) and drives a MediaControl decoder through it. Surface callbacks give the
 * decoder its surface and the video path, then pause it or resume it. Decoder status events reach
 * StatusHandler on the main thread, which updates the bound visibility flags and the seek bar and
 * republishes most events on statusSubject for outside observers. Seek-bar drags return through
 * PlayTimeHandler as seeks. Some decoder errors from the hardware control make the view rebuild a
 * software control on the same surface and path. release() drops both subscriptions and the
 * decoder.
 */
package com.yi.player.widget;

import android.animation.Animator;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.yi.player.R;
import com.yi.player.control.HardMediaControl;
import com.yi.player.control.MediaControl;
import com.yi.player.control.SoftMediaControl;
import com.yi.player.control.StatusInfo.Dimensions;
import com.yi.player.control.StatusInfo.ErrorInfo;
import com.yi.player.control.StatusInfo.InfoEvent;
import com.yi.player.control.StatusInfo.PreparedInfo;
import com.yi.player.control.StatusInfo.ProgressInfo;
import com.yi.player.control.StatusInfo.VideoSize;
import com.yi.player.databinding.WidgetNewYiPlayerBinding;
import com.yi.player.util.Logger;
import com.yi.player.util.PlayerPreferences;
import com.yi.player.util.ScreenUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

public class NewYiPlayerView extends FrameLayout {
    private WidgetNewYiPlayerBinding binding;
    private MediaControl mediaControl;
    private Subscription mediaControlSubscription;
    private Subscription progressSubscription;
    /**
     * Starts out holding PAUSE, so a new subscriber gets PAUSE at once, before any decoder event;
     * updateControls reads its latest value to detect ERROR.
     */
    private BehaviorSubject<MediaControl.Status> statusSubject = BehaviorSubject.create(MediaControl.Status.PAUSE);
    /**
     * Static, so every instance reads and writes the playing-state flag under the same preferences
     * key.
     */
    private static String playerStatusKey = "PLAYER_STATUS";

    /**
     * Compared in setCodecType; the call from initView passes this same value, so that call
     * changes nothing.
     */
    private int codecType = 0;

    private int degree;  // 视频旋转角度
    private boolean controlsLocked = false; // 是否锁定控制条
    private boolean defaultLayout = false; // 是否恢复默认布局
    /**
     * Set from each PLAY progress event and set to the full duration on COMPLETE; togglePlayPause
     * compares it with the duration to decide whether to restart from zero.
     */
    private long playTime; // 进度条当前的播放时间
    private String videoPath;

    public NewYiPlayerView(Context context) {
        super(context);
        initView(context);
    }

    public NewYiPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NewYiPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    // 根据渲染视图的高度和可用屏幕高度设置进度条和底栏的位置
    private void updateLayoutStyle(int width, int height) {
        // With the default layout on, the margins from the layout file stay as they are; the width
        // argument is never used.
        if (defaultLayout) {
            return;
        }

        LayoutParams seekBarLayoutParams = (LayoutParams) binding.seekBar.getLayoutParams();
        LayoutParams controlBarLayoutParams = (LayoutParams) binding.controlBar.getLayoutParams();

        Pair<Integer, Integer> useableScreenSize = ScreenUtils.getScreenSize(getContext()); // 当前手机可用屏幕高度
        int seekBarHeight = binding.seekBar.getHeight();                            // 进度条高度
        int displayHeight = height;                                                 // renderHost的高度
        // Example: usable height 1920 and render height 1080 give margin 420; with a 40 px seek
        // bar the seek bar's bottomMargin becomes 380, and the control bar's becomes 380 + 40 + 20
        // dp in pixels.
        int margin = (useableScreenSize.second - displayHeight) / 2;      // renderHost以上或以下的空白高度
        // A gap smaller than the seek bar, or any navigation bar, pins the seek bar to the bottom
        // with no margin.
        if (margin < seekBarHeight || ScreenUtils.hasNavigationBar(getContext())) { // 此时进度条就会往上顶
            seekBarLayoutParams.bottomMargin = 0;
        } else {                                                                    // 进度条就会与空白处同处一条水平线
            seekBarLayoutParams.bottomMargin = margin - seekBarHeight;
        }
        // Stacks the control bar above the seek bar with a 20 dp gap, whichever margin branch ran.
        controlBarLayoutParams.bottomMargin = seekBarLayoutParams.bottomMargin + seekBarHeight + ScreenUtils.dpToPx(getContext(), 20.0F);
        Logger.log("updateLayoutStyle degree = " + degree + " useHeight = " + useableScreenSize.second + " renderview height = " + height + " seekBarHeight = " + seekBarHeight);
        binding.seekBar.setLayoutParams(seekBarLayoutParams);
    }

    private void initView(Context context) {
        PlayerPreferences.init(context);
        // Inflated without a parent and added at the end of this method with MATCH_PARENT, so the
        // bound layout fills this FrameLayout.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.widget_new_yi_player, null, false);
        binding.setView(this);
        // Initial state: play and pause buttons hidden, seek bar and bottom bar shown.
        binding.setPlayVisible(false);
        binding.setPauseVisible(false);
        binding.setSeekVisible(true);
        binding.setBottomVisible(true);
        binding.renderHost.addCallback(new SurfaceListener());
        // The seek bar emits Pair<Long, Boolean> values; they are handled on the main thread so
        // seeks happen in order with the UI updates.
        progressSubscription = binding.seekBar.getSeekObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new PlayTimeHandler());
        setCodecType(codecType);
        // Starts on the hardware decoder; onError may later swap in the software one.
        createMediaControl(MediaControl.MediaControlType.HARD);
        // The render host is told which decoder type feeds it, and this is repeated after every
        // rebuild.
        binding.renderHost.setIsSoftDecoder(mediaControl instanceof SoftMediaControl);
        addView(binding.getRoot(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Logger.log("initView");
    }

    private class SurfaceListener implements SurfaceRenderHost.SurfaceCallback {

        @Override
        public void onSurfaceCreated(SurfaceRenderHost.SurfaceProvider provider) {
            // Saved here and read in onSurfaceChanged to restore the playing state when the
            // surface is recreated; onSurfaceDestroyed has paused the player by then.
            PlayerPreferences.saveBoolean(playerStatusKey, isPlaying());
        }

        @Override
        public void onSurfaceChanged(SurfaceRenderHost.SurfaceProvider provider, int width, int height) {
            if (mediaControl != null) {
                // The surface has to be set before the data source below, so the decoder loads the
                // video onto the new surface.
                mediaControl.setSurface(provider.getSurface());  // 设置Surface
            }
            if (mediaControl != null) {
                // videoPath is whatever setVideoPath last stored; it is null until the first call.
                mediaControl.setDataSource(videoPath);
            }
            if (PlayerPreferences.getBoolean(playerStatusKey)) {         // 如果是恢复界面,则根据上次页面的播放状态设置是否播放
                play();
            }
        }

        @Override
        public void onSurfaceChangedWithFormat(SurfaceRenderHost.SurfaceProvider provider, int format, int width, int height) {
            Logger.log("onSurfaceChanged width = " + width + " height = " + height);
            statusSubject.onNext(MediaControl.Status.SURFACE_CHANGE.setInfo(new Dimensions(width, height)));
            // The surface height drives the seek bar and control bar margins.
            updateLayoutStyle(width, height);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceRenderHost.SurfaceProvider provider) {
            pause();
        }
    }

    /**
     * Fades a view to fully shown or fully hidden over 300 ms; null leaves it untouched. Enabled
     * state changes at once, so a view that is fading out stops taking input before it disappears.
     */
    public static void fadeView(final View view, final Boolean visible) {
        if (visible == null) {
            return;
        }

        if (visible == true) {
            view.setEnabled(true);
        } else {
            view.setEnabled(false);
        }
        view.animate()
                .alpha(visible ? 1.0f : 0.0f)
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // INVISIBLE keeps the view's layout space. End and cancel apply the
                        // final visibility, so an interrupted fade still leaves the target state.
                        if (visible) {
                            view.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }

    private void createMediaControl(MediaControl.MediaControlType mediaControlType) {
        mediaControl = MediaControl.create(mediaControlType);
        // The previous subscription is overwritten, not cancelled, so callers that rebuild the
        // control (onError, setCodecType) call cancelMediaSubscription first to keep old events
        // from being dispatched.
        mediaControlSubscription = mediaControl.getStatusObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new StatusHandler());
    }

    // 处理进度条拖动事件，需要时跳转到指定的播放时间
    private class PlayTimeHandler implements Action1 {
        @Override
        public void call(Object arg0) {
            Pair<Long, Boolean> playTimeTouch = (Pair<Long, Boolean>) arg0;
            // Only emissions whose second value is true cause a seek to the time in first; all
            // others are ignored.
            if (playTimeTouch.second) {
                mediaControl.seek(playTimeTouch.first);
            }
        }
    }

    // 准备完成后根据视频宽高和总时长初始化渲染视图和进度条，并开始播放
    private void onPrepared(MediaControl.Status state) {
        statusSubject.onNext(state);
        PreparedInfo info = (PreparedInfo) state.getInfo();
        // Render size and seek bar range come from the prepared info, and playback starts
        // automatically once preparation is done.
        binding.renderHost.setVideoSize(info.getVideoSize().first, info.getVideoSize().second);
        binding.seekBar.setAllTime(info.getDuration());
        play();
    }

    /**
     * false hides every control and true shows them all; while controls are locked, the seek bar's
     * visibility is left as it is.
     */
    private void setControlsEnabled(boolean enabled) {
        binding.setPauseVisible(enabled);
        binding.setPlayVisible(enabled);
        binding.setBottomVisible(enabled);
        if (!controlsLocked) {
            binding.setSeekVisible(enabled);
        }
    }

    private void onStart(MediaControl.Status state) {
        statusSubject.onNext(state);
        setLoadingStatus(false);
        // START clears the loading view and hides the controls until the user taps to show them.
        setControlsEnabled(false);
    }

    // 当视频更新了进度时，更新底栏显示的数据
    private void onPlay(MediaControl.Status state) {
        statusSubject.onNext(state);
        ProgressInfo info = (ProgressInfo) state.getInfo();
        // Stored so togglePlayPause can tell when playback has reached the end.
        playTime = info.getProgress();
        binding.seekBar.setPlayTime(info.getProgress());
    }

    private void onPause(MediaControl.Status state) {
        statusSubject.onNext(state);
        binding.setPauseVisible(false);
        binding.setPlayVisible(true);
        binding.setBottomVisible(true);  // 显示底栏
        if (!controlsLocked) {
            binding.setSeekVisible(true);    // 显示进度条
        }
    }

    // 当播放完成到末尾时，复原底栏
    private void onComplete(MediaControl.Status state) {
        statusSubject.onNext(state);
        binding.setPauseVisible(false);
        binding.setPlayVisible(true);
        binding.setBottomVisible(true);
        if (!controlsLocked) {
            binding.setSeekVisible(true);
        }
        binding.seekBar.reset(); // 重置
        // Example: for a 60000 ms video playTime becomes 60000, so the next togglePlayPause takes
        // the seekPlay(0) branch and restarts from the start.
        playTime = binding.seekBar.getDuration();
    }

    private void onInfo(MediaControl.Status state) {
        statusSubject.onNext(state);
        InfoEvent infoEvent = (InfoEvent) state.getInfo();
        Logger.log("onInfo: arg1 = " + infoEvent.getWhat() + " arg2: " + infoEvent.getExtra());
        // An event with what 10001 is handled as a rotation change: extra is kept as degree
        // (returned by getDegree, logged in updateLayoutStyle) and passed to the render host.
        if (infoEvent.getWhat() == 10001) {
            Logger.log("onInfo rotation = " + infoEvent.getExtra());
            degree = infoEvent.getExtra();
            binding.renderHost.setVideoRotation(infoEvent.getExtra());
        }
    }

    /**
     * Unlike the other handlers, this one does not republish on statusSubject, so outside
     * observers never receive SIZE_CHANGE.
     */
    private void onSizeChange(MediaControl.Status state) {
        Logger.log("onSizeChange");
        VideoSize videoSize = (VideoSize) state.getInfo();
        binding.renderHost.setVideoSize(videoSize.getWidth(), videoSize.getHeight());
    }

    private void onDefaultStatus(MediaControl.Status state) {
        statusSubject.onNext(state);
        setLoadingStatus(false);
        setControlsEnabled(false);
    }

    private void onError(MediaControl.Status state) {
        ErrorInfo errorInfo = (ErrorInfo) state.getInfo();
        Logger.log("onError extra = " + errorInfo.getExtra());

        // 主要用来处理硬解错误，如果是硬解方法错误，将重新设置软解码器并且重新装载。
        switch (errorInfo.getExtra()) {
            case -2147483648:
            case -2147479543:
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
            case -38:
                // The fallback runs only for a hardware control. The subscription is cancelled
                // before release so that events from the old control are not dispatched, and the
                // loading view stays visible until the new control's START or an error hides it.
                if (mediaControl != null && mediaControl instanceof HardMediaControl) { // 只有当硬解码错误的时候才会重新设置软解器
                    cancelMediaSubscription();
                    mediaControl.release();
                    setLoadingStatus(true);
                    createMediaControl(MediaControl.MediaControlType.SOFT);
                    binding.renderHost.setIsSoftDecoder(mediaControl instanceof SoftMediaControl);
                    // Reuses the surface the render host already holds, since no new surface
                    // callback will come for the rebuilt control.
                    mediaControl.setSurface(binding.renderHost.getSurfaceHolder().getSurface());
                    mediaControl.setDataSource(videoPath);
                    break;
                }
                // Reached when the current control is not hardware: the error is republished with
                // the same what and the replacement extra -51004.
                onDefaultStatus(MediaControl.Status.ERROR.setInfo(new ErrorInfo(errorInfo.getWhat(), -51004)));
                break;

            default:
                // Other errors are republished unchanged; loading and controls are hidden.
                onDefaultStatus(state);
                break;
        }

    }

    private class StatusHandler implements Action1 {
        @Override
        public void call(Object arg0) {
            MediaControl.Status status = (MediaControl.Status) arg0;
            dispatchStatus(status);
        }

        /**
         * Statuses with no case here, such as SURFACE_CHANGE and SCALE (which this view publishes
         * directly on statusSubject), are ignored.
         */
        public void dispatchStatus(MediaControl.Status status) {
            switch (status) {
                case PREPARED:
                    onPrepared(status);
                    break;
                case START:
                    onStart(status);
                    break;
                case PLAY:
                    onPlay(status);
                    break;
                case PAUSE:
                    onPause(status);
                    break;
                case COMPLETE:
                    onComplete(status);
                    break;
                case INFO:
                    onInfo(status);
                    break;
                case SIZE_CHANGE:
                    onSizeChange(status);
                    break;
                case ERROR:
                    onError(status);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Can be called any number of times; it does nothing when no subscription is active.
     */
    private void cancelMediaSubscription() {
        if (mediaControlSubscription != null && !mediaControlSubscription.isUnsubscribed()) {
            mediaControlSubscription.unsubscribe();
        }
    }

    /**
     * The subject is handed out typed as an Observable, so callers can subscribe but cannot push
     * events; each subscriber first gets the latest status.
     */
    public Observable<MediaControl.Status> getStatusObservable() {
        return statusSubject;
    }

    public void setCodecType(int codecType) {
        Logger.log("setCodecType codecType = " + codecType);
        // Any value that differs from the stored codecType rebuilds the control, always as the
        // software decoder, on the current surface and path.
        if (codecType != this.codecType) {
            cancelMediaSubscription();
            if (mediaControl != null) {
                mediaControl.release();
            }
            createMediaControl(MediaControl.MediaControlType.SOFT);
            binding.renderHost.setIsSoftDecoder(mediaControl instanceof SoftMediaControl);
            mediaControl.setSurface(binding.renderHost.getSurfaceHolder().getSurface());
            mediaControl.setDataSource(videoPath);
        }
    }

    // 以下是一些用于操作播放器的方法
    public void seek(long time) {
        if (mediaControl != null) {
            mediaControl.seek(time);
        }
    }

    public void pause() {
        if (mediaControl != null) {
            mediaControl.pause();
        }
    }

    // 跳转进度并且重新播放
    public void seekPlay(long seek) {
        Logger.log("seekPlay time = " + seek);
        play();
        // Negative times are clamped, so seekPlay(-500) seeks to 0; play is requested before the
        // seek.
        seek(seek < 0 ? 0 : seek);
    }

    public void play() {
        if (mediaControl != null) {
            mediaControl.play();
        }
    }

    public void scale() {
        statusSubject.onNext(MediaControl.Status.SCALE);
    }

    public void togglePlayPause() {
        if (isPlaying()) {
            pause();
        } else {
            // 从末尾点击，重新进入播放
            if (playTime == binding.seekBar.getDuration()) {
                seekPlay(0);
            } else {
                play();
            }
        }
    }

    public boolean isPlaying() {
        return mediaControl != null && mediaControl.isPlaying();
    }

    public void updateControls() {
        // After an error, a tap hides all controls instead of toggling them.
        if (statusSubject.getValue() == MediaControl.Status.ERROR) {
            setControlsEnabled(false);
            return;
        }

        if (isPlaying()) {
            // While playing, a tap toggles the pause button and keeps the play button hidden.
            binding.setPauseVisible(!binding.isPauseVisible());
            binding.setPlayVisible(false);
        } else {
            // While not playing, the play button shows only when the loading view is hidden, so it
            // does not appear on top of loading.
            binding.setPlayVisible(binding.loadingView.getVisibility() == View.INVISIBLE);
            binding.setPauseVisible(false);
        }

        binding.setBottomVisible(!binding.isBottomVisible());
        if (!controlsLocked) {
            // Bottom bar and seek bar flip together on each tap unless the seek bar is locked.
            binding.setSeekVisible(binding.isSeekVisible() ? false : true);
        }
    }

    // 这个get方法是旋转角度的get方法
    public int getDegree() {
        return degree;
    }

    // 锁定后隐藏进度条，之后进度条不再随控制栏一起显示
    public void lockControls() {
        // Nothing in this class sets controlsLocked back to false, so the lock lasts for the life
        // of the view.
        controlsLocked = true;
        binding.setSeekVisible(false);
    }

    public Bitmap getBitmap() {
        return binding.renderHost.getBitmap();
    }

    public void refreshRenderSize() {
        // The render host is refreshed before its size is read, so the margins follow the updated
        // render view size.
        binding.renderHost.refresh();
        Pair<Integer, Integer> renderViewsize = binding.renderHost.getRenderViewSize();
        updateLayoutStyle(renderViewsize.first, renderViewsize.second);
    }

    public void release() {
        // Both subscriptions are cancelled before the decoder is released, so events caused by the
        // release are not dispatched to the handlers.
        cancelMediaSubscription();
        if (progressSubscription != null && !progressSubscription.isUnsubscribed()) {
            progressSubscription.unsubscribe();
        }
        if (mediaControl != null) {
            mediaControl.release();
        }
    }

    public void setDefaultLayout(boolean isDefault) {
        // Takes effect at the next updateLayoutStyle call; margins already applied are kept.
        defaultLayout = isDefault;
    }

    // 设置加载状态，true的时候显示加载视图
    public void setLoadingStatus(boolean loadingStatus) {
        if (binding != null) {
            binding.loadingView.setVisibility(loadingStatus ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setVideoPath(String path) {
        // Kept so later surface changes and decoder rebuilds reload the same video; it is also
        // applied to the current control at once.
        videoPath = path;

        if (mediaControl != null) {
            mediaControl.setDataSource(videoPath);
        }
    }
}
