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
    private VideoEditManager editManager;
    /**
     * The video length in seconds, which stays 0 until details load in onPrepared.
     */
    private float totalDuration;
    private FloatValueAdapter speedAdapter;
    private ObservableValue<Float> speedHolder;
    private Handler uiHandler = new Handler();
    /**
     * True until the first progress tick after a preview start has moved the player to the range
     * start.
     */
    private boolean isFirstSeek = true;
    /**
     * The player position in milliseconds. onResume restores it and doPlay starts from it.
     */
    private int playProgress;
    /**
     * The width in pixels of the thumbnail strip, taken from computeSliderLength.
     */
    private float sliderLength;
    /**
     * True until the first layout is applied. Later layouts animate.
     */
    private boolean isInitSwitch = true;
    /**
     * Cleared by disablePlayback after a player error, and checked before seek, pause and play.
     */
    private boolean canPlay = true;
    private VideoClipControl clipControl;
    private ClipEditState screenInfo = new ClipEditState();
    private ClipTouchListener touchListener;
    /**
     * scaleX holds the selection start and scaleY its length, both in seconds.
     */
    private ClipTransform selectedRange = new ClipTransform();

    /**
     * Set while a save is in progress, to block repeated Next taps.
     */
    private AtomicBoolean isSaving = new AtomicBoolean(false);
    private Subscription switchSubscription;
    private Subscription clipSubscription;
    private Subscription prepareSubscription;
    /**
     * The running export, kept so it can be cancelled on exit.
     */
    private AVQueue.Exporter clipTask;

    public VideoClipActivity() {
        super();
        this.speedHolder = new ObservableValue<>(1.0F);
        this.clipControl = new VideoClipControl();
    }

    /**
     * speedAdapter is only created from API 18 on. The final call toggles the list's visibility
     * rather than forcing it on.
     */
    private void initSpeedList(float paramFloat) {
        if (Build.VERSION.SDK_INT >= 18) {
            this.llSpeedTools.setVisibility(View.VISIBLE);
            this.speedAdapter = new FloatValueAdapter(VideoClipControl.getSpeedOptions(), createSpeedChangeListener(), paramFloat);
            this.rcySpeedList.setLayoutManager(new LinearLayoutManager(this, 0, false));
            this.rcySpeedList.setAdapter(this.speedAdapter);
        }
        showSpeedList();
    }

    @OnClick({2131624052})
    public void onNull() {

    }

    /**
     * Builds the thumbnail strip so that it spans exactly sliderLength pixels. Frames are
     * accumulated into a growing list, and each batch replaces the adapter's bitmaps and refreshes
     * it. The subscription is kept so unsubscribeAll can stop loading. When create returns null
     * the strip stays empty.
     */
    private void loadThumbnails(float paramFloat, final int[] paramArrayOfInt, int paramInt) {
        this.sliderLength = clipControl.getTimelineWidth(this, paramFloat, paramArrayOfInt);
        Thumbnails.ThumbnailStrip localThumbnailStrip = Thumbnails.ThumbnailStrip.create(this, this.videoInfo.getPath(),
                paramInt, (int) this.sliderLength);
        if (localThumbnailStrip != null) {
            // This is the width of all frames at full item width. The last item gets whatever
            // remains: with a 1000 px slider, 120 px items and 9 frames, 1000 - 8 * 120 leaves 40
            // px.
            int i = localThumbnailStrip.frameCount * localThumbnailStrip.sampler.width();
            final ThumbnailAdapter localLiteLastItemWidth = new LastItemWidthAdapter(localThumbnailStrip.sampler,
                    (int) (this.sliderLength - (i - localThumbnailStrip.sampler.width())));
            this.viewSegments.setAdapter(localLiteLastItemWidth);
            this.clipSubscription = localThumbnailStrip.frames.scan(ImmutableList.<Bitmap>of(), ListFunctions.<Bitmap>appender())
                    .map(ListFunctions.<Bitmap>padTo(localThumbnailStrip.frameCount)).subscribeOn(
                            Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR)).observeOn(AndroidSchedulers.mainThread()).subscribe(Functions
                            .wrapAction(localLiteLastItemWidth.bitmaps.asSetter())
                            .then(Functions.ignoringInput(FilterParamAdapter.notifyRecyclerView(localLiteLastItemWidth))));
        }
    }

    /**
     * Returns the selection to the caller. Start and length are converted from seconds to
     * milliseconds, and the result also carries the crop rectangle in video pixels, the current
     * speed and the index handed in through VIDEO_CONCAT.
     */
    private void returnResult(final int paramInt) {
        Intent localIntent = new Intent();
        localIntent.putExtra("path", this.videoInfo.getPath());
        localIntent.putExtra("rect", getSelectedRect());
        localIntent.putExtra("start_time", (long) (1000.0F * this.selectedRange.scaleX));
        localIntent.putExtra("duration", (long) (1000.0F * this.selectedRange.scaleY));
        localIntent.putExtra("speed", this.mPlayerView.getSpeed());
        localIntent.putExtra("videoConcatIndex", paramInt);
        setResult(-1, localIntent);
        finish();
    }

    /**
     * Turns slider pixels into a time range and previews it. selectedRange.scaleX receives the
     * start in seconds and scaleY the length in seconds, not scale factors; returnResult, doClip
     * and the duration label all read them that way.
     */
    private void updateSelection(int paramInt, ClipTransform paramClipTransform, float paramFloat1, float paramFloat2) {
        Size2F localSize2F = this.clipControl.calcTimeSpan(paramInt, paramClipTransform.startMs, paramClipTransform.endMs,
                paramFloat1, paramFloat2);
        this.selectedRange.scaleX = localSize2F.getWidth();
        this.selectedRange.scaleY = (localSize2F.getHeight() - localSize2F.getWidth());
        this.playProgress = (int) (1000.0F * localSize2F.getWidth());
        // An opacity of 100 previews the start of the range and any other value previews its end.
        // playProgress is still set to the start, so the next play begins there.
        if (!(paramClipTransform.opacity == 100)) {
            seekPlayer((int) (1000.0F * localSize2F.getHeight()));
        } else {
            seekPlayer(this.playProgress);
        }
        updatePlayRange(localSize2F.getWidth(), localSize2F.getHeight());
        this.tvSelectedVideoDuration.setText(String.format(getResources().getString(R.string.secondFormat),
                Integer.valueOf(Math.round(this.selectedRange.scaleY))));
        // Position 0 puts the progress marker back at the start of the new range.
        updateSliderPosition(0);
    }

    /**
     * Each edit state from clipControl is stored, passed to the touch listener and applied to the
     * layout. touchListener is created in initViews, which runs before onPrepared can reach this
     * method.
     */
    private void updatePreviewLayout(VideoInfo info) {
        this.clipControl.observeVideoSize(this).map(this.clipControl.getVideoChangeSize(info)).map(this.clipControl.createCropMapper())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
            public void onEditState(ClipEditState params) {
                VideoClipActivity.this.screenInfo = params;
                VideoClipActivity.this.touchListener.setBounds(params);
                ClipRect videoClipType = VideoClipActivity.this.clipControl.getViewLocationInfo(params);
                FrameLayout.LayoutParams playerLayout = (FrameLayout.LayoutParams) VideoClipActivity.this.mPlayerView.getLayoutParams();
                RelativeLayout.LayoutParams localLayoutParams2 = (RelativeLayout.LayoutParams) VideoClipActivity.this.flVideoPreview.getLayoutParams();
                // isInitSwitch is cleared by the first state and by onPreviewSwitch. The first
                // state is applied at once; after that, every state is animated.
                if (VideoClipActivity.this.isInitSwitch) {
                    VideoClipActivity.this.isInitSwitch = false;
                    VideoClipActivity.this.applyLayout(videoClipType, playerLayout, localLayoutParams2);
                } else {
                    VideoClipActivity.this.animateLayout(videoClipType, playerLayout, localLayoutParams2);
                }
            }

            @Override
            public void call(Object paramAnonymousObject) {
                onEditState((ClipEditState) paramAnonymousObject);
            }
        });
    }

    /**
     * Sizes the preview frame and positions the player inside it. Full-frame videos take their
     * margins from ClipRect. Cropped videos get negative margins that push the crop rectangle,
     * scaled to display size, into the visible frame.
     */
    private void applyLayout(ClipRect paramClipRect, FrameLayout.LayoutParams paramLayoutParams,
                             RelativeLayout.LayoutParams paramLayoutParams2) {
        paramLayoutParams2.width = (int) paramClipRect.videoInfo.getWidth();
        paramLayoutParams2.height = (int) paramClipRect.videoInfo.getHeight();
        this.flVideoPreview.setLayoutParams(paramLayoutParams2);
        if (this.videoInfo.isDefaultClip()) {
            paramLayoutParams.leftMargin = paramClipRect.getLeft();
            paramLayoutParams.topMargin = paramClipRect.getTop();
            paramLayoutParams.rightMargin = paramClipRect.getRight();
            paramLayoutParams.bottomMargin = paramClipRect.getBottom();
        } else {
            // The crop edge is scaled to display pixels and negated, so a crop left of 100 at
            // scale 0.5 gives a margin of -50.
            paramLayoutParams.leftMargin = -(int) (this.videoInfo.getRect().left * this.screenInfo.getVideoInfo()
                    .getAspectRatio());
            paramLayoutParams.topMargin = -(int) (this.videoInfo.getRect().top * this.screenInfo.getVideoInfo().getAspectRatio());
            // This is the distance from the scaled crop edge to the display edge. A display width
            // of 1000, a crop right of 1600 and a scale of 0.5 give -(1000 - 800) = -200.
            paramLayoutParams.rightMargin = -(int) (this.screenInfo.getVideoInfo()
                    .getWidth() - this.videoInfo.getRect().right * this.screenInfo.getVideoInfo().getAspectRatio());
            paramLayoutParams.bottomMargin = -(int) (this.screenInfo.getVideoInfo()
                    .getHeight() - this.videoInfo.getRect().bottom * this.screenInfo.getVideoInfo().getAspectRatio());
        }
        this.mPlayerView.requestLayout();
    }

    private void disablePlayback(String paramString) {
        this.canPlay = false;
        this.ivPlay.setEnabled(false);
        this.tvPreview.setVisibility(View.VISIBLE);
        this.ivPlay.setVisibility(View.VISIBLE);
    }

    /**
     * Hands the clipped file to editManager for processing. isSaving is cleared first so the Next
     * button works again.
     */
    private void processClip(String paramString1, final String paramString2, long paramLong) {
        this.isSaving.set(false);
        if (this.editManager != null) {
            this.editManager.notifyClipSuccess(this, paramLong, paramString1, paramString2, new ClipResultObserver() {
                @Override
                public void onOutputPath(String paramAnonymousString) {
                    VideoClipActivity.this.tvProgress.setText(paramAnonymousString);
                }

                @Override
                public void onFinished(boolean paramAnonymousBoolean) {
                    if (!paramAnonymousBoolean) {
                        Toast.makeText(VideoClipActivity.this, R.string.network_switch_failed,
                                Toast.LENGTH_SHORT).show();
                    }
                    // After opening the editor, this screen pauses and releases the player,
                    // cancels its subscriptions and closes.
                    VideoClipActivity.this.hideProgress();
                    VideoClipActivity.this.openEditor(paramString2);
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
        // Both duration limits are inclusive, and a frame of exactly 1920x1080 still qualifies.
        return (!Patterns.WEB_URL.matcher(path).matches()) && (durationMs >= 2500L) && (durationMs <= 120000L)
                && !(width * height > 2073600.0F);
    }

    private void restartPreview() {
        this.isFirstSeek = true;
        this.mPlayerView.startPlayback();
    }

    private void requestSpeed(float paramFloat) {
        this.speedHolder.set(Float.valueOf(paramFloat));
    }

    private void updateSliderPosition(int paramInt) {
        clipControl.createProgressObservable(paramInt, this.totalDuration, this.sliderLength).subscribe(new Action1() {
            public void onPosition(Float paramAnonymousFloat) {
                VideoClipActivity.this.viewSegments.moveProgressLine(paramAnonymousFloat.intValue());
            }

            @Override
            public void call(Object paramAnonymousObject) {
                onPosition((Float) paramAnonymousObject);
            }
        });
    }

    /**
     * Animates the frame height and the four player margins together over 300 ms, linearly. The
     * height starts from the measured height, not the layout value, and the width is not animated.
     * The player is re-enabled at the end, undoing the disable in onPreviewSwitch.
     */
    private void animateLayout(ClipRect paramClipRect, final FrameLayout.LayoutParams paramLayoutParams,
                               final RelativeLayout.LayoutParams paramLayoutParams2) {
        Logger.debug("VideoClipActivity", "ViewLocationInfo CHANGE VIDEO SIZE playerView info: " + this.mPlayerView.toString(), new Object[0]);
        Logger.debug("VideoClipActivity", "onAnimationUpdate topAni topMargin = " + paramLayoutParams.topMargin + " " + "endTopValue = " + paramClipRect.getTop() + " bottom margin = " + paramLayoutParams.bottomMargin + " isInitSwitchType = " + this.isInitSwitch, new Object[0]);
        ValueAnimator localValueAnimator1 = ValueAnimator.ofInt(new int[]{
                this.flVideoPreview.getMeasuredHeight(), (int) paramClipRect.videoInfo.getHeight()});
        ValueAnimator localValueAnimator2 = ValueAnimator.ofInt(new int[]{
                paramLayoutParams.leftMargin, paramClipRect.getLeft()});
        ValueAnimator localValueAnimator3 = ValueAnimator.ofInt(new int[]{
                paramLayoutParams.topMargin, paramClipRect.getTop()});
        ValueAnimator localValueAnimator4 = ValueAnimator.ofInt(new int[]{
                paramLayoutParams.rightMargin, paramClipRect.getRight()});
        ValueAnimator localValueAnimator5 = ValueAnimator.ofInt(new int[]{
                paramLayoutParams.bottomMargin, paramClipRect.getBottom()});
        localValueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator paramAnonymousValueAnimator) {
                int i = ((Integer) paramAnonymousValueAnimator.getAnimatedValue()).intValue();
                Logger.debug("VideoClipActivity", "onAnimationUpdate previewRectAni val = " + i, new Object[0]);
                paramLayoutParams2.height = i;
                VideoClipActivity.this.flVideoPreview.requestLayout();
            }
        });
        localValueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator paramAnonymousValueAnimator) {
                int i = ((Integer) paramAnonymousValueAnimator.getAnimatedValue()).intValue();
                Logger.debug("VideoClipActivity", "onAnimationUpdate leftAni val = " + i, new Object[0]);
                paramLayoutParams.leftMargin = i;
                VideoClipActivity.this.mPlayerView.requestLayout();
            }
        });
        localValueAnimator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator paramAnonymousValueAnimator) {
                int i = ((Integer) paramAnonymousValueAnimator.getAnimatedValue()).intValue();
                Logger.debug("VideoClipActivity", "onAnimationUpdate topAni val = " + i, new Object[0]);
                paramLayoutParams.topMargin = i;
                VideoClipActivity.this.mPlayerView.requestLayout();
            }
        });
        localValueAnimator4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator paramAnonymousValueAnimator) {
                int i = ((Integer) paramAnonymousValueAnimator.getAnimatedValue()).intValue();
                Logger.debug("VideoClipActivity", "onAnimationUpdate rightAni val = " + i, new Object[0]);
                paramLayoutParams.rightMargin = i;
                VideoClipActivity.this.mPlayerView.requestLayout();
            }
        });
        localValueAnimator5.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator paramAnonymousValueAnimator) {
                int i = ((Integer) paramAnonymousValueAnimator.getAnimatedValue()).intValue();
                Logger.debug("VideoClipActivity", "onAnimationUpdate bottomAni val = " + i, new Object[0]);
                paramLayoutParams.bottomMargin = i;
                VideoClipActivity.this.mPlayerView.requestLayout();
            }
        });
        AnimatorSet localAnimatorSet = new AnimatorSet();
        localAnimatorSet.playTogether(new Animator[]{
                localValueAnimator1, localValueAnimator2,
                localValueAnimator3, localValueAnimator4, localValueAnimator5});
        localAnimatorSet.setInterpolator(new LinearInterpolator());
        localAnimatorSet.setDuration(300L);
        localAnimatorSet.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator paramAnonymousAnimator) {
                VideoClipActivity.this.mPlayerView.setEnabled(true);
                Logger.debug("VideoClipActivity", "Switch animation play end", new Object[0]);
            }
        });
        localAnimatorSet.start();
    }

    private void showErrorAndFinish(String paramString) {
        Toast.makeText(this, paramString, Toast.LENGTH_SHORT).show();
        unsubscribeAll();
        finish();
    }

    private int clampToZero(int paramInt) {
        if (paramInt < 0) {
            paramInt = 0;
        }
        return paramInt;
    }

    private void showPlayButton() {
        this.ivPlay.setVisibility(View.VISIBLE);
    }

    /**
     * Picks the first selection for a full-frame video: it starts a quarter of the way in and runs
     * for half the capped length. A 60 s video gets 15 s to 45 s. A 200 s video is capped at 120
     * and gets 30 s to 90 s. At 6 s or less the whole video is selected from 0.
     */
    private void initDefaultRange(float paramFloat) {
        float f2 = 120.0F;
        float f1;

        if (paramFloat >= f2) {
            f1 = f2;
        } else {
            f1 = paramFloat;
        }
        f2 = f1 / 4.0F;
        f1 /= 2.0F;
        if (paramFloat <= 6.0F) {
            f2 = 0.0F;
            f1 = paramFloat;
        }
        updateSliderSelectedRange(f2, f1, paramFloat);
    }

    /**
     * Checks free storage for the selected length before clipping. A true result pauses playback
     * and clips. A false result re-arms Next, hides the progress overlay and shows a toast. An
     * error is logged and closes the screen.
     */
    private void checkStorageAndClip(String paramString) {
        this.switchSubscription = this.clipControl.checkStorageSpace(this, paramString, this.selectedRange.scaleY, this.totalDuration)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SpeedSubscriber() {
            public void onResult(Boolean paramAnonymousBoolean) {
                super.onNext(paramAnonymousBoolean);
                if (paramAnonymousBoolean) {
                    VideoClipActivity.this.pausePlayer();
                    VideoClipActivity.this.doClip();
                } else {
                    VideoClipActivity.this.isSaving.set(false);
                    VideoClipActivity.this.hideProgress();
                    Toast.makeText(VideoClipActivity.this, R.string.storage_insufficient, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable paramAnonymousThrowable) {
                super.onError(paramAnonymousThrowable);
                EventLogger.logError(paramAnonymousThrowable.getMessage());
                VideoClipActivity.this.finish();
            }

            @Override
            public void onNext(Object paramAnonymousObject) {
                onResult((Boolean) paramAnonymousObject);
            }
        });
    }

    private void hideLoadingViews() {
        this.ivPlay.setVisibility(View.GONE);
        this.pbVideoLoadProgress.setVisibility(View.GONE);
    }

    /**
     * Seeking is skipped once disablePlayback has cleared canPlay.
     */
    private void seekPlayer(int paramInt) {
        if ((this.canPlay) && (this.mPlayerView != null)) {
            this.mPlayerView.seekTo(paramInt);
        }
    }

    private void showProgress(String paramString) {
        this.tvProgress.setText(paramString);
        this.rlSaveProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Sets up the screen before the video loads. The speed list starts at 1 for full-frame videos
     * and at the configured speed otherwise.
     */
    private void initViews() {
        showProgress(getString(R.string.video_edit_loading));
        this.viewSegments.setOnSlidChangeListener(this);
        float f;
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
        this.speedHolder.set(Float.valueOf(this.videoInfo.getSpeed()));
        this.speedHolder.asObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::switchSpeed).subscribe(this::onSpeedSwitched);
        // The listener is attached before the data source, so it is in place when loading starts.
        this.mPlayerView.setPlayListener(this.playerListener);
        this.mPlayerView.setDataResource(this.videoInfo.getPath());
    }

    private void openEditor(String paramString) {
        Intent localIntent = new Intent(this, VideoEditorActivity.class);
        localIntent.putExtra("com.norvavan.videoEdit.inputPath", paramString);
        localIntent.putExtra("com.norvavan.videoEdit.tempDir", this.editManager.getTempDir());
        // The rectangle is only sent at normal speed, because at other speeds doClip has already
        // exported the cropped frame.
        if (isNormalSpeed()) {
            localIntent.putExtra("com.norvavan.videoEdit.displayRectangle", getSelectedRect());
        }
        localIntent.putExtra("com.norvavan.videoEdit.config", new VEMediaDataInterface.YIVideoEditorUIConfig());
        startActivity(localIntent);
    }

    /**
     * Places the overlay at the slider's window y. It runs six steps 1200 ms apart, three
     * right-to-left hints followed by three left-to-right, and the seventh run removes it about
     * 7.2 s after the first.
     */
    private void showSeekGuide() {
        final ViewGroup localViewGroup = (ViewGroup) this.squareLayout.getParent();
        final View localView = View.inflate(this, R.layout.seek_guide, null);
        int[] arrayOfInt = new int[2];
        this.viewSegments.getLocationInWindow(arrayOfInt);
        RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
        localLayoutParams.setMargins(0, arrayOfInt[1], 0, 0);
        localView.setLayoutParams(localLayoutParams);
        localViewGroup.addView(localView, localLayoutParams);
        Runnable local6 = new Runnable() {
            int step = 0;
            ImageView rightImage = (ImageView) localView.findViewById(R.id.image_right);
            ImageView leftImage = (ImageView) localView.findViewById(R.id.image_left);

            public void run() {
                if (this.step == 6) {
                    localViewGroup.removeView(localView);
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
                    VideoClipActivity.this.uiHandler.postDelayed(this, 1200L);
                }
            }
        };
        this.uiHandler.post(local6);
    }

    /**
     * Reports the failure to the listener, re-arms the Next button and hides the overlay.
     */
    private void onClipFailed(String paramString) {
        Toast.makeText(this, paramString, Toast.LENGTH_SHORT).show();
        this.editManager.notifyClipFailed(this, this.videoInfo.getPath());
        this.isSaving.set(false);
        hideProgress();
    }

    private void hideProgress() {
        this.rlSaveProgress.setVisibility(View.GONE);
    }

    private boolean isNormalSpeed() {
        return (this.mPlayerView != null) && (this.mPlayerView.getSpeed() == 1.0F);
    }

    /**
     * Converts the player's margins back into a rectangle in source video pixels, the inverse of
     * applyLayout. A left margin of -50 at scale 0.5 gives left 100. With a preview width of 400,
     * the right edge is (50 + 400) / 0.5 = 900. Only the magnitude of the margins counts.
     */
    private Rect getSelectedRect() {
        FrameLayout.LayoutParams localLayoutParams = (FrameLayout.LayoutParams) this.mPlayerView.getLayoutParams();
        int left = Math.abs(Math.round(localLayoutParams.leftMargin / this.screenInfo.getVideoInfo().getAspectRatio()));
        int right = Math.round((Math.abs(localLayoutParams.leftMargin) + this.screenInfo.getDisplayWidth()) /
                this.screenInfo.getVideoInfo().getAspectRatio());
        int top = Math.abs(Math.round(localLayoutParams.topMargin / this.screenInfo.getVideoInfo().getAspectRatio()));
        int bottom = Math.round((Math.abs(localLayoutParams.topMargin) + this.screenInfo.getDisplayHeight()) /
                this.screenInfo.getVideoInfo().getAspectRatio());
        Logger.debug("VideoClipActivity", "SelectVideoRect left = " + left + " top = " + top + " right = " + right + " bottom = " + bottom, new Object[0]);
        return new Rect(left, top, right, bottom);
    }

    private void pausePlayer() {
        if (this.canPlay) {
            this.mPlayerView.pause();
        }
    }

    /**
     * At normal speed the selection is trimmed without touching the frame, so openEditor passes
     * the crop rectangle on to the editor instead. At any other speed the clip is re-encoded
     * through AVQueue with the speed, time range and crop rectangle, and the output size equals
     * the crop size.
     */
    private void doClip() {
        final String str = this.editManager.createOutputPath("action_clip");
        if (isNormalSpeed())
            this.clipControl.cutVideo(this.videoInfo.getPath(), this.selectedRange.scaleX, this.selectedRange.scaleY,
                    str).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1() {
                public void handleResult(String paramAnonymousString) {
                    VideoClipActivity.this.processClip(VideoClipActivity.this.videoInfo.getPath(), paramAnonymousString,
                            (long) (VideoClipActivity.this.selectedRange.scaleY * 1000L));
                }

                @Override
                public void call(Object paramAnonymousObject) {
                    handleResult((String) paramAnonymousObject);
                }
            }, new Action1<Throwable>() {
                        public void handleError(Throwable paramAnonymousThrowable) {
                            VideoClipActivity.this.onClipFailed(VideoClipActivity.this.getString(R.string.video_edit_failure));
                            EventLogger.logError(paramAnonymousThrowable.getMessage());
                        }

                        @Override
                        public void call(Throwable paramAnonymousThrowable) {
                            handleError(paramAnonymousThrowable);
                        }
                    });
        else {
            final Rect clipRect = getSelectedRect();
            final Size localSize = new Size(clipRect.right - clipRect.left,
                    clipRect.bottom - clipRect.top);
            Logger.debug("VideoClipActivity", "clipSize width = " + localSize.width() + " height = " + localSize.getHeight(
                    ) + " speed = " + this.mPlayerView.getSpeed() + " startTime = " + this.selectedRange.scaleX
                    + " endTime = " + (this.selectedRange.scaleX + this.selectedRange.scaleY) + " path : " + this.videoInfo.getPath(), new Object[0]);

            // The export is set up on a background thread. clipTask is kept so the exit
            // confirmation in onBackPressed can cancel it.
            AsyncTask.execute(new Runnable() {
                public void run() {
                    AVQueue localAVQueue = VideoClipActivity.this.clipControl
                            .createClipQueue(videoInfo.getPath(), VideoClipActivity.this.mPlayerView.getSpeed(),
                                    VideoClipActivity.this.selectedRange.scaleX,
                                    VideoClipActivity.this.selectedRange.scaleX + VideoClipActivity.this.selectedRange.scaleY,
                                    clipRect);
                    try {
                        clipTask = localAVQueue.export(new File(str), localSize, VideoClipActivity.this, new AVQueue
                                .ExportListener() {
                            @Override
                            public void onComplete(boolean isSuccess, Exception exception) {
                                Logger.debug("VideoClipActivity",
                                        "doClipAction Is Success : " + isSuccess + " path = " + str + " error = " + exception, new Object[0]);
                                EventLogger.logException(exception);

                                Observable.just(Boolean.valueOf(isSuccess)).observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1() {
                                            public void handleResult(Boolean paramAnonymous2Boolean) {
                                                if (paramAnonymous2Boolean) {
                                                    VideoClipActivity.this.processClip(VideoClipActivity.this.videoInfo.getPath(), str,
                                                            (long) (VideoClipActivity.this.selectedRange.scaleY * 1000L));
                                                } else {
                                                    VideoClipActivity.this.onClipFailed(VideoClipActivity.this.getString(R.string.video_edit_failure));
                                                }
                                            }

                                            @Override
                                            public void call(Object paramAnonymous2Object) {
                                                handleResult((Boolean) paramAnonymous2Object);
                                            }
                                        });
                            }

                            @Override
                            public void onProgress(float paramAnonymousFloat) {
                                Logger.debug("VideoClipActivity",
                                        "Clip progress = " + paramAnonymousFloat, new Object[0]);
                            }
                        });
                    } catch (IOException localIOException) {
                        localIOException.printStackTrace();
                        EventLogger.logException(localIOException);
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
        return new SpeedChangeListener() {
            @Override
            public void onSpeedChanged(float paramFloat) {
                Log.d("VideoClipActivity", "Speed change : " + paramFloat);
                VideoClipActivity.this.showSpeedList();
                VideoClipActivity.this.requestSpeed(paramFloat);
            }
        };
    }

    @OnClick({2131624049})
    public void doBack() {
        onBackPressed();
    }

    /**
     * Handles the Next button. A non-negative VIDEO_CONCAT extra means the caller only wants the
     * selection back, so nothing is encoded here.
     */
    @OnClick({2131624050})
    public void doNext() {
        int paramInt;

        paramInt = getIntent().getIntExtra("VIDEO_CONCAT", -1);
        if (paramInt >= 0) {
            returnResult(paramInt);
        } else {
            Log.d("VideoClipActivity", "doNext isDo = " + this.isSaving);
            // Videos shorter than 3 s are refused (totalDuration is in seconds), matching the 3000
            // ms check in onPrepared.
            if (this.totalDuration < 3.0F) {
                Toast.makeText(this, R.string.share_warning_too_short, Toast.LENGTH_SHORT).show();
            } else if (this.isSaving.compareAndSet(false, true)) {
                showProgress("");
                checkStorageAndClip(this.videoInfo.getPath());
            }
        }
    }

    /**
     * Plays from the saved position, then re-applies the current speed.
     */
    @OnClick({2131624035})
    public void doPlay() {
        if (this.canPlay) {
            this.mPlayerView.seekToPosition(this.playProgress);
        }
        requestSpeed(this.mPlayerView.getSpeed());
    }

    /**
     * Touch changes whose flag is false pause playback.
     */
    private ClipTouchListener.ClipTouchCallback touchCallback = new ClipTouchListener.ClipTouchCallback() {
        @Override
        public void onUp(View paramAnonymousView, ClipRect paramAnonymousClipRect, boolean paramAnonymousBoolean) {
            if (!paramAnonymousBoolean) {
                pausePlayer();
            }
        }
    };

    @OnClick({2131624051})
    public void onFastShare() {
        this.editManager.notifyFastShare(this);
    }

    /**
     * The player stays disabled until the switch animation in animateLayout ends.
     */
    @OnClick({2131624041})
    public void onPreviewSwitch() {
        this.isInitSwitch = false;
        this.mPlayerView.setEnabled(false);
        this.clipControl.switchRatio();
        this.imgVideoPreviewSwitch.setImageResource(this.clipControl.getRatioResource());
    }

    /**
     * Toggles between visible and invisible. INVISIBLE keeps the list's space in the layout.
     */
    @OnClick({2131624042})
    public void showSpeedList() {
        if (rcySpeedList.getVisibility() == View.VISIBLE) {
            rcySpeedList.setVisibility(View.INVISIBLE);
        } else {
            rcySpeedList.setVisibility(View.VISIBLE);
        }
    }

    private ClipVideoView.PlaybackListener playerListener = new ClipVideoView.PlaybackListener() {
        @Override
        public void onSurfaceReady() {
            Log.d("VideoClipActivity", "onSurfaceCreate");
        }

        // Receives playback progress in milliseconds. The first tick after restartPreview seeks to
        // the range start and pauses, leaving the marker at 0. Later ticks store the position and
        // move the marker by the time since the range start, floored at 0: a position of 12500
        // with a start of 10 s gives 2500.
        @Override
        public void onProgress(int paramAnonymousInt) {
            int i = 0;
            if ((VideoClipActivity.this.isFirstSeek) && (VideoClipActivity.this.canPlay)) {
                VideoClipActivity.this.isFirstSeek = false;
                VideoClipActivity.this.mPlayerView.seekTo((int) (1000.0F * VideoClipActivity.this.selectedRange.scaleX));
                VideoClipActivity.this.playProgress = (int) (1000.0F * VideoClipActivity.this.selectedRange.scaleX);
                VideoClipActivity.this.pausePlayer();
            } else {
                VideoClipActivity.this.playProgress = paramAnonymousInt;
                i = VideoClipActivity.this.clampToZero((int) (paramAnonymousInt - 1000.0F * VideoClipActivity.this.selectedRange.scaleX));
            }
            VideoClipActivity.this.updateSliderPosition(i);
        }

        // The second code picks the message. -1010 and Integer.MIN_VALUE show the unsupported
        // text, -1007 the malformed text, -110 the time-out text, and anything else the unknown
        // text. Any error closes the screen.
        @Override
        public void onPlaybackError(int paramAnonymousInt1, int paramAnonymousInt2) {
            String str = null;
            switch (paramAnonymousInt2) {
                default:
                    str = VideoClipActivity.this.getString(R.string.video_unknown_error);
                    break;
                case -1010:
                case Integer.MIN_VALUE:
                    str = VideoClipActivity.this.getString(R.string.video_unsupported);
                    break;
                case -1007:
                    str = VideoClipActivity.this.getString(R.string.video_malformed);
                    break;
                case -110:
                    str = VideoClipActivity.this.getString(R.string.video_time_out);
                    break;
            }
            // The save overlay stays up while a save is running.
            if (!VideoClipActivity.this.isSaving.get()) {
                VideoClipActivity.this.hideProgress();
            }
            VideoClipActivity.this.disablePlayback(str);
            VideoClipActivity.this.showErrorAndFinish(str);
            EventLogger.logEvent("video_clip_media_player_error");
        }

        // Videos under 3000 ms are rejected. Otherwise full details are loaded, and the returned
        // VideoInfo sets the duration, thumbnails, aspect ratio, first range, and the visibility
        // of the speed tools and fast share. It then lays out the preview and restarts it.
        // totalDuration has to be set first, because the later steps read it.
        @Override
        public void onPlayerPrepared(MediaPlayer paramAnonymousMediaPlayer) {
            Log.d("VideoClipActivity", "onPrepared");
            if (paramAnonymousMediaPlayer.getDuration() < 3000) {
                showErrorAndFinish(VideoClipActivity.this.getString(R.string.video_short));
            } else {
                prepareSubscription = VideoInfo.load(VideoClipActivity.this.videoInfo.getPath(), VideoClipActivity.this).subscribeOn(
                        Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleSubscriber<VideoInfo>() {
                    @Override
                    public void onSuccess(VideoInfo param2VideoInfo) {
                        VideoClipActivity.this.tvNext.setEnabled(true);
                        VideoClipActivity.this.totalDuration = param2VideoInfo.getDuration();
                        VideoClipActivity.this.tvVideoDuration.setText(
                                VideoClipControl.formatTime(VideoClipActivity.this.totalDuration));
                        // Videos over 120 s get a scrolling thumbnail list, since the slider width
                        // covers at most 120 s.
                        VideoClipActivity.this.viewSegments.setListIsSlider(param2VideoInfo.getDuration() > 120.0F);
                        VideoClipActivity.this.loadThumbnails(param2VideoInfo.getDuration(), VideoClipActivity.this.viewSegments.getLeftAndRightRange(
                                ), (int) VideoClipActivity.this.viewSegments.getSliderListHight());
                        Rect localRect = VideoClipActivity.this.videoInfo.getRect();
                        // A cropped video takes its aspect ratio from the crop rectangle, while a
                        // full-frame video uses the file's own ratio.
                        float f = (float) (localRect.right - localRect.left) / (localRect.bottom - localRect.top);
                        VideoClipControl localClipControl = clipControl;
                        if (videoInfo.isDefaultClip()) {
                            f = param2VideoInfo.getAspectRatio();
                        }
                        localClipControl.setVideoRatio(f);
                        imgVideoPreviewSwitch.setImageResource(clipControl.getRatioResource());
                        // Full-frame videos get the default range, and others get the start and
                        // length stored in the config.
                        if (videoInfo.isDefaultClip()) {
                            VideoClipActivity.this.initDefaultRange(param2VideoInfo.getDuration());
                        } else {
                            VideoClipActivity.this.updateSliderSelectedRange(videoInfo.getStartTime(), videoInfo.getDuration(), param2VideoInfo.getDuration());
                        }
                        // The speed tools are hidden above the same 2073600-pixel limit that
                        // canFastShare uses.
                        if (param2VideoInfo.getHeight() * param2VideoInfo.getWidth() > 2073600.0F) {
                            VideoClipActivity.this.llSpeedTools.setVisibility(View.GONE);
                        }
                        if (!VideoClipActivity.this.canFastShare(VideoClipActivity.this.videoInfo.getPath(),
                                (long) (1000.0F * VideoClipActivity.this.totalDuration),
                                param2VideoInfo.getWidth(), param2VideoInfo.getHeight())) {
                            VideoClipActivity.this.tvFastShare.setVisibility(View.GONE);
                        } else {
                            VideoClipActivity.this.tvFastShare.setVisibility(View.VISIBLE);
                        }
                        VideoClipActivity.this.hideProgress();
                        Log.d("VideoClipActivity", "seekAndRefreshTargetFrame");
                        VideoClipActivity.this.updatePreviewLayout(param2VideoInfo);
                        VideoClipActivity.this.restartPreview();
                    }

                    @Override
                    public void onError(Throwable param2Throwable) {
                        VideoClipActivity.this.showErrorAndFinish(param2Throwable.getMessage());
                    }
                });
            }
        }

        @Override
        public void onStart() {
            VideoClipActivity.this.hideLoadingViews();
            if (!VideoClipActivity.this.isFirstSeek) {
                viewSegments.showProgressLine();
            }
        }

        @Override
        public void onPause(int paramAnonymousInt) {
            Log.d("VideoClipActivity", "onPause = " + paramAnonymousInt);
            VideoClipActivity.this.showPlayButton();
            viewSegments.hideProgressLine();
            playProgress = paramAnonymousInt;
        }

        @Override
        public void onRelease() {
            VideoClipActivity.this.playerListener = null;
        }

        // At the end of the range, playback rewinds to the range start and pauses so the next play
        // begins there.
        @Override
        public void onComplete(int paramAnonymousInt) {
            Log.d("VideoClipActivity", "onComplete = " + paramAnonymousInt);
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
     * The intent must carry a VideoEditManager under IntentExtras.videoManagerKey, and it is read
     * without a null check. Next stays disabled until video details load in onPrepared.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventLogger.init(this);
        setContentView(R.layout.activity_video_clip);
        ButterKnife.bind(this);

        editManager = ((VideoEditManager) getIntent().getParcelableExtra(IntentExtras.videoManagerKey));
        ClipResourceManager.getInstance().setExportHelper(editManager);

        videoInfo = editManager.getVideoConfiguration();
        Log.d("VideoClipActivity", "videoConfiguration : " + videoInfo.toString());
        tvNext.setEnabled(false);
        initViews();
    }

    protected void onDestroy() {
        super.onDestroy();
        Log.d("ClipAc", "onDestroy");
        if (mPlayerView != null) {
            mPlayerView.releasePlayer();
        }
        unsubscribeAll();
    }

    public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
        if ((paramMenuItem.getItemId() == 2) || (paramMenuItem.getItemId() == 16908332)) {
            onBackPressed();
        }
        return true;
    }

    protected void onPause() {
        super.onPause();
        pausePlayer();
    }

    /**
     * Seeks back to the last saved position in milliseconds, which onPause left in place after
     * pausing.
     */
    protected void onResume() {
        super.onResume();
        Logger.debug("VideoClipActivity", "onResume currentPlayProgress = " + this.playProgress, new Object[0]);
        seekPlayer(this.playProgress);
    }

    /**
     * The guide appears when the window gains focus and the flag is unset. The flag is then
     * stored, so the guide is not shown again while it stays set.
     */
    public void onWindowFocusChanged(boolean paramBoolean) {
        super.onWindowFocusChanged(paramBoolean);
        PreferenceStore.getInstance().init(this);
        if ((paramBoolean) && (!PreferenceStore.getInstance().getBoolean("VIDEO_EDIT_GUIDE_SHOW"))) {
            showSeekGuide();
            PreferenceStore.getInstance().putBoolean("VIDEO_EDIT_GUIDE_SHOW", true);
        }
    }

    public void updatePlayRange(float paramFloat1, float paramFloat2) {
        this.mPlayerView.setPlayRange((long) (1000.0F * paramFloat1), (long) (1000.0F * paramFloat2));
    }

    /**
     * Places the handles for a range given as start, length and total duration, all in seconds.
     * The slider width stands for at most 120 s of video, and longer videos scroll instead (see
     * setListIsSlider in onPrepared).
     */
    public void updateSliderSelectedRange(float paramFloat1, float paramFloat2, float paramFloat3) {
        float f1 = this.viewSegments.getSliderListWidth();
        if (paramFloat3 >= 120.0F) {
            paramFloat3 = 120.0F;
        }
        // The minimum handle gap is three seconds expressed in pixels, kept to two decimals. With
        // a 900 px slider and a 60 s video this is 3 * 900 / 60 = 45.00.
        float f2 = new BigDecimal(3.0F * f1 / paramFloat3).setScale(2, RoundingMode.HALF_UP).floatValue();
        // These are the left and right insets in pixels. With the same 900 px and 60 s, a start of
        // 10 and a length of 20 give a left inset of 150 and a right inset of 900 - 450 = 450.
        this.viewSegments.setSliderRange((int) (f1 * paramFloat1 / paramFloat3),
                (int) (f1 - (int) ((paramFloat1 + paramFloat2) * f1 / paramFloat3)));
        this.viewSegments.setMinInterval(f2);
        this.selectedRange.scaleX = paramFloat1;
        this.selectedRange.scaleY = paramFloat2;
        Log.d("VideoClipActivity",
                "updateSliderSelectedRange duration = " + paramFloat2 + " sTime = " + paramFloat1);
        // The label shows the length rounded half up to whole seconds, so 19.5 reads as 20.
        this.tvSelectedVideoDuration.setText(
                String.format(getResources().getString(R.string.secondFormat),
                        new BigDecimal(paramFloat2).setScale(0, RoundingMode.HALF_UP).toString()));
        updatePlayRange(paramFloat1, paramFloat1 + paramFloat2);
    }

    /**
     * Shows the speed without a trailing ".0": 2.0 reads "2 x" and 0.5 stays "0.5 x". The return
     * value comes from changeSpeed and is passed on to onSpeedSwitched.
     */
    Boolean switchSpeed(Float paramFloat) {
        String str = String.valueOf(paramFloat);
        ClipResourceManager.getInstance().setSpeed(paramFloat.floatValue());
        if (str.substring(str.indexOf(".") + 1).equals("0")) {
            str = String.valueOf(paramFloat.intValue());
        }
        Log.d("VideoClipActivity", "switchSpeed sp = " + str);
        this.tvSpeed.setText(str + " x");
        if (this.speedAdapter != null) {
            this.speedAdapter.setSelectedValue(paramFloat.floatValue());
            this.speedAdapter.refresh();
        }
        return this.mPlayerView.setPlaybackSpeed(paramFloat.floatValue(), this.canPlay);
    }

    /**
     * While the first seek is still pending, sliding does not pause playback.
     */
    @Override
    public void onScrollChanged(int paramInt1, int paramInt2) {
        Log.d("VideoClipActivity", "onListSlid");
        if (!this.isFirstSeek) {
            pausePlayer();
        }
        Pair localPair = this.clipControl.calcMoveTimeRange(paramInt1, paramInt2, this.totalDuration, this.sliderLength);
        this.tvStartTime.setText(VideoClipControl.formatTime(((Float) localPair.first).floatValue()));
        this.tvEndTime.setText(VideoClipControl.formatTime(((Float) localPair.second).floatValue()));
        updateSelection(paramInt1, this.selectedRange, this.totalDuration, this.sliderLength);
    }

    /**
     * Drags on videos under 3 s are ignored. The last argument is stored as opacity and chooses
     * which end updateSelection previews.
     */
    @Override
    public void onSliderDragged(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        if (this.totalDuration < 3.0F) {
            return;
        }
        pausePlayer();
        this.selectedRange.setStartMs(paramInt2);
        this.selectedRange.setEndMs(paramInt3);
        this.selectedRange.setOpacity(paramInt4);
        updateSelection(paramInt1, this.selectedRange, this.totalDuration, this.sliderLength);
    }

    /**
     * Only records the positions. The preview updates on onSliderDragged or onListSlid.
     */
    @Override
    public void onSliderMoved(int paramInt1, int paramInt2, int paramInt3) {
        this.selectedRange.setStartMs(paramInt1);
        this.selectedRange.setEndMs(paramInt2);
    }

    void onSpeedSwitched(Boolean isSuccess) {}

    /**
     * Leaving needs confirmation. Confirming cancels a running export, releases the player, drops
     * subscriptions and closes.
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
     * The same key under which onCreate reads the VideoEditManager.
     */
    public interface PlaybackConstants {
        String key = IntentExtras.videoManagerKey;
        // the album picker and its callers hand the manager on under the same key
        String EXTRA_EDIT_MANAGER = IntentExtras.videoManagerKey;
        String EXTRA_VIDEO_EDIT = IntentExtras.videoManagerKey;
    }
}
