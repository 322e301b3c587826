package com.dorvania.z13.moments;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

/** The Facebook login button's outcome on the login choice screen: logged, and an error is shown. */
class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    private final Activity activity;

    FacebookLoginCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginResult result) {
        Log.d("SelectLogin", "facebook login " + result.getAccessToken().getUserId());
    }

    @Override
    public void onCancel() {
        Log.d("SelectLogin", "facebook login cancelled");
    }

    @Override
    public void onError(FacebookException error) {
        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
