/*
 * Holds the controller logic for the video clip editor: the preview aspect ratio, pixel-to-time
 * conversions for the timeline, crop geometry, a free-space check and an FFmpeg-based cut. The
 * ratio is kept in an ObservableValue. setVideoRatio and switchRatio change it and then call
 * updateRatioResource so the drawable id matches, while observeVideoSize turns each value into a
 * VideoInfo based on the screen width. getVideoChangeSize, createCropMapper and
 * getViewLocationInfo form a chain: the first scales the source to cover a target size and links
 * the target as next info, the second turns the size difference into negative offsets, and the
 * third halves them for the view. The Observables built with Observable.create emit one value or
 * an error and never call onCompleted.
 */
package com.priberex.videoeditorui.videoClip.controller;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.Pair;
import android.util.Patterns;

import com.norvavan.video.dec.OutputSWDecoder;
import com.norvavan.video.func.ObservableValue;
import com.norvavan.video.encode.AVQueue;
import com.norvavan.video.encode.SegmentOptions;
import com.norvavan.video.util.VETimeRange;
import com.priberex.common.ffmpeg.CommandParse;
import com.priberex.common.ffmpeg.FFmpegCommand;
import com.priberex.common.util.DensityUtil;
import com.priberex.common.util.Logger;
import com.priberex.common.util.StorageUtil;
import com.priberex.videoeditorui.R;
import com.priberex.videoeditorui.videoClip.model.ClipEditState;
import com.priberex.videoeditorui.videoClip.model.ClipRect;
import com.priberex.videoeditorui.videoClip.model.Size2F;
import com.priberex.videoeditorui.videoClip.model.VideoInfo;
import com.priberex.videoeditorui.videoClip.ui.VEBottomDialogFragment;
import com.priberex.videoeditorui.videoClip.util.MediaInfo;
import com.priberex.videoeditorui.videoClip.util.RxViews;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class VideoClipControl {
    private static final String TAG = VideoClipControl.class.getName();
    /**
     * Must stay in step with ratioType; both methods that set ratioType call updateRatioResource
     * afterwards.
     */
    private int ratioDrawableRes = R.drawable.ratio16_9;
    /**
     * Starts at 16:9, matching the initial drawable.
     */
    private ObservableValue<SwitchType> ratioType = new ObservableValue<>(SwitchType.TYPE_16_9);

    private enum SwitchType {
        TYPE_1_1,
        TYPE_4_3,
        TYPE_16_9
    }

    /**
     * Height is the screen width times height/width: 0.5625 for 16:9 (the default), 0.75 for 4:3
     * and 1 for 1:1. On a 1080-pixel-wide screen that gives 1080x607 (607.5 truncated), 1080x810
     * and 1080x1080.
     */
    private VideoInfo buildVideoSize(Context context, SwitchType ratioType) {
        VideoInfo videoInfo = new VideoInfo();
        float aspectRatio = 0.5625f;
        switch (ratioType) {
            case TYPE_1_1:
                aspectRatio = 1.0f;
                break;
            case TYPE_4_3:
                aspectRatio = 0.75f;
                break;
        }
        videoInfo.setWidth(DensityUtil.getScreenWidth(context));
        videoInfo.setHeight((int)(aspectRatio * DensityUtil.getScreenWidth(context)));
        return videoInfo;
    }

    /**
     * Rounds half-up to whole seconds, then prints mm:ss, adding an hh: prefix only when there is
     * at least one hour. For example, 65.4 gives "01:05", and 3725.5 rounds to 3726 and gives
     * "01:02:06".
     */
    public static String formatTime(float durationSec) {
        int time = new BigDecimal(durationSec).setScale(0, RoundingMode.HALF_UP).intValue();
        StringBuilder sb = new StringBuilder();
        int h = time / 3600;
        int min = (time - h * 3600) / 60;
        int sec = time - (h * 3600 + min * 60);

        if (h > 0) {
            sb.append(h < 10 ? "0" + h : String.valueOf(h)).append(":");
        }

        sb.append(min < 10 ? "0" + min : String.valueOf(min)).append(":");
        sb.append(sec < 10 ? "0" + sec : String.valueOf(sec));
        return sb.toString();
    }

    /**
     * Adapts buildVideoSize for use in observeVideoSize's map.
     */
    private Func1<SwitchType, VideoInfo> mapRatioToVideoSize(final Context context) {
        return new Func1<SwitchType, VideoInfo>() {
            @Override
            public VideoInfo call(SwitchType switchType) {
                return buildVideoSize(context, switchType);
            }
        };
    }

    /**
     * Fixed-size list from Arrays.asList, so callers cannot add or remove entries.
     */
    public static List<Float> getSpeedOptions() {
        return Arrays.asList(0.25f, 0.5f, 1.0f, 2.0f,4.0f,8.0f);
    }

    private void updateRatioResource() {
        switch (ratioType.getValue()) {
            case TYPE_1_1:
                ratioDrawableRes = R.drawable.ratio1_1;
                break;
            case TYPE_4_3:
                ratioDrawableRes = R.drawable.ratio4_3;
                break;
            case TYPE_16_9:
                ratioDrawableRes = R.drawable.ratio16_9;
                break;
        }
    }

    /**
     * The visible width is the screen width minus both offsets, so offset needs at least two
     * elements. Up to 120 seconds fit in that width, and longer clips stretch it proportionally: a
     * 1080 screen, offsets 40 and 40, and 240 s give 1000 * 240 / 120 = 2000.
     */
    public float getTimelineWidth(Context context, float duration, int[] offset) {
        float width = DensityUtil.getScreenWidth(context) - (offset[0] + offset[1]);
        if (duration > 120f) {
            width = width * duration / 120f;
        }
        return width;
    }

    public int getRatioResource() {
        return ratioDrawableRes;
    }

    /**
     * Converts pixels to seconds at realDuration / timelineWidth. Offset 500 and width 1000 on a
     * 2000-pixel timeline of 240 s give 60 s to 180 s.
     */
    public Pair<Float,Float> calcMoveTimeRange(int listOffset,int listWidth,float realDuration,float timelineWidth) {
        float startTime = (listOffset * realDuration) / timelineWidth;
        float endTime = ((listOffset + listWidth) * realDuration) / timelineWidth;
        Logger.log(TAG, "list move startTime = " + startTime + " endTime = " + endTime + " listStartX = " + listOffset + " width = " + listWidth);
        return new Pair<>(startTime, endTime);
    }

    public AVQueue createClipQueue(String videoPath,float speed,float startSec,float endSec,Rect cropRect) {
        return new AVQueue(SegmentOptions.defaults()
                .setSourceFile(new File(videoPath))
                .setSpeed(speed)
                .setCropRect(cropRect)
                .setTimeRange(VETimeRange.start(startSec).withEnd(endSec))
                .buildChecked());
    }

    /**
     * Seconds per pixel is realDuration / timelineWidth, and the start counts from listWidth +
     * offsetX. With 60 s on 1000 pixels (0.06 s/px), listWidth 200, offsetX 50 and itemWidth 100,
     * the result is start 15 s and end 21 s.
     */
    public Size2F calcTimeSpan(int offsetX,int listWidth,int itemWidth,float realDuration,float timelineWidth) {
        float eachTimeSpanSec = realDuration / timelineWidth;
        float startTime = (listWidth + offsetX) * eachTimeSpanSec;
        float endTime = startTime + itemWidth * eachTimeSpanSec;
        return new Size2F(startTime, endTime);
    }

    /**
     * Halves the offsets and crop sizes set by createCropMapper and passes the display size
     * through as scale, so offsetX -360 becomes left -180. videoInfo is set to the target size
     * that getVideoChangeSize linked as next info.
     */
    public ClipRect getViewLocationInfo(ClipEditState clipState) {
        ClipRect viewLocationInfo = new ClipRect();
        viewLocationInfo.setLeft(clipState.getOffsetX() / 2);
        viewLocationInfo.setRight(clipState.getCropWidth() / 2);
        viewLocationInfo.setTop(clipState.getOffsetY() / 2);
        viewLocationInfo.setBottom(clipState.getCropHeight() / 2);
        viewLocationInfo.setScaleX(clipState.getDisplayWidth());
        viewLocationInfo.setScaleY(clipState.getDisplayHeight());
        viewLocationInfo.videoInfo = clipState.getVideoInfo().getNextInfo();
        Logger.log(TAG, "ViewLocationInfo = " + viewLocationInfo.toString());
        return viewLocationInfo;
    }

    /**
     * Scales the source size by the larger of the two target/source ratios so the result covers
     * the target in both directions, and stores that factor as the aspect ratio. For example, a
     * 1920x1080 source into a 1080x810 target gives ratios 0.5625 and 0.75, factor 0.75 and size
     * 1440x810. The target is kept as next info for createCropMapper.
     */
    public Func1<VideoInfo, VideoInfo> getVideoChangeSize(final VideoInfo videoInfo) {
        return new Func1<VideoInfo, VideoInfo>() {
            @Override
            public VideoInfo call(VideoInfo target) {
                VideoInfo newVideoInfo = new VideoInfo();
                float widthRatio = target.getWidth() / videoInfo.getWidth();
                float heightRatio = target.getHeight() / videoInfo.getHeight();
                float eR = Math.max(widthRatio, heightRatio);
                newVideoInfo.setWidth(videoInfo.getWidth() * eR);
                newVideoInfo.setHeight(videoInfo.getHeight() * eR);
                newVideoInfo.setAspectRatio(eR);
                newVideoInfo.setNextInfo(target);
                Logger.log(TAG, "getVideoChangeSize eR =" + eR + " newVideoSize Width = " + newVideoInfo.getWidth() + " Height = " + newVideoInfo.getHeight());
                return newVideoInfo;
            }
        };
    }

    /**
     * Emits offsetX * timelineWidth / (durationSec * 1000) once per subscription; offsetX 500,
     * timelineWidth 2000 and durationSec 10 give 100.
     */
    public Observable<Float> createProgressObservable(final int offsetX,final float durationSec,final float timelineWidth) {
        return Observable.create(new Observable.OnSubscribe<Float>() {
            @Override
            public void call(Subscriber<? super Float> subscriber) {
                subscriber.onNext((offsetX * timelineWidth) / (durationSec*1000f));
            }
        });
    }

    /**
     * Maps every ratio value that ratioType emits to a new VideoInfo through buildVideoSize.
     */
    public Observable<VideoInfo> observeVideoSize(Context context) {
        return ratioType.asObservable()
                .map(mapRatioToVideoSize(context))
                .compose(RxViews.transformer());
    }

    /**
     * Emits true or false once. The size lookup, including any network connection for a web URL,
     * runs on whichever thread subscribes.
     */
    public Observable<Boolean> checkStorageSpace(final Context context,final String videoPath,final float startTimeSec,final float endTimeSec) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                long availableSize;
                // With external storage unmounted and removable, the internal cache directory is
                // measured. Otherwise the external storage root is measured when the app has an
                // external cache dir, and the internal cache dir when it does not.
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
                    availableSize = StorageUtil.getAvailableSize(context.getCacheDir().getPath());
                } else if (context.getExternalCacheDir() != null) {
                    availableSize = StorageUtil.getAvailableSize(Environment.getExternalStorageDirectory().getPath());
                } else {
                    availableSize = StorageUtil.getAvailableSize(context.getCacheDir().getPath());
                }

                long fileSize = 0;
                // For a web URL the size comes from the content-length header, divided by 1024 and
                // scaled by startTimeSec/endTimeSec. An IOException or a missing header leaves it at 0.
                if (Patterns.WEB_URL.matcher(videoPath).matches()) {
                    URL url;
                    try {
                        url = new URL(videoPath);
                        URLConnection urlConnection = url.openConnection();
                        urlConnection.connect();
                        fileSize = Long.parseLong(urlConnection.getHeaderField("content-length")) / 1024;
                        fileSize *= (startTimeSec / endTimeSec);
                    } catch (IOException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The division by 8 is integer division done before the float multiply, so its
                    // remainder is dropped.
                    fileSize = (long)(MediaInfo.getVideoMetadataInt(videoPath) / 8 * startTimeSec / 1024f);
                }

                // Needs at least twice fileSize plus startTimeSec * 1024. For example, fileSize
                // 5000 and startTimeSec 10 need (5000 + 10240) * 2 = 30480 in StorageUtil's units;
                // less than that emits false.
                if (availableSize<(fileSize + startTimeSec*1024f)*2f) {
                    subscriber.onNext(false);
                }else {
                    subscriber.onNext(true);
                }
            }
        });
    }

    /**
     * Removes any existing output first, then moves the start back to the keyframe at or before
     * startTimeSec, in whole seconds, and runs an FFmpeg command. cutPath is emitted only when the
     * command returns 0 and the output is at least 10 KB; otherwise onError receives a Throwable
     * with no message.
     */
    public Observable<String> cutVideo(final String videoPath,final float startTimeSec,final float endTimeSec,final String cutPath) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                Logger.log(TAG, "cut_path" + cutPath);

                File cutFile = new File(cutPath);
                if (cutFile.exists()) {
                    cutFile.delete();
                }

                //计算关建帧
                OutputSWDecoder decoder = new OutputSWDecoder();
                decoder.setData(videoPath);
                boolean ret = decoder.prepare(false, false);
                android.util.Log.d(TAG, "decoder.prepare : " + ret);
                // Seeking works in microseconds. If a requested start of 12.7 s lands on a
                // keyframe at 11.48 s, the decoder reports 11480000 us, which the integer division
                // below truncates to 11 s.
                decoder.seekToKeyFrameBefore((long)(startTimeSec * 1000000f));
                decoder.readNextFrame(0);
                long startSec = decoder.getCurrentTimeUS() / 1000000L;
                decoder.release();

                Logger.log(TAG, "start = " + startSec);

                FFmpegCommand command = new FFmpegCommand();
                // Spaces in both paths are backslash-escaped before they go into the single
                // command string that CommandParse executes.
                String infoStr = command.setInputPath(videoPath.replace(" ", "\\ "))
                        .setSeekTime(startSec)
                        .setDuration(endTimeSec)
                        .setOutputPath(cutPath.replace(" ", "\\ ")).build();
                android.util.Log.d(TAG, "command = " + infoStr);
                CommandParse provider = new CommandParse();
                int status = provider.execute(infoStr);
                // 10 * 1024 bytes is the smallest output file that counts as a successful cut.
                if ((status == 0) && (new File(cutPath).length() >= 1024 * 10)) {
                    subscriber.onNext(cutPath);
                } else {
                    Logger.log(TAG, "剪切失败");
                    subscriber.onError(new Throwable());
                }
            }
        });
    }

    /**
     * A ratio of at least 16/9 selects 16:9, at least 4/3 selects 4:3, and anything lower selects
     * 1:1. So 1.5 gives 4:3, and a portrait 0.5625 gives 1:1.
     */
    public void setVideoRatio(float videoRatio) {
        Log.d(TAG, "VideoRatio = " + videoRatio);
        if (videoRatio>=16f/9f) {
            ratioType.set(SwitchType.TYPE_16_9);
        } else if (videoRatio>=4f/3f) {
            ratioType.set(SwitchType.TYPE_4_3);
        }else {
            ratioType.set(SwitchType.TYPE_1_1);
        }
        updateRatioResource();
    }

    /**
     * Yes (right button) dismisses and calls onConfirm, and no (left button) dismisses and calls
     * onCancel; a dismissal by any other route calls neither.
     */
    public void showGiveUpDialog(final Activity activity,final ConfirmCallback callback) {
        Bundle args=new Bundle();
        args.putString("right_button", activity.getString(R.string.yes));
        args.putString("left_button",activity.getString(R.string.no));
        args.putString("message", activity.getString(R.string.edit_give_up));
        VEBottomDialogFragment dialog = new VEBottomDialogFragment();
        dialog.setArguments(args);
        dialog.setListener(new VEBottomDialogFragment.ButtonListener() {
            @Override
            public void onDialogDismissed() {

            }

            @Override
            public void onLeftClick(DialogFragment dialogFragment) {
                dialogFragment.dismiss();
                callback.onCancel();
            }

            @Override
            public void onRightClick(DialogFragment dialogFragment) {
                dialogFragment.dismiss();
                callback.onConfirm();
            }
        });
        dialog.showIn(activity);
    }

    /**
     * Cycles 16:9 to 4:3 to 1:1 and back to 16:9, so three calls from the default return to 16:9.
     */
    public void switchRatio() {
        SwitchType newType = ratioType.getValue();
        switch (ratioType.getValue()) {
            case TYPE_1_1:
                newType = SwitchType.TYPE_16_9;
                break;
            case TYPE_4_3:
                newType = SwitchType.TYPE_1_1;
                break;
            case TYPE_16_9:
                newType = SwitchType.TYPE_4_3;
                break;
        }
        ratioType.set(newType);
        updateRatioResource();
    }

    public Func1<VideoInfo, ClipEditState> createCropMapper() {
        return new Func1<VideoInfo, ClipEditState>() {
            @Override
            public ClipEditState call(VideoInfo videoInfo) {
                // Expects input from getVideoChangeSize, whose next info holds the target size.
                VideoInfo info = videoInfo.getNextInfo();
                // Takes the absolute differences between the scaled cover size and the target, and
                // sets both offset and crop size to the negated values. For example, 1440x810 over
                // 1080x810 gives offsetX and cropWidth -360, and offsetY and cropHeight 0.
                int criticalWidth = Math.abs((int)(videoInfo.getWidth() - info.getWidth()));
                int criticalHeight = Math.abs((int)(videoInfo.getHeight() - info.getHeight()));
                ClipEditState crop = new ClipEditState();
                crop.setOffsetX(-criticalWidth);
                crop.setCropWidth(-criticalWidth);
                crop.setOffsetY(-criticalHeight);
                crop.setCropHeight(-criticalHeight);
                crop.setDisplayWidth((int)info.getWidth());
                crop.setDisplayHeight((int)info.getHeight());
                crop.setVideoInfo(videoInfo);
                Logger.log(TAG, "DoAction critical width = " + crop.getOffsetY() + "  height = " + crop.getCropHeight());
                return crop;
            }
        };
    }

    /**
     * Receives the outcome of showGiveUpDialog; one of the two methods runs per button press.
     */
    public interface ConfirmCallback {
        void onConfirm();
        void onCancel();
    }
}
