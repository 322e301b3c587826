/*
 * Collects the settings for a camera live stream into one LiveInfo, enables the start button once
 * the required parts are present, and then creates the broadcast. The settings are the title, the
 * network the camera should join, the target platform, a thumbnail, the resolution and the rate
 * level. Sub-screens return their choices through onActivityResult codes 1, 2, 3, 105 and 116, and
 * dialogs return theirs through listeners; each result writes into liveInfo before
 * updateOpenButton checks it again. Starting a Weibo or Facebook stream runs a chain of async
 * steps: get an upload slot, shrink the thumbnail on a worker thread, upload it, resolve its URL,
 * create the live on the platform, then fetch its watch info. YouTube and custom URLs skip the
 * thumbnail steps, and each successful path ends in openScanCodeActivity.
 */
package com.dorvania.z13.live;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.activity.SnsWebViewActivity;
import com.dorvania.z13.community.net.SnsClient;
import com.dorvania.z13.util.BitmapLoader;
import com.dorvania.z13.util.LiveStorage;
import com.syvolin.camera.network.NetworkUtil2;
import com.dorvania.z13.util.OrientationUtil;
import com.dorvania.z13.util.StatisticHelper;
import com.dorvania.z13.util.ThumbnailUtil;
import com.dorvania.z13.widget.CustomTitleBar;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.weibo.live.WeiboLiveCreate;
import com.weibo.live.WeiboLiveGetInfo;
import com.xiaomi.xy.sportscamera.R;

