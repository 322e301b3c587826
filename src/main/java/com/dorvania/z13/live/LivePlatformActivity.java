/*
 * Lets the user pick which service a live broadcast goes to (Weibo, Facebook, YouTube or a custom
 * URL) and returns that choice to the caller. onCreate reads a LiveInfo from the intent, and
 * initAuthState restores saved tokens, the custom URL and the last platform from AppPrefs. A row
 * click starts a login or account screen for a result, or selects or resets that platform if it is
 * already authorized. onActivityResult and the YouTube token task mark rows authorized and call
 * updatePlatformState, which keeps platformType current. onBackPressed writes the type and custom
 * URL into the LiveInfo and sends it back with RESULT_OK.
 */
package com.dorvania.z13.live;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.params.PositionParam;
import com.dorvania.z13.community.WeiboLoginActivity;
import com.dorvania.z13.community.model.UserInfoModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.module.UserSession;
import com.dorvania.z13.util.StatisticHelper;
import com.dorvania.z13.widget.CustomTitleBar;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.constants.IntentExtras;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.util.AppPrefs;
import com.priberex.common.util.Logger;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public class LivePlatformActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    CustomTitleBar titleBar;
    @BindView(R.id.ivWeibo)
    ImageView ivWeibo;
    @BindView(R.id.ivFacebook)
    ImageView ivFacebook;
    @BindView(R.id.tvWeiboAuth)
    TextView tvWeiboAuth;
    @BindView(R.id.tvFacebookAuth)
    TextView tvFacebookAuth;
    @BindView(R.id.ivCustom)
    ImageView ivCustom;
    @BindView(R.id.customUrlLayout)
    LinearLayout customUrlLayout;
    @BindView(R.id.pbLive)
    FrameLayout pbLive;
    /**
     * Received from the caller in onCreate and returned from onBackPressed with its type and
     * custom URL filled in.
     */
    private LiveInfo liveInfo;
    /**
     * Localized live_platform_auth text. A platform counts as authorized when its label text
     * equals this string, so every path that grants authorization sets the label from that same
     * resource.
     */
    private String authorizedText;
    /**
     * Current selection, either a LiveInfo TYPE_ value or 0 after a reset; updatePlatformState and
     * the reset dialogs are what change it.
     */
    private int platformType;
    private String customLiveUrl;//自定义直播地址
    @BindView(R.id.ivYouTube)
    ImageView ivYouTube;
    @BindView(R.id.tvYouTubeAuth)
    TextView tvYouTubeAuth;
    /**
     * Source key sent with Facebook logins; handleUserInfo compares the key it was given against
     * this one to choose the China flag.
     */
    private String loginSourceKey = "9";
    /**
     * Created anew by chooseYouTubeAccount and reused when requests 101 and 102 return, so it must
     * already be set when those results arrive.
     */
    GoogleAccountCredential credential;

    /**
     * pbLive is the overlay shown while the Facebook account login runs; every success and failure
     * path of that login ends in hideLoading.
     */
    public void showLoading() {
        pbLive.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        pbLive.setVisibility(View.GONE);
    }

    /**
     * Second step of the Facebook account login, after loginWithCredentials. It fetches the
     * profile for uid; on success it parses the profile into the session, sets the China flag,
     * posts PositionParam(0) on the EventBus, and marks Facebook authorized and selected. On
     * failure it reports the failed login, logs out of Facebook and hides the overlay.
     */
    private void loadUserInfo(long uid, final String sourceKey) {
        CommunityApi.getInstance().getUserInfo("" + uid, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                handleUserInfo((String) result);
            }

            @Override
            public void onFailure(String error) {
                StatisticHelper.reportLoginResult(false);
                showToast(R.string.account_login_fail);
                LoginManager.getInstance().logOut();

                hideLoading();
            }

            public void handleUserInfo(String info) {
                UserSession.getInstance().getUserInfo().parseInfo(info);
                // Example: a login started with loginSourceKey stores China = false in both
                // AppPrefs and the session; any other key stores true.
                if (sourceKey.equals(loginSourceKey)) {
                    AppPrefs.getInstance().setChina(false);
                    UserSession.getInstance().setChina(false);
                } else {
                    AppPrefs.getInstance().setChina(true);
                    UserSession.getInstance().setChina(true);
                }
                StatisticHelper.reportLoginResult(true);

                EventBus.getDefault().post(new PositionParam(0));

                // The label must be set to the authorized text before updatePlatformState, which
                // shows the Facebook check mark only when the label already matches
                // authorizedText.
                tvFacebookAuth.setText(R.string.live_platform_auth);
                updatePlatformState(LiveInfo.TYPE_FACEBOOK);

                hideLoading();
            }
        });
    }

    /**
     * Hides all four check marks, then shows at most the one for platformType. That mark appears
     * only if the label matches authorizedText or, for the custom type, a custom URL is stored.
     * platformType is recorded even when no mark is shown: passing TYPE_CUSTORM with an empty
     * customLiveUrl still selects custom but leaves every mark hidden. Any value outside the four
     * cases, such as 0, hides them all.
     */
    private void updatePlatformState(int platformType) {
        ivWeibo.setVisibility(View.INVISIBLE);
        ivFacebook.setVisibility(View.INVISIBLE);
        ivYouTube.setVisibility(View.INVISIBLE);
        ivCustom.setVisibility(View.INVISIBLE);

        // 1 = Weibo, 2 = Facebook, 3 = YouTube, 100 = custom URL
        switch (platformType) {
            case LiveInfo.TYPE_WEIBO:
                if (authorizedText.equals(tvWeiboAuth.getText().toString())) {
                    ivWeibo.setVisibility(View.VISIBLE);
                }
                break;
            case LiveInfo.TYPE_FACEBOOK:
                if (authorizedText.equals(tvFacebookAuth.getText().toString())) {
                    ivFacebook.setVisibility(View.VISIBLE);
                }
                break;
            case LiveInfo.TYPE_YOUTUBE:
                if (authorizedText.equals(tvYouTubeAuth.getText().toString())) {
                    ivYouTube.setVisibility(View.VISIBLE);
                }
                break;
            case LiveInfo.TYPE_CUSTORM:
                if (!TextUtils.isEmpty(customLiveUrl)) {
                    ivCustom.setVisibility(View.VISIBLE);
                }
                break;
        }
        this.platformType = platformType;
    }

    /**
     * Wires the back arrow and rebuilds screen state from AppPrefs. It must run after
     * authorizedText is set, because updatePlatformState at the end compares labels against it.
     */
    private void initAuthState() {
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
        // init weibo auth state, token must stay valid for at least one more day
        AppPrefs appPrefs = AppPrefs.getInstance();
        try {
            String token = appPrefs.getString("WEIBO_TOKEN");
            // If the stored expiry text is not a valid long, Long.parseLong throws
            // NumberFormatException. The catch below then leaves the Weibo label at its layout
            // text, and the Facebook check still runs.
            long expireTime = Long.parseLong(appPrefs.getString("WEIBO_TOKEN_EXPIRE_TIME"));
            // 86400000 ms is 24 hours: with now = T, an expiry of T + 23 h leaves the label
            // unchanged, while T + 25 h marks Weibo authorized.
            if (!TextUtils.isEmpty(token) && expireTime > System.currentTimeMillis() + 86400000L) {
                tvWeiboAuth.setText(R.string.live_platform_auth);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // init facebook auth state
        try {
            String token = appPrefs.getString("FACEBOOK_TOKEN");
            long expireTime = Long.parseLong(appPrefs.getString("FACEBOOK_TOKEN_EXPIRE_TIME"));
            // Same one-day margin as for Weibo; each platform has its own try block, so a bad
            // Weibo value does not skip this check.
            if (!TextUtils.isEmpty(token) && expireTime > System.currentTimeMillis() + 86400000L) {
                tvFacebookAuth.setText(R.string.live_platform_auth);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // init custom liveUrl
        customLiveUrl = appPrefs.getString("custom_live_url");
        // Restores the selection that onBackPressed saved; updatePlatformState shows its mark only
        // if that platform passed the checks above.
        platformType = appPrefs.getInt("last_live_platform");
        updatePlatformState(platformType);
    }

    /**
     * The result returns to onActivityResult as request 118, and only result code 1003 marks Weibo
     * authorized.
     */
    private void openWeiboLogin() {
        Intent intent = new Intent(this, WeiboLoginActivity.class);
        intent.putExtra("GOTO_WEIBO_LOGIN", true);
        startActivityForResult(intent, 118);
    }

    /**
     * Returns as request 121. On result code 1006, onActivityResult either marks Facebook
     * authorized or continues with a server login using the returned token.
     */
    private void openFacebookLogin() {
        Intent intent = new Intent(LivePlatformActivity.this, FacebookLiveLoginActivity.class);
        intent.putExtra("LIVE_FACEBOOK_LOGIN", true);
        startActivityForResult(intent, 121);
    }


    /**
     * Builds a new OAuth2 credential with YouTubeLiveHelper.scopes and exponential back-off, then
     * opens the account picker as request 101; if no activity can handle that intent, a toast is
     * shown instead.
     */
    private void chooseYouTubeAccount() {
        credential = GoogleAccountCredential.usingOAuth2(this, YouTubeLiveHelper.scopes);
        credential.setBackOff(new ExponentialBackOff());
        try {
            startActivityForResult(credential.newChooseAccountIntent(), 101);
        } catch (ActivityNotFoundException e) {
            showToast(R.string.live_youtube_no_support);
        }
    }

    /**
     * First step of the Facebook account login: exchanges the Facebook token for a session token
     * through CommunityApi. handleToken parses the result into the session's UserInfoModel and
     * moves on to loadUserInfo only when the user id is above 0. Otherwise, like onFailure, it
     * reports failure, logs out of Facebook and hides the overlay.
     */
    public void loginWithCredentials(String token, final String sourceKey) {
        // China is cleared before the request; handleUserInfo sets it again from sourceKey once
        // the profile loads.
        UserSession.getInstance().setChina(false);
        CommunityApi.getInstance().login(token, sourceKey, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                handleToken((String) result);
            }

            @Override
            public void onFailure(String error) {
                StatisticHelper.reportLoginResult(false);
                showToast(R.string.account_login_fail);
                LoginManager.getInstance().logOut();

                hideLoading();
            }

            public void handleToken(String info) {
                UserInfoModel userInfoModel = UserSession.getInstance().getUserInfo();
                userInfoModel.parseToken(info);

                if (userInfoModel.realmGet$userId() > 0L) {
                    loadUserInfo(UserSession.getInstance().getUserInfo().realmGet$userId(), sourceKey);
                } else {
                    showToast(R.string.account_login_fail);
                    StatisticHelper.reportLoginResult(false);
                    LoginManager.getInstance().logOut();
                    hideLoading();
                }
            }
        });
    }


    /**
     * Dispatches on the request codes this class starts. Requests 118 and 121 need their own
     * result codes, and 122 needs RESULT_OK plus a live URL extra. Request 101 needs a non-empty
     * account name, and 102 reruns the token task on RESULT_OK or reopens the picker otherwise.
     * Any other code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 118 && resultCode == 1003) {
            tvWeiboAuth.setText(R.string.live_platform_auth);
            updatePlatformState(LiveInfo.TYPE_WEIBO);
        } else if (requestCode == 121 && resultCode == 1006) {
            // isLoggedIn is inherited. When it is false, the overlay is shown and the login
            // screen's token goes to loginWithCredentials, which ends in loadUserInfo.
            if (isLoggedIn()) {
                tvFacebookAuth.setText(R.string.live_platform_auth);
                updatePlatformState(LiveInfo.TYPE_FACEBOOK);
            } else {
                showLoading();
                String token = data.getStringExtra("FACEBOOK_LOGIN_TOKEN");
                loginWithCredentials(token, loginSourceKey);
            }
        } else if (requestCode == 122 && resultCode == RESULT_OK) {
            // The new URL stays in customLiveUrl until onBackPressed copies it into liveInfo; this
            // class does not write it to AppPrefs.
            if (data != null && data.hasExtra(IntentExtras.liveUrlKey)) {
                customLiveUrl = data.getStringExtra(IntentExtras.liveUrlKey);
                updatePlatformState(LiveInfo.TYPE_CUSTORM);
                Logger.log(customLiveUrl);
            }
        } else if (requestCode == 101) {
            if (data != null && data.getExtras() != null) {
                String accountName = data.getExtras().getString(AccountManager.KEY_ACCOUNT_NAME);
                if (!TextUtils.isEmpty(accountName)) {
                    // The chosen account is set on the same credential the picker was opened with.
                    // The token fetch then starts on a background thread, and the name is saved
                    // under youtube_live_account.
                    credential.setSelectedAccountName(accountName);
                    new GoogleTokenTask(this, credential).execute();
                    AppPrefs.getInstance().putString("youtube_live_account", accountName);
                }
            }
        } else if (requestCode == 102) {
            if (resultCode == RESULT_OK) {
                new GoogleTokenTask(this, credential).execute();
            } else {
                chooseYouTubeAccount();
            }
        }
    }


    /**
     * Fetches a YouTube OAuth token off the main thread. Back on the main thread, it marks YouTube
     * authorized and selected if a token arrived. As an inner class it reaches the activity's
     * views and updatePlatformState directly.
     */
    public class GoogleTokenTask extends AsyncTask<Void, Void, String> {
        GoogleAccountCredential credential;
        Activity activity;

        GoogleTokenTask(Activity activity, GoogleAccountCredential credential) {
            this.activity = activity;
            this.credential = credential;
        }

        /**
         * Fetches an OAuth token for the selected account
         */
        String fetchToken() throws IOException {
            // Returns null instead of throwing for auth errors. A recoverable error launches the
            // consent intent as request 102, whose result reruns this task; a fatal one is only
            // logged.
            try {
                return credential.getToken();
            } catch (UserRecoverableAuthException userRecoverableException) {
                // let the user resolve the problem, the result comes back as request 102
                userRecoverableException.printStackTrace();
                activity.startActivityForResult(
                        userRecoverableException.getIntent(),
                        102);
            } catch (GoogleAuthException fatalException) {
                fatalException.printStackTrace();
            }
            return null;
        }

        @Override
        protected String doInBackground(Void... params) {
            String token = null;
            try {
                // An IOException leaves token null, so onTokenFetched changes nothing and YouTube
                // stays unauthorized.
                token = fetchToken();
            } catch (IOException ex) {
            }
            return token;
        }

        @Override
        protected void onPostExecute(String tokenSuccess) {
            onTokenFetched(tokenSuccess);
        }


        /**
         * Called from onPostExecute on the main thread, which is why it may update tvYouTubeAuth;
         * a null token leaves the screen as it was.
         */
        protected void onTokenFetched(String token) {
            super.onPostExecute(token);
            if (token != null) {
                tvYouTubeAuth.setText(R.string.live_platform_auth);
                updatePlatformState(LiveInfo.TYPE_YOUTUBE);
            }
        }
    }


    /**
     * Both the back key and the title bar's left button end here. It copies the selection into
     * liveInfo, saves the type as last_live_platform for the next initAuthState, and sets
     * RESULT_OK before super finishes the activity.
     */
    @Override
    public void onBackPressed() {
        liveInfo.type = platformType;
        liveInfo.customLiveUrl = customLiveUrl;
        AppPrefs.getInstance().putInt("last_live_platform", platformType);
        Intent intent = new Intent();
        intent.putExtra("LIVE_INFO", liveInfo);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_platform);

        // The LIVE_INFO extra supplies the object that onBackPressed later fills in and returns.
        liveInfo = (LiveInfo) getIntent().getSerializableExtra("LIVE_INFO");
        if (liveInfo == null) {
            finish();
        }

        // Set before initAuthState, which depends on it through updatePlatformState.
        authorizedText = getString(R.string.live_platform_auth);

        initAuthState();
    }

    /**
     * If Weibo is authorized and already selected (type 1), a dialog asks before clearing the
     * stored token and expiry, hiding the mark and setting platformType to 0. If it is authorized
     * but not selected, the click just selects it. Otherwise the Weibo login opens.
     */
    @OnClick(R.id.llWeibo)
    void onWeiboClick() {
        if (authorizedText.equals(tvWeiboAuth.getText().toString())) {
            if (platformType == 1) {
                new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                        .setMessage(R.string.live_reset_authorized)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // reset weibo auth state
                                AppPrefs.getInstance().remove("WEIBO_TOKEN");
                                AppPrefs.getInstance().remove("WEIBO_TOKEN_EXPIRE_TIME");
                                ivWeibo.setVisibility(View.INVISIBLE);
                                tvWeiboAuth.setText(R.string.live_platform_unauth);
                                // 0 is this class's value for no selection, and onBackPressed will
                                // save it as the last platform.
                                platformType = 0;
                            }
                        }).setNegativeButton(com.belterex.pic.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            } else {
                updatePlatformState(LiveInfo.TYPE_WEIBO);
            }
        } else {
            openWeiboLogin();
        }
    }

    /**
     * Same three-way choice as onWeiboClick, here for Facebook with type 2 and the FACEBOOK_TOKEN
     * keys.
     */
    @OnClick(R.id.llFacebook)
    void onFacebookClick() {
        if (authorizedText.equals(tvFacebookAuth.getText().toString())) {
            if (platformType == 2) {
                new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                        .setMessage(R.string.live_reset_authorized)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // reset facebook auth state
                                AppPrefs.getInstance().remove("FACEBOOK_TOKEN");
                                AppPrefs.getInstance().remove("FACEBOOK_TOKEN_EXPIRE_TIME");
                                ivFacebook.setVisibility(View.INVISIBLE);
                                tvFacebookAuth.setText(R.string.live_platform_unauth);
                                platformType = 0;
                            }
                        }).setNegativeButton(com.belterex.pic.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            } else {
                updatePlatformState(LiveInfo.TYPE_FACEBOOK);
            }
        } else {
            openFacebookLogin();
        }
    }

    /**
     * YouTube has no reset and no already-authorized shortcut; every click starts account
     * selection again with a fresh credential.
     */
    @OnClick(R.id.llYouTube)
    void onYouTubeClick() {
        chooseYouTubeAccount();
    }

    /**
     * The custom URL screen answers as request 122; a RESULT_OK carrying a live URL extra selects
     * the custom platform.
     */
    @OnClick(R.id.customUrlLayout)
    void onCustormClick() {
        Intent intent = new Intent(this, CustomLiveActivity.class);
        startActivityForResult(intent, 122);
    }
}
