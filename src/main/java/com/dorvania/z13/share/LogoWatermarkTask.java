/*
 * Prepares a media item for publishing in the background and then waits for that preparation
 * before the next step. For origin 1, prepare converts the file at getNickName to JPEG. For other
 * origins, it reads the camera model from the cover's EXIF data, picks a logo asset, stamps a
 * scaled logo onto a scaled cover and saves a local thumbnail of the result. Both paths report
 * through callbacks that set the shared running flag. start polls that flag and either reports
 * status 1006 on timeout or moves on to broadcastBuildSucceed or addTask(2).
 */
package com.dorvania.z13.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.module.Argument;
import com.dorvania.z13.params.UrlBuilder;
import com.dorvania.z13.util.CustomAsyncTask;
import com.dorvania.z13.util.ExifUtil;
import com.dorvania.z13.util.MediaUtil;
import com.dorvania.z13.util.ThumbnailUtil;
import com.priberex.common.util.FileUtil;
import com.priberex.common.util.Logger;
import com.priberex.common.util.StringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LogoWatermarkTask extends PublishTask {

    public LogoWatermarkTask(Context context, Argument argument) {
        super(context, argument);
    }

    /**
     * Copies bitmap onto a new ARGB_8888 bitmap of the same size and draws logo over it. It writes
     * the result as a quality-100 JPEG to the share directory under destName and returns that
     * path. It returns null when the logo does not fit or when an OutOfMemoryError or any
     * exception is caught. On success and on the no-fit return, all three bitmaps are recycled, so
     * callers must not reuse them.
     */
    public static String addWatermark(Context context, Bitmap bitmap, int padding, Bitmap logo, String destName, boolean mosaic) {
        String result = null;
        try {
            File destDir = FileUtil.getShareDir(context);
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            Bitmap synthBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            int logo_h = logo.getHeight();
            // This is the logo's top edge. With h=1080, logo_h=54 and padding=50, y is 976. Any y
            // of 0 or less means the logo plus padding does not fit, so the method returns null.
            int y = h - logo_h - padding;
            if (y <= 0) {
                bitmap.recycle();
                synthBitmap.recycle();
                logo.recycle();
                return result;
            }
            Canvas canvas = new Canvas(synthBitmap);
            canvas.drawBitmap(bitmap, 0, 0, null);
            // With mosaic, the logo sits padding pixels in from the left and bottom. Otherwise it
            // sits flush in the bottom-left corner, and padding is ignored for placement.
            if (mosaic) {
                canvas.drawBitmap(logo, padding, y, null);
            } else {
                canvas.drawBitmap(logo, 0, h - logo_h, null);
            }
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();

            // FileOutputStream truncates an existing file, so a repeated destName overwrites the
            // earlier output.
            String path = destDir.getAbsolutePath() + "/" + destName;

            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(path));
                synthBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            } finally {
                if (bos != null) {
                    bos.close();
                }
            }
            result = path;
            bitmap.recycle();

            synthBitmap.recycle();

            logo.recycle();

        } catch (OutOfMemoryError e) {
            Logger.debug("add watermark", e.toString());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            Logger.log(ex.toString());
        }
        return result;
    }

    /**
     * Emits the EXIF camera model of the image at path, or "YDXJ 1" when the model is empty. An
     * IOException is printed and passed on as an error.
     */
    private Observable<String> loadLogo(final String path) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String cameraModel = null;
                try {
                    cameraModel = ExifUtil.readCameraModel(path);
                    if (StringUtils.isEmpty(cameraModel)) {
                        cameraModel = "YDXJ 1";
                    }
                    subscriber.onNext(cameraModel);
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Saves a local thumbnail of filePath with the given suffix and passes retryDelay as the third
     * argument. The callback receives the outcome.
     */
    private void uploadFile(String filePath, String suffix, final ThumbnailUtil.ThumbnailCallback callback) {
        ThumbnailUtil.saveLocalThumbnail(CameraApplication.instance.getContext(), filePath, retryDelay, suffix, callback);
    }

    /**
     * Maps the camera model to a logo asset name. For example, "YIAC 3" gives "yi4kp.png". Any
     * other model, including the fallback "YDXJ 1", gives "logo64.png".
     */
    private Func1<String, String> initMedia() {
        return new Func1<String, String>() {
            @Override
            public String call(String cameraModel) {
                String logoUrl = "logo64.png";
                if ("YI_LITE".equals(cameraModel))
                    logoUrl = "yi_lite.png";
                else if ("YIAC 3".equals(cameraModel))
                    logoUrl = "yi4kp.png";
                else if ("YDXJ 2".equals(cameraModel))
                    logoUrl = "yi4k.png";
                return logoUrl;
            }
        };
    }

    /**
     * Used with onErrorReturn. A failure in loadLogo becomes "YDXJ 1", so the chain still reaches
     * onNext with "logo64.png" instead of stopping.
     */
    private Func1<Throwable, String> runNextTask() {
        return new Func1<Throwable, String>() {
            @Override
            public String call(Throwable throwable) {
                return "YDXJ 1";
            }
        };
    }

    @Override
    protected void prepare() {
        // Origin 1 skips watermarking and only needs a JPEG copy. Platform 4 also receives the
        // description first.
        if (argument.getOrigin() == 1) {
            if (argument.getPlatform() == 4)
                media.setDesc(getDescription());

            // The conversion runs on the shared executor. Its callback sets running, which the
            // polling loop in start waits on.
            CustomAsyncTask.executor.execute(new Runnable() {
                @Override
                public void run() {
                    saveAsJpeg(media.getNickName(), new ThumbnailUtil.ThumbnailCallback() {
                        @Override
                        public void onFailure() {
                            running = false;
                        }

                        @Override
                        public void onSuccess(String objectName) {
                            media.setNickName(objectName);
                            running = true;
                        }
                    });
                }
            });

        } else {
            // EXIF reading, logo choice and the watermark work all run on the io scheduler, so
            // bitmap decoding stays off the main thread.
            loadLogo(media.getCoverUrl()).onErrorReturn(runNextTask())
                    .map(initMedia())
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.debug(TAG, "onError = " + e.getMessage());
                            running = false;
                        }

                        @Override
                        public void onNext(String s) {
                            onLogoLoaded(s);
                        }

                        // Prints a stack trace with a fixed message and leaves running unchanged.
                        // start then keeps waiting until pollInterval expires.
                        private void logError() {
                            try {
                                throw new Throwable("argument url & width & height maybe null or 0");
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }

                        public void onLogoLoaded(String logoUrl) {
                            // width is the value from getDurationFromPath for the head URL, capped
                            // at uploadTimeout. It drives both padding and logo size below.
                            int width = MediaUtil.getDurationFromPath(media.getHeadUrl());
                            width = width > uploadTimeout ? uploadTimeout : width;
                            Bitmap bitmap = null;
                            InputStream logoStream = null;
                            try {
                                // If the asset cannot be opened, bitmap stays null and is still
                                // passed to scaleBitmap.
                                logoStream = context.getAssets().open(logoUrl);
                                bitmap = BitmapFactory.decodeStream(logoStream);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                if (logoStream != null) {
                                    try {
                                        logoStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Padding is 50 at width 800 or more and proportional below that. For
                            // example, width 400 gives 50*400/800 = 25.
                            int padding = width >= 800 ? 50 : 50 * width / 800;
                            // The base width is 76 for the yi4kp and yi_lite logos and 64
                            // otherwise. It scales by width/800 with integer math, so 64 at width
                            // 1600 becomes 128 and at width 400 becomes 32. Unlike padding, this
                            // is not capped at 800.
                            int logoWith = "yi4kp.png".equals(logoUrl) || "yi_lite.png".equals(logoUrl) ? (64 + 12) : 64;
                            logoWith = logoWith * width / 800;
                            bitmap = ThumbnailUtil.scaleBitmap(bitmap, logoWith);
                            Logger.debug(TAG, "logoWidth = " + logoWith);
                            Bitmap scaleBitmap = ThumbnailUtil.decodeScaledFile(media.getCoverUrl(), uploadTimeout);
                            // The output keeps the file name of the head URL but lives in the
                            // share directory. Mosaic placement applies the padding.
                            String downPath = addWatermark(context, scaleBitmap, padding, bitmap, new File(media.getHeadUrl()).getName(), true);
                            Logger.debug(TAG, "img_width ; " + width + " padding : " + padding + " down path = " + downPath);
                            // On success, the head URL now points at the watermarked file that is
                            // uploaded below. On failure, the method returns without touching
                            // running.
                            if (!StringUtils.isEmpty(downPath)) {
                                media.setHeadUrl(downPath);
                            } else {
                                logError();
                                return;
                            }

                            // The thumbnail is saved only when fillMediaSize returns true.
                            // Otherwise only a stack trace is printed.
                            if (fillMediaSize()) {

                                // A successful save stores the returned object name as the
                                // nickname before running turns true. start reads running, so this
                                // order matters.
                                uploadFile(downPath, ".jpg", new ThumbnailUtil.ThumbnailCallback() {
                                    @Override
                                    public void onFailure() {
                                        running = false;
                                    }

                                    @Override
                                    public void onSuccess(String objectName) {
                                        media.setNickName(objectName);
                                        running = true;
                                    }
                                });
                            } else
                                logError();
                        }

                    });

        }


    }

    @Override
    protected void onShareResult(UrlBuilder builder) {
        media.setHeadUrl(builder.buildUrl());
        media.setDesc(getDescription());
        broadcastBuildSucceed();
    }

    @Override
    public void start() {
        // Polls running on the executor every 200 ms, so the caller's thread is not blocked.
        CustomAsyncTask.executor.execute(new Runnable() {
            // startTime is set when the Runnable is created, which is when start is called, so the
            // timeout counts from that call.
            long startTime = System.currentTimeMillis();

            @Override
            public void run() {
                while (!running) {
                    try {
                        Thread.sleep(200);
                        Logger.debug(TAG, "------------- wait pre load --------------");
                        // Once more than pollInterval ms have passed without running, status 1006
                        // is posted to the main thread and the loop ends. An interrupt is only
                        // printed, and polling continues.
                        if (System.currentTimeMillis() - startTime > pollInterval) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onStatus(1006);
                                }
                            });

                            break;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // After a timeout, running is still false and nothing further happens. Origin 1
                // broadcasts success directly, while other origins queue task 2 on the main
                // thread.
                if (running) {
                    if (argument.getOrigin() == 1) {
                        broadcastBuildSucceed();
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                addTask(2);
                            }
                        });
                    }
                }

            }
        });
    }

}
