/*
 * Test helpers. installErrorHandler routes RxJava errors to a logger that prints each error and
 * its root cause. VideoEditImpl builds a VideoEditManager, creating the output directory first if
 * needed. Its listener deletes input files on a background pool once a clip or compound step is
 * done. It reports clip readiness to a callback on the main thread.
 */
package com.priberex.videoeditorui.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.norvavan.video.func.Functions;
import com.priberex.common.util.FileUtil;
import com.priberex.common.util.LogUtil;
import com.priberex.videoeditorui.videoClip.dao.ClipResultCallback;
import com.priberex.videoeditorui.videoClip.dao.VideoEditListener;
import com.priberex.videoeditorui.videoClip.dao.VideoEditManager;
import com.priberex.videoeditorui.videoClip.model.VideoClipConfig;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class TestUtils {

    /**
     * A singleton which logs an error and its root cause.
     */
    private enum TestOnError implements Action1<Throwable> {
        Instance;

        @Override
        public void call(Throwable throwable) {
            // The root cause is logged again only when it differs, so an error with no cause is
            // logged once.
            logError(throwable);

            Throwable rootCause = rootCause(throwable);
            if (rootCause != throwable) {
                logError(rootCause);
            }
        }
    }

    public static void installErrorHandler() {
        // Replaces the process-wide RxJava error hook, so it affects every error routed through
        // RxJavaHooks.onError.
        rx.plugins.RxJavaHooks.setOnError(TestOnError.Instance);
    }

    private static void logError(Throwable ex) {
        ex.printStackTrace();

        String msg = ex.getMessage();

        // A null or empty message is not logged, but the stack trace is still printed.
        if (!TextUtils.isEmpty(msg)) {
            android.util.Log.e("TestUtils", "msg = " + msg);
        }
    }

    private static Throwable rootCause(Throwable in) {
        Throwable cause = in;

        // Walks getCause to the deepest throwable; an input with no cause is returned as is.
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }

        return cause;
    }

    public static class VideoEditImpl{

        /**
         * TAG is the fully qualified class name.
         */
        private static final String TAG = VideoEditImpl.class.getName();

        public static VideoEditManager createEditor(Context context,
                                                    final VideoClipConfig videoClipConfig, VideoEditListener listener) {
            // The output directory is created if missing before the manager is built. The temp
            // directory is FileUtil's default directory for this context.
            final String outputDir = getOutputDir();
            final String defaultPath = getDefaultPath(context);
            return VideoEditManager.newBuilder()
                    .setOutputDir(outputDir)
                    .setTempDir(defaultPath)
                    .setVideoEditListener(listener)
                    .setVideoConfiguration(videoClipConfig)
                    .build();
        }

        static public void deleteFile(final String path) {
            // Deletion runs on the AsyncTask pool so callers never block on file I/O. A null or
            // empty path, or a missing file, is ignored.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {

                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                    }

                }
            });

        }

        private static String getOutputDir() {
            return ensureOutputDir();
        }

        public static class VideoEditListenerImpl implements VideoEditListener {
            @Override
            public void onError(String message) {
                LogUtil.logFormat(TAG, "Error = " + message);
            }

            @Override
            public void onClipSuccess(final Context context, final long length, final String inPath, final String outPath, final ClipResultCallback callback) {
                LogUtil.log("onClipSuccess");

                // The input file is deleted once its clip succeeds.
                deleteFile(inPath);

                // All work and delivery stay on the main thread, so the callback runs there.
                observeReady(context)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                            // retryWhen calls this once per subscription, so "Retry check" is
                            // logged once, not once per retry.
                            @Override
                            public Observable<?> call(Observable<? extends Throwable> notifications) {
                                LogUtil.logFormat(TAG, "Retry check");
                                // If the source errors, it is resubscribed after 1 second, at most
                                // 15 times. When those 15 notifications are used, the stream
                                // completes and the completion action reports false.
                                return notifications.take(15).delay(1, TimeUnit.SECONDS);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean success) {
                            // Each true from the readiness check is passed straight to the
                            // callback.
                            callback.onFinished(success);
                        }
                        }, Functions.<Throwable>noOp(), new rx.functions.Action0() {
                            @Override
                            public void call() {
                                // Errors go to the no-op action; completion reports failure.
                                callback.onFinished(false);
                            }
                        });
            }

            /**
             * A failed clip leaves its input file in place.
             */
            @Override
            public void onClipFailed(Context context, String inPath) {
            }

            @Override
            public void onFastShare(Context context, String outPath) {
                // Fast share uses a speed of 1.
                share(context, outPath, 1);
            }

            @Override
            public void onCompoundSuccess(Context context, String inPath, String outPath, float speed) {
                android.util.Log.d(TAG, "inPath : " + inPath + " outPath : " + outPath);
                // The compound input is deleted before the output is shared, with its speed.
                deleteFile(inPath);
                share(context, outPath, speed);
            }

            @Override
            public void onCompoundFailed(Context context, String inPath, String outPath, boolean encodeFinished) {
                // The input is deleted only when encoding finished; otherwise it is kept.
                if (encodeFinished) {
                    deleteFile(inPath);
                }
            }

            @Override
            public void onSelectedElements(Context context, List<String> texts, List<String> srtTexts, List<String> textArraysAll, List<String> imagesOutput) {

            }
        }

        private static void share(Context context, String outPath, float speed) {

        }

        static private String getDefaultPath(Context context) {
            return (FileUtil.getDefaultDir(context).getAbsolutePath());
        }

        /**
         * Creates the directory and its parents if absent, then returns its absolute path.
         */
        static private String ensureOutputDir() {
            File outDir = FileUtil.getOutputDir();
            if (!outDir.exists()) {
                outDir.mkdirs();
            }
            return outDir.getAbsolutePath();
        }

        static private Observable<Boolean> observeReady(final Context context) {
            return Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(final Subscriber<? super Boolean> subscriber) {
                    // Emits true to each subscriber as soon as it subscribes; no completion or
                    // error signal follows.
                    subscriber.onNext(true);
                }
            });
        }

    }
}
