/*
 * Runs a Facebook login with publish permission and returns the access token to whichever screen
 * started it. Only when started with LIVE_FACEBOOK_LOGIN set to true does onCreate initialize the
 * SDK, register the callback and start the login. Otherwise no login begins and no layout is set.
 * A non-empty token finishes with result code 1006 and a FACEBOOK_LOGIN_TOKEN extra. Cancel and
 * error finish with 1007. The token and its expiry are also saved to preferences.
 */
package com.dorvania.z13.live;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorvania.z13.activity.BaseActivity;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.util.AppPrefs;
import com.priberex.common.util.Logger;

import java.util.Arrays;

public class FacebookLiveLoginActivity extends BaseActivity {
    private CallbackManager callbackManager;

    private void setupFacebookLogin() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                String token = loginResult.getAccessToken().getToken();
                // The expiry is read in epoch milliseconds and stored as a decimal string; for
                // example, 5000 becomes "5000".
                long expires_time = loginResult.getAccessToken().getExpires().getTime();
                // Both preferences are written before the empty-token check, so an empty token is
                // stored too.
                AppPrefs.getInstance().putString("FACEBOOK_TOKEN", token);
                AppPrefs.getInstance().putString("FACEBOOK_TOKEN_EXPIRE_TIME", expires_time + "");
                // An empty token shows a failure toast and leaves the activity open without
                // setting a result.
                if (TextUtils.isEmpty(token)) {
                    showToast(R.string.account_login_fail);
                } else {
                    Logger.log("facebook live login", "token received", new Object[0]);
                    Intent intent = new Intent();
                    intent.putExtra("FACEBOOK_LOGIN_TOKEN", token);
                    // The caller tells success from failure by comparing against 1006 and 1007,
                    // not against RESULT_OK.
                    setResult(1006, intent);
                    finish();
                }
            }

            @Override
            public void onCancel() {
                showToast(R.string.account_login_fail);
                Logger.log("facebook live login", "oncancel ", new Object[0]);
                setResult(1007);
                finish();
            }

            @Override
            public void onError(FacebookException error) {
                showToast(R.string.account_login_fail);
                Logger.log("facebook live login", error.toString(), new Object[0]);
                setResult(1007);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the login screen's result to the callback registered in setupFacebookLogin.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra defaults to false, so a launch without it starts no login.
        if (getIntent().getBooleanExtra("LIVE_FACEBOOK_LOGIN", false)) {
            FacebookSdk.sdkInitialize(getApplicationContext());
            setupFacebookLogin();
            LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
        }
    }
}
