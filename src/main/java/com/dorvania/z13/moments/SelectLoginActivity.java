/*
 * Login chooser with two options: a weixin button, which opens WXEntryActivity with an "is_login"
 * flag, and a Facebook LoginButton, whose result reaches FacebookLoginCallback through a
 * CallbackManager. onCreate must initialize the Facebook SDK and create the manager before the
 * layout and the button are set up. onActivityResult forwards every result to that manager. Each
 * time the screen resumes, it closes itself if LoginStateHelper reports a logged-in user.
 */
package com.dorvania.z13.moments;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.dorvania.z13.activity.BaseActivity;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.widget.LoginButton;
import com.xiaomi.xy.sportscamera.R;
import com.xiaomi.xy.sportscamera.wxapi.WXEntryActivity;

public class SelectLoginActivity extends BaseActivity implements View.OnClickListener {

    private Button weixinLoginButton;
    private LoginButton facebookLoginButton;
    private CallbackManager callbackManager;

    private void setupFacebookLogin() {
        // The null check makes repeated calls register the callback only once, and a layout
        // without the button is skipped.
        if (facebookLoginButton == null) {
            facebookLoginButton = (LoginButton) findViewById(R.id.fb_login_button);
            if (facebookLoginButton != null) {
                facebookLoginButton.registerCallback(callbackManager, new FacebookLoginCallback(this));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the Facebook login result never reaches the registered
        // callback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.weixin_login_button:
                intent = new Intent(this, WXEntryActivity.class).putExtra("is_login", true);
                break;
            default:
                break;

        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK is initialized before setContentView because inflating its LoginButton needs the
        // SDK ready.
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Created before setupFacebookLogin so that registerCallback gets a non-null manager.
        callbackManager = CallbackManager.Factory.create();
        setContentView(R.layout.activity_select_login);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle("请选择登录方式");
        }
        weixinLoginButton = (Button) findViewById(R.id.weixin_login_button);
        if (weixinLoginButton != null) {
            weixinLoginButton.setOnClickListener(this);
        }

        setupFacebookLogin();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean isLoggedIn = LoginStateHelper.isLoggedIn();
        // Coming back here after a login has finished in another activity closes the chooser.
        if (isLoggedIn) {
            this.finish();
        }
    }
}
