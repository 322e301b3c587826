/*
 * Collects the settings for a live stream (target platform, a 16:9 cover picture and a title with
 * hashtags), then runs a chain of asynchronous requests that ends by handing the filled LiveInfo
 * to LiveScanCodeActivity. Choosing a platform, picture, custom URL or tags starts a child
 * activity, and its result comes back through onActivityResult under its own request code to
 * update the shared fields accessToken, imagePath, customUrl and the tag lists. Pressing Next
 * starts the chain. For types below 100 it gets an upload URL, compresses and uploads the picture,
 * resolves the picture's URL and then creates the stream; other types go straight to createLive.
 * On failure, each network step hides the progress overlay and shows a message. A TextWatcher
 * recolours the title so chosen tags stand out, and copies the title into liveInfo.name.
 */
package com.dorvania.z13.live;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.activity.SnsWebViewActivity;
import com.dorvania.z13.community.TagSelectActivity;
import com.dorvania.z13.community.WeiboLoginActivity;
import com.dorvania.z13.community.model.TagModel;
import com.dorvania.z13.community.net.SnsClient;
import com.dorvania.z13.module.UserSession;
import com.dorvania.z13.util.LiveStorage;
import com.dorvania.z13.util.StatisticHelper;
import com.dorvania.z13.util.ThumbnailUtil;
import com.dorvania.z13.widget.CustomTitleBar;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.constants.IntentExtras;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.http.HttpUploader;
import com.priberex.common.http.UploadCallback;
import com.priberex.common.util.AppPrefs;
import com.priberex.common.util.FileUtil;
import com.priberex.common.util.Logger;
import com.priberex.common.util.StringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every handler here reads or writes liveInfo, which onCreate takes from the launching intent; the
 * request codes used with startActivityForResult must match the branches in onActivityResult.
 */
public class LiveInfoActivity extends BaseActivity {
    @BindView(R.id.tvNext)
    TextView tvNext;
    @BindView(R.id.ivWeibo)
    ImageView ivWeibo;
    @BindView(R.id.ivFacebook)
    ImageView ivFacebook;
    @BindView(R.id.ivCustom)
    ImageView ivCustom;
    @BindView(R.id.ivPic)
    ImageView ivPic;
    @BindView(R.id.tvWeiboAuth)
    TextView tvWeiboAuth;
    @BindView(R.id.tvFacebookAuth)
    TextView tvFacebookAuth;
    @BindView(R.id.etTitle)
    EditText etTitle;
    @BindView(R.id.tvAddTag)
    TextView tvAddTag;
    /**
     * Overlay shown while the creation chain runs; it has its own click handler so taps stop
     * there.
     */
    @BindView(R.id.pbLive)
    FrameLayout pbLive;
    @BindView(R.id.customUrlLayout)
    LinearLayout customUrlLayout;
    @BindView(R.id.titleBar)
    CustomTitleBar titleBar;
    /**
     * Path of the cropped cover picture; compressThumbnail later points it at a recompressed
     * temporary copy, and onClickNext treats an empty value as no picture chosen for the
     * non-custom types.
     */
    private String imagePath;
    /**
     * Token taken from stored preferences or a login result; only the Weibo requests send it,
     * while the Facebook requests use the SDK's current AccessToken.
     */
    private String accessToken;
    private LiveInfo liveInfo;
    /**
     * URL returned by CustomLiveActivity; useCustomLive copies it into liveInfo.rtmpurl.
     */
    private String customUrl;
    /**
     * File the crop activity is asked to write into; the crop result handler reads it back because
     * the crop is requested without inline data.
     */
    private Uri cropOutputUri;
    /**
     * Set by selectPlatform and never cleared, so one successful choice satisfies the check in
     * onClickNext.
     */
    private boolean platformSelected = false;//平台是否被选中
    /**
     * Passed with the current title to TagListUtil.parseTags on every title change, then used both
     * to colour tags and to build liveInfo.tags.
     */
    private List<TagModel> selectedTags = new ArrayList<TagModel>();
    /**
     * Full tag list returned by TagSelectActivity; it stays null until that screen has returned
     * once.
     */
    private List<TagModel> allTags;
    /**
     * Whitespace is replaced by this entity so that Html.fromHtml keeps runs of spaces and tags
     * can be matched as "#name" followed by it.
     */
    private String spaceEntity = "&nbsp;";
    private final String snsPathFirst = "sportssns/20160713/102789/2_062209606";
    private final String snsPathSecond = "sportssns/20160719/123653/2_084151902";

