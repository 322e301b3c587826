/*
 * Lets the user choose a time span, a crop and a playback speed for one video, then either returns
 * that choice to the caller or clips the video and opens the editor on the result. onCreate reads
 * the edit manager from the intent, and initViews sets up the speed list, touch handling and the
 * player source. Once the player is prepared, playerListener loads the video details, builds the
 * thumbnail strip, sets the default or stored range and lays out the preview. Slider and scroll
 * callbacks fill selectedRange, which holds start and length in seconds and drives the play range,
 * seeks and the duration label. Next runs a storage check, then doClip, then processClip, with
 * isSaving allowing one save at a time, and unsubscribeAll cancels the Rx subscriptions kept in
 * fields before the screen finishes.
 */
package com.priberex.videoeditorui.videoClip.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Pair;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvavan.video.func.FilterParamAdapter;
import com.norvavan.video.func.Functions;
import com.norvavan.video.func.ListFunctions;
import com.norvavan.video.func.ObservableValue;
import com.norvavan.video.func.Thumbnails;
import com.norvavan.video.encode.AVQueue;
import com.norvavan.video.util.Size;
import com.google.common.collect.ImmutableList;
import com.priberex.common.constants.IntentExtras;
import com.priberex.common.util.Logger;
import com.priberex.videoeditorui.EventLogger;
import com.priberex.videoeditorui.R;
import com.priberex.videoeditorui.VideoEditorActivity;
import com.priberex.videoeditorui.touch.ThumbnailAdapter;
import com.priberex.videoeditorui.videoClip.adapter.FloatValueAdapter;
import com.priberex.videoeditorui.videoClip.adapter.LastItemWidthAdapter;
import com.priberex.videoeditorui.videoClip.util.PreferenceStore;
import com.priberex.videoeditorui.videoClip.controller.ClipResourceManager;
import com.priberex.videoeditorui.videoClip.controller.SpeedSubscriber;
import com.priberex.videoeditorui.videoClip.controller.VEMediaDataInterface;
import com.priberex.videoeditorui.videoClip.controller.VideoClipControl;
import com.priberex.videoeditorui.videoClip.dao.ClipResultObserver;
import com.priberex.videoeditorui.videoClip.dao.ClipTouchListener;
import com.priberex.videoeditorui.videoClip.dao.SpeedChangeListener;
import com.priberex.videoeditorui.videoClip.dao.VideoEditManager;
import com.priberex.videoeditorui.videoClip.model.ClipEditState;
import com.priberex.videoeditorui.videoClip.model.ClipRect;
import com.priberex.videoeditorui.videoClip.model.ClipTransform;
import com.priberex.videoeditorui.videoClip.model.Size2F;
import com.priberex.videoeditorui.videoClip.model.VideoClipConfig;
import com.priberex.videoeditorui.videoClip.model.VideoInfo;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Action1;
import rx.SingleSubscriber;
import rx.schedulers.Schedulers;

/**
 * Registers itself in initViews as the timeline's SlideChangeListener, so onScrollChanged,
 * onSliderDragged and onSliderMoved arrive here from viewSegments.
 */
public class VideoClipActivity extends Activity implements VideoCutView.SlideChangeListener {

    @BindView(com.belterex.pic.R.color.content_text_color)
    public FrameLayout flVideoPreview;
    @BindView(com.xiaomi.xy.sportscamera.R.color.design_fab_stroke_end_inner_color)
    public ImageView imgBack;
    @BindView(com.xiaomi.xy.sportscamera.R.color.default_underline_indicator_selected_color)
    public ImageView imgSwitchSpeed;
    @BindView(com.xiaomi.xy.sportscamera.R.color.default_title_indicator_footer_color)
    public ImageView imgVideoPreviewSwitch;
    @BindView(R.color.dark_grey)
    public ImageView ivPlay;
    /**
     * Clip configuration from the edit manager: path, crop rect, speed, start time, length and the
     * isDefaultClip flag. That flag decides throughout whether the video's own size, ratio and a
     * computed range are used, or the stored rect and range.
     */
    private VideoClipConfig videoInfo;
    @BindView(com.xiaomi.xy.sportscamera.R.color.default_title_indicator_selected_color)
    public LinearLayout llSpeedTools;
    @BindView(com.belterex.pic.R.color.custom_choose_disable_color)
    public ClipVideoView mPlayerView;
    @BindView(com.xiaomi.xy.sportscamera.R.color.default_circle_indicator_fill_color)
    public ProgressBar pbVideoLoadProgress;
    @BindView(com.xiaomi.xy.sportscamera.R.color.default_circle_indicator_stroke_color)
    public RecyclerView rcySpeedList;
    @BindView(com.xiaomi.xy.sportscamera.R.color.design_fab_stroke_top_outer_color)
    public RelativeLayout rlSaveProgress;
    @BindView(com.xiaomi.xy.sportscamera.R.color.design_fab_shadow_start_color)
    public TextView tvSelectedVideoDuration;
    @BindView(com.xiaomi.xy.sportscamera.R.color.design_fab_stroke_top_inner_color)
    public TextView tvFastShare;
    @BindView(com.xiaomi.xy.sportscamera.R.color.design_fab_stroke_end_outer_color)
    public TextView tvNext;
    @BindView(com.xiaomi.xy.sportscamera.R.color.default_circle_indicator_page_color)
    public TextView tvPreview;
    @BindView(android.support.design.R.color.design_textinput_error_color_dark)
    public TextView tvProgress;
    @BindView(com.xiaomi.xy.sportscamera.R.color.default_title_indicator_text_color)
    public TextView tvSpeed;
    @BindView(com.xiaomi.xy.sportscamera.R.color.design_fab_shadow_end_color)
    public TextView tvStartTime;
    @BindView(com.xiaomi.xy.sportscamera.R.color.design_fab_shadow_mid_color)
    public TextView tvEndTime;
    @BindView(com.xiaomi.xy.sportscamera.R.color.default_line_indicator_unselected_color)
    public TextView tvVideoDuration;
    @BindView(R.id.squareLayout)
    public SquareLayout squareLayout;
    @BindView(com.xiaomi.xy.sportscamera.R.color.design_bottom_navigation_shadow_color)
    public VideoCutView viewSegments;
    /**
     * Read from the intent in onCreate; it supplies the configuration, the temp dir and output
     * paths, and receives success, failure and fast-share notices.
     */
    private VideoEditManager editManager;
    /**
     * Whole video length in seconds, taken from VideoInfo after loading; until then it is 0, so
     * the 3-second checks in doNext and onSliderDragged hold back clipping and dragging.
     */
    private float totalDuration;
    private FloatValueAdapter speedAdapter;
    /**
     * Requested speed, 1.0 from the constructor; values set here reach switchSpeed through the
     * subscription made in initViews.
     */
    private ObservableValue<Float> speedHolder;
    private Handler uiHandler = new Handler();
    /**
     * Set by restartPreview and consumed by the next progress callback, which jumps to the range
     * start and pauses; while it is set, scrolling does not pause and onStart shows no progress
     * line.
     */
    private boolean isFirstSeek = true;
    /**
     * Player position in milliseconds to come back to; doPlay, onResume and onComplete seek to it,
     * and onPause and onProgress keep it current.
     */
    private int playProgress;
    /**
     * Pixel width of the thumbnail timeline from getTimelineWidth, used with totalDuration to turn
     * offsets into seconds and positions.
     */
    private float sliderLength;
    /**
     * True until the first edit state arrives, which is applied at once; later states animate.
     * onPreviewSwitch also clears it.
     */
    private boolean isInitSwitch = true;
    /**
     * Cleared by disablePlayback after a player error; seekPlayer, pausePlayer, onComplete and
     * setPlaybackSpeed all check it before driving the player.
     */
    private boolean canPlay = true;
    private VideoClipControl clipControl;
    /**
     * Latest edit state from updatePreviewLayout, blank until that stream first emits; applyLayout
     * and getSelectedRect read its aspect ratio and display size.
     */
    private ClipEditState screenInfo = new ClipEditState();
    private ClipTouchListener touchListener;
    /**
     * The chosen span: scaleX is the start and scaleY the length, both in seconds. startMs, endMs
     * and opacity carry the slider's left, width and drag type into calcTimeSpan.
     */
    private ClipTransform selectedRange = new ClipTransform();

