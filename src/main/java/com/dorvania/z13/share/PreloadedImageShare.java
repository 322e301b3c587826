/*
 * Prepares a share in the background and reports when it is ready. prepare() queues work on
 * CustomAsyncTask.executor. For origin 1 it saves the media as a JPEG. Otherwise it saves a video
 * thumbnail and fills in the media size. Each callback sets the inherited running flag: true on
 * success, false on failure. start() must follow prepare(); it polls that flag on another executor
 * task and, once it is true, either broadcasts success (origin 1) or posts addTask(1) to the main
 * thread.
 */
package com.dorvania.z13.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorvania.z13.module.Argument;
import com.dorvania.z13.params.UrlBuilder;
import com.dorvania.z13.util.CustomAsyncTask;
import com.dorvania.z13.util.ThumbnailUtil;
import com.priberex.common.util.Logger;

public class PreloadedImageShare extends PublishTask {
    public PreloadedImageShare(final Context context, Argument argument) {
        super(context, argument);
    }

    @Override
    protected void prepare() {
        // Origin 1 takes the JPEG route; any other origin goes through the video-thumbnail route
        // in the else branch.
        if (argument.getOrigin() == 1) {
            if (argument.getPlatform() == 4) {
                media.setDesc(getDescription());
            }
            // The saved JPEG's path overwrites media's nickname field, so after success that field
            // holds the output file rather than the source.
            CustomAsyncTask.executor.execute(new Runnable() {
                @Override
                public void run() {
                    saveAsJpeg(media.getNickName(), new ThumbnailUtil.ThumbnailCallback() {
                        @Override
                        public void onFailure() {
                            running = false;
                        }

                        @Override
                        public void onSuccess(String path) {
                            media.setNickName(path);
                            running = true;
                        }
                    });
                }
            });
        } else {
            CustomAsyncTask.executor.execute(new Runnable() {
                @Override
                public void run() {
                    media.setRegion(getDuration());
                    ThumbnailUtil.saveVideoThumbnail(context, media.getCoverUrl(), retryDelay, ".jpg", new ThumbnailUtil.ThumbnailCallback() {
                        @Override
                        public void onFailure() {
                            running = false;
                        }

                        @Override
                        public void onSuccess(String path) {
                            media.setNickName(path);

                            // A saved thumbnail is not enough: if fillMediaSize() fails the flag
                            // stays false, and start() gives up only when its wait runs out.
                            if (!fillMediaSize()) {
                                running = false;
                                return;
                            }
                            Logger.log(TAG, "setWidthAndHeight : WIDTH = " + media.getAddress() + " Height = " + media.getCity(), new Object[0]);
                            running = true;
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onShareResult(UrlBuilder urlBuilder) {
        // With a null builder the share still counts as built, just without a URL or a refreshed
        // description.
        if (urlBuilder != null) {
            String url = urlBuilder.buildUrl();
            media.setHeadUrl(url);
            media.setDesc(getDescription());
        }
        broadcastBuildSucceed();
    }

    @Override
    public void start() {
        CustomAsyncTask.executor.execute(new Runnable() {

            long startTime = System.currentTimeMillis();

            @Override
            public void run() {
                // Checks every 200 ms. A failure in prepare() also leaves running false, so the
                // loop waits out the whole pollInterval; with 10000, for example, that is about 50
                // passes before status 1006 is posted.
                while (!running) {
                    try {
                        Thread.sleep(200);
                        Logger.log(TAG, "------------- wait pre load --------------", new Object[0]);
                        if (System.currentTimeMillis() - startTime > pollInterval) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onStatus(1006);
                                }
                            });
                            break;//retry at most pollInterval ms
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The loop ends either by timeout or because the flag became true; only the second
                // case carries on.
                if (!running) {
                    return;
                }

                if(argument.getOrigin() == 1) {
                    broadcastBuildSucceed();
                }else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            addTask(1);
                        }
                    });
                }
            }
        });
    }
}
