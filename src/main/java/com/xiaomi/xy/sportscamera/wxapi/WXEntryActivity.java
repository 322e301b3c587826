package com.xiaomi.xy.sportscamera.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dorvania.z13.params.ValueHolder;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

import de.greenrobot.event.EventBus;

/**
 * WeChat sign-in for XYLoginActivity (started with "is_login"): asks WeChat for an auth code, and
 * WeChat answers back into this activity. The code, or null when the sign-in failed, goes to the
 * login screen as a ValueHolder on the event bus.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;
    // State of the sign-in request in flight; WeChat answers into a new instance of this activity.
    private static String sLoginState;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(this, "Not installed", Toast.LENGTH_LONG).show();
            finish();
        } else {
            wxApi.registerApp("YOUR_WEIXIN_APP_ID");
            // WeChat relaunches this activity with its answer; only the first launch asks.
            if (!wxApi.handleIntent(getIntent(), this) && getIntent().getBooleanExtra("is_login", false)) {
                sendLoginRequest();
            }
        }
    }

    //发送微信授权请求
    private void sendLoginRequest() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        sLoginState = UUID.randomUUID().toString();
        req.state = sLoginState; //自定义字符串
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
        String code = null;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp
                && sLoginState != null && sLoginState.equals(((SendAuth.Resp) resp).state)) {
            sLoginState = null;
            code = ((SendAuth.Resp) resp).code;
        }
        EventBus.getDefault().post(new ValueHolder(code));
        finish();
    }
}