    /**
     * One save at a time: doNext claims it with compareAndSet, and a full-storage result,
     * onClipFailed or processClip hands it back.
     */
    private AtomicBoolean isSaving = new AtomicBoolean(false);
    /**
     * Storage-check stream; clipSubscription holds the thumbnail stream and prepareSubscription
     * the VideoInfo load, and unsubscribeAll cancels any that are still live.
     */
    private Subscription switchSubscription;
    private Subscription clipSubscription;
    private Subscription prepareSubscription;
    /**
     * Exporter from the non-1x clip path, assigned on a background thread; onBackPressed cancels
     * it when the user confirms leaving.
     */
    private AVQueue.Exporter clipTask;

    public VideoClipActivity() {
        super();
        // Speed starts at 1.0 and is replaced by the configured speed in initViews.
        this.speedHolder = new ObservableValue<>(1.0F);
        this.clipControl = new VideoClipControl();
    }

    /**
     * Builds the horizontal speed picker only on API 18 and above; below that no adapter exists,
     * which switchSpeed allows for with its null check. The closing showSpeedList flips the list's
     * visibility rather than forcing it on.
     */
    private void initSpeedList(float initialSpeed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.llSpeedTools.setVisibility(View.VISIBLE);
            this.speedAdapter = new FloatValueAdapter(VideoClipControl.getSpeedOptions(), createSpeedChangeListener(), initialSpeed);
            this.rcySpeedList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            this.rcySpeedList.setAdapter(this.speedAdapter);
        }
        showSpeedList();
    }

    @OnClick({2131624052})
    public void onNull() {

    }

    /**
     * Sizes the timeline, then streams decoded frames into the strip. The last cell takes what is
     * left: with sliderLength 1000 and 9 frames 120 px wide, framesWidth is 1080 and the last item
     * gets 1000 - (1080 - 120) = 40 px.
     */
    private void loadThumbnails(float duration, final int[] insets, int sampleSize) {
        this.sliderLength = clipControl.getTimelineWidth(this, duration, insets);
        Thumbnails.ThumbnailStrip thumbnailStrip = Thumbnails.ThumbnailStrip.create(this, this.videoInfo.getPath(),
                sampleSize, (int) this.sliderLength);
        // When no strip can be created, the timeline gets no adapter and no frames are loaded.
        if (thumbnailStrip != null) {
            int framesWidth = thumbnailStrip.frameCount * thumbnailStrip.sampler.width();
            final ThumbnailAdapter thumbnailAdapter = new LastItemWidthAdapter(thumbnailStrip.sampler,
                    (int) (this.sliderLength - (framesWidth - thumbnailStrip.sampler.width())));
            this.viewSegments.setAdapter(thumbnailAdapter);
            // Each frame is appended to an immutable list that is padded against frameCount, set
            // into the adapter and followed by a RecyclerView refresh; decoding runs on the
            // AsyncTask pool and updates land on the main thread.
            this.clipSubscription = thumbnailStrip.frames.scan(ImmutableList.<Bitmap>of(), ListFunctions.<Bitmap>appender())
                    .map(ListFunctions.<Bitmap>padTo(thumbnailStrip.frameCount)).subscribeOn(
                            Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR)).observeOn(AndroidSchedulers.mainThread()).subscribe(Functions
                            .wrapAction(thumbnailAdapter.bitmaps.asSetter())
                            .then(Functions.ignoringInput(FilterParamAdapter.notifyRecyclerView(thumbnailAdapter))));
        }
    }

    /**
     * Used instead of clipping when the intent carries VIDEO_CONCAT. Times go out in milliseconds:
     * a start of 12.5 s and a length of 7.5 s become 12500 and 7500.
     */
    private void returnResult(final int concatIndex) {
        Intent result = new Intent();
        result.putExtra("path", this.videoInfo.getPath());
        result.putExtra("rect", getSelectedRect());
        result.putExtra("start_time", (long) (1000.0F * this.selectedRange.scaleX));
        result.putExtra("duration", (long) (1000.0F * this.selectedRange.scaleY));
        result.putExtra("speed", this.mPlayerView.getSpeed());
        result.putExtra("videoConcatIndex", concatIndex);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * calcTimeSpan turns slider pixels into seconds, with width as the start and height as the
     * end. A span of 12.5 to 20 gives selectedRange 12.5 and 7.5 and a playProgress of 12500. An
     * opacity of 100 seeks to the start, and any other drag type seeks to the end.
     */
    private void updateSelection(int offset, ClipTransform range, float duration, float timelineWidth) {
        Size2F timeSpan = this.clipControl.calcTimeSpan(offset, range.startMs, range.endMs,
                duration, timelineWidth);
        this.selectedRange.scaleX = timeSpan.getWidth();
        this.selectedRange.scaleY = (timeSpan.getHeight() - timeSpan.getWidth());
        this.playProgress = (int) (1000.0F * timeSpan.getWidth());
        if (!(range.opacity == 100)) {
            seekPlayer((int) (1000.0F * timeSpan.getHeight()));
        } else {
            seekPlayer(this.playProgress);
        }
        updatePlayRange(timeSpan.getWidth(), timeSpan.getHeight());
        // The label shows the length rounded to whole seconds, so 7.5 shows as 8.
        this.tvSelectedVideoDuration.setText(String.format(getResources().getString(R.string.secondFormat),
                Math.round(this.selectedRange.scaleY)));
        // Offset 0 puts the progress line back at the start of the new range.
        updateSliderPosition(0);
    }

    /**
     * Recomputes the preview geometry on the computation scheduler each time the video size stream
     * emits, and applies it on the main thread.
     */
    private void updatePreviewLayout(VideoInfo info) {
        this.clipControl.observeVideoSize(this).map(this.clipControl.getVideoChangeSize(info)).map(this.clipControl.createCropMapper())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
            public void onEditState(ClipEditState params) {
                // The state is stored and passed to touchListener as bounds before any layout
                // change, so touches and getSelectedRect use the new geometry.
                VideoClipActivity.this.screenInfo = params;
                VideoClipActivity.this.touchListener.setBounds(params);
                ClipRect videoClipType = VideoClipActivity.this.clipControl.getViewLocationInfo(params);
                FrameLayout.LayoutParams playerLayout = (FrameLayout.LayoutParams) VideoClipActivity.this.mPlayerView.getLayoutParams();
                RelativeLayout.LayoutParams previewLayout = (RelativeLayout.LayoutParams) VideoClipActivity.this.flVideoPreview.getLayoutParams();
                // The first state is placed at once, so the screen opens without an animation;
                // later ones animate from the current margins.
                if (VideoClipActivity.this.isInitSwitch) {
                    VideoClipActivity.this.isInitSwitch = false;
                    VideoClipActivity.this.applyLayout(videoClipType, playerLayout, previewLayout);
                } else {
                    VideoClipActivity.this.animateLayout(videoClipType, playerLayout, previewLayout);
                }
            }

            @Override
            public void call(Object state) {
                onEditState((ClipEditState) state);
            }
        });
    }

    /**
     * Sizes the preview frame, then places the player in it through margins. A default clip takes
     * the margins from clipRect. Otherwise the stored crop rect, scaled by the aspect ratio,
     * becomes negative margins: rect.left 100 with ratio 0.5 gives a leftMargin of -50, shifting
     * the player left by 50 px.
     */
    private void applyLayout(ClipRect clipRect, FrameLayout.LayoutParams playerLayout,
                             RelativeLayout.LayoutParams previewLayout) {
        previewLayout.width = (int) clipRect.videoInfo.getWidth();
        previewLayout.height = (int) clipRect.videoInfo.getHeight();
        this.flVideoPreview.setLayoutParams(previewLayout);
        if (this.videoInfo.isDefaultClip()) {
            playerLayout.leftMargin = clipRect.getLeft();
            playerLayout.topMargin = clipRect.getTop();
            playerLayout.rightMargin = clipRect.getRight();
            playerLayout.bottomMargin = clipRect.getBottom();
        } else {
            playerLayout.leftMargin = -(int) (this.videoInfo.getRect().left * this.screenInfo.getVideoInfo()
                    .getAspectRatio());
            playerLayout.topMargin = -(int) (this.videoInfo.getRect().top * this.screenInfo.getVideoInfo().getAspectRatio());
            playerLayout.rightMargin = -(int) (this.screenInfo.getVideoInfo()
                    .getWidth() - this.videoInfo.getRect().right * this.screenInfo.getVideoInfo().getAspectRatio());
            playerLayout.bottomMargin = -(int) (this.screenInfo.getVideoInfo()
                    .getHeight() - this.videoInfo.getRect().bottom * this.screenInfo.getVideoInfo().getAspectRatio());
        }
        // The margins were changed on the live params object, so a layout pass is needed for them
        // to take effect.
        this.mPlayerView.requestLayout();
    }

    private void disablePlayback(String message) {
        // After this, seeks, pauses and speed changes skip the player.
        this.canPlay = false;
        this.ivPlay.setEnabled(false);
        this.tvPreview.setVisibility(View.VISIBLE);
        this.ivPlay.setVisibility(View.VISIBLE);
    }

    /**
     * Passes the finished clip to the edit manager; when its observer reports the end, the editor
     * opens on outputPath and the player and subscriptions are torn down before finishing.
     * durationMs is the length in milliseconds. isSaving is handed back at the start. Without a
     * manager, nothing follows.
     */
    private void processClip(String inputPath, final String outputPath, long durationMs) {
        this.isSaving.set(false);
        if (this.editManager != null) {
            this.editManager.notifyClipSuccess(this, durationMs, inputPath, outputPath, new ClipResultObserver() {
                @Override
                public void onOutputPath(String path) {
                    // Progress text shown by the manager's observer goes into the overlay label.
                    VideoClipActivity.this.tvProgress.setText(path);
                }

                @Override
                public void onFinished(boolean isSuccess) {
                    // A failure only adds a toast; the editor is still opened on outputPath.
                    if (!isSuccess) {
                        Toast.makeText(VideoClipActivity.this, R.string.network_switch_failed,
                                Toast.LENGTH_SHORT).show();
                    }
                    VideoClipActivity.this.hideProgress();
                    VideoClipActivity.this.openEditor(outputPath);
                    VideoClipActivity.this.pausePlayer();
                    VideoClipActivity.this.mPlayerView.releasePlayer();
                    VideoClipActivity.this.unsubscribeAll();
                    VideoClipActivity.this.finish();
                }
            });
        }
    }

    // Fast share only for local files of 2.5 s to 2 min with at most 1920x1080 pixels per frame
    private boolean canFastShare(String path, long durationMs, float width, float height) {
        // A 3840x2160 video gives 8294400 pixels, above the limit, so fast share is off; a 2000 ms
        // clip fails the 2500 ms floor; a path matching the web URL pattern fails at once.
        return (!Patterns.WEB_URL.matcher(path).matches()) && (durationMs >= 2500L) && (durationMs <= 120000L)
                && !(width * height > 2073600.0F);
    }

    private void restartPreview() {
        // Arms the first-seek handling before playback starts, so the first progress callback
        // jumps to the range start and pauses, leaving a still frame there.
        this.isFirstSeek = true;
        this.mPlayerView.startPlayback();
    }

    private void requestSpeed(float speed) {
        // Values go through speedHolder rather than straight to the player, so each one passes
        // through switchSpeed, which updates the label and list as well.
        this.speedHolder.set(speed);
    }

    private void updateSliderPosition(int progressMs) {
        // createProgressObservable maps a millisecond offset into the range, with totalDuration
        // and sliderLength, to an x position for the progress line.
        clipControl.createProgressObservable(progressMs, this.totalDuration, this.sliderLength).subscribe(new Action1() {
            public void onPosition(Float x) {
                VideoClipActivity.this.viewSegments.moveProgressLine(x.intValue());
            }

            @Override
            public void call(Object position) {
                onPosition((Float) position);
            }
        });
    }

    /**
     * Animates to the same target as applyLayout's default branch over 300 ms, linearly and all at
     * once: the frame height from its measured height and the player's four margins from their
     * current values. The frame width is set by neither animator. The end listener enables the
     * player again after onPreviewSwitch disabled it.
     */
    private void animateLayout(ClipRect clipRect, final FrameLayout.LayoutParams playerLayout,
                               final RelativeLayout.LayoutParams previewLayout) {
        Logger.debug("VideoClipActivity", "ViewLocationInfo CHANGE VIDEO SIZE playerView info: " + this.mPlayerView.toString());
        Logger.debug("VideoClipActivity", "onAnimationUpdate topAni topMargin = " + playerLayout.topMargin + " " + "endTopValue = " + clipRect.getTop() + " bottom margin = " + playerLayout.bottomMargin + " isInitSwitchType = " + this.isInitSwitch);
        ValueAnimator heightAnimator = ValueAnimator.ofInt(
                this.flVideoPreview.getMeasuredHeight(), (int) clipRect.videoInfo.getHeight());
        ValueAnimator leftAnimator = ValueAnimator.ofInt(
                playerLayout.leftMargin, clipRect.getLeft());
        ValueAnimator topAnimator = ValueAnimator.ofInt(
                playerLayout.topMargin, clipRect.getTop());
        ValueAnimator rightAnimator = ValueAnimator.ofInt(
                playerLayout.rightMargin, clipRect.getRight());
        ValueAnimator bottomAnimator = ValueAnimator.ofInt(
                playerLayout.bottomMargin, clipRect.getBottom());
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = ((Integer) animation.getAnimatedValue()).intValue();
                Logger.debug("VideoClipActivity", "onAnimationUpdate previewRectAni val = " + value);
                // The params are the live objects from getLayoutParams, so each frame writes them
                // and requests layout.
                previewLayout.height = value;
                VideoClipActivity.this.flVideoPreview.requestLayout();
            }
        });
        leftAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = ((Integer) animation.getAnimatedValue()).intValue();
                Logger.debug("VideoClipActivity", "onAnimationUpdate leftAni val = " + value);
                playerLayout.leftMargin = value;
                VideoClipActivity.this.mPlayerView.requestLayout();
            }
        });
        topAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = ((Integer) animation.getAnimatedValue()).intValue();
                Logger.debug("VideoClipActivity", "onAnimationUpdate topAni val = " + value);
                playerLayout.topMargin = value;
                VideoClipActivity.this.mPlayerView.requestLayout();
            }
        });
        rightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = ((Integer) animation.getAnimatedValue()).intValue();
                Logger.debug("VideoClipActivity", "onAnimationUpdate rightAni val = " + value);
                playerLayout.rightMargin = value;
                VideoClipActivity.this.mPlayerView.requestLayout();
            }
        });
        bottomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = ((Integer) animation.getAnimatedValue()).intValue();
                Logger.debug("VideoClipActivity", "onAnimationUpdate bottomAni val = " + value);
                playerLayout.bottomMargin = value;
                VideoClipActivity.this.mPlayerView.requestLayout();
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                heightAnimator, leftAnimator,
                topAnimator, rightAnimator, bottomAnimator);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(300L);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                VideoClipActivity.this.mPlayerView.setEnabled(true);
                Logger.debug("VideoClipActivity", "Switch animation play end");
            }
        });
        animatorSet.start();
    }

    /**
     * Cancels the streams before finishing, so pending callbacks do not reach a closing activity.
     */
    private void showErrorAndFinish(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        unsubscribeAll();
        finish();
    }

    /**
     * Used for progress before the range start: -500 becomes 0, and 2500 stays 2500.
     */
    private int clampToZero(int value) {
        if (value < 0) {
            value = 0;
        }
        return value;
    }

    private void showPlayButton() {
        this.ivPlay.setVisibility(View.VISIBLE);
    }

    /**
     * Uses at most 120 s of the video: the start is a quarter of that and the length half. For 200
     * s the start is 30 and the length 60; for 40 s they are 10 and 20.
     */
    private void initDefaultRange(float duration) {
        float f2 = 120.0F;
        float f1;

        if (duration >= f2) {
            f1 = f2;
        } else {
            f1 = duration;
        }
        f2 = f1 / 4.0F;
        f1 /= 2.0F;
        // At 6 s or less the whole video is selected: 5 s gives a start of 0 and a length of 5.
        if (duration <= 6.0F) {
            f2 = 0.0F;
            f1 = duration;
        }
        updateSliderSelectedRange(f2, f1, duration);
    }

    /**
     * Checks free storage for the selected length before clipping. A true result pauses playback
     * and clips. A false result re-arms Next, hides the progress overlay and shows a toast. An
     * error is logged and closes the screen.
     */
    private void checkStorageAndClip(String path) {
        // Runs on the io scheduler with the selected length and the total duration; the
        // subscription goes to switchSubscription so unsubscribeAll can cancel it.
        this.switchSubscription = this.clipControl.checkStorageSpace(this, path, this.selectedRange.scaleY, this.totalDuration)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SpeedSubscriber() {
            public void onResult(Boolean hasSpace) {
                super.onNext(hasSpace);
                if (hasSpace) {
                    VideoClipActivity.this.pausePlayer();
                    VideoClipActivity.this.doClip();
                } else {
                    VideoClipActivity.this.isSaving.set(false);
                    VideoClipActivity.this.hideProgress();
                    Toast.makeText(VideoClipActivity.this, R.string.storage_insufficient, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                EventLogger.logError(throwable.getMessage());
                VideoClipActivity.this.finish();
            }

            @Override
            public void onNext(Object result) {
                onResult((Boolean) result);
            }
        });
    }

    private void hideLoadingViews() {
        this.ivPlay.setVisibility(View.GONE);
        this.pbVideoLoadProgress.setVisibility(View.GONE);
    }

    private void seekPlayer(int positionMs) {
        // Both guards are needed: a player error clears canPlay, and the view may be missing.
        if ((this.canPlay) && (this.mPlayerView != null)) {
            this.mPlayerView.seekTo(positionMs);
        }
    }

    private void showProgress(String text) {
        // doNext shows the overlay with empty text; processClip's observer later fills in progress
        // text.
        this.tvProgress.setText(text);
        this.rlSaveProgress.setVisibility(View.VISIBLE);
    }

    /**
     * The loading overlay goes up first and is hidden once the video details load. Listeners and
     * the speed subscription are in place before setDataResource starts loading, so early player
     * callbacks find them.
     */
    private void initViews() {
        showProgress(getString(R.string.video_edit_loading));
        this.viewSegments.setOnSlidChangeListener(this);
        float f;
        // A default clip starts the picker at 1x; otherwise it starts at the stored speed.
        if (this.videoInfo.isDefaultClip()) {
            f = 1;
        } else {
            f = this.videoInfo.getSpeed();
        }
        initSpeedList(f);
        this.touchListener = new ClipTouchListener(
                ViewConfiguration.get(getApplicationContext()).getScaledTouchSlop());
        this.touchListener.setAction(this.touchCallback);
        this.mPlayerView.setOnTouchListener(this.touchListener);
        // speedHolder takes the stored speed here even for a default clip.
        this.speedHolder.set(this.videoInfo.getSpeed());
        this.speedHolder.asObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::switchSpeed).subscribe(this::onSpeedSwitched);
        this.mPlayerView.setPlayListener(this.playerListener);
        this.mPlayerView.setDataResource(this.videoInfo.getPath());
    }

    /**
     * Opens the editor on the clipped file with the manager's temp dir. The display rect goes
     * along only at 1x, because cutVideo at 1x receives no rect while createClipQueue receives it.
     */
    private void openEditor(String inputPath) {
        Intent intent = new Intent(this, VideoEditorActivity.class);
        intent.putExtra("com.norvavan.videoEdit.inputPath", inputPath);
        intent.putExtra("com.norvavan.videoEdit.tempDir", this.editManager.getTempDir());
        if (isNormalSpeed()) {
            intent.putExtra("com.norvavan.videoEdit.displayRectangle", getSelectedRect());
        }
        intent.putExtra("com.norvavan.videoEdit.config", new VEMediaDataInterface.YIVideoEditorUIConfig());
        startActivity(intent);
    }

    /**
     * Adds a hint overlay at the timeline's window y position inside the square layout's parent,
     * then drives it from uiHandler.
     */
    private void showSeekGuide() {
        final ViewGroup parent = (ViewGroup) this.squareLayout.getParent();
        final View guideView = View.inflate(this, R.layout.seek_guide, null);
        int[] location = new int[2];
        this.viewSegments.getLocationInWindow(location);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, location[1], 0, 0);
        guideView.setLayoutParams(layoutParams);
        parent.addView(guideView, layoutParams);
        Runnable guideStep = new Runnable() {
            int step = 0;
            ImageView rightImage = (ImageView) guideView.findViewById(R.id.image_right);
            ImageView leftImage = (ImageView) guideView.findViewById(R.id.image_left);

            public void run() {
                // Steps 0 to 2 animate the right image, steps 3 to 5 hide it and animate the left
                // one, and step 6 removes the overlay, about 7.2 s at 1200 ms a step.
                if (this.step == 6) {
                    parent.removeView(guideView);
                } else {
                    if (this.step < 3) {
                        this.rightImage.startAnimation(
                                AnimationUtils.loadAnimation(VideoClipActivity.this, R.anim.video_edit_right_to_left));
                    } else {
                        this.rightImage.setVisibility(View.GONE);
                        this.leftImage.setVisibility(View.VISIBLE);
                        this.leftImage.startAnimation(
                                AnimationUtils.loadAnimation(VideoClipActivity.this, R.anim.video_edit_left_to_right));
                    }
                    this.step = (1 + this.step);
                    // Re-posting itself keeps the same Runnable and its step counter for each
                    // round.
                    VideoClipActivity.this.uiHandler.postDelayed(this, 1200L);
                }
            }
        };
        this.uiHandler.post(guideStep);
    }

    /**
     * Reports the failure to the listener, re-arms the Next button and hides the overlay.
     */
    private void onClipFailed(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        this.editManager.notifyClipFailed(this, this.videoInfo.getPath());
        this.isSaving.set(false);
        hideProgress();
    }

    private void hideProgress() {
        this.rlSaveProgress.setVisibility(View.GONE);
    }

    private boolean isNormalSpeed() {
        // Exact float comparison with 1.0; a missing player counts as not normal speed.
        return (this.mPlayerView != null) && (this.mPlayerView.getSpeed() == 1.0F);
    }

    /**
     * Turns the player's margins back into video pixels by dividing by the aspect ratio. With
     * leftMargin -90, ratio 1.5 and display width 600, left = |round(-60)| = 60 and right =
     * round((90 + 600) / 1.5) = 460; top and bottom follow the same way.
     */
    private Rect getSelectedRect() {
        FrameLayout.LayoutParams playerLayout = (FrameLayout.LayoutParams) this.mPlayerView.getLayoutParams();
        int left = Math.abs(Math.round(playerLayout.leftMargin / this.screenInfo.getVideoInfo().getAspectRatio()));
        int right = Math.round((Math.abs(playerLayout.leftMargin) + this.screenInfo.getDisplayWidth()) /
                this.screenInfo.getVideoInfo().getAspectRatio());
        int top = Math.abs(Math.round(playerLayout.topMargin / this.screenInfo.getVideoInfo().getAspectRatio()));
        int bottom = Math.round((Math.abs(playerLayout.topMargin) + this.screenInfo.getDisplayHeight()) /
                this.screenInfo.getVideoInfo().getAspectRatio());
        Logger.debug("VideoClipActivity", "SelectVideoRect left = " + left + " top = " + top + " right = " + right + " bottom = " + bottom);
        return new Rect(left, top, right, bottom);
    }

    private void pausePlayer() {
        // Skipped once playback has been disabled, so a failed player is not touched.
        if (this.canPlay) {
            this.mPlayerView.pause();
        }
    }

    /**
     * Writes to a fresh output path and takes one of two paths: at 1x cutVideo trims by start and
     * length; at any other speed an AVQueue export applies speed, time range and crop. Both end in
     * processClip on success and onClipFailed on failure.
     */
    private void doClip() {
        final String outputPath = this.editManager.createOutputPath("action_clip");
        // cutVideo runs on the io scheduler; both the result and the error are handled on the main
        // thread.
        if (isNormalSpeed())
            this.clipControl.cutVideo(this.videoInfo.getPath(), this.selectedRange.scaleX, this.selectedRange.scaleY,
                    outputPath).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1() {
                public void handleResult(String clipPath) {
                    VideoClipActivity.this.processClip(VideoClipActivity.this.videoInfo.getPath(), clipPath,
                            (long) (VideoClipActivity.this.selectedRange.scaleY * 1000L));
                }

                @Override
                public void call(Object result) {
                    handleResult((String) result);
                }
            }, new Action1<Throwable>() {
                        public void handleError(Throwable throwable) {
                            VideoClipActivity.this.onClipFailed(VideoClipActivity.this.getString(R.string.video_edit_failure));
                            EventLogger.logError(throwable.getMessage());
                        }

                        @Override
                        public void call(Throwable throwable) {
                            handleError(throwable);
                        }
                    });
        else {
            // The crop rect and size are taken on the main thread before the background work,
            // since they read view layout params.
            final Rect clipRect = getSelectedRect();
            final Size clipSize = new Size(clipRect.right - clipRect.left,
                    clipRect.bottom - clipRect.top);
            Logger.debug("VideoClipActivity", "clipSize width = " + clipSize.width() + " height = " + clipSize.getHeight(
                    ) + " speed = " + this.mPlayerView.getSpeed() + " startTime = " + this.selectedRange.scaleX
                    + " endTime = " + (this.selectedRange.scaleX + this.selectedRange.scaleY) + " path : " + this.videoInfo.getPath());

            // Queue creation and export start off the main thread; every UI step comes back
            // through the main thread.
            AsyncTask.execute(new Runnable() {
                public void run() {
                    AVQueue queue = VideoClipActivity.this.clipControl
                            .createClipQueue(videoInfo.getPath(), VideoClipActivity.this.mPlayerView.getSpeed(),
                                    VideoClipActivity.this.selectedRange.scaleX,
                                    VideoClipActivity.this.selectedRange.scaleX + VideoClipActivity.this.selectedRange.scaleY,
                                    clipRect);
                    try {
                        clipTask = queue.export(new File(outputPath), clipSize, VideoClipActivity.this, new AVQueue
                                .ExportListener() {
                            @Override
                            public void onComplete(boolean isSuccess, Exception exception) {
                                Logger.debug("VideoClipActivity",
                                        "doClipAction Is Success : " + isSuccess + " path = " + outputPath + " error = " + exception);
                                EventLogger.logException(exception);

                                // The export result is moved onto the main thread before
                                // processClip or onClipFailed touches views.
                                Observable.just(isSuccess).observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1() {
                                            public void handleResult(Boolean isClipped) {
                                                if (isClipped) {
                                                    VideoClipActivity.this.processClip(VideoClipActivity.this.videoInfo.getPath(), outputPath,
                                                            (long) (VideoClipActivity.this.selectedRange.scaleY * 1000L));
                                                } else {
                                                    VideoClipActivity.this.onClipFailed(VideoClipActivity.this.getString(R.string.video_edit_failure));
                                                }
                                            }

                                            @Override
                                            public void call(Object result) {
                                                handleResult((Boolean) result);
                                            }
                                        });
                            }

                            @Override
                            public void onProgress(float progress) {
                                Logger.debug("VideoClipActivity",
                                        "Clip progress = " + progress);
                            }
                        });
                    } catch (IOException e) {
                        // An export that cannot start fails the same way as a failed export, with
                        // onClipFailed run on the UI thread.
                        e.printStackTrace();
                        EventLogger.logException(e);
                        VideoClipActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                VideoClipActivity.this.onClipFailed(VideoClipActivity.this.getString(R.string.video_edit_failure));
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Each stored subscription is cancelled only when set and still live, so calls after the first
     * add nothing.
     */
    private void unsubscribeAll() {
        if ((this.prepareSubscription != null) && (!this.prepareSubscription.isUnsubscribed())) {
            this.prepareSubscription.unsubscribe();
        }
        if ((this.switchSubscription != null) && (!this.switchSubscription.isUnsubscribed())) {
            this.switchSubscription.unsubscribe();
        }
        if ((this.clipSubscription != null) && (!this.clipSubscription.isUnsubscribed())) {
            this.clipSubscription.unsubscribe();
        }
    }

    public SpeedChangeListener createSpeedChangeListener() {
        // Each pick flips the list's visibility and then requests the new speed.
        return new SpeedChangeListener() {
            @Override
            public void onSpeedChanged(float speed) {
                Log.d("VideoClipActivity", "Speed change : " + speed);
                VideoClipActivity.this.showSpeedList();
                VideoClipActivity.this.requestSpeed(speed);
            }
        };
    }

    @OnClick({2131624049})
    public void doBack() {
        onBackPressed();
    }

    @OnClick({2131624050})
    public void doNext() {
        // With the default of -1, the clip flow runs; any index of 0 or more returns the choice
        // straight away, without the duration or storage checks.
        int concatIndex = getIntent().getIntExtra("VIDEO_CONCAT", -1);
        if (concatIndex >= 0) {
            returnResult(concatIndex);
        } else {
            Log.d("VideoClipActivity", "doNext isDo = " + this.isSaving);
            if (this.totalDuration < 3.0F) {
                Toast.makeText(this, R.string.share_warning_too_short, Toast.LENGTH_SHORT).show();
            } else if (this.isSaving.compareAndSet(false, true)) {
                showProgress("");
                checkStorageAndClip(this.videoInfo.getPath());
            }
        }
    }

    @OnClick({2131624035})
    public void doPlay() {
        // Seeks to the stored position, then re-requests the current speed, which calls
        // setPlaybackSpeed with canPlay through switchSpeed.
        if (this.canPlay) {
            this.mPlayerView.seekToPosition(this.playProgress);
        }
        requestSpeed(this.mPlayerView.getSpeed());
    }

    /**
     * A touch that ends without movement pauses playback; drags leave it running.
     */
    private ClipTouchListener.ClipTouchCallback touchCallback = new ClipTouchListener.ClipTouchCallback() {
        @Override
        public void onUp(View view, ClipRect margins, boolean moved) {
            if (!moved) {
                pausePlayer();
            }
        }
    };

    @OnClick({2131624051})
    public void onFastShare() {
        // The edit manager handles fast share; the button's visibility was set from canFastShare.
        this.editManager.notifyFastShare(this);
    }

    @OnClick({2131624041})
    public void onPreviewSwitch() {
        // Clearing isInitSwitch makes the next edit state animate. The player stays disabled until
        // animateLayout's end listener enables it.
        this.isInitSwitch = false;
        this.mPlayerView.setEnabled(false);
        this.clipControl.switchRatio();
        this.imgVideoPreviewSwitch.setImageResource(this.clipControl.getRatioResource());
    }

    @OnClick({2131624042})
    public void showSpeedList() {
        // INVISIBLE rather than GONE, so the list keeps its space in the layout.
        if (rcySpeedList.getVisibility() == View.VISIBLE) {
            rcySpeedList.setVisibility(View.INVISIBLE);
        } else {
            rcySpeedList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Player events drive the screen: progress moves the line, prepare loads the details, errors
     * close the screen and completion returns to the range start.
     */
    private ClipVideoView.PlaybackListener playerListener = new ClipVideoView.PlaybackListener() {
        @Override
        public void onSurfaceReady() {
            Log.d("VideoClipActivity", "onSurfaceCreate");
        }

        // The first call after restartPreview jumps to the range start and pauses. Later calls
        // report position minus start: at 15000 ms with a start of 12.5 s the offset is 2500, and
        // a position before the start gives 0.
        @Override
        public void onProgress(int positionMs) {
            int offsetMs = 0;
            if ((VideoClipActivity.this.isFirstSeek) && (VideoClipActivity.this.canPlay)) {
                VideoClipActivity.this.isFirstSeek = false;
                VideoClipActivity.this.mPlayerView.seekTo((int) (1000.0F * VideoClipActivity.this.selectedRange.scaleX));
                VideoClipActivity.this.playProgress = (int) (1000.0F * VideoClipActivity.this.selectedRange.scaleX);
                VideoClipActivity.this.pausePlayer();
            } else {
                VideoClipActivity.this.playProgress = positionMs;
                offsetMs = VideoClipActivity.this.clampToZero((int) (positionMs - 1000.0F * VideoClipActivity.this.selectedRange.scaleX));
            }
            VideoClipActivity.this.updateSliderPosition(offsetMs);
        }

        @Override
        public void onPlaybackError(int what, int extra) {
            // Chooses the message by extra, not what; Integer.MIN_VALUE shares the unsupported
            // message, and any other value gets the unknown-error text.
            String message = null;
            switch (extra) {
                default:
                    message = VideoClipActivity.this.getString(R.string.video_unknown_error);
                    break;
                case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                case Integer.MIN_VALUE:
                    message = VideoClipActivity.this.getString(R.string.video_unsupported);
                    break;
                case MediaPlayer.MEDIA_ERROR_MALFORMED:
                    message = VideoClipActivity.this.getString(R.string.video_malformed);
                    break;
                case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    message = VideoClipActivity.this.getString(R.string.video_time_out);
                    break;
            }
            // The overlay is left up during a save, so the save's own handling can take it down.
            if (!VideoClipActivity.this.isSaving.get()) {
                VideoClipActivity.this.hideProgress();
            }
            VideoClipActivity.this.disablePlayback(message);
            VideoClipActivity.this.showErrorAndFinish(message);
            EventLogger.logEvent("video_clip_media_player_error");
        }

        @Override
        public void onPlayerPrepared(MediaPlayer mediaPlayer) {
            Log.d("VideoClipActivity", "onPrepared");
            if (mediaPlayer.getDuration() < 3000) {
                showErrorAndFinish(VideoClipActivity.this.getString(R.string.video_short));
            } else {
                prepareSubscription = VideoInfo.load(VideoClipActivity.this.videoInfo.getPath(), VideoClipActivity.this).subscribeOn(
                        Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleSubscriber<VideoInfo>() {
                    @Override
                    public void onSuccess(VideoInfo info) {
                        // Next becomes usable only once the details are in, since onCreate
                        // disabled it.
                        VideoClipActivity.this.tvNext.setEnabled(true);
                        VideoClipActivity.this.totalDuration = info.getDuration();
                        VideoClipActivity.this.tvVideoDuration.setText(
                                VideoClipControl.formatTime(VideoClipActivity.this.totalDuration));
                        // Over 120 s the thumbnail list scrolls under the slider.
                        VideoClipActivity.this.viewSegments.setListIsSlider(info.getDuration() > 120.0F);
                        VideoClipActivity.this.loadThumbnails(info.getDuration(), VideoClipActivity.this.viewSegments.getLeftAndRightRange(
                                ), (int) VideoClipActivity.this.viewSegments.getSliderListHight());
                        Rect rect = VideoClipActivity.this.videoInfo.getRect();
                        // The stored rect's shape gives the ratio, for example 1920x1080 gives
                        // about 1.78; a default clip uses the video's own ratio.
                        float ratio = (float) (rect.right - rect.left) / (rect.bottom - rect.top);
                        if (videoInfo.isDefaultClip()) {
                            ratio = info.getAspectRatio();
                        }
                        clipControl.setVideoRatio(ratio);
                        imgVideoPreviewSwitch.setImageResource(clipControl.getRatioResource());
                        if (videoInfo.isDefaultClip()) {
                            VideoClipActivity.this.initDefaultRange(info.getDuration());
                        } else {
                            VideoClipActivity.this.updateSliderSelectedRange(videoInfo.getStartTime(), videoInfo.getDuration(), info.getDuration());
                        }
                        // Above 1920x1080 pixels a frame, the speed tools are hidden.
                        if (info.getHeight() * info.getWidth() > 2073600.0F) {
                            VideoClipActivity.this.llSpeedTools.setVisibility(View.GONE);
                        }
                        if (!VideoClipActivity.this.canFastShare(VideoClipActivity.this.videoInfo.getPath(),
                                (long) (1000.0F * VideoClipActivity.this.totalDuration),
                                info.getWidth(), info.getHeight())) {
                            VideoClipActivity.this.tvFastShare.setVisibility(View.GONE);
                        } else {
                            VideoClipActivity.this.tvFastShare.setVisibility(View.VISIBLE);
                        }
                        // Overlay hidden, layout started, then preview restarted, so the first
                        // frame shown is at the range start.
                        VideoClipActivity.this.hideProgress();
                        Log.d("VideoClipActivity", "seekAndRefreshTargetFrame");
                        VideoClipActivity.this.updatePreviewLayout(info);
                        VideoClipActivity.this.restartPreview();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        VideoClipActivity.this.showErrorAndFinish(throwable.getMessage());
                    }
                });
            }
        }

        @Override
        public void onStart() {
            // The progress line is shown only once the first-seek step is done.
            VideoClipActivity.this.hideLoadingViews();
            if (!VideoClipActivity.this.isFirstSeek) {
                viewSegments.showProgressLine();
            }
        }

        @Override
        public void onPause(int positionMs) {
            Log.d("VideoClipActivity", "onPause = " + positionMs);
            VideoClipActivity.this.showPlayButton();
            viewSegments.hideProgressLine();
            // Keeps the paused position so doPlay and onResume continue from it.
            playProgress = positionMs;
        }

        @Override
        public void onRelease() {
            // Clearing the listener after release keeps this field from referring to the player's
            // callbacks.
            VideoClipActivity.this.playerListener = null;
        }

        // At the end of the range, playback returns to its start, pauses and shows the play
        // button.
        @Override
        public void onComplete(int positionMs) {
            Log.d("VideoClipActivity", "onComplete = " + positionMs);
            if (selectedRange != null) {
                showPlayButton();
                viewSegments.hideProgressLine();
                playProgress = ((int) (1000.0F * selectedRange.scaleX));
                if (canPlay) {
                    mPlayerView.seekTo(VideoClipActivity.this.playProgress);
                }
                pausePlayer();
            }
        }
    };

    /**
     * ButterKnife must bind before initViews uses the views. The intent must carry the edit
     * manager under videoManagerKey, since its configuration is read at once.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventLogger.init(this);
        setContentView(R.layout.activity_video_clip);
        ButterKnife.bind(this);

        editManager = getIntent().getParcelableExtra(IntentExtras.videoManagerKey);
        // The manager is shared with ClipResourceManager, which switchSpeed also feeds with the
        // speed.
        ClipResourceManager.getInstance().setExportHelper(editManager);

        videoInfo = editManager.getVideoConfiguration();
        Log.d("VideoClipActivity", "videoConfiguration : " + videoInfo.toString());
        tvNext.setEnabled(false);
        initViews();
    }

    /**
     * Releases the player and cancels the streams, covering exits that do not go through
     * onBackPressed.
     */
    protected void onDestroy() {
        super.onDestroy();
        Log.d("ClipAc", "onDestroy");
        if (mPlayerView != null) {
            mPlayerView.releasePlayer();
        }
        unsubscribeAll();
    }

    /**
     * Item id 2 or Home goes to the give-up dialog; every item counts as handled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if ((item.getItemId() == 2) || (item.getItemId() == android.R.id.home)) {
            onBackPressed();
        }
        return true;
    }

    protected void onPause() {
        super.onPause();
        // Pausing here and seeking to playProgress in onResume keeps the frame in place across
        // background trips.
        pausePlayer();
    }

    protected void onResume() {
        super.onResume();
        Logger.debug("VideoClipActivity", "onResume currentPlayProgress = " + this.playProgress);
        seekPlayer(this.playProgress);
    }

    /**
     * The first time the window gains focus without the stored flag, the seek guide is shown and
     * the flag saved, so it appears once.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        PreferenceStore.getInstance().init(this);
        if ((hasFocus) && (!PreferenceStore.getInstance().getBoolean("VIDEO_EDIT_GUIDE_SHOW"))) {
            showSeekGuide();
            PreferenceStore.getInstance().putBoolean("VIDEO_EDIT_GUIDE_SHOW", true);
        }
    }

    /**
     * Seconds to milliseconds: 12.5 and 20 become 12500 and 20000.
     */
    public void updatePlayRange(float startSeconds, float endSeconds) {
        this.mPlayerView.setPlayRange((long) (1000.0F * startSeconds), (long) (1000.0F * endSeconds));
    }

    /**
     * Places the slider for a start and length in seconds on a timeline that spans at most 120 s.
     * With a width of 600, a duration of 60, a start of 10 and a length of 20, the left inset is
     * 100 and the right 600 - 300 = 300, and the minimum gap of 3 s is 30 px, rounded to 2
     * decimals.
     */
    public void updateSliderSelectedRange(float start, float length, float duration) {
        float sliderWidth = this.viewSegments.getSliderListWidth();
        if (duration >= 120.0F) {
            duration = 120.0F;
        }
        float minInterval = new BigDecimal(3.0F * sliderWidth / duration).setScale(2, RoundingMode.HALF_UP).floatValue();
        this.viewSegments.setSliderRange((int) (sliderWidth * start / duration),
                (int) (sliderWidth - (int) ((start + length) * sliderWidth / duration)));
        this.viewSegments.setMinInterval(minInterval);
        this.selectedRange.scaleX = start;
        this.selectedRange.scaleY = length;
        Log.d("VideoClipActivity",
                "updateSliderSelectedRange duration = " + length + " sTime = " + start);
        this.tvSelectedVideoDuration.setText(
                String.format(getResources().getString(R.string.secondFormat),
                        new BigDecimal(length).setScale(0, RoundingMode.HALF_UP).toString()));
        updatePlayRange(start, start + length);
    }

    /**
     * Formats the label without a trailing .0: 2.0 shows as "2 x", 0.5 as "0.5 x". Also marks the
     * choice in the list and returns the player's result from setPlaybackSpeed.
     */
    Boolean switchSpeed(Float speed) {
        String speedText = String.valueOf(speed);
        ClipResourceManager.getInstance().setSpeed(speed);
        if (speedText.substring(speedText.indexOf(".") + 1).equals("0")) {
            speedText = String.valueOf(speed.intValue());
        }
        Log.d("VideoClipActivity", "switchSpeed sp = " + speedText);
        this.tvSpeed.setText(speedText + " x");
        if (this.speedAdapter != null) {
            this.speedAdapter.setSelectedValue(speed);
            this.speedAdapter.refresh();
        }
        return this.mPlayerView.setPlaybackSpeed(speed, this.canPlay);
    }

    /**
     * Scrolling the thumbnail list shows the new start and end times and recomputes the selection
     * from the offset.
     */
    @Override
    public void onScrollChanged(int offset, int listWidth) {
        Log.d("VideoClipActivity", "onListSlid");
        if (!this.isFirstSeek) {
            pausePlayer();
        }
        Pair<Float, Float> timeRange = this.clipControl.calcMoveTimeRange(offset, listWidth, this.totalDuration, this.sliderLength);
        this.tvStartTime.setText(VideoClipControl.formatTime(timeRange.first));
        this.tvEndTime.setText(VideoClipControl.formatTime(timeRange.second));
        updateSelection(offset, this.selectedRange, this.totalDuration, this.sliderLength);
    }

    @Override
    public void onSliderDragged(int scrollOffset, int left, int width, int type) {
        // Before a video of at least 3 s has loaded, drags are ignored.
        if (this.totalDuration < 3.0F) {
            return;
        }
        pausePlayer();
        this.selectedRange.setStartMs(left);
        this.selectedRange.setEndMs(width);
        this.selectedRange.setOpacity(type);
        updateSelection(scrollOffset, this.selectedRange, this.totalDuration, this.sliderLength);
    }

    /**
     * Only stores the slider's left and width; the next scroll or drag applies them through
     * updateSelection.
     */
    @Override
    public void onSliderMoved(int left, int width, int listWidth) {
        this.selectedRange.setStartMs(left);
        this.selectedRange.setEndMs(width);
    }

    /**
     * The Boolean from setPlaybackSpeed ends here; nothing acts on it.
     */
    void onSpeedSwitched(Boolean isSuccess) {}

    /**
     * Asks before leaving; on confirm it cancels any running export, stops and releases the
     * player, and cancels the streams before finishing.
     */
    public void onBackPressed() {
        clipControl.showGiveUpDialog(this, new VideoClipControl.ConfirmCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                if (clipTask != null) {
                    clipTask.cancel();
                }
                pausePlayer();
                mPlayerView.releasePlayer();
                unsubscribeAll();
                finish();
            }
        });
    }

    /**
     * All three constants hold IntentExtras.videoManagerKey, the same key onCreate reads the edit
     * manager from.
     */
    public interface PlaybackConstants {
        String key = IntentExtras.videoManagerKey;
        // the album picker and its callers hand the manager on under the same key
        String EXTRA_EDIT_MANAGER = IntentExtras.videoManagerKey;
        String EXTRA_VIDEO_EDIT = IntentExtras.videoManagerKey;
    }
}
