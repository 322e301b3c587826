/*
 * Shows a QR code for the live stream described by the LiveInfo passed in the intent. Depending on
 * the stream type, it first registers the stream with SnsClient or polls YouTube until the stream
 * goes active. onCreate picks the path: custom streams go straight to generateQrCode, and the rest
 * go through startLiveCreation, which branches on network availability and stream type.
 * generateQrCode builds and saves the bitmap on a worker thread and posts the display back through
 * handler. A non-null qrBitmap is what lets the success, detail and app-jump buttons act, and the
 * polling subscription is shared state that the result callbacks, the timeout and onDestroy clear.
 */
package com.dorvania.z13.live;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.activity.MainActivity;
import com.dorvania.z13.activity.SnsWebViewActivity;
import com.dorvania.z13.community.LiveDetailsActivity;
import com.dorvania.z13.community.net.SnsClient;
import com.dorvania.z13.util.LocaleUtil;
import com.dorvania.z13.util.MediaInfoUtil;
import com.syvolin.camera.network.NetworkUtil2;
import com.dorvania.z13.util.StatisticHelper;
import com.dorvania.z13.widget.CustomTitleBar;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.xiaomi.xy.sportscamera.R;
import com.xiaomi.xy.sportscamera.camera.CameraDownloadManager;
import com.priberex.common.util.AppPrefs;
import com.priberex.common.util.Constant;
import com.priberex.common.util.DensityUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import cz.msebera.android.httpclient.Header;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 大概逻辑是，生成二维码，查询youtube直播状态，跳转到直播详情页面
 */
public class LiveScanCodeActivity extends BaseActivity {

    /**
     * Created with the activity on the main thread, so runnables posted from the QR worker thread
     * run where views may be touched.
     */
    private Handler handler = new Handler();
    /**
     * Read from the "LIVE_INFO" extra in onCreate and dereferenced throughout without a null
     * check, so the starting intent must carry it.
     */
    private LiveInfo liveInfo;
    /**
     * Written by the worker thread in generateQrCode and read by click handlers on the main
     * thread. It stays null until a code has been generated, which keeps the success, detail and
     * app-jump actions inert.
     */
    private Bitmap qrBitmap;
    /**
     * Side length in pixels of both the QR image and ivCode, set in initViews before any code is
     * generated.
     */
    private int qrSize;
    /**
     * A single fixed file name, so each generation replaces the previous saved image.
     */
    private final String qrFilePath = Constant.MEDIA_DIR + "ACTION_4K_LIVE_QR_CODE.jpg";
    /**
     * Non-null only while the YouTube countdown is running; stopStatusPolling resets it to null.
     */
    private Subscription statusSubscription;

    /**
     * Read from AppPrefs in onCreate. When it is empty, polling never starts and cancelling only
     * sets the flag.
     */
    private String youtubeAccount;

    @BindView(R.id.titleBar) CustomTitleBar titleBar;
    @BindView(R.id.ivCode) ImageView ivCode;
    @BindView(R.id.tvScanSuccess) TextView tvScanSuccess;
    @BindView(R.id.tvGotoDetail) TextView tvGotoDetail;
    @BindView(R.id.tvGotoWeibo) TextView tvGotoWeibo;
    @BindView(R.id.tvTutorial) TextView tvTutorial;
    @BindView(R.id.tvHotDotTutorial) TextView tvHotDotTutorial;
    @BindView(R.id.tvBackHome) TextView tvBackHome;

