/*
 * Runs the launch screen. It either forwards straight to MainActivity or, when the event config
 * has an image, shows that image with a bouncing skip button for up to four seconds. onCreate goes
 * fullscreen, loads AppConfig and calls initSplash, then refreshes the session token in the
 * background for a logged-in user. MainActivity is opened by a timeout, a skip tap or an image
 * tap. The skip and image paths cancel both pending handler callbacks before leaving, and
 * onDestroy cancels them again so nothing fires on a finished activity.
 */
package com.dorvania.z13.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;

import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.module.AppConfig;
import com.dorvania.z13.module.UserSession;
import com.dorvania.z13.util.EventManager;
import com.dorvania.z13.util.StatisticHelper;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.constants.ResponseCodeChecker;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.stats.UploadStatsManager;
import com.priberex.common.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoSplashActivity extends BaseActivity {
    @BindView(R.id.btnSkip)
    Button btnSkip;

    @BindView(R.id.tvVersion)
    TextView tvVersion;

    @BindView(R.id.ivSplash)
    ImageView splashImage;

    @BindView(R.id.vvSplash)
    VideoView vvSplash;

    /**
     * Created while the activity is constructed on the main thread, so every posted runnable runs
     * on the UI thread and may touch views.
     */
    private Handler handler = new Handler();
    private boolean videoPaused = false;
    private EventManager splashConfig;

    /**
     * Fires 4000 ms after the image is shown unless a skip or image tap removed it first.
     */
    private Runnable toMainRunnable = new Runnable() {
        @Override
        public void run() {
            goToMain();
            StatisticHelper.onSplashTimeout();
        }
    };

    /**
     * Reposts itself every 1500 ms, so the button bounces at 0, 1.5, 3 s and so on; the loop stops
     * only when removeCallbacks runs, which the timeout path leaves to onDestroy.
     */
    final Runnable bounceRunnable = new Runnable() {
        @Override
        public void run() {
            YoYo.with(Techniques.Bounce).playOn(btnSkip);
            handler.postDelayed(this, 1500);
        }
    };

    /**
     * Works like goToMain but passes the event link under "Event_Url"; finish keeps the splash off
     * the back stack.
     */
    private void openMainWithEventUrl(String url) {
        Intent intent = new Intent();
        intent.setClass(LogoSplashActivity.this, MainActivity.class);
        intent.putExtra("Event_Url", url);
        startActivity(intent);
        finish();
    }

    private void initSplash() {
        splashConfig = new EventManager(CameraApplication.instance.getEventConfig());
        // If no event loads, or the event has no image, the user goes straight to MainActivity
        // without any delay.
        if (splashConfig.loadEvent()) {
            if (splashConfig.hasImage()) {
                splashConfig.markShown();
                UploadStatsManager.recordEvent("Event", "Event_Shown", splashConfig.getEventName());

                // The image is read from its local path without using Glide's disk cache, with a
                // transparent placeholder while it loads.
                GlideImageLoader.displayLocalImageWithOptions(this, splashConfig.getImagePath(), splashImage,
                        com.belterex.pic.R.color.transparent, GlideImageLoader.ImageOptions.builder().
                                setSkipDiskCache(true));

                btnSkip.setVisibility(View.VISIBLE);
                tvVersion.setVisibility(View.GONE);

                // The bounce starts at once and the timeout is set at 4000 ms; both must be
                // removed on any early exit.
                handler.post(bounceRunnable);
                handler.postDelayed(toMainRunnable, 4000);

                btnSkip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both callbacks are removed first so the timeout cannot start
                        // MainActivity a second time after the skip.
                        handler.removeCallbacks(toMainRunnable);
                        handler.removeCallbacks(bounceRunnable);

                        UploadStatsManager.recordEvent("Event", "Event_Skip", splashConfig.getEventName());
                        StatisticHelper.onSplashSkip();
                        goToMain();
                    }
                });
                splashImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String linkUrl = splashConfig.getLinkUrl();
                        // A null link makes the tap do nothing, and the countdown keeps running.
                        if (linkUrl != null) {
                            handler.removeCallbacks(toMainRunnable);
                            handler.removeCallbacks(bounceRunnable);
                            UploadStatsManager.recordEvent("Event", "Event_Join", splashConfig.getEventName());
                            StatisticHelper.onSplashJoin();
                            openMainWithEventUrl(linkUrl);
                        }
                    }
                });
            } else {
                goToMain();
            }
        } else {
            goToMain();
        }
    }

    private void goToMain() {
        Intent intent = new Intent();
        intent.setClass(LogoSplashActivity.this, MainActivity.class);

        startActivity(intent);
        finish();

        Logger.log("End splash, start main");
    }

    /**
     * On success, stores the returned token. On failure, the error text is read as JSON; an
     * expired-token code logs the user out, shows a toast and starts login.
     */
    private void fetchToken() {
        CommunityApi.getInstance().fetchPidToken(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                parseToken((String) data);
            }

            @Override
            public void onFailure(String error) {
                // An empty error is ignored; a non-JSON one is caught and printed, and a missing
                // "code" reads as 0.
                if (!TextUtils.isEmpty(error)) {
                    try {
                        JSONObject jsonObject = new JSONObject(error);
                        int code = jsonObject.optInt("code");
                        if (ResponseCodeChecker.isTokenExpired(code)) {
                            UserSession.getInstance().logout();
                            LogoSplashActivity.this.showToast(R.string.token_expired);
                            LogoSplashActivity.this.startLogin();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            public void parseToken(String data) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The JSON object stays null if parsing failed, so a bad body, like an empty
                // token, leaves the stored token unchanged.
                if (jsonObject != null) {
                    String token = jsonObject.optString("token");
                    if (!TextUtils.isEmpty(token)) {
                        UserSession.getInstance().getUserInfo().realmSet$token(token);
                        UserSession.getInstance().saveUserInfo();
                    }
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 101 with RESULT_OK continues to main; any other result, cancel included,
        // closes the splash.
        if ((requestCode == 101) && (resultCode == Activity.RESULT_OK)) {
            goToMain();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout is first drawn without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.logo_acivity);
        // the remote config saved on an earlier start: app link, version, markets
        AppConfig.load();
        initSplash();
        // The token refresh runs whatever path initSplash took, even when it has already called
        // finish.
        if (isLoggedIn()) {
            fetchToken();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the bounce loop, which the timeout path never removes, and any pending timeout.
        handler.removeCallbacks(toMainRunnable);
        handler.removeCallbacks(bounceRunnable);
        vvSplash.stopPlayback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume resumes playback only when videoPaused is true.
        vvSplash.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoPaused) {
            vvSplash.resume();
        }
    }
}