    /**
     * Configures the crop intent for a 16:9 selection scaled to 800x450 JPEG. Because return-data
     * is false, the result comes back only as the file at cropOutputUri, named as the current
     * millisecond time followed by "live.jpeg" in the live directory.
     */
    private void putCropExtras(Intent intent) {
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 16);
        intent.putExtra("aspectY", 9);
        intent.putExtra("outputX", 800);
        intent.putExtra("outputY", 450);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);

        String outputPath = System.currentTimeMillis() + "live.jpeg";
        // Stored in the field so the result handler for code 116 knows which file to open; each
        // new crop replaces it.
        cropOutputUri = Uri.fromFile(new File(LiveStorage.getLiveDir(getApplicationContext()), outputPath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    }

    /**
     * Uses the generic crop action on the picked image; its result returns under request code 116.
     */
    private void startCrop(Uri src) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(src, "image/*");
        putCropExtras(intent);
        startActivityForResult(intent, 116);
    }

    /**
     * Marks the chosen platform by showing only its icon. For Weibo and Facebook it swaps the two
     * auth labels; any other type falls to the custom branch, which leaves the labels as they
     * were.
     */
    private void selectPlatform(int type) {
        platformSelected = true;
        if (type == LiveInfo.TYPE_WEIBO) {
            liveInfo.type = LiveInfo.TYPE_WEIBO;
            ivWeibo.setVisibility(View.VISIBLE);
            ivFacebook.setVisibility(View.INVISIBLE);
            ivCustom.setVisibility(View.INVISIBLE);

            tvWeiboAuth.setText(R.string.live_platform_auth);
            tvFacebookAuth.setText(R.string.live_platform_unauth);
        } else if (type == LiveInfo.TYPE_FACEBOOK) {
            liveInfo.type = LiveInfo.TYPE_FACEBOOK;
            ivWeibo.setVisibility(View.INVISIBLE);
            ivFacebook.setVisibility(View.VISIBLE);
            ivCustom.setVisibility(View.INVISIBLE);

            tvWeiboAuth.setText(R.string.live_platform_unauth);
            tvFacebookAuth.setText(R.string.live_platform_auth);
        } else {
            liveInfo.type = LiveInfo.TYPE_CUSTORM;
            ivWeibo.setVisibility(View.INVISIBLE);
            ivFacebook.setVisibility(View.INVISIBLE);
            ivCustom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The custom URL row appears only when the session's user info has the customLive flag set.
     * The title bar's right button opens a help page in SnsWebViewActivity, and the title watcher
     * is attached last.
     */
    private void setupViews() {
        if (UserSession.getInstance().getUserInfo().realmGet$customLive()) {
            customUrlLayout.setVisibility(View.VISIBLE);
        } else {
            customUrlLayout.setVisibility(View.GONE);
        }
        titleBar.setRightTextColor(getResources().getColor(com.yi.player.R.color.white));
        titleBar.setRightTitle(R.string.help);
        titleBar.setTitleClickListener(new CustomTitleBar.CustomTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onMiddleClick() {
            }

            @Override
            public void onRightClick() {
                Intent intent = new Intent(LiveInfoActivity.this, SnsWebViewActivity.class);
                intent.putExtra("title", getString(R.string.help));
                intent.putExtra("url", "http://support.example/#/live");
                startActivity(intent);
            }
        });
        etTitle.addTextChangedListener(titleWatcher);
    }

    /**
     * Inserts grey-formatted tag text at the cursor, but only when tags is non-empty and the title
     * is below publish_max_length before the insertion. The insertion fires titleWatcher, which
     * re-parses and recolours the tags.
     */
    private void insertTags(String tags) {
        if (etTitle.getText().toString().length() < getResources().getInteger(com.belterex.pic.R.integer.publish_max_length) && !StringUtils.isEmpty(tags)) {
            int curPos = etTitle.getSelectionStart();
            etTitle.getEditableText().insert(curPos, Html.fromHtml(formatContent(tags)));
        }
    }

    /**
     * First step of the chain for picture-based types. It asks SnsClient for an upload slot, keeps
     * result.media_url as the upload target and result.url_id as the id used later by
     * requestImageUrl, then moves on to compressThumbnail.
     */
    private void requestUploadUrl() {
        SnsClient.getInstance().getMediaTypeList(String.valueOf(2), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                SnsClient.logSuccess("getUploadUrl", statusCode, headers, response);
                try {
                    if (response != null) {
                        // org.json's getJSONObject and getString throw on a missing key, so a
                        // response without these fields ends in the catch block with the same
                        // failure report as an empty response.
                        JSONObject result = response.getJSONObject("result");
                        if (result != null) {
                            liveInfo.uploadImageUrl = result.getString("media_url");
                            liveInfo.imageId = result.getString("url_id");
                            compressThumbnail();
                            return;
                        }
                    }
                    StatisticHelper.reportLiveCreateResult("FAIL_GET_UPLOAD_URL");
                    showMessage(R.string.live_get_thumb_url_err);
                    hideProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                    StatisticHelper.reportLiveCreateResult("FAIL_GET_UPLOAD_URL");
                    showMessage(R.string.live_get_thumb_url_err);
                    hideProgress();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, error, errorResponse);
                // The error JSON is turned into bytes only because logFailure takes a raw body;
                // when it is null, null is passed.
                byte[] responseBody = errorResponse == null ? null : errorResponse.toString().getBytes();
                SnsClient.logFailure("getUploadUrl", statusCode, headers, responseBody, error);
                hideProgress();
                StatisticHelper.reportLiveCreateResult("FAIL_GET_UPLOAD_URL");
                showMessage(R.string.live_get_thumb_url_err);
            }
        });
    }

    /**
     * Asks the Graph API for the created video's fields and needs permalink_url. That value is a
     * path, which is prefixed with the site host to form watchUrl; the returned id becomes liveId
     * before openScanCode ends the chain.
     */
    private void fetchFacebookWatchUrl(String liveId) {
        Bundle params = new Bundle();
        params.putString("fields", "live_views,total_views,permalink_url");
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), liveId, params,
                HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                Logger.log(response.getRawResponse());
                String message = response.getRawResponse();
                // An empty raw response and a response without permalink_url both count as
                // failures, so openScanCode is never reached without a watch URL.
                if (TextUtils.isEmpty(message)) {
                    showMessage(R.string.live_get_facebook_watchurl_err);
                    hideProgress();
                } else {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(message);
                        String permalink = jsonObject.optString("permalink_url");
                        if (TextUtils.isEmpty(permalink)) {
                            showMessage(R.string.live_get_facebook_watchurl_err);
                            hideProgress();
                            return;
                        }
                        liveInfo.watchUrl = "https://www.facebook.com" + permalink;
                        liveInfo.liveId = jsonObject.optString("id");
                        openScanCode();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showMessage(R.string.live_get_facebook_watchurl_err);
                        hideProgress();
                    }
                }
            }
        });
        request.executeAsync();
    }

    /**
     * Runs off the UI thread because decoding and JPEG encoding a full picture can take a while.
     * It decodes imagePath, passes the result to scaleBitmap with 1200, and writes it at quality
     * 100 to a temporary file named with the current millisecond time and ".jpg".
     */
    private void compressThumbnail() {
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        Bitmap originalBitmap = BitmapFactory.decodeFile(imagePath);
                        Bitmap bitmap = ThumbnailUtil.scaleBitmap(originalBitmap, 1200);
                        try {
                            String tempPath = FileUtil.getTempDir(CameraApplication.instance.getAppContext()).getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
                            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tempPath));
                            try {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                bos.flush();
                            } finally {
                                bos.close();
                            }
                            // Switched only after the write succeeded; on IOException imagePath
                            // still names the cropped file and the upload goes ahead with that.
                            imagePath = tempPath;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Each bitmap is checked before recycling, so if scaleBitmap returns the
                        // same object the second recycle is skipped.
                        if (!originalBitmap.isRecycled()) {
                            originalBitmap.recycle();
                        }
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }

                        // Continues on the UI thread, where the rest of the chain and its view
                        // updates run.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                uploadImage();
                            }
                        });
                    }
                }
        ).start();
    }

    /**
     * Uploads the file at imagePath to the URL from requestUploadUrl. Progress is ignored, and any
     * successful response moves on to requestImageUrl without its body being read.
     */
    private void uploadImage() {
        File mediaFile = new File(imagePath);
        Logger.log("UPLOAD MEDIA SIZE : mediaSize = " + mediaFile.length());
        HttpUploader.getInstance().uploadFile(liveInfo.uploadImageUrl, mediaFile, new UploadCallback() {
            @Override
            public void onProgress(long uploadSize, long total, boolean isfriendly) {
            }

            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onFailure(String errorMessage) {
                hideProgress();
                StatisticHelper.reportLiveCreateResult("FAIL_UPLOAD_IMAGE");
                showMessage(R.string.live_upload_thumb_err);
            }

            public void handleResponse(String response) {
                requestImageUrl();
            }
        });
    }

    /**
     * Turns imageId into a usable image URL taken from the response's "result" string; an empty or
     * missing value is treated as a failure before createLive is reached.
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
                        createLive();
                        return;
                    }
                }
                StatisticHelper.reportLiveCreateResult("FAIL_GET_IMAGE_URL");
                showMessage(R.string.live_get_thumb_err);
                hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, error, errorResponse);
                byte[] responseBody = errorResponse == null ? null : errorResponse.toString().getBytes();
                SnsClient.logFailure("getImageurl", statusCode, headers, responseBody, error);
                hideProgress();
                StatisticHelper.reportLiveCreateResult("FAIL_GET_IMAGE_URL");
                showMessage(R.string.live_get_thumb_err);
            }
        });
    }

    /**
     * Any type other than Weibo or Facebook is handled as a custom stream.
     */
    private void createLive() {
        if (liveInfo.type == LiveInfo.TYPE_WEIBO) {
            createWeiboLive();
        } else if (liveInfo.type == LiveInfo.TYPE_FACEBOOK) {
            createFacebookLive();
        } else {
            useCustomLive();
        }
    }

    /**
     * Builds the summary from a fixed mention, the default summary text and the title, replacing
     * any earlier summary. Width and height are sent as strings. The response must carry a
     * non-empty "url", which becomes the RTMP address; its "id" is then used to fetch the watch
     * URL.
     */
    private void createWeiboLive() {
        liveInfo.summary = "@ExampleCam " + getResources().getString(R.string.live_summary_default) + liveInfo.name;
        HttpUploader.getInstance().createWeiboLive(accessToken, liveInfo.name, liveInfo.summary,
                liveInfo.imageUrl, "" + liveInfo.width, "" + liveInfo.height, new HttpCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((String) response);
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        hideProgress();
                        StatisticHelper.reportLiveCreateResult("FAIL_CREATE_WEIBO_LIVE");
                        showMessage(getString(R.string.live_create_weibo_live_err));
                    }

                    public void handleResponse(String response) {
                        Logger.log(response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String liveId = jsonObject.optString("id");
                            String rtmpUrl = jsonObject.optString("url");

                            // Assigned before the emptiness check, so a failed response still
                            // leaves an empty rtmpurl in liveInfo.
                            liveInfo.rtmpurl = rtmpUrl;
                            if (TextUtils.isEmpty(rtmpUrl)) {
                                hideProgress();
                                StatisticHelper.reportLiveCreateResult("FAIL_CREATE_WEIBO_LIVE");
                                showMessage(getString(R.string.live_create_weibo_live_err));
                            } else {
                                fetchWeiboWatchUrl(liveId);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideProgress();
                            StatisticHelper.reportLiveCreateResult("FAIL_CREATE_WEIBO_LIVE");
                            showMessage(getString(R.string.live_create_weibo_live_err));
                        }
                    }
                });
    }

    /**
     * Creates a public live video for the current Facebook user, using liveInfo.summary as the
     * description and liveInfo.name as the title. The stream_url becomes rtmpurl and the id goes
     * to fetchFacebookWatchUrl. Only a null body or unparseable JSON fail here; absent keys give
     * empty strings through optString.
     */
    private void createFacebookLive() {
        Bundle params = new Bundle();
        params.putString("description", liveInfo.summary);
        params.putString("privacy", "{'value':'EVERYONE'}");
        params.putString("title", liveInfo.name);
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/live_videos", params,
                HttpMethod.POST, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                Logger.log(response.getRawResponse());
                String message = response.getRawResponse();
                if (message == null) {
                    showMessage(R.string.live_create_facebook_live_err);
                    hideProgress();
                } else {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(message);
                        String liveId = jsonObject.optString("id");
                        String rtmpUrl = jsonObject.optString("stream_url");

                        liveInfo.rtmpurl = rtmpUrl;
                        fetchFacebookWatchUrl(liveId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showMessage(R.string.live_create_facebook_live_err);
                        hideProgress();
                    }
                }
            }
        });
        request.executeAsync();
    }

    /**
     * Needs no network call: the URL from CustomLiveActivity becomes the RTMP address and the type
     * is set to custom again before the final step.
     */
    private void useCustomLive() {
        liveInfo.rtmpurl = customUrl;
        liveInfo.type = LiveInfo.TYPE_CUSTORM;
        openScanCode();
    }

    /**
     * Final step of every path. It passes liveInfo as the "LIVE_INFO" extra and finishes, so going
     * back from the scan screen skips this one.
     */
    private void openScanCode() {
        hideProgress();
        Intent intent = new Intent();
        intent.putExtra("LIVE_INFO", liveInfo);
        intent.setClass(this, LiveScanCodeActivity.class);
        startActivity(intent);
        finish();
    }

    private void showProgress() {
        pbLive.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        pbLive.setVisibility(View.GONE);
    }

    /**
     * Wraps text in a grey font tag for Html.fromHtml; callers must escape the content themselves,
     * as titleWatcher does with htmlEncode.
     */
    public String formatContent(String content) {
        //设置正常的颜色，灰色
        return "<font color = '#707070'>" + content + "</font>";
    }

    /**
     * 获取微博播放地址
     */
    void fetchWeiboWatchUrl(String liveId) {
        // Stores the response's "url" as watchUrl and "id" as liveId without checking them for
        // emptiness; only a failed request or unparseable JSON stop the chain here.
        HttpUploader.getInstance().getWatchUrl(accessToken, liveId, new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onFailure(String errorMessage) {
                hideProgress();
                StatisticHelper.reportLiveCreateResult("FAIL_GET_WEIBO_WATCH_URL");
                showMessage(getString(R.string.live_create_weibo_live_err));
            }

            public void handleResponse(String response) {
                Logger.log(response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    liveInfo.watchUrl = jsonObject.optString("url");
                    liveInfo.liveId = jsonObject.optString("id");

                    openScanCode();
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                    StatisticHelper.reportLiveCreateResult("FAIL_GET_WEIBO_WATCH_URL");
                    showMessage(getString(R.string.live_create_weibo_live_err));
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 105 is the gallery picker; a cancelled pick returns null data and is ignored,
        // otherwise the picked image goes on to the crop step.
        if (requestCode == 105) {
            if (data != null) {
                Uri src = data.getData();
                startCrop(src);
            }
        } else if (requestCode == 118 && resultCode == 1003) {
            // Result code 1003 from WeiboLoginActivity carries the new token under
            // "WEIBO_LOGIN_TOKEN".
            accessToken = data.getStringExtra("WEIBO_LOGIN_TOKEN");
            selectPlatform(LiveInfo.TYPE_WEIBO);
        } else if (requestCode == 121 && resultCode == 1006) {
            // Result code 1006 from the Facebook login screen carries its token under
            // "FACEBOOK_LOGIN_TOKEN".
            accessToken = data.getStringExtra("FACEBOOK_LOGIN_TOKEN");
            selectPlatform(LiveInfo.TYPE_FACEBOOK);
        } else if (requestCode == 1005 && resultCode == Activity.RESULT_OK) {
            // Code 1005 is TagSelectActivity; both lists arrive as Serializable extras.
            allTags = (List<TagModel>) data.getSerializableExtra("TAG_SELECT_FUNC_ALL_TAGS");
            // This local list is separate from the field; the field is rebuilt by titleWatcher
            // once insertTags changes the text.
            List<TagModel> selectedTags = (List<TagModel>) data.getSerializableExtra("TAG_SELECT_FUNC_SELECTED_TAGS");
            StringBuffer tagsStrBuffer = new StringBuffer();
            if (selectedTags != null) {
                for (TagModel tag : selectedTags) {
                    // The trailing space after each tag is needed: the title watcher turns it into
                    // &nbsp; and matches "#name&nbsp;". Without it, the inserted tags would not be
                    // coloured.
                    tagsStrBuffer.append("#" + tag.name + " ");
                }
                Logger.log("Selected tags = " + tagsStrBuffer.toString());
            }

            // With no tags chosen the string is empty, and insertTags then leaves the title
            // unchanged.
            insertTags(tagsStrBuffer.toString());
        } else if (requestCode == 122 && resultCode == Activity.RESULT_OK) {
            // A custom URL is accepted only when the result carries the liveUrlKey extra;
            // otherwise the platform choice stays as it was.
            if (data != null && data.hasExtra(IntentExtras.liveUrlKey)) {
                customUrl = data.getStringExtra(IntentExtras.liveUrlKey);
                selectPlatform(LiveInfo.TYPE_CUSTORM);
                Logger.log(customUrl);
            }
        } else if (requestCode == 116 && resultCode == Activity.RESULT_OK) {
            // Reads the cropped file back for the preview and resolves its file path through
            // FileUtil; on any exception imagePath keeps its earlier value.
            try (InputStream in = getContentResolver().openInputStream(cropOutputUri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                ivPic.setImageBitmap(bitmap);
                imagePath = FileUtil.getFilePath(this, cropOutputUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Custom streams skip the platform and picture checks; other types need both a selected
     * platform and a cropped picture.
     */
    @OnClick(R.id.tvNext)
    void onClickNext() {
        if (liveInfo.type == LiveInfo.TYPE_CUSTORM) {
        } else {
            if (!platformSelected) {
                showMessage(R.string.live_select_platform_err);
                return;
            } else if (TextUtils.isEmpty(imagePath)) {
                showMessage(R.string.live_select_pic_err);
                return;
            }
        }

        // Shown before the asynchronous chain starts; every failure branch and openScanCode hide
        // it again.
        showProgress();
        // An empty title is replaced by the default live name, so the platforms always get a name.
        if (TextUtils.isEmpty(liveInfo.name)) {
            liveInfo.name = getResources().getString(R.string.live_name_default);
        }
        // Built from selectedTags as last parsed by titleWatcher and from allTags, which may still
        // be null if the tag screen was never opened.
        liveInfo.tags = TagModel.TagListUtil.toTagJson(selectedTags, allTags);
        // Types below 100 go through the picture upload first; other types go straight to
        // createLive.
        if (liveInfo.type < 100) {
            requestUploadUrl();
        } else {
            createLive();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_info);
        // The caller supplies the LiveInfo whose type and dimensions the later steps read.
        liveInfo = (LiveInfo) getIntent().getSerializableExtra("LIVE_INFO");
        if (liveInfo == null) {
            finish();
        }
        setupViews();
    }

    /**
     * An empty handler still makes the overlay clickable, so taps while the chain runs do not
     * reach the controls beneath it.
     */
    @OnClick(R.id.pbLive)
    void onProgressBarClick() {
    }

    /**
     * The picked image's Uri returns under code 105 and is sent to the cropper.
     */
    @OnClick(R.id.ivPic)
    void onPicClick() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 105);
    }

    /**
     * Reuses the stored Weibo token when it is non-empty and expires more than one day from now
     * (TimeUnit.DAYS.toMillis(1) is 86,400,000 ms). An expiry value that does not parse as a long
     * throws NumberFormatException, which is caught, so the code falls through to the login screen
     * under code 118.
     */
    @OnClick(R.id.ivWeibo)
    void onWeiboClick() {
        try {
            String accessToken = AppPrefs.getInstance().getString("WEIBO_TOKEN");
            long expireTime = Long.parseLong(AppPrefs.getInstance().getString("WEIBO_TOKEN_EXPIRE_TIME"));
            if (!TextUtils.isEmpty(accessToken) && expireTime > System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1)) {
                this.accessToken = accessToken;
                selectPlatform(LiveInfo.TYPE_WEIBO);
                return;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this, WeiboLoginActivity.class);
        intent.putExtra("GOTO_WEIBO_LOGIN", true);
        startActivityForResult(intent, 118);
    }

    /**
     * Same reuse rule as onWeiboClick, using the stored Facebook token and expiry; otherwise it
     * opens the Facebook login screen under code 121.
     */
    @OnClick(R.id.ivFacebook)
    void onFacebookClick() {
        try {
            String accessToken = AppPrefs.getInstance().getString("FACEBOOK_TOKEN");
            long expireTime = Long.parseLong(AppPrefs.getInstance().getString("FACEBOOK_TOKEN_EXPIRE_TIME"));
            if (!TextUtils.isEmpty(accessToken) && expireTime > System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1)) {
                this.accessToken = accessToken;
                selectPlatform(LiveInfo.TYPE_FACEBOOK);
                return;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this, FacebookLiveLoginActivity.class);
        intent.putExtra("LIVE_FACEBOOK_LOGIN", true);
        startActivityForResult(intent, 121);
    }

    /**
     * The custom URL comes back under code 122.
     */
    @OnClick(R.id.ivCustom)
    void onCustormClick() {
        Intent intent = new Intent(this, CustomLiveActivity.class);
        startActivityForResult(intent, 122);
    }

    /**
     * Chosen tags come back under code 1005 and are inserted into the title.
     */
    @OnClick(R.id.tvAddTag)
    void onTagClick() {
        Intent intent = new Intent(this, TagSelectActivity.class);
        startActivityForResult(intent, 1005);
    }

    /**
     * Rewrites the title as HTML so that selected tags show in green and other text in grey.
     * Whitespace becomes &nbsp; before parsing because Html.fromHtml would otherwise collapse runs
     * of spaces. Tags are matched as "#name&nbsp;". The setText call below runs this watcher
     * again, and only a change in the &nbsp;-normalised text causes another rewrite.
     */
    private TextWatcher titleWatcher = new TextWatcher() {
        // Title before the edit with whitespace already turned into the entity, so it compares
        // directly with afterText.
        private String lastText = "";
        // Cursor position before the edit; afterTextChanged uses it to restore the caret after
        // rebuilding the text.
        int startIndex;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Logger.log("onTextChanged s : " + s + " start = " + start + " before = " + before + " count = " + count);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastText = s.toString().replaceAll("\\s", spaceEntity);
            startIndex = etTitle.getSelectionStart();
            Logger.log("beforeTextChanged s : " + lastText + "  startIndex = " + startIndex);
        }

        @Override
        public void afterTextChanged(Editable s) {
            String afterText = s.toString().replaceAll("\\s", spaceEntity);
            Logger.log(" afterText = " + afterText + " beforeText = " + lastText);
            // Only text that differs once whitespace is normalised is re-parsed and rewritten.
            if (!afterText.equals(lastText)) {

                // Refreshes selectedTags from the normalised text before any colouring, so the
                // loop below sees the tags as of this edit.
                TagModel.TagListUtil.parseTags(selectedTags, afterText, spaceEntity);
                // Escapes the raw text before turning whitespace into entities; doing it the other
                // way round would escape the ampersand of each entity. User-typed angle brackets
                // are also kept from being read as markup.
                String realContent = formatContent(TextUtils.htmlEncode(s.toString()).replaceAll("\\s", spaceEntity));
                for (TagModel tagModel : selectedTags) {
                    // The tag name is escaped the same way as the content, so a name containing
                    // markup characters still matches its escaped form.
                    String realTag = "#" + TextUtils.htmlEncode(tagModel.name) + spaceEntity;
                    Logger.log(" realTag = " + realTag);
                    // wrapTag closes the grey font opened by formatContent, writes the tag in
                    // green, then reopens grey, so the outer tags stay balanced. For example,
                    // "<font color = '#707070'>hi #run&nbsp;</font>" becomes "...hi </font><font
                    // color ='#0bd542'>#run&nbsp;</font><font color = '#707070'></font>".
                    realContent = realContent.replace(realTag, wrapTag(realTag));
                }
                Logger.log(" realContent pre = " + realContent);
                Logger.log(" realContent down = " + Html.fromHtml(realContent).toString());
                // Replaces the whole title with the coloured version; this fires the watcher
                // again.
                etTitle.setText(Html.fromHtml(realContent));
            }

            // Puts the caret back where it was, moved back by one when it lies past the end; for
            // example, length 4 with startIndex 5 gives position 4.
            int length = s.toString().length();
            int setPos = startIndex;
            if (setPos > length) {
                setPos = setPos - 1;
            }
            Selection.setSelection(s, setPos);
            // Keeps liveInfo.name in step with the title on every change, trimmed of surrounding
            // whitespace.
            liveInfo.name = etTitle.getText().toString().trim();
        }

        private String wrapTag(String tag) {
            return "</font><font color ='#0bd542'>" + tag + "</font><font color = '#707070'>";
        }
    };
}
