/*
 * Resolves a remote URL to a local file path and reports it through a PathCallback. If the file at
 * the path that FileUtil builds from the URL and tag already exists, it is reported at once on the
 * calling thread. Otherwise Glide downloads the URL into its disk cache on a background pool, and
 * the cached file's path is reported from that background thread.
 */
package com.priberex.videoeditorui.videoClip.util;

import android.content.Context;
import android.os.AsyncTask;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.priberex.common.util.FileUtil;
import com.priberex.common.util.Logger;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class LocalPathResolver {

    private static final String TAG = LocalPathResolver.class.getName();

    public static void createLocalPath(final Context context, final String url, String tag, final PathCallback callback) {

        final String targetPath = FileUtil.getLocalPath(context, url, tag);

        Logger.log(TAG, "createLocalPathFormUrl targetPath = " + targetPath);

        File file = new File(targetPath);
        if (file.exists()) {
            callback.onSuccess(targetPath);
        } else {
            // Runs off the caller's thread because the blocking get below would otherwise stall
            // it.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                public void run() {
                    DrawableTypeRequest<String> request = Glide.with(context).load(url);
                    request.diskCacheStrategy(DiskCacheStrategy.ALL);
                    try {
                        // Integer.MIN_VALUE requests the original size
                        File cacheFile = request.downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get(20L, TimeUnit.SECONDS);
                        // onSuccess fires only when the cached file exists.
                        if (cacheFile.exists()) {
                            callback.onSuccess(cacheFile.getAbsolutePath());
                        }
                    } catch (InterruptedException | ExecutionException | TimeoutException e) {
                        e.printStackTrace();
                        callback.onFailure();
                    }
                }
            });
        }
    }

    public interface PathCallback {

        void onFailure();

        void onSuccess(String path);
    }
}
