/*
 * Logs into Facebook with publish permission, creates a live video through the Graph API, then
 * fetches its permalink and shows the watch URL, which the user can copy or open in a viewer.
 * onCreate initializes the SDK, registers the login callback, starts the login and shows progress.
 * The login result reaches the callback through onActivityResult. onSuccess calls createLiveVideo,
 * whose response fills streamInfo and calls fetchPermalink, whose response fills pageInfo and
 * tvLiveInfo. The progress bar is hidden when the permalink request completes, on login cancel or
 * error, and when the live-video response is null or cannot be parsed.
 */
package com.dorvania.z13.live;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.widget.CustomTitleBar;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.util.Logger;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLiveActivity extends BaseActivity {

    @BindView(R.id.ivImage)
    ImageView ivImage;
    @BindView(R.id.tvLiveInfo)
    TextView tvLiveInfo;
    @BindView(R.id.llCode)
    LinearLayout llCode;
    @BindView(R.id.tvCopy)
    TextView tvCopy;
    @BindView(R.id.tvPlay)
    TextView tvPlay;
    @BindView(R.id.titleBar)
    CustomTitleBar titleBar;

    @BindView(com.xiaomi.xy.sportscamera.R.id.progress_bar)
    ProgressBar progress_bar;

    /**
     * Filled from the live-video POST response; its id is the node queried for the permalink.
     */
    private StreamInfo streamInfo;
    private VideoPageInfo pageInfo;

    private CallbackManager callbackManager;

    /**
     * Sends a GET on the video's Graph node asking for live_views, total_views and permalink_url;
     * only permalink_url is read from the reply.
     */
    private void fetchPermalink(String videoId) {
        Bundle params = new Bundle();
        params.putString("fields", "live_views,total_views,permalink_url");
        new GraphRequest(AccessToken.getCurrentAccessToken(), videoId, params, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                Logger.log(response.getRawResponse());
                String msg = response.getRawResponse();
                // An empty or null raw response ends the flow with a failure toast.
                if (TextUtils.isEmpty(msg)) {
                    hideProgress();
                    showToast("获取观看地址失败");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        pageInfo = new VideoPageInfo();
                        // optString yields "" when the field is absent, which counts as a failure.
                        pageInfo.permalink = jsonObject.optString("permalink_url");
                        if (TextUtils.isEmpty(pageInfo.permalink)) {
                            showToast("获取观看地址失败");
                        } else {
                            tvLiveInfo.setText("https://www.facebook.com" + pageInfo.permalink);
                            showToast("获取观看地址成功");
                        }
                        finishLoading();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after the try/catch, so the progress bar is hidden even when the body
                    // is not valid JSON.
                    hideProgress();
                }
            }
        }).executeAsync();
    }

    /**
     * Must run before logInWithPublishPermissions, and it creates callbackManager, which
     * onActivityResult uses when the login screen returns.
     */
    private void loginToFacebook() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if (TextUtils.isEmpty(loginResult.getAccessToken().getToken())) {
                    showToast(R.string.account_login_fail);
                } else {
                    // With a usable token the flow moves on to creating the live video, and
                    // progress stays visible.
                    createLiveVideo();
                    showProgress();
                }
            }

            @Override
            public void onCancel() {
                hideProgress();
                showToast(R.string.account_login_fail);
            }

            @Override
            public void onError(FacebookException error) {
                hideProgress();
                showToast(R.string.account_login_fail);
                Logger.log("loginResult", error.toString(), new Object[0]);
            }
        });
    }

    private void showProgress() {
        progress_bar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        // INVISIBLE keeps the bar's space in the layout, so nearby views don't shift when it
        // toggles.
        progress_bar.setVisibility(View.INVISIBLE);
    }

    private void createLiveVideo() {
        Bundle params = new Bundle();
        params.putString("description", "From Yi 4K Action Camera");
        // The privacy parameter is a JSON string that sets the video's audience to everyone.
        params.putString("privacy", "{'value':'EVERYONE'}");
        params.putString("title", "Yi Live");
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/live_videos", params, HttpMethod.POST, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                String msg = response.getRawResponse();
                // Only null is checked here. An empty body fails in the JSONObject constructor,
                // and the catch below hides the progress bar.
                if (msg == null) {
                    hideProgress();
                    showToast("获取推流地址失败");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        streamInfo = new StreamInfo();
                        // optString turns missing fields into empty strings rather than null.
                        streamInfo.id = jsonObject.optString("id");
                        streamInfo.streamUrl = jsonObject.optString("stream_url");
                        showToast("获取推流地址成功");
                        // The permalink request is chained here, so it starts only after the live
                        // video exists.
                        fetchPermalink(streamInfo.id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideProgress();
                    }
                }
            }
        }).executeAsync();
    }

    private void finishLoading() {
        hideProgress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result is how the Facebook login result reaches the callback registered
        // in loginToFacebook.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.tvCopy)
    void onCopy() {
        ClipboardManager clip = (ClipboardManager) getSystemService(Context
                .CLIPBOARD_SERVICE);
        // Copies the trimmed text currently shown in tvLiveInfo, which is the watch URL once the
        // permalink has loaded.
        clip.setPrimaryClip(ClipData.newPlainText("text", tvLiveInfo.getText().toString()
                .trim()));
        showToast("Copy successful!");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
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

            }
        });
        // The SDK is initialized before any LoginManager call that follows.
        FacebookSdk.sdkInitialize(getApplicationContext());
        loginToFacebook();
        LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
        showProgress();
    }

    @OnClick(R.id.tvPlay)
    void onPlay() {
        // The shown text is parsed as a URI. If no app can handle it, ActivityNotFoundException is
        // caught and nothing opens.
        Uri uri = Uri.parse(tvLiveInfo.getText().toString().trim());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain holder for the live video's id and stream URL, with package-private fields.
     */
    public static class StreamInfo {
        String id;
        String streamUrl;
    }

    public static class VideoPageInfo {
        String permalink;
    }
}