    /**
     * Attached to tvGotoDetail only after the server has returned a community id, so
     * communityLiveId is set whenever this can fire.
     */
    View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (qrBitmap != null) {

                // 跳转到详情页面
                Intent intent = new Intent(LiveScanCodeActivity.this, LiveDetailsActivity.class);
                intent.putExtra("id", liveInfo.communityLiveId);
                startActivity(intent);

            }
        }
    };

    /**
     * Set by cancelYoutubeLive. The countdown keeps ticking but, once this is true, skips status
     * checks and the final failure text.
     */
    private boolean youtubeCancelled = false;

    private void initViews() {
        titleBar.setTitleClickListener(new CustomTitleBar.CustomTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onRightClick() {

            }
        });

        // 二维码图片对边距是32dp
        qrSize = DensityUtil.getScreenWidth(this) - DensityUtil.dip2px(this, 64.0F);
        // Assumes ivCode sits directly in a LinearLayout; the cast fails otherwise.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)ivCode.getLayoutParams();
        params.width = qrSize;
        params.height = qrSize;
        ivCode.setLayoutParams(params);

        // 下划线
        tvTutorial.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LiveScanCodeActivity.this, SnsWebViewActivity.class);
                intent.putExtra("title", getString(R.string.live_scan_code_tutorial));
                // Chooses the Chinese tutorial page only when the language code is exactly "cn";
                // every other locale gets the English page.
                if ("cn".equals(LocaleUtil.getLanguage())) {
                    intent.putExtra("url", "http://support.vendor.example/#/cn/live_scan");
                } else {
                    intent.putExtra("url", "http://support.vendor.example/#/en/live_scan");
                }
                startActivity(intent);
            }
        });

        // 下划线
        tvHotDotTutorial.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvHotDotTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LiveScanCodeActivity.this, SnsWebViewActivity.class);
                intent.putExtra("title", getString(R.string.hotspot_connect_tutorial));
                if ("cn".equals(LocaleUtil.getLanguage())) {
                    intent.putExtra("url", "http://support.vendor.example/#/cn/live_wifi/1");
                } else {
                    intent.putExtra("url", "http://support.vendor.example/#/en/live_wifi/1");
                }
                startActivity(intent);
            }
        });

        // 下划线
        tvBackHome.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvBackHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainActivity without finishing this screen or stopping the countdown.
                Intent intent = new Intent(LiveScanCodeActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Decides how the stream is prepared before its QR code appears. Without network the code is
     * still drawn, but the detail entry stays disabled. YouTube streams get the code at once plus
     * status polling. Other types are first posted to SnsClient, and the code is drawn only if the
     * reply carries a non-empty "result", so a failed post leaves qrBitmap null.
     */
    private void startLiveCreation() {
        if (!NetworkUtil2.isNetworkAvailable(this)) {
            generateQrCode();
            tvGotoDetail.setEnabled(false);
            return;
        }

        // The detail entry stays disabled until a community id arrives in onSuccess below.
        tvGotoDetail.setEnabled(false);

        if (liveInfo.type == LiveInfo.TYPE_YOUTUBE) {
            generateQrCode();
            startStatusPolling();
        }
        else {
            SnsClient.getInstance().uploadMedia(liveInfo.name, liveInfo.type,
                liveInfo.tags, liveInfo.liveId, liveInfo.watchUrl, 1280, 720, 0,
                liveInfo.imageId, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        SnsClient.logSuccess("createLive", statusCode, headers, response);
                        try {
                            if (response != null) {
                                String result = response.optString("result");
                                if (!TextUtils.isEmpty(result)) {
                                    // 提交成功，开放详情页面入口
                                    liveInfo.communityLiveId = result;
                                    tvGotoDetail.setEnabled(true);
                                    tvGotoDetail.setOnClickListener(detailClickListener);
                                    generateQrCode();
                                    return;
                                }
                            }

                            // 提交失败
                            StatisticHelper.reportLiveCreateResult("FAIL_PUBLISH_LIVE");
                            showMessage(R.string.live_create_live_err);
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, error, errorResponse);
                        // Re-serialises the parsed JSON error body so logFailure receives bytes;
                        // it stays null when no body was parsed.
                        byte[] responseBody = errorResponse == null ? null : errorResponse.toString().getBytes();
                        SnsClient.logFailure("createLive", statusCode, headers, responseBody, error);
                        StatisticHelper.reportLiveCreateResult("FAIL_PUBLISH_LIVE");
                        showMessage(R.string.live_create_live_err);
                    }
                });
        }

    }

    /**
     * Deletes the saved image and, only if the file existed, also asks MediaInfoUtil to drop its
     * media entry.
     */
    private void deleteQrFile() {
        File file = new File(qrFilePath);
        if (file.exists()) {
            file.delete();
            MediaInfoUtil.deleteImage(this, qrFilePath);
        }
    }

    /**
     * 生成二维码，并显示和保存
     */
    private void generateQrCode() {
        // Runs off the main thread; all view work is posted back through handler.
        new Thread(new Runnable() {
            @Override
            @Keep public void run() {
                qrBitmap = LiveQrCodeHelper.createQrCode(LiveScanCodeActivity.this,
                    liveInfo, qrSize);

                if (qrBitmap != null) {
                    File tmpFile = new File(qrFilePath);
                    // Clears the old file and its media entry before writing, so scanFile
                    // registers the new image afresh.
                    deleteQrFile();
                    try {
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tmpFile));
                        try {
                            // Writes JPEG at quality 100. The finally block closes the stream even
                            // when compress or flush throws.
                            qrBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            bos.flush();
                        } finally {
                            bos.close();
                        }

                        CameraDownloadManager.scanFile(qrFilePath, null);

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // 显示到界面
                    handler.post(new Runnable() {
                        @Override
                        @Keep public void run() {
                            ivCode.setImageBitmap(qrBitmap);
                            // statistic report
                            StatisticHelper.reportLiveCreateResult("LIVE_CREATE_SUCCESSFUL");
                        }
                    });

                } else {
                    // 二维码生成失败
                    handler.post(new Runnable() {
                        @Override
                        @Keep public void run() {
                            StatisticHelper.reportLiveCreateResult("FAIL_GEN_QR_CODE");
                            showMessage(R.string.live_gen_code_err);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Does nothing when no countdown is active, so the result callbacks, the timeout and onDestroy
     * may each call it.
     */
    public void stopStatusPolling() {
        if (statusSubscription != null && !statusSubscription.isUnsubscribed()) {
            statusSubscription.unsubscribe();
            statusSubscription = null;
        }
    }

    /**
     * Ticks once per second, starting immediately, and delivers each tick on the main thread so
     * the label can be set. Every fifth tick asks YouTubeLiveHelper whether the stream is active.
     * The label shows 60 - time, counting from 60 at tick 0 down to 1 at tick 59.
     */
    public void startStatusPolling() {
        if (TextUtils.isEmpty(youtubeAccount)) {
            return;
        }

        statusSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Long>() {
                @Override
                public void call(Long time) {
                    // 查询
                    if (time % 5 == 0) {
                        if (!youtubeCancelled) {
                            YouTubeLiveHelper.checkStreamActiveAsync(LiveScanCodeActivity.this,
                                youtubeAccount, liveInfo.streamId);
                        }
                    }

                    // At tick 60 the status check above has already been sent once more before
                    // polling stops and the failure text appears.
                    if (time >= 60) {
                        stopStatusPolling();
                        if (!youtubeCancelled) {
                            tvGotoDetail.setText(R.string.live_youtube_failure);
                        }
                    } else {
                        // 更新界面上的时间
                        tvGotoDetail.setText(getString(R.string.live_youtube_query_status, 60 - time));
                    }

                }
            });
    }

    /**
     * Sets the flag before the account check, so even without an account the countdown stops
     * querying and will not show the failure text. With an account, it passes liveId to
     * YouTubeLiveHelper.startBroadcastAsync.
     */
    public void cancelYoutubeLive() {
        youtubeCancelled = true;

        if (TextUtils.isEmpty(youtubeAccount)) {
            return;
        }

        YouTubeLiveHelper.startBroadcastAsync(this, youtubeAccount,
            liveInfo.liveId);
    }

    /**
     * Stops the countdown first so the next tick cannot overwrite the result text.
     */
    public void onYoutubeLiveSuccess() {
        stopStatusPolling();
        tvGotoDetail.setText(R.string.live_youtube_success);
    }

    /**
     * Stops polling before showing the failure, in the same order as the success case.
     */
    public void onYoutubeLiveFailure() {
        stopStatusPolling();
        tvGotoDetail.setText(R.string.live_youtube_failure);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_code);
        // Must be read before startLiveCreation or generateQrCode run, since both read it.
        liveInfo = (LiveInfo)getIntent().getSerializableExtra("LIVE_INFO");
        youtubeAccount = AppPrefs.getInstance().getString("youtube_live_account");

        initViews();

        // Custom streams skip network access and hide the scan-success step, because their QR code
        // is drawn straight away.
        if (liveInfo.type != LiveInfo.TYPE_CUSTORM) {
            startLiveCreation();
        }
        else {
            // 直接生成二维码，跳过网络访问
            generateQrCode();
            tvScanSuccess.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes so no later tick touches views or starts a status check after destruction.
        stopStatusPolling();
    }

    @OnClick(R.id.tvGotoWeibo)
    void onGotoWeiboClick() {
        Bitmap bitmap = qrBitmap;

        try {
            if (bitmap != null) {

                PackageManager packageManager = getPackageManager();
                Intent intent = null;
                // Only Weibo and Facebook map to an app. For other types the intent stays null and
                // is handed to startActivity as is.
                if (liveInfo.type == LiveInfo.TYPE_WEIBO) {
                    intent = packageManager.getLaunchIntentForPackage("com.sina.weibo");
                }
                else if (liveInfo.type == LiveInfo.TYPE_FACEBOOK) {
                    intent = packageManager.getLaunchIntentForPackage("com.facebook.katana");
                }
                startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // 无法启动对应应用时，直接打开观看链接
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(liveInfo.watchUrl)));
        }
    }

    @OnClick(R.id.tvScanSuccess)
    void onSuccessClick() {
        // Does nothing until a code exists. It then reveals the detail entry, which stays disabled
        // unless a community id arrived, and the app-jump button. The button's label changes only
        // for Weibo and Facebook; other types keep the layout's text.
        if (qrBitmap != null) {
            tvScanSuccess.setVisibility(View.GONE);
            tvGotoDetail.setVisibility(View.VISIBLE);
            if (liveInfo.type == LiveInfo.TYPE_WEIBO) {
                tvGotoWeibo.setText(R.string.live_goto_weibo);
            } else if (liveInfo.type == LiveInfo.TYPE_FACEBOOK) {
                tvGotoWeibo.setText(R.string.live_goto_facebook);
            }
            tvGotoWeibo.setVisibility(View.VISIBLE);
        }
    }

}
