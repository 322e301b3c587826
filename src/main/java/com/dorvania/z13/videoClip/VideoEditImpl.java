/*
 * Builds and configures the video editor and reacts to its callbacks by reporting statistics,
 * cleaning up temporary clip files and opening the share screen. The static factories wire a temp
 * directory, an output directory, a clip configuration and a VideoEditListenerImpl into a
 * VideoEditManager. The editor then drives the listener: a finished cut either reports at once or,
 * with no network, polls until the network returns. A finished compound is media-scanned and
 * handed to ShareActivity along with the listener itself. The listener keeps the temp file path so
 * that onShared can delete it later, on a pool thread.
 */
package com.dorvania.z13.videoClip;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.norvavan.video.func.Functions;
import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.community.ShareActivity;
import com.dorvania.z13.community.model.TagModel;
import com.dorvania.z13.util.StatisticHelper;
import com.xiaomi.xy.sportscamera.R;
import com.xiaomi.xy.sportscamera.camera.CameraDownloadManager;
import com.syvolin.camera.event.NetworkSwitchEvent;
import com.syvolin.camera.network.NetworkUtil2;
import com.syvolin.player.NetworkUtil;
import com.priberex.common.model.SpecialEffect;
import com.priberex.common.util.FileUtil;
import com.priberex.common.util.Logger;
import com.priberex.videoeditorui.videoClip.dao.ClipResultCallback;
import com.priberex.videoeditorui.videoClip.dao.VideoEditListener;
import com.priberex.videoeditorui.videoClip.dao.VideoEditManager;
import com.priberex.videoeditorui.videoClip.model.VideoClipConfig;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class VideoEditImpl {

    private static final String LOG_TAG = VideoEditImpl.class.getName();

    /**
     * The tag list is passed to the listener, which forwards it to the share screen when a
     * compound finishes.
     */
    public static VideoEditManager createEditor(Context context, VideoClipConfig videoClipConfig, ArrayList<TagModel> tagList) {
        return VideoEditManager.newBuilder()
                .setTempDir(getTempDirPath())
                .setOutputDir(getOutputDirPath(context))
                .setVideoEditListener(new VideoEditListenerImpl(tagList))
                .setVideoConfiguration(videoClipConfig)
                .build();
    }

    /**
     * Uses a default configuration for a single path and a listener with no tags, so the share
     * intent carries no SPECIAL_TAG extra.
     */
    public static VideoEditManager createEditorForPath(Context context, String path) {
        return VideoEditManager.newBuilder()
                .setTempDir(getTempDirPath())
                .setOutputDir(getOutputDirPath(context))
                .setVideoEditListener(new VideoEditListenerImpl(null))
                .setVideoConfiguration(VideoClipConfig.createDefault()
                        .setPath(path)
                        .build())
                .build();
    }

    /**
     * Marks the clip as the default one: whole frame, default range.
     */
    public static VideoClipConfig buildClipModel(String dirPath) {
        return VideoClipConfig.createDefault()
                .setPath(dirPath)
                .setDefaultClip(true)
                .build();
    }


    /**
     * One instance serves one editing session, and the same object travels in the share intent so
     * the share screen can call onShared.
     */
    public static class VideoEditListenerImpl implements VideoEditListener {

        /**
         * May be null; startShareActivity then leaves out the tag extra.
         */
        private ArrayList<TagModel> tagList;
        /**
         * Set only by onCompoundSuccess; until then onShared deletes nothing, because
         * deleteTempFile skips null or empty paths.
         */
        private String tempFile = null;

        public VideoEditListenerImpl(ArrayList<TagModel> tagList) {
            this.tagList = tagList;
        }

        @Override
        public void onSelectedElements(Context context, List<String> musicName, List<String> stickerName,
                                       List<String> effectName, List<String> filterName) {
            // Each selected music and sticker name is reported once per entry, so duplicates in
            // the list are reported again.
            for (String s : musicName) {
                StatisticHelper.reportMusicName(s);
            }
            for (String s : stickerName) {
                StatisticHelper.reportStickerName(s);
            }
            for (String s : effectName) {
            }
            for (String s : filterName) {
            }
        }

        @Override
        public void onClipFailed(Context contex, String info) {
            StatisticHelper.reportVideoEditSave(StatisticHelper.VideoEditSaveEvent.FAIL);
        }

        @Override
        public void onClipSuccess(final Context context, final long cutLength, String destFolder, String compoundConfig, final ClipResultCallback clipResultCallback) {
            // With the network up, the cut length is reported and the callback finishes with true
            // right away.
            if (NetworkUtil2.isNetworkAvailable(context)) {
                StatisticHelper.reportCutLength(cutLength);
                clipResultCallback.onFinished(true);
            } else {
                // Without a network, the app is marked disconnected and a
                // NetworkSwitchEvent(false) is broadcast before polling starts, so subscribers see
                // the switch before any result arrives.
                NetworkUtil.clearBindProcess(context);
                clipResultCallback.onOutputPath(CameraApplication.instance.getAppContext().getString(R.string.begin_to_switch_net)); // 先更改状态并提示
                CameraApplication.instance.setConnected(false);
                EventBus.getDefault().post(new NetworkSwitchEvent(false));
                // Poll the network state once a second, up to 15 retries
                checkNetworkStatus(context)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                            @Override
                            public Observable<?> call(Observable<? extends Throwable> errors) {
                                Logger.log(LOG_TAG, "Retry check");
                                // Each failed check arrives here as an error, and each of the
                                // first fifteen resubscribes after a one-second delay. Once
                                // fifteen errors have passed, take ends the error stream, which
                                // completes the whole chain instead of retrying.
                                return errors
                                        .take(15)
                                        .delay(1, TimeUnit.SECONDS);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Boolean>() {
                            // Runs only when a check finds the network available, because the
                            // source emits true and never emits false. The cut length is reported
                            // only on success, matching the direct path above.
                            @Override
                            public void call(Boolean result) {
                                Logger.log(LOG_TAG, "switch success");
                                if (result) {
                                    StatisticHelper.reportCutLength(cutLength);
                                    clipResultCallback.onOutputPath(context.getString(R.string.switch_net_success));
                                } else {
                                    clipResultCallback.onOutputPath(context.getString(R.string.switch_net_failed));
                                }
                                clipResultCallback.onFinished(result);
                            }
                        }, Functions.ignoreError(), new Action0() {
                            // Reached only when the retries run out, because the source never
                            // signals completion after emitting true. Success and retry exhaustion
                            // therefore each end the callback exactly once.
                            @Override
                            public void call() {
                                Logger.log(LOG_TAG, "switch failed");
                                clipResultCallback.onOutputPath(context.getString(R.string.switch_net_failed));
                                clipResultCallback.onFinished(false);
                            }
                        });
            }
        }

        /**
         * A fast share always passes speed 1.0, so the share intent gets an empty speed-effect
         * list.
         */
        @Override
        public void onFastShare(Context context, String newClipPath) {
            startShareActivity(this, context, newClipPath, 1.0f, tagList);
        }

        @Override
        public void onCompoundFailed(Context contex, String info, String path, boolean isFastShare) {
            Logger.log(LOG_TAG, "compound failed type = " + path);
            // For a fast share, info holds the temporary clip path, and it is deleted at once.
            // Otherwise only the save failure is reported.
            if (isFastShare) {
                deleteTempFile(info);
            } else {
                StatisticHelper.reportVideoEditSave(StatisticHelper.VideoEditSaveEvent.FAIL);
            }
        }

        @Override
        public void onCompoundSuccess(Context contex, String info, String path, float speed) {
            Logger.log(LOG_TAG, "compound success path = " + path);
            // The compound output is scanned before the share screen opens, so the new video shows
            // up in media queries.
            CameraDownloadManager.scanFile(path, null);
            StatisticHelper.reportVideoEditSave(StatisticHelper.VideoEditSaveEvent.SUCCESS);

            // The temp path is kept rather than deleted here, because the share screen may still
            // need it; onShared removes it.
            this.tempFile = info;
            startShareActivity(this, contex, path, speed, tagList);
        }

        /**
         * Called by the share screen through the listener passed in the intent.
         */
        public void onShared() {
            deleteTempFile(tempFile);
        }

        @Override
        public void onError(String messgae) {
            Logger.log(LOG_TAG, "Error = " + messgae);
        }

    }

    /**
     * Maps playback speed to at most one effect: 0.5 gives SlowMotion, 2.0 gives FastMotion and
     * exactly 1.0 gives an empty list.
     */
    private static ArrayList<SpecialEffect> getSpeedEffects(float speed) {
        ArrayList<SpecialEffect> list = new ArrayList<>();
        if (speed < 1) {
            list.add(SpecialEffect.SlowMotion);
        } else if (speed > 1) {
            list.add(SpecialEffect.FastMotion);
        }
        return list;
    }

    /**
     * Creates the temp directory if needed, so the editor never gets a path that does not exist.
     */
    private static String getTempDirPath() {
        return ensureTempDir();
    }

    private static String getOutputDirPath(Context context) {
        return FileUtil.getOutputDir(context).getAbsolutePath();
    }

    private static void startShareActivity(final VideoEditListenerImpl editListenerImpl,
                                           Context context,
                                           String path,
                                           float speed,
                                           ArrayList<TagModel> tagList) {
        LocalMediaInfo localMediaInfo = new LocalMediaInfo();
        localMediaInfo.filePath = path;
        // Marks the media as coming from the editor, with the video type, for the share screen.
        localMediaInfo.origin = 1;
        localMediaInfo.type = LocalMediaInfo.TYPE_VIDEO;

        Intent itt = new Intent();
        itt.putExtra("local_media_info", localMediaInfo);
        itt.putExtra("EFFECT_TAG", getSpeedEffects(speed));
        // Passes the listener itself so the share screen can call onShared and trigger temp file
        // cleanup.
        itt.putExtra("Listener", editListenerImpl);
        itt.setClass(context, ShareActivity.class);
        if (tagList != null) {
            itt.putExtra("SPECIAL_TAG", tagList);
        }
        context.startActivity(itt);
    }

    /**
     * Deletion runs on the AsyncTask pool so file I/O stays off the caller's thread. deleteQuietly
     * does not throw, so a missing file is ignored.
     */
    public static void deleteTempFile(final String tempFiles) {
        if (!TextUtils.isEmpty(tempFiles)) {
            Logger.log(LOG_TAG, "deleteTemporaryCutFile = " + tempFiles);
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    FileUtils.deleteQuietly(new File(tempFiles));
                }
            });
        }
    }

    private static String ensureTempDir() {
        File tempDir = FileUtil.getTempDir();
        // mkdirs also creates any missing parent directories. Its result is not checked, so the
        // returned path can still be absent if creation fails.
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        return tempDir.getAbsolutePath();
    }

    /**
     * Checks the network once per subscription, so every resubscription from retryWhen runs a
     * fresh check.
     */
    private static Observable<Boolean> checkNetworkStatus(final Context context) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                Logger.log(LOG_TAG, "checkNetStatus");
                if (NetworkUtil2.isNetworkAvailable(context)) {
                    subscriber.onNext(true);
                } else {
                    // The error carries no detail; it serves only as the signal that makes
                    // retryWhen schedule another check.
                    subscriber.onError(new Throwable());
                }
            }
        });
    }
}