import com.priberex.common.http.HttpUploader;
import com.priberex.common.http.UploadCallback;
import com.priberex.common.util.AppPrefs;
import com.priberex.common.util.FileUtil;
import com.priberex.common.util.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveSettingActivity extends BaseActivity {
    public static final String LOG_TAG = LiveSettingActivity.class.getSimpleName();
    @BindView(R.id.titleBar)
    CustomTitleBar titleBar;
    @BindView(R.id.tvLiveTitle)
    TextView tvLiveTitle;
    @BindView(R.id.tvPlatform)
    TextView tvPlatform;
    @BindView(R.id.tvOpenLive)
    TextView tvOpenLive;
    @BindView(R.id.tvRes)
    TextView tvRes;
    @BindView(R.id.tvRate)
    TextView tvRate;
    @BindView(R.id.tvWifiName)
    TextView tvWifiName;
    /**
     * Holds the SSID found by onResume from the phone's current Wi-Fi or hotspot, with surrounding
     * quotes removed. It is used to prefill the network dialogs and to match saved history.
     */
    private String wifiSsid = "";

    /**
     * Set to 0 when wifiSsid came from a Wi-Fi connection and 1 when it came from the hotspot.
     * Saved history entries only match when both their type and their SSID agree with these
     * fields.
     */
    private int wifiType = 0;
    /**
     * Local path of the chosen thumbnail, or null until a picture is set. The Weibo and Facebook
     * paths require it, and compressAndSaveThumb replaces it with the path of the shrunken copy.
     */
    private String thumbPath;
    /**
     * Index read by applyResolution: 0 gives 1080p, 1 (the default) gives 720p and 2 gives 480p.
     */
    private int resolutionIndex = 1;
    /**
     * Index read by applyRate, from 0 for auto (the default) up to 3 for high.
     */
    private int rateIndex = 0;
    @BindView(R.id.ivLiveThumb)
    ImageView ivLiveThumb;
    /**
     * Target file for the crop activity's output. fillCropIntent sets it and request 116 reads it
     * back, so the two must run in that order.
     */
    private Uri cropImageUri;
    @BindView(R.id.tvLiveThumb)
    TextView tvLiveThumb;
    /**
     * The single object that sub-screens and network callbacks fill. It is passed whole as the
     * LIVE_INFO extra to the platform screen and the scan screen.
     */
    private LiveInfo liveInfo = new LiveInfo();
    /**
     * Built in createWeiboLive and reused by fetchWeiboLiveInfo, so the info fetch must follow
     * creation.
     */
    private Oauth2AccessToken weiboToken;

    private WeiboLiveCreate weiboLiveCreator;
    private WeiboLiveGetInfo weiboLiveInfoFetcher;

    /**
     * True after the user explicitly picks a network. While it is true, onResume skips
     * auto-detection so the user's choice is not overwritten.
     */
    private boolean wifiSelected = false;
    @BindView(R.id.llAdvance)
    LinearLayout llAdvance;
    @BindView(R.id.ivUpdown)
    ImageView ivUpdown;
    /**
     * Tracks whether the advanced section is shown, for the header toggle; the section starts
     * hidden.
     */
    private boolean advanceHidden = true;
    /**
     * Non-null only while the inline network dialog is open. onResume uses it to push a newly
     * detected SSID into the open dialog.
     */
    private LiveWifiSettingDialog wifiSettingDialog;

    /**
     * Fills the extras the system crop action reads: a 9:5 box, output sized to the screen width,
     * and the result written to live.jpeg in the live folder instead of being returned as data.
     * For example, a screen 1080 px wide gives outputY 1080*5/9 = 600. The integer division
     * truncates, so a width of 1000 gives 555.
     */
    private void fillCropIntent(Intent intent) {
        int screenWidth = OrientationUtil.getScreenWidth(this);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 9);
        intent.putExtra("aspectY", 5);
        intent.putExtra("outputX", screenWidth);
        intent.putExtra("outputY", screenWidth * 5/9);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", false);
        // Keeping the URI in the field lets onActivityResult find the cropped file. Because
        // return-data is false, no bitmap comes back in the result intent.
        cropImageUri = Uri.fromFile(new File(LiveStorage.getLiveDir(getApplicationContext()),
                "live.jpeg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                cropImageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    }

    /**
     * Fallback used when cropping can't start. It decodes the picked image toward screen width by
     * the 9:5 height, shows it, and saves a copy through LiveStorage so thumbPath points at that
     * saved file. If decoding returns null, nothing changes. If saving fails, the preview still
     * shows but thumbPath keeps its old value. Any exception is printed and swallowed.
     */
    private void setThumbFromUri(Uri uri) {
        try {
            int screenWidth = OrientationUtil.getScreenWidth(this);
            int screenHeight = screenWidth * 5/9;
            Bitmap bitmap = BitmapLoader.decodeSampledBitmap(FileUtil.getPathFromUri(this, uri), screenWidth, screenHeight, false);
            if (bitmap != null) {
                ivLiveThumb.setImageBitmap(bitmap);
                tvLiveThumb.setText(R.string.live_thumb_set);
                File file = LiveStorage.saveLiveBitmap(getApplicationContext(), bitmap);
                if (file != null) {
                    cropImageUri = Uri.fromFile(file);
                    thumbPath = file.getAbsolutePath();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets a row to the "required" text, with an icon on its left and 4 dp of padding. Used at
     * start-up and when a stored network choice is dropped. A row loses the mark again when its
     * real value is set and its drawables are removed.
     */
    private void markFieldRequired(TextView textView) {
        textView.setText(R.string.setting_value_require);
        textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_require),
                null, null, null);
        textView.setCompoundDrawablePadding(OrientationUtil.dpToPx(this, 4.0F));
    }

    /**
     * Asks an external app to crop the picked image, with request code 116. If no app handles the
     * crop action, startActivityForResult throws, and the picked image is used uncropped through
     * setThumbFromUri.
     */
    private void startCrop(Uri uri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            fillCropIntent(intent);
            startActivityForResult(intent, 116);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("debug", "e.getMessage() = " + e.getMessage());
            setThumbFromUri(uri);
        }
    }

    /**
     * Decodes the whole stream from the content resolver and returns null if the file can't be
     * opened or decoded. Try-with-resources closes the stream in every case.
     */
    private Bitmap decodeBitmapFromUri(Uri uri) {
        Bitmap bitmap = null;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Shows the inline network dialog, used when no saved history exists. The detected SSID is
     * prefilled only when the chosen type matches the detected one. For example, a detected
     * hotspot name is not offered when type 0 is chosen.
     */
    private void showWifiSettingDialog(int wifiType) {
        Bundle bundle = new Bundle();
        bundle.putInt("WIFI_TYPE", wifiType);
        if (wifiType ==  this.wifiType) {
            bundle.putString("wifi_ssid", wifiSsid);
        }
        bundle.putBoolean("IS_CREATE", true);
        wifiSettingDialog = (LiveWifiSettingDialog) Fragment.instantiate(this, LiveWifiSettingDialog.class.getName(), bundle);
        // On save, copies the network into liveInfo, sets wifiSelected so onResume stops
        // auto-detecting, and checks the start button again.
        wifiSettingDialog.setSaveListener(new LiveWifiSettingDialog.SaveListener() {
            @Override
            public void onSaved(LiveWifiSettingActivity.WifiInfo info) {
                liveInfo.ssid = info.ssid;
                liveInfo.pwd = info.password;
                LiveSettingActivity.this.wifiType = info.wifiType;
                tvWifiName.setText(liveInfo.ssid);
                tvWifiName.setCompoundDrawables(null, null, null, null);
                wifiSelected = true;
                updateOpenButton();
            }
        });
        // Clearing the field on dismiss stops onResume from calling fillSsid on a dialog that is
        // gone.
        wifiSettingDialog.setDismissListener(new LiveWifiSettingDialog.DismissListener() {
            @Override
            public void onDismiss() {
                wifiSettingDialog = null;
            }
        });
        wifiSettingDialog.showSafely(this);
    }

    /**
     * Second Facebook step: asks the Graph API for the live video's permalink. An empty body, a
     * missing permalink or unparsable JSON shows an error and hides the loading view. Otherwise
     * the watch URL and id are stored and the scan screen opens.
     */
    private void fetchFacebookLiveInfo(String id) {
        Bundle params = new Bundle();
        params.putString("fields", "live_views,total_views,permalink_url");
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                id,
                params,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        Logger.d(response.getRawResponse());
                        String result = response.getRawResponse();
                        if (TextUtils.isEmpty(result)) {
                            showToast(R.string.live_get_facebook_watchurl_err);
                            hideLoading();
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String permalink = jsonObject.optString("permalink_url");
                                if (TextUtils.isEmpty(permalink)) {
                                    showToast(R.string.live_get_facebook_watchurl_err);
                                    hideLoading();
                                    return;
                                }
                                // The permalink field is a path relative to the site, so the
                                // site's host is prefixed to form a full watch URL.
                                liveInfo.watchUrl = "https://www.facebook.com" + permalink;
                                liveInfo.liveId = jsonObject.optString("id");
                                openScanCodeActivity();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showToast(R.string.live_get_facebook_watchurl_err);
                                hideLoading();
                            }
                        }
                    }
                }
        );
        request.executeAsync();
    }

    /**
     * Sets up the title bar, disables the start button, marks the three required rows and restores
     * the last used platform. Weibo and Facebook are restored only if a stored token exists and
     * expires more than 24*3600*1000 = 86,400,000 ms (one day) from now. An expiry string that
     * Long.parseLong can't read throws NumberFormatException, which leaves the platform unset. A
     * custom platform is restored only when a saved URL exists.
     */
    private void initView() {
        titleBar.setRightBackground(R.drawable.icon_help);
        titleBar.setTitleClickListener(new CustomTitleBar.CustomTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onRightClick() {
                Intent anIntent = new Intent(LiveSettingActivity.this, SnsWebViewActivity.class);
                anIntent.putExtra("title", getString(R.string.help));
                anIntent.putExtra("url", "http://help.example/#/live");
                startActivity(anIntent);
            }

            @Override
            public void onMiddleClick() {

            }
        });

        // Stays disabled until updateOpenButton finds all the required values.
        tvOpenLive.setEnabled(false);
        markFieldRequired(tvLiveTitle);
        markFieldRequired(tvWifiName);
        markFieldRequired(tvPlatform);

        int lastPlatform = AppPrefs.getInstance().getInt("last_live_platform");
        if (lastPlatform == LiveInfo.TYPE_WEIBO) {
            try {
                String token = AppPrefs.getInstance().getString("WEIBO_TOKEN");
                long expireTime = Long.parseLong(AppPrefs.getInstance().getString("WEIBO_TOKEN_EXPIRE_TIME"));
                if (!TextUtils.isEmpty(token) && expireTime > System.currentTimeMillis() + 24 * 3600 * 1000) {
                    liveInfo.type = LiveInfo.TYPE_WEIBO;
                    refreshPlatformView();
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (lastPlatform == LiveInfo.TYPE_FACEBOOK) {
            try {
                String token = AppPrefs.getInstance().getString("FACEBOOK_TOKEN");
                long expireTime = Long.parseLong(AppPrefs.getInstance().getString("FACEBOOK_TOKEN_EXPIRE_TIME"));
                if (!TextUtils.isEmpty(token) && expireTime > System.currentTimeMillis() + 24 * 3600 * 1000) {
                    liveInfo.type = LiveInfo.TYPE_FACEBOOK;
                    refreshPlatformView();
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (lastPlatform == LiveInfo.TYPE_CUSTORM) {
            String custom_url = AppPrefs.getInstance().getString("custom_live_url");
            if (!TextUtils.isEmpty(custom_url)) {
                liveInfo.type = LiveInfo.TYPE_CUSTORM;
                liveInfo.customLiveUrl = custom_url;
                refreshPlatformView();
            }
        }
    }

    /**
     * Reads the connected Wi-Fi's SSID and strips the surrounding double quotes Android adds, so a
     * quoted Home becomes Home. The last character is deleted before the first so that the earlier
     * index is still valid. Sets wifiType to 0. Does nothing when Wi-Fi is not connected or the
     * SSID is empty.
     */
    private void loadCurrentWifi() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        if (NetworkUtil2.isWifiConnected(this)) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (!TextUtils.isEmpty(wifiInfo.getSSID())) {
                StringBuilder ssidBuilder = new StringBuilder(wifiInfo.getSSID());
                if (wifiInfo.getSSID().startsWith("\"") && wifiInfo.getSSID().endsWith("\"")) {
                    wifiSsid = ssidBuilder.deleteCharAt(wifiInfo.getSSID().length() - 1).deleteCharAt(0).toString();
                } else {
                    wifiSsid = ssidBuilder.toString();
                }
                wifiType = 0;
            }
        }
    }

    /**
     * Applies the same quote stripping to the phone's own hotspot name and sets wifiType to 1.
     * Because onResume calls this after loadCurrentWifi, an active hotspot overrides a detected
     * Wi-Fi network.
     */
    private void loadCellularSsid() {
        if (NetworkUtil2.isHotspotEnabled(this)) {
            String apSsid = NetworkUtil2.getHotspotSsid(this);
            if (!TextUtils.isEmpty(apSsid)) {
                StringBuilder builder = new StringBuilder(apSsid);
                if (apSsid.startsWith("\"") && apSsid.endsWith("\"")) {
                    wifiSsid = builder.deleteCharAt(apSsid.length() - 1).deleteCharAt(0).toString();
                } else {
                    wifiSsid = builder.toString();
                }
                wifiType = 1;
            }
        }
    }

    /**
     * Shows the chosen platform's label and icon. Any other type, including unset, keeps the
     * required text and icon.
     */
    private void refreshPlatformView() {
        int resId = R.string.setting_value_require;
        int icon = R.drawable.icon_require;
        switch (liveInfo.type) {
            case LiveInfo.TYPE_WEIBO:
                resId = R.string.live_platform_weibo;
                icon = R.drawable.icon_live_sina;
                break;
            case LiveInfo.TYPE_FACEBOOK:
                resId = R.string.live_platform_facebook;
                icon = R.drawable.icon_live_facebook;
                break;
            case LiveInfo.TYPE_YOUTUBE:
                resId = R.string.live_platform_youtube;
                icon = R.drawable.icon_live_youtube;
                break;
            case LiveInfo.TYPE_CUSTORM:
                resId = R.string.faq_others;
                icon = R.drawable.icon_live_customer;
                break;
            default:
                break;
        }
        tvPlatform.setText(resId);
        tvPlatform.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(icon), null, null, null);
    }

    /**
     * Maps resolutionIndex to the label, the reported statistic and the size sent to the platform.
     * For example, the default index 1 gives 720p at 1280x720. An index outside 0 to 2 leaves the
     * label and liveInfo untouched.
     */
    private void applyResolution() {
        switch (resolutionIndex) {
            case 0:
                tvRes.setText(R.string.live_wifi_resolution_fhd);
                StatisticHelper.reportLiveResolution("FHD");
                liveInfo.resolution = "1080p";
                liveInfo.width = 1920;
                liveInfo.height = 1080;
                break;
            case 1:
                tvRes.setText(R.string.live_wifi_resolution_high);
                StatisticHelper.reportLiveResolution("HD");
                liveInfo.resolution = "720p";
                liveInfo.width = 1280;
                liveInfo.height = 720;
                break;
            case 2:
                tvRes.setText(R.string.live_wifi_resolution_normal);
                StatisticHelper.reportLiveResolution("SD");
                liveInfo.resolution = "480p";
                liveInfo.width = 800;
                liveInfo.height = 480;
                break;
        }

    }

    /**
     * First step of the Weibo and Facebook thumbnail chain: passes "2" to getMediaTypeList to get
     * an upload target. A usable result stores the upload URL and its id, then starts
     * compressAndSaveThumb. Otherwise the failure is reported, a toast is shown and loading is
     * hidden.
     */
    private void requestUploadUrl() {
        SnsClient.getInstance().getMediaTypeList(String.valueOf(2), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                SnsClient.logSuccess("getUploadUrl", statusCode, headers, response);
                try {
                    if (response != null) {
                        // getJSONObject throws when "result" is missing, and getString throws for
                        // missing fields. Those cases land in the catch, which handles them the
                        // same way.
                        JSONObject result = response.getJSONObject("result");
                        if (result != null) {
                            liveInfo.uploadImageUrl = result.getString("media_url");
                            liveInfo.imageId = result.getString("url_id");
                            // A successful response returns here; any other response reports
                            // the failure below.
                            compressAndSaveThumb();
                            return;
                        }
                    }
                    StatisticHelper.reportLiveCreateResult("FAIL_GET_UPLOAD_URL");
                    showToast(R.string.live_get_thumb_url_err);
                    hideLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                    StatisticHelper.reportLiveCreateResult("FAIL_GET_UPLOAD_URL");
                    showToast(R.string.live_get_thumb_url_err);
                    hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                byte[] responseString = errorResponse == null ? null : errorResponse.toString().getBytes();
                SnsClient.logFailure("getUploadUrl", statusCode, headers, responseString, throwable);
                hideLoading();
                StatisticHelper.reportLiveCreateResult("FAIL_GET_UPLOAD_URL");
                showToast(R.string.live_get_thumb_url_err);
            }
        });
    }

    /**
     * Runs on a new thread because decoding and compressing the full picture is slow. The decoded
     * image is scaled by ThumbnailUtil.scaleBitmap with 1200 and written as a quality-100 JPEG to
     * a cache file named after the current time in milliseconds; thumbPath then points at that
     * copy. If writing fails, thumbPath keeps the original file, which is uploaded instead. Both
     * bitmaps are recycled before control returns to the UI thread.
     */
    private void compressAndSaveThumb() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapFactory.decodeFile(thumbPath);
                // An unreadable file ends the chain here. The toast and hideLoading go through
                // runOnUiThread because this code runs on the worker thread.
                if (bitmap == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(R.string.live_upload_thumb_err);
                            hideLoading();
                        }
                    });
                    return;
                }
                Bitmap thumbnail = ThumbnailUtil.scaleBitmap(bitmap, 1200);
                try {
                    String path = FileUtil.getCacheDir(CameraApplication.sInstance.getAppContext()).getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
                    BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(path));
                    try {
                        thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        stream.flush();
                    } finally {
                        stream.close();
                    }
                    thumbPath = path;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                if (!thumbnail.isRecycled()) {
                    thumbnail.recycle();
                }
                // The upload and its callbacks start back on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadThumb();
                    }
                });
            }
        }).start();
    }

    /**
     * Sends the thumbnail file to the upload URL obtained by requestUploadUrl. Success moves on to
     * requestImageUrl, and failure ends the chain with a report and a toast. Progress updates are
     * ignored.
     */
    private void uploadThumb() {
        File file = new File(thumbPath);
        Logger.d("UPLOAD MEDIA SIZE : mediaSize = " + file.length());
        HttpUploader.getInstance().upload(liveInfo.uploadImageUrl, file, new UploadCallback<String>() {
            @Override
            public void onUploadSuccess(String result) {
                requestImageUrl();
            }

            @Override
            public void onUploadProgress(long bytesWritten, long totalSize, boolean done) {
            }

            @Override
            public void onUploadFailed(String error) {
                hideLoading();
                StatisticHelper.reportLiveCreateResult("FAIL_UPLOAD_IMAGE");
                showToast(R.string.live_upload_thumb_err);
            }
        });
    }

    /**
     * Resolves the uploaded image's id to a URL. A non-empty "result" string is stored as
     * liveInfo.imageUrl and platform creation begins. An empty or missing value, or a failed
     * request, ends the chain with a report.
     */
    private void requestImageUrl() {
        SnsClient.getInstance().getUrlById(liveInfo.imageId, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                SnsClient.logSuccess("getImageurl", statusCode, headers, response);

                if (response != null) {
                    String url = response.optString("result");
                    if (!TextUtils.isEmpty(url)) {
                        liveInfo.imageUrl = url;
                        createLiveByPlatform();
                        return;
                    }
                }
                StatisticHelper.reportLiveCreateResult("FAIL_GET_IMAGE_URL");
                showToast(R.string.live_get_thumb_err);
                hideLoading();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                byte[] responseString = errorResponse == null ? null : errorResponse.toString().getBytes();
                SnsClient.logFailure("getImageurl", statusCode, headers, responseString, throwable);
                hideLoading();
                StatisticHelper.reportLiveCreateResult("FAIL_GET_IMAGE_URL");
                showToast(R.string.live_get_thumb_err);
            }
        });
    }

    /**
     * Any type other than Weibo, Facebook or YouTube, including unset, is treated as a custom
     * stream URL.
     */
    private void createLiveByPlatform() {
        if (liveInfo.type == LiveInfo.TYPE_WEIBO) {
            createWeiboLive();
        } else if (liveInfo.type == LiveInfo.TYPE_FACEBOOK) {
            createFacebookLive();
        } else if (liveInfo.type == LiveInfo.TYPE_YOUTUBE) {
            createYouTubeLive();
        } else {
            createCustomLive();
        }
    }

    /**
     * Builds the summary from a fixed mention, the default summary text and the title. It then
     * creates the live with the stored token, the chosen size and the uploaded image URL. A
     * response with error_code "20014" gets its own error toast, and an empty push URL or bad JSON
     * gets the generic failure. Otherwise the push URL is kept and fetchWeiboLiveInfo receives the
     * new id.
     */
    private void createWeiboLive() {
        liveInfo.summary = "@ExampleCam " + getResources().getString(R.string.live_summary_default) + liveInfo.name;
        String token = AppPrefs.getInstance().getString("WEIBO_TOKEN");
        String expiresTime = AppPrefs.getInstance().getString("WEIBO_TOKEN_EXPIRE_TIME");
        // The token is kept in a field because fetchWeiboLiveInfo builds its request from it.
        weiboToken = new Oauth2AccessToken(token, expiresTime);
        weiboLiveCreator = new WeiboLiveCreate(getApplicationContext(), "WEIBO_APP_KEY_PLACEHOLDER", weiboToken);
        weiboLiveCreator.setAc(LiveSettingActivity.this);
        weiboLiveCreator.setTitle(liveInfo.name);
        weiboLiveCreator.setHeight(String.valueOf(liveInfo.height));
        weiboLiveCreator.setWidth(String.valueOf(liveInfo.width));
        weiboLiveCreator.setSummary(liveInfo.summary);
        weiboLiveCreator.setImage(liveInfo.imageUrl);

        weiboLiveCreator.createLive(new RequestListener() {
            @Override
            public void onComplete(String response) {
                Logger.d(LOG_TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    final String mLiveId = jsonObject.optString("id");
                    String rtmpurl = jsonObject.optString("url");
                    String errorCode = jsonObject.optString("error_code");
                    if ("20014".equals(errorCode)) {
                        hideLoading();
                        StatisticHelper.reportLiveCreateResult("FAIL_CREATE_WEIBO_LIVE");
                        showToast(getString(R.string.live_create_weibo_live_err));
                    }else {
                        liveInfo.rtmpurl = rtmpurl;
                        if (TextUtils.isEmpty(rtmpurl)) {
                            hideLoading();
                            StatisticHelper.reportLiveCreateResult("FAIL_CREATE_WEIBO_LIVE");
                            showToast(getString(R.string.live_create_weibo_live_fail));
                        }else{
                            fetchWeiboLiveInfo(mLiveId);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideLoading();
                    StatisticHelper.reportLiveCreateResult("FAIL_CREATE_WEIBO_LIVE");
                    showToast(getString(R.string.live_create_weibo_live_fail));
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
                Logger.d(LOG_TAG, e.getMessage());
                hideLoading();
                StatisticHelper.reportLiveCreateResult("FAIL_CREATE_WEIBO_LIVE");
                showToast(getString(R.string.live_create_weibo_live_err));
            }
        });
    }

    /**
     * Creates a live video on the "/me" edge through the Graph API, with privacy set to everyone
     * and the title and summary already held in liveInfo. A null body or bad JSON shows an error.
     * Otherwise the stream URL is kept and fetchFacebookLiveInfo receives the new id. A missing
     * stream_url becomes an empty string, because optString returns "" for absent keys.
     */
    private void createFacebookLive() {
        Bundle params = new Bundle();
        params.putString("description", liveInfo.summary);
        params.putString("privacy", "{'value':'EVERYONE'}");
        params.putString("title", liveInfo.name);
        /* make the API call */
        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/live_videos",
                params,
                HttpMethod.POST,
                new GraphRequest.Callback() {
                    /* handle the result */
                    @Override
                    public void onCompleted(GraphResponse response) {
                        Logger.d(response.getRawResponse());
                        String result = response.getRawResponse();
                        if (result == null) {
                            showToast(R.string.live_create_facebook_live_err);
                            hideLoading();
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String liveid = jsonObject.optString("id");
                                liveInfo.rtmpurl = jsonObject.optString("stream_url");
                                fetchFacebookLiveInfo(liveid);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showToast(R.string.live_create_facebook_live_err);
                                hideLoading();
                            }
                        }
                    }
                }
        ).executeAsync();
    }

    /**
     * Makes no server call: the saved custom URL becomes the push URL and the scan screen opens at
     * once.
     */
    private void createCustomLive() {
        liveInfo.rtmpurl = liveInfo.customLiveUrl;
        liveInfo.type = LiveInfo.TYPE_CUSTORM;
        openScanCodeActivity();
    }

    /**
     * Hides the loading view shown since the start click, then hands the filled liveInfo to
     * LiveScanCodeActivity.
     */
    private void openScanCodeActivity() {
        hideLoading();
        Intent intent = new Intent();
        intent.putExtra("LIVE_INFO", liveInfo);
        intent.setClass(this, LiveScanCodeActivity.class);
        startActivity(intent);
    }

    /**
     * Shows the base class's progress view with an empty message. Failure branches in the creation
     * chains call hideLoading to dismiss it.
     */
    private void showLoading() {
        showProgressMessage("");
    }

    private void hideLoading() {
        dismissProgress();
    }

    /**
     * Maps rateIndex to the label, the statistic and the rate string sent on, from "0" for auto up
     * to "3" for high. An index outside 0 to 3 changes nothing.
     */
    private void applyRate() {
        switch (rateIndex) {
            case 0:
                tvRate.setText(R.string.live_rate_auto);
                StatisticHelper.reportLiveRate("Auto");
                liveInfo.rate = "0";
                break;
            case 1:
                tvRate.setText(R.string.live_rate_low);
                StatisticHelper.reportLiveRate("Low");
                liveInfo.rate = "1";
                break;
            case 2:
                tvRate.setText(R.string.live_rate_middle);
                StatisticHelper.reportLiveRate("Middle");
                liveInfo.rate = "2";
                break;
            case 3:
                tvRate.setText(R.string.live_rate_high);
                StatisticHelper.reportLiveRate("High");
                liveInfo.rate = "3";
                break;
        }
    }

    /**
     * Starts YouTube creation through YouTubeLiveHelper, passing this activity, the saved account
     * name, the title, the default summary and the resolution label. With no saved account,
     * nothing starts and no error is shown.
     */
    private void createYouTubeLive() {
        String youtubeAccount = AppPrefs.getInstance().getString("youtube_live_account");
        Logger.d("createYouTubeLive", youtubeAccount);
        if (!TextUtils.isEmpty(youtubeAccount)) {
            showProgress2();
            liveInfo.summary = getResources().getString(R.string.live_summary_default);
            YouTubeLiveHelper.createLiveEventAsync(this, youtubeAccount, liveInfo.name, liveInfo.summary, liveInfo.resolution);
        }
    }

    /**
     * Copies the broadcast id, the bound stream id, the push URL and the watch URL into liveInfo,
     * then opens the scan screen.
     */
    public void onLiveCreated(LiveBroadcastInfo broadcastInfo) {
        liveInfo.liveId = broadcastInfo.getBroadcastId();
        liveInfo.streamId = broadcastInfo.getBoundStreamId2();
        liveInfo.rtmpurl = broadcastInfo.getRtmpUrl();
        liveInfo.watchUrl = broadcastInfo.getWatchUrl();
        openScanCodeActivity();
    }

    /**
     * Shows the text from getStreamUrl as a toast. When that text starts with "403 Forbidden", the
     * code removes "403 Forbidden\n", parses the rest as JSON and shows its "message" field. For
     * example, 403 Forbidden, a newline, then {"message":"quota"} shows quota. JSON that can't be
     * parsed shows nothing, and a null value shows a generic error.
     */
    public void onLiveCreateFailed(LiveBroadcastInfo broadcastInfo) {
        if (broadcastInfo.getStreamUrl() != null) {
            String info = broadcastInfo.getStreamUrl();
            if (info.startsWith("403 Forbidden")) {
                try {
                    JSONObject value = new JSONObject(info.replace("403 Forbidden\n", ""));
                    showToast(value.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                showToast(broadcastInfo.getStreamUrl());
            }
        } else {
            showToast(R.string.live_create_live_err);
        }
    }

    /**
     * Looks up the created Weibo live by id, using the stored token, to get its watch URL, then
     * opens the scan screen. Fields missing from the JSON become empty strings rather than
     * failures. Only bad JSON or a Weibo exception ends the chain with the watch-URL failure
     * report.
     */
    void fetchWeiboLiveInfo(String liveId) {
        weiboLiveInfoFetcher = new WeiboLiveGetInfo(getApplicationContext(), "WEIBO_APP_KEY_PLACEHOLDER", weiboToken);
        weiboLiveInfoFetcher.setId(liveId);
        weiboLiveInfoFetcher.getInfoLive(new RequestListener() {
            @Override
            public void onComplete(String response) {
                Logger.d(LOG_TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    liveInfo.watchUrl = jsonObject.optString("url");
                    liveInfo.liveId = jsonObject.optString("id");
                    openScanCodeActivity();
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideLoading();
                    StatisticHelper.reportLiveCreateResult("FAIL_GET_WEIBO_WATCH_URL");
                    showToast(getString(R.string.live_create_weibo_live_fail));
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
                Logger.d(LOG_TAG, e.getMessage());
                hideLoading();
                StatisticHelper.reportLiveCreateResult("FAIL_GET_WEIBO_WATCH_URL");
                showToast(getString(R.string.live_create_weibo_live_fail));
            }
        });
    }

    /**
     * Enables start only when there is a title, a network SSID and a platform type above 0, plus a
     * thumbnail for the platforms that need one. Custom and YouTube pass without a thumbnail. For
     * example, YouTube with a title and SSID but no picture is enabled, while Weibo in the same
     * state is not.
     */
    public void updateOpenButton() {
        if (!TextUtils.isEmpty(liveInfo.name) && !TextUtils.isEmpty(liveInfo.ssid) && liveInfo.type > 0
                && ((liveInfo.type != LiveInfo.TYPE_CUSTORM && thumbPath != null) || liveInfo.type == LiveInfo.TYPE_CUSTORM || liveInfo.type == LiveInfo.TYPE_YOUTUBE)) {
            tvOpenLive.setEnabled(true);
        } else {
            tvOpenLive.setEnabled(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && data != null) {
                // A network chosen on the list screen; when the wifi_type extra is missing, the
                // type defaults to 1.
                liveInfo.ssid = data.getStringExtra("wifi_ssid");
                liveInfo.pwd = data.getStringExtra("wifi_password");
                wifiType = data.getIntExtra("wifi_type", 1);
                tvWifiName.setText(liveInfo.ssid);
                tvWifiName.setCompoundDrawables(null, null, null, null);
                wifiSelected = true;
            } else {
                // On cancel, the current SSID is kept only if it still appears in the saved
                // history, checked as a substring of the raw JSON. Otherwise the row goes back to
                // required. wifiSelected becomes false so onResume detects the network again.
                String wifiHistory = AppPrefs.getInstance().getString("WIFI_HISTORY");
                if (liveInfo.ssid != null && !wifiHistory.contains(liveInfo.ssid)) {
                    liveInfo.ssid = null;
                    liveInfo.pwd = null;
                    markFieldRequired(tvWifiName);
                }
                wifiSelected = false;
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK && data != null) {
                liveInfo.name = data.getStringExtra("live_heading");
                tvLiveTitle.setText(liveInfo.name);
                tvLiveTitle.setCompoundDrawables(null, null, null, null);
            }
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK && data != null) {
                // Only the custom URL and the type are taken from the returned LiveInfo; the rest
                // of liveInfo stays as set in this activity.
                LiveInfo info = (LiveInfo) data.getSerializableExtra("LIVE_INFO");
                liveInfo.customLiveUrl = info.customLiveUrl;
                liveInfo.type = info.type;
                refreshPlatformView();
            }
        } else if (requestCode == 105) {
            if (resultCode == RESULT_OK && data != null) {
                Uri uri = data.getData();
                // A picked image goes straight on to cropping.
                startCrop(uri);
            }
        } else if (requestCode == 116) {
            if (resultCode == RESULT_OK) {
                // The crop app wrote its output to cropImageUri, so the image is read from that
                // file rather than from data.
                Bitmap bitmap = decodeBitmapFromUri(cropImageUri);
                ivLiveThumb.setImageBitmap(bitmap);
                tvLiveThumb.setText(R.string.live_thumb_set);
                thumbPath = FileUtil.getPathFromUri(this, cropImageUri);
            }
        }
        updateOpenButton();
    }

    @OnClick(R.id.llAdvanceHeader)
    void onAdvanceHeaderClick() {
        if (advanceHidden) {
            llAdvance.setVisibility(View.VISIBLE);
            ivUpdown.setImageResource(R.drawable.setting_arrow_up);
            advanceHidden = false;
        } else {
            llAdvance.setVisibility(View.GONE);
            ivUpdown.setImageResource(R.drawable.setting_arrow_down);
            advanceHidden = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_setting);

        initView();
    }

    @OnClick(R.id.tvOpenLive)
    void onLiveOpenClick() {
        if (!isLoggedIn() && liveInfo.type != LiveInfo.TYPE_CUSTORM) {
            startLogin();
        } else if (NetworkUtil2.isNetworkAvailable(CameraApplication.sInstance.getAppContext())) {
            if (TextUtils.isEmpty(thumbPath) && liveInfo.type != LiveInfo.TYPE_CUSTORM && liveInfo.type != LiveInfo.TYPE_YOUTUBE) {
                showToast(R.string.live_select_pic_err);
                return;
            }
            showLoading();
            if (liveInfo.type == LiveInfo.TYPE_WEIBO || liveInfo.type == LiveInfo.TYPE_FACEBOOK) {
                requestUploadUrl();
            } else {
                createLiveByPlatform();
            }
        }
    }

    @OnClick(R.id.llLiveTitle)
    void onLiveTitleClick() {
        // Opens the title editor with the current title; the result comes back as request 2.
        Intent anIntent = new Intent(this, LiveHeadingActivity.class);
        anIntent.putExtra("live_heading", liveInfo.name);
        startActivityForResult(anIntent, 2);
    }

    @OnClick(R.id.llLivePlatform)
    void onPlatformClick() {
        // Passes the whole liveInfo to the platform screen; a LiveInfo comes back as request 3.
        Intent anIntent = new Intent(this, LivePlatformActivity.class);
        anIntent.putExtra("LIVE_INFO", liveInfo);
        startActivityForResult(anIntent, 3);
    }

    @OnClick(R.id.llRate)
    void onRateClick() {
        Bundle args = new Bundle();
        args.putInt("SELECT_INDEX", rateIndex);
        args.putString("TITLE", getResources().getString(R.string.live_rate));
        args.putStringArray("ITEM_LIST", new String[]{getResources().getString(R.string.live_rate_auto),
                getResources().getString(R.string.live_rate_low),
                getResources().getString(R.string.live_rate_middle),
                getResources().getString(R.string.live_rate_high)
        });
        ChooseResolutionDialog dialog = (ChooseResolutionDialog) Fragment.instantiate(this,
                ChooseResolutionDialog.class.getName(), args);
        dialog.setItemSelectListener(new ChooseResolutionDialog.ItemSelectListener() {
            @Override
            public void onSelect(int index) {
                rateIndex = index;
                applyRate();
            }
        });
        dialog.showSafely(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!wifiSelected) {
            loadCurrentWifi();
            loadCellularSsid();
            String wifiHistory = AppPrefs.getInstance().getString("WIFI_HISTORY");
            if (!TextUtils.isEmpty(wifiHistory)) {
                try {
                    // History is a JSON array of WifiInfo kept in preferences. A parse error, or
                    // an entry whose ssid is null, is caught and the history is skipped.
                    List<LiveWifiSettingActivity.WifiInfo> historyList = JSON.parseArray(wifiHistory, LiveWifiSettingActivity.WifiInfo.class);
                    if (liveInfo.ssid == null) {
                        for (LiveWifiSettingActivity.WifiInfo info : historyList) {
                            if (info.wifiType == wifiType && info.ssid.equals(wifiSsid)) {
                                liveInfo.ssid = info.ssid;
                                liveInfo.pwd = info.password;
                                tvWifiName.setText(liveInfo.ssid);
                                tvWifiName.setCompoundDrawables(null, null, null, null);
                                break;
                            }
                        }
                    } else {
                        for (LiveWifiSettingActivity.WifiInfo info : historyList) {
                            if (info.ssid.equals(liveInfo.ssid)) {
                                wifiType = info.wifiType;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (wifiSettingDialog != null) {
                wifiSettingDialog.fillSsid(wifiSsid, this.wifiType);
            }
        }
        applyResolution();
        applyRate();
    }

    @OnClick(R.id.llLiveThumb)
    void onSetThumbClick() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 105);
    }

    @OnClick(R.id.llResolution)
    void onSwitchResolutionClick() {
        Bundle args = new Bundle();
        args.putInt("SELECT_INDEX", resolutionIndex);
        args.putString("TITLE", getResources().getString(R.string.live_wifi_switch_resolution));
        args.putStringArray("ITEM_LIST", new String[]{getResources().getString(R.string.live_wifi_resolution_fhd),
                getResources().getString(R.string.live_wifi_resolution_high),
                getResources().getString(R.string.live_wifi_resolution_normal)
        });
        ChooseResolutionDialog dialog = (ChooseResolutionDialog) Fragment.instantiate(this,
                ChooseResolutionDialog.class.getName(), args);
        dialog.setItemSelectListener(new ChooseResolutionDialog.ItemSelectListener() {
            @Override
            public void onSelect(int index) {
                resolutionIndex = index;
                applyResolution();
            }
        });
        dialog.showSafely(this);
    }

    @OnClick(R.id.llWifiInfo)
    void onWifiInfoClick() {
        String wifiHistory = AppPrefs.getInstance().getString("WIFI_HISTORY");
        if (wifiHistory.contains("ssid")) {
            Intent anIntent = new Intent(this, LiveWifiSettingActivity.class);
            anIntent.putExtra("wifi_id", liveInfo.ssid == null ? wifiSsid : liveInfo.ssid);
            anIntent.putExtra("wifi_type", wifiType);
            startActivityForResult(anIntent, 1);
        } else {
            LiveWifiTypeDialog dialog = (LiveWifiTypeDialog) Fragment.instantiate(this, LiveWifiTypeDialog.class.getName(), null);
            dialog.setWifiTypeListener(new LiveWifiTypeDialog.WifiTypeListener() {
                @Override
                public void onWifiTypeSelected(int type) {
                    showWifiSettingDialog(type);
                }
            });
            dialog.showSafely(this);
        }
    }
}
