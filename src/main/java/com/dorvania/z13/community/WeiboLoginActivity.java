/*
 * Runs Weibo single sign-on when started with the GOTO_WEIBO_LOGIN extra and reports the outcome
 * to its caller through result codes. onCreate calls login, which builds the AuthInfo and
 * SsoHandler and starts authorisation. The handler is kept in a field so onActivityResult can pass
 * activity results back to it. A valid token is saved to AppPrefs with its expiry and returned
 * under WEIBO_LOGIN_TOKEN with result 1003; an exception, a cancel or an invalid session gives
 * 1004. Without the extra the activity starts no login.
 */
package com.dorvania.z13.community;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorvania.z13.activity.BaseActivity;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.priberex.common.util.AppPrefs;
import com.priberex.common.util.Logger;

public class WeiboLoginActivity extends BaseActivity {
    private SsoHandler ssoHandler;

    /**
     * ssoHandler is replaced on each call, so only the latest login receives the forwarded
     * results.
     */
    public void login(final WeiboAuthListener listener) {
        AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://callback.example/weibo/auth", "follow_app_official_microblog");
        ssoHandler = new SsoHandler(WeiboLoginActivity.this, authInfo);
        ssoHandler.authorize(listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //用于微博授权认证成功后信息回调，必须实现
        if (ssoHandler != null) {
            // Request code, result code and data are passed on unchanged once a login has begun.
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isFromWeiboLogin = getIntent().getBooleanExtra("GOTO_WEIBO_LOGIN", false);
        if (isFromWeiboLogin) {
            login(new WeiboAuthListener() {
                @Override
                public void onWeiboException(WeiboException arg0) {
                    Logger.log("Auth exception : " + arg0.getMessage());
                    setResult(1004);
                    finish();
                }

                @Override
                public void onComplete(Bundle bundle) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // 从这里获取用户输入的 电话号码信息
                    Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(bundle);
                    String phoneNum = mAccessToken.getPhoneNum();
                    // Only a valid session counts as success; a bundle without one falls through
                    // to the failure branch even when it carries a code.
                    if (mAccessToken.isSessionValid()) {
                        Logger.log("Weibo access token obtained");
                        AppPrefs.getInstance().putString("WEIBO_TOKEN", mAccessToken.getToken());
                        // The expiry time is turned into text because it is stored with putString.
                        AppPrefs.getInstance().putString("WEIBO_TOKEN_EXPIRE_TIME", "" + mAccessToken.getExpiresTime());
                        Intent data = new Intent();
                        data.putExtra("WEIBO_LOGIN_TOKEN", mAccessToken.getToken());
                        setResult(1003, data);
                        finish();
                    } else {
                        String code = bundle.getString("code");
                        // The message stays empty unless the bundle holds a code, in which case
                        // only a note is logged, never the code value.
                        String message = "";
                        if (!TextUtils.isEmpty(code)) {
                            message = message + "\nObtained the code";
                        }
                        Logger.log(message);
                        setResult(1004);
                        finish();
                    }
                }

                @Override
                public void onCancel() {
                    Logger.log("canceled");
                    setResult(1004);
                    finish();
                }
            });
        }
    }
}
