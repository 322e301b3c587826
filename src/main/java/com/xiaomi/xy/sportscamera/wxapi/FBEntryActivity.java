package com.xiaomi.xy.sportscamera.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dorvania.z13.util.HttpRequestUtil;
import com.loopj.android.http.s;

public class FBEntryActivity extends Activity implements com.tencent.b.b.h.b {

    private com.tencent.b.b.h.a_2 wxApi;
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.a(intent, this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (wxApi == null) {
            wxApi = com.tencent.b.b.h.e.a(this, "YOUR_WEIXIN_APP_ID", false);
        }
        if (!wxApi.b()) {
            Toast.makeText(this, "Not installed", 1).show();
            this.finish();
        } else {
            wxApi.a(this.getIntent(), this);
            wxApi.a("YOUR_WEIXIN_APP_ID");

            sendLoginRequest();
        }

    }

    //发送微信授权请求
    private void sendLoginRequest() {
        com.tencent.b.b.f.f req = new com.tencent.b.b.f.f();
        req.c = "snsapi_userinfo";
        req.d = "syvolin_wx_login"; //自定义字符串

        wxApi.a(req);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        wxApi.a();
    }

    @Override
    public void a(com.tencent.b.b.d.a_2 req) {
        Log.d("weixin", "onReq:" + req);
    }

    @Override
    public void a(com.tencent.b.b.d.b resp) {
        Log.d("weixin", "onResp:" + resp);

        switch (resp.a) {
            case 0:
                //获取到微信端返回信息后执行相关代码
                String code = ((com.tencent.b.b.f.g) resp).e; //微信登录返回信息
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
        String access_url = "https://api.weixin.qq.com/sns/oauth2/" + "access_token?" +
                "appid=YOUR_WEIXIN_APP_ID" +"&secret=YOUR_WEIXIN_APP_SECRET" +
                "&code=" + code + "&grant_type=authorization_code";
        HttpRequestUtil LoginHttpClient = new HttpRequestUtil();
        LoginHttpClient.get(access_url, new s(), new FbAccessTokenHandler(this));

    }

    // 根据openid 和 access_token 获取weixin用户信息
    final void getUserInfo(String access_token, String openId) {
        Log.d("weixin", "weixinAPI_invoke---->");

        String user_url = "https://api.weixin.qq.com/sns/userinfo?access_token="
                + access_token + "&openid=" + openId;

        HttpRequestUtil LoginHttpClient = new HttpRequestUtil();
        LoginHttpClient.get(user_url, new s(), new FbUserInfoHandler(this));
    }
}
