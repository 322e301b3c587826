/*
 * Runs a WeChat OAuth login. On creation it checks that the WeChat app is installed, creates and
 * registers the SDK handle, and at once sends an authorization request. The SDK delivers WeChat's
 * reply to onResp through handleIntent, either from the launching intent or later through
 * onNewIntent. A success code yields an authorization code, which is exchanged for an access token
 * over HTTP, and the token response goes to FbAccessTokenHandler. getUserInfo builds the follow-up
 * profile request from a token and openid.
 */
package com.xiaomi.xy.sportscamera.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dorvania.z13.util.HttpRequestUtil;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class FBEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created once in onCreate and kept for the activity's lifetime; onNewIntent, sendLoginRequest
     * and onDestroy all use it.
     */
    private IWXAPI wxApi;
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent() calls see the newest one rather
        // than the launching one.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
        }
        // Without WeChat the activity shows a toast and closes without sending any request.
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(this, "Not installed", Toast.LENGTH_LONG).show();
            this.finish();
        } else {
            // Handles the launching intent before sending, so a reply that started this activity
            // reaches onResp first.
            wxApi.handleIntent(this.getIntent(), this);
            wxApi.registerApp("YOUR_WEIXIN_APP_ID");

            sendLoginRequest();
        }

    }

    //发送微信授权请求
    private void sendLoginRequest() {
        SendAuth.Req req = new SendAuth.Req();
        // This scope lets the resulting token be used for the userinfo request built in
        // getUserInfo.
        req.scope = "snsapi_userinfo";
        req.state = "syvolin_wx_login"; //自定义字符串

        wxApi.sendReq(req);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        wxApi.detach();
    }

    @Override
    public void onReq(BaseReq req) {
        Log.d("weixin", "onReq:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("weixin", "onResp:" + resp);

        // Only errCode 0 continues; any other code, such as a cancelled login, is logged above and
        // otherwise dropped.
        switch (resp.errCode) {
            case 0:
                //获取到微信端返回信息后执行相关代码
                String code = ((SendAuth.Resp) resp).code; //微信登录返回信息
                Log.d("weixin", "onResp:code received");
                getAccessToken(code);
                break;
            default:
                break;
        }
    }

    // 用授权 code 换取 access_token
    private void getAccessToken(String code) {
        Log.d("weixin", "getAccessToken---->");
        // The code is concatenated directly into the query string without URL encoding.
        String access_url = "https://api.weixin.qq.com/sns/oauth2/" + "access_token?" +
                "appid=YOUR_WEIXIN_APP_ID" +"&secret=YOUR_WEIXIN_APP_SECRET" +
                "&code=" + code + "&grant_type=authorization_code";
        HttpRequestUtil LoginHttpClient = new HttpRequestUtil();
        LoginHttpClient.get(access_url, new RequestParams(), new FbAccessTokenHandler(this));

    }

    // 根据openid 和 access_token 获取weixin用户信息
    final void getUserInfo(String access_token, String openId) {
        Log.d("weixin", "weixinAPI_invoke---->");

        String user_url = "https://api.weixin.qq.com/sns/userinfo?access_token="
                + access_token + "&openid=" + openId;

        HttpRequestUtil LoginHttpClient = new HttpRequestUtil();
        LoginHttpClient.get(user_url, new RequestParams(), new FbUserInfoHandler(this));
    }
}
