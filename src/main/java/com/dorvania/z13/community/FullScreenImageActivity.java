/*
 * Shows one image full screen, either from a local path or from a web URL. A local path goes
 * straight to the image loader. A URL starts two RxJava chains on one CompositeSubscription: one
 * decodes a cached thumbnail as a quick placeholder, the other fetches the full bitmap. The
 * fullImageLoaded flag links the two chains, so once the full image is shown the thumbnail chain
 * neither decodes nor replaces it. A tap closes the screen, and a long press by the image's owner
 * on a remote image opens a save dialog that hands the displayed bitmap to SaveBitmapTask.
 * onDestroy unsubscribes whatever is still pending.
 */
package com.dorvania.z13.community;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.community.net.ManagedSubscriber;
import com.dorvania.z13.community.net.SchedulerTransformer;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.module.UserSession;
import com.dorvania.z13.params.LabelParam;
import com.dorvania.z13.util.StatisticHelper;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.xiaomi.xy.sportscamera.R;
import com.xiaomi.xy.sportscamera.camera.CameraDownloadManager;
import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.util.Constant;
import com.priberex.common.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class FullScreenImageActivity extends BaseActivity {
    private ImageView imageView;
    private FrameLayout progressLayout;
    /**
     * Holds both loading chains; created in onCreate and unsubscribed and nulled in onDestroy, so
     * results arriving afterwards are not delivered to the views.
     */
    private CompositeSubscription subscriptions;
    private String imageUrl;
    /**
     * Created on the main thread in onCreate, so runnables posted from the thumbnail chain's
     * background step run on the main thread.
     */
    private Handler mainHandler;
    private String saveDirectory = Constant.IMAGE_SAVE_PATH;
    /**
     * Set in onCreate only when the extra is non-empty and not a whole web URL; when true no
     * network chain starts and the long-press save stays disabled.
     */
    private boolean isLocalFile = false;
    /**
     * Written by the full-image subscriber and read by both the thumbnail decode step and its
     * subscriber; true means the thumbnail must not replace what is on screen.
     */
    private boolean fullImageLoaded;

    /**
     * The save label serves as both message and right button; only onRight starts a save, while
     * onLeft and onConfirm just dismiss. The bitmap is the one captured at long-press time.
     */
    private void showSaveDialog(final Bitmap bitmap) {
        Bundle bundle = new Bundle();
        String text = getString(R.string.save_image);
        bundle.putString("message", text);
        bundle.putString("right_button", text);
        CustomBottomDialogFragment dialog = (CustomBottomDialogFragment) CustomBottomDialogFragment.instantiate(
                this, CustomBottomDialogFragment.class.getName(), bundle);
        dialog.setButtonListener(new DimPanelFragment.OnButtonListener() {

            @Override
            public void onRight(DialogFragment fragment) {
                fragment.dismiss();
                // An AsyncTask instance can run only once, so each save creates a new task.
                new SaveBitmapTask().execute(bitmap);
            }

            @Override
            public void onLeft(DialogFragment fragment) {
                fragment.dismiss();
            }

            @Override
            public void onConfirm(DialogFragment fragment) {
                fragment.dismiss();
            }
        });
        dialog.showPanel(this);
    }


    /**
     * 显示进度条
     */
    private void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏进度条
     */
    private void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_image);
        subscriptions = new CompositeSubscription();
        mainHandler = new Handler();
        // IMAGE_URL decides local versus remote loading; USER_ID is only compared with the session
        // user on long press.
        imageUrl = getIntent().getStringExtra("IMAGE_URL");
        final String userId = getIntent().getStringExtra("USER_ID");
        imageView = (ImageView) findViewById(com.xiaomi.xy.sportscamera.R.id.image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Passes only when the extra USER_ID equals the session user's id in string form
                // and the image came from the network; a missing USER_ID or a local file falls
                // through to return false.
                if (userId != null && userId.equals(String.valueOf(UserSession.getInstance().getUserInfo().realmGet$userId())) && !isLocalFile) {
                    Drawable drawable = imageView.getDrawable();
                    Bitmap bitmap;
                    // GlideBitmapDrawable is checked before the plain BitmapDrawable branch; any
                    // other drawable type leaves bitmap null, so no dialog opens.
                    if (drawable instanceof GlideBitmapDrawable) {
                        bitmap = ((GlideBitmapDrawable) drawable).getBitmap();
                    } else
                        if (drawable instanceof BitmapDrawable) {
                            bitmap = ((BitmapDrawable) drawable).getBitmap();
                        } else {
                            bitmap = null;
                        }
                    if (bitmap != null) {
                        showSaveDialog(bitmap);
                        return true;
                    }
                }
                // When no dialog is shown, returning false leaves the long press unconsumed.
                return false;
            }
        });
        progressLayout = (FrameLayout) findViewById(R.id.rlprogress);
        // A null or empty URL skips the check and keeps isLocalFile false, so it takes the network
        // branch below.
        if (!TextUtils.isEmpty(imageUrl)) {
            // 匹配网络路径的正则表达式
            final Matcher matcher = Patterns.WEB_URL.matcher(imageUrl);
            // matches() needs the whole string to be a web URL; anything else, such as a
            // file-system path, is loaded as a local image.
            if (!matcher.matches()) {
                // 加载本地图片
                isLocalFile = true;
            }
        }

        if (isLocalFile) {
            // The local branch uses the album placeholder and never shows the progress layout.
            GlideImageLoader.displayLocalImage(this, imageUrl, imageView, R.drawable.album_details_photo);
        } else {

            // Only the full-image subscriber hides this again; the thumbnail chain leaves it
            // visible.
            showProgress();
            final String thumbUrl = getIntent().getStringExtra("thumb_url");
            if (!TextUtils.isEmpty(thumbUrl)) {
                Logger.log("thumb url not null " + thumbUrl);
                if (subscriptions != null) {
                    // Emits the thumb URL once, resolves it to a file through the image loader,
                    // decodes it and delivers the bitmap through SchedulerTransformer's
                    // transformer.
                    subscriptions.add(
                            Observable.create(new Observable.OnSubscribe<String>() {
                                // 检测磁盘缓存中是否有缩略图
                                @Override
                                public void call(Subscriber<? super String> subscriber) {
                                    subscriber.onNext(thumbUrl);
                                }
                            }).map(new Func1<String, File>() {
                                @Override
                                public File call(final String url) {
                                    return GlideImageLoader.downloadFile(FullScreenImageActivity.this, url);
                                }

                            }).map(new Func1<File, Bitmap>() {
                                @Override
                                public Bitmap call(File file) {
                                    if (file != null && file.exists()) {
                                        Logger.log("file path = " + file.getAbsolutePath());
                                        // When the thumbnail file exists, a LabelParam carrying
                                        // the thumb URL is posted to EventBus from the main
                                        // thread, whichever thread this map runs on.
                                        if (mainHandler != null) {
                                            mainHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    EventBus.getDefault().post(new LabelParam(thumbUrl));
                                                }
                                            });
                                        }
                                        // Decoding is skipped once the full image has arrived; the
                                        // resulting null reaches onSuccess, which only logs.
                                        if (!fullImageLoaded) {
                                            return BitmapFactory.decodeFile(file.getAbsolutePath());
                                        }
                                    }
                                    return null;
                                }
                            }).compose(SchedulerTransformer.<Bitmap>ioMainTransformer()).subscribe(new ManagedSubscriber<Bitmap>(subscriptions) {
                                @Override
                                public void onSuccess(Bitmap bitmap) {
                                    // fullImageLoaded is checked again because the full image can
                                    // arrive between the decode and this delivery.
                                    if (bitmap != null && !fullImageLoaded) {
                                        Logger.log("has disk cache");
                                        imageView.setImageBitmap(bitmap);
                                    } else {
                                        Logger.log("do not set thumb");
                                    }
                                }

                                @Override
                                public void onFailure(Throwable e) {
                                    Logger.log("skip load thumb");
                                }
                            })
                    );
                }
            }

            // Taken just before subscribing; for example a start at 1000 ms and success at 3500 ms
            // reports 2500 ms, including when the returned bitmap is null.
            final long startTime = System.currentTimeMillis();
            subscriptions.add(
                    Observable.create(new Observable.OnSubscribe<Bitmap>() {
                        @Override
                        public void call(Subscriber<? super Bitmap> subscriber) {
                            Bitmap bitmap = GlideImageLoader.loadBitmapFromUrl(FullScreenImageActivity.this,
                                    imageUrl);
                            subscriber.onNext(bitmap);
                        }
                    }).compose(SchedulerTransformer.<Bitmap>ioMainTransformer()).subscribe(new ManagedSubscriber<Bitmap>(subscriptions) {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            long time = System.currentTimeMillis() - startTime;
                            StatisticHelper.reportOriginDownloadTime(time);
                            hideProgress();
                            Logger.log("Load full image success");
                            if (bitmap != null) {
                                // Set before showing the bitmap so that a thumbnail delivered
                                // later is ignored.
                                fullImageLoaded = true;
                                imageView.setImageBitmap(bitmap);
                            } else {
                                // A null bitmap leaves any thumbnail on screen and shows a message
                                // different from the onFailure one.
                                fullImageLoaded = false;
                                showToast(R.string.load_origin_failed);
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            fullImageLoaded = false;
                            hideProgress();
                            showToast(R.string.load_image_failed);
                        }
                    })
            );
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscriptions != null) {
            // Stops both chains so neither touches the views of a destroyed activity.
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    /**
     * Takes one bitmap, writes it as a JPEG on a background thread and returns the message to
     * toast; the progress type is never used.
     */
    private class SaveBitmapTask extends AsyncTask<Bitmap, String, String> {
        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            FileOutputStream fos = null;
            // Starts as the failure message and is replaced only after compress, flush and the
            // scan call finish without an IOException.
            String toastStr = getResources().getString(R.string.burst_merge_save_fail);
            File path = new File(saveDirectory);
            // mkdir creates only the last directory level, and its result is not checked.
            if (!path.exists()) {
                path.mkdir();
            }
            // The name is the current time in milliseconds plus ".jpg".
            String fileName = System.currentTimeMillis() + ".jpg";
            File file = new File(path, fileName);
            try {
                fos = new FileOutputStream(file);
                // 100 is the highest JPEG quality setting.
                bitmaps[0].compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                // Passes the saved path, built from the directory string and file name, to
                // CameraDownloadManager.scanFile before the success text is set.
                CameraDownloadManager.scanFile(saveDirectory + fileName, null);
                toastStr = getResources().getString(R.string.burst_merge_save_success) + file.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // An error on close is ignored because the message has already been decided.
                try {
                    if (null != fos) {
                        fos.close();
                    }
                } catch (IOException e) {
                }
            }
            return toastStr;
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the main thread, so the toast is shown there.
            showToast(result);
        }

        protected void showToast(String msg) {
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
