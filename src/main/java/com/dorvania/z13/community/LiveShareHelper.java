/*
 * Ends or deletes a live broadcast on Weibo or Facebook once the user confirms, then reports the
 * change to the app's own server and to a LiveStatusListener. init must run first, because it
 * supplies the liveId used by every platform call, the liveKey sent to the server and the
 * listener. showConfirmDialog must run before any action, because it stores the Activity that
 * dispatch and the Weibo calls use. Control runs from showConfirmDialog to dispatch, then one
 * platform request, then updateLive, then a listener callback. queryLiveStatus runs the other way:
 * it asks the platform for the broadcast state and reports a stop to the server when the platform
 * already shows one.
 */
package com.dorvania.z13.community;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorvania.z13.community.net.SnsClient;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.weibo.live.WeiboLiveDelete;
import com.weibo.live.WeiboLiveGetInfo;
import com.weibo.live.WeiboLiveUpdate;
import com.priberex.common.util.AppPrefs;
import com.priberex.common.util.Logger;
import com.belterex.pic.R;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveShareHelper {

    /**
     * Set from preferences by init and by dispatch. The Weibo requests reread the token from
     * preferences instead of reading this field.
     */
    private String token;

    /**
     * Action codes double as the value sent to the server. updateLive posts
     * String.valueOf(action), so ACTION_UPDATE goes out as "1" and ACTION_DELETE as "9", and the
     * same code picks the listener callback on success.
     */
    private final int ACTION_UPDATE = 0x01;
    private final int ACTION_DELETE = 0x09;

    private final int ACTION_OTHER = 0x03;

    private Activity activity;
    /**
     * Platform codes that callers pass to showConfirmDialog and queryLiveStatus; any other value
     * makes dispatch and queryLiveStatus do nothing.
     */
    public final int PLATFORM_WEIBO = 0x01;
    public final int PLATFORM_FACEBOOK = 0x02;

    /**
     * For Weibo, the stored token must be non-empty and its expiry, kept as epoch milliseconds,
     * must lie more than one day ahead. For example, at now = 1,000,000,000 the expiry must exceed
     * 1,086,400,000. Otherwise the login screen opens with request code 118, and the action is not
     * run or queued here. Facebook has no such check. Only ACTION_UPDATE and ACTION_DELETE start a
     * request.
     */
    private void dispatch(int action, int platform){
        if(platform == PLATFORM_WEIBO){
            try {
                String token = AppPrefs.getInstance().getString("WEIBO_TOKEN");
                String expire = AppPrefs.getInstance().getString("WEIBO_TOKEN_EXPIRE_TIME");
                Logger.d("updateStatus", expire);
                // the stored token must stay valid for at least one more day
                if(!TextUtils.isEmpty(token) && Long.parseLong(expire) > (System.currentTimeMillis() + AlarmManager.INTERVAL_DAY)) {
                    this.token = token;
                    if(action == ACTION_DELETE)deleteWeiboLive();
                    else if(action == ACTION_UPDATE)updateWeiboLive();
                    return;
                }
            } catch (NumberFormatException ex){
                ex.printStackTrace();
            }
            Intent intent = new Intent(activity, WeiboLoginActivity.class);
            intent.putExtra("GOTO_WEIBO_LOGIN", true);
            activity.startActivityForResult(intent, 118);
        }else if(platform == PLATFORM_FACEBOOK){
            if(action == ACTION_DELETE)deleteFacebookLive();
            else if(action == ACTION_UPDATE){
                endFacebookLive();
            }
        }


    }

    /**
     * Marks the Weibo broadcast liveId as stopped by sending stop "1" with an empty summary, using
     * a token rebuilt from preferences. onRequestStart fires first. On success it forwards to
     * updateLive(ACTION_UPDATE), whose callbacks finish the sequence; a Weibo error ends it with
     * onRequestFailed.
     */
    private void updateWeiboLive(){

        if(listener != null)listener.onRequestStart();

        String accessToken = AppPrefs.getInstance().getString("WEIBO_TOKEN");
        String expire = AppPrefs.getInstance().getString("WEIBO_TOKEN_EXPIRE_TIME");
        Oauth2AccessToken token = new Oauth2AccessToken(accessToken, expire);
        WeiboLiveUpdate update = new WeiboLiveUpdate(activity
                .getApplicationContext(), "YOUR_WEIBO_APP_KEY",
                token);
        update.setId(liveId);
        update.setSummary("");
        update.setStop("" + 1);
        update.UpdateLive(new RequestListener() {
            @Override
            public void onComplete(String s) {
                Logger.d("updateSinaLive", s);
                updateLive(ACTION_UPDATE);
            }

            @Override
            public void onWeiboException(WeiboException e) {
                Logger.d("updateSinaLive", e.getMessage());
                if(listener != null)listener.onRequestFailed();
            }
        });
    }

    /**
     * Deletes the Weibo broadcast liveId in the same way, then reports ACTION_DELETE to the server
     * on success.
     */
    private void deleteWeiboLive(){

        if(listener != null)listener.onRequestStart();

        String accessToken = AppPrefs.getInstance().getString("WEIBO_TOKEN");
        String expire = AppPrefs.getInstance().getString("WEIBO_TOKEN_EXPIRE_TIME");
        Oauth2AccessToken token = new Oauth2AccessToken(accessToken, expire);
        WeiboLiveDelete delete = new WeiboLiveDelete(activity
                .getApplicationContext(), "YOUR_WEIBO_APP_KEY",
                token);
        delete.setId(liveId);
        delete.deleteLive(new RequestListener() {
            @Override
            public void onComplete(String s) {
                Logger.d("deleteSinaLive", s);
                updateLive(ACTION_DELETE);
            }

            @Override
            public void onWeiboException(WeiboException e) {
                Logger.d("deleteSinaLive", e.getMessage());
                if(listener != null)listener.onRequestFailed();
            }
        });
    }
    /**
     * Shows a bottom dialog with the string resource rid as its message. Only the right button
     * runs dispatch; the left button and onConfirm just dismiss. The activity is stored first so
     * that dispatch, which runs later from the button callback, has it.
     */
    public void showConfirmDialog(final int action, int rid, final int platform , Activity activity){
        this.activity = activity;
        Bundle bu = new Bundle();
        bu.putString("message", activity.getString(rid));
        bu.putString("right_button", activity
                .getString(R.string.confirm));
        bu.putString("left_button", activity
                .getString(R.string.cancel));
        CustomBottomDialogFragment dialog = (CustomBottomDialogFragment) CustomBottomDialogFragment.instantiate
                (activity, CustomBottomDialogFragment.class.getName
                        (), bu);
        dialog.setButtonListener(new DimPanelFragment.OnButtonListener() {
            @Override
            public void onRight(DialogFragment dialog) {
                dialog.dismiss();
                dispatch(action , platform);
            }
            @Override
            public void onLeft(DialogFragment dialog) {
                dialog.dismiss();
            }
            @Override
            public void onConfirm(DialogFragment dialog) {
                dialog.dismiss();
            }
        });
        dialog.showPanel(activity);
    }

    /**
     * May be null, so each callback site checks it first. clearListener lets the owner detach so
     * that later responses reach no one.
     */
    LiveStatusListener listener;

    private String liveId;
    private String liveKey;

    public void clearListener(){
        this.listener = null;
    }

    /**
     * Posts the action code and liveKey to the app server. On success, ACTION_UPDATE maps to
     * onLiveStopped and ACTION_DELETE to onLiveDeleted, and other codes get no callback. Any
     * failure maps to onRequestFailed. Every platform path and both status queries end here.
     */
    public void updateLive(final int action){
        final SnsClient api = SnsClient.getInstance();
        api.updateMediaStatus(String.valueOf(action) , liveKey,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        SnsClient.logSuccess("updateLive", statusCode, headers,
                                response);
                        if(listener != null){
                            if(action == ACTION_UPDATE)listener.onLiveStopped();
                            else if(action == ACTION_DELETE)listener.onLiveDeleted();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                Throwable e, JSONObject errorJson) {
                        super.onFailure(statusCode, headers, e, errorJson);
                        // logFailure takes raw bytes, so the error JSON is turned into its string
                        // bytes, and a missing body stays null.
                        byte[] errorResponse = errorJson == null ? null : errorJson.toString().getBytes();
                        SnsClient.logFailure("updateLive", statusCode, headers,
                                errorResponse, e);
                        if(listener != null)listener.onRequestFailed();
                    }
                });
    }

    public interface LiveStatusListener{
        void onRequestStart();
        void onRequestFailed();
        void onLiveStopped();
        void onLiveDeleted();
    }
    /**
     * Asks Weibo for the state of liveId and reports a stop when the status is 3. Unlike dispatch,
     * it needs only a token that has not yet expired, with no one-day margin. On an empty token or
     * a past or unparseable expiry, it returns quietly without opening the login screen. It takes
     * a Context rather than the stored Activity, so it can run before showConfirmDialog.
     */
    public void queryWeiboLiveStatus(Context context) {

        String accessToken = AppPrefs.getInstance().getString("WEIBO_TOKEN");
        String expire = AppPrefs.getInstance().getString("WEIBO_TOKEN_EXPIRE_TIME");
        Logger.d("getSinaLiveStatus" , expire);



        try {
            // Parsing comes before the empty check, so an unparseable expiry returns through the
            // catch even when a token exists.
            long expireLong = Long.parseLong(expire);
            if(TextUtils.isEmpty(accessToken))return;
            else {
                if(expireLong <= System.currentTimeMillis()){
                    return;
                }
            }
        }catch (NumberFormatException ex){
            return;
        }

        Oauth2AccessToken token = new Oauth2AccessToken(accessToken, expire);
        WeiboLiveGetInfo getInfo = new WeiboLiveGetInfo(context,
                "YOUR_WEIBO_APP_KEY",
                token);
        getInfo.setId(liveId);

        getInfo.getInfoLive(new RequestListener() {
            @Override
            public void onComplete(String s) {
                Logger.d("updateRealLive" , s);
                try {
                    JSONObject obj = new JSONObject(s);
                    if(obj.has("status")){
                        // Any other status, or a body without "status", leaves the server
                        // untouched; malformed JSON is only printed.
                        int status = obj.optInt("status");
                        if(status == 3){
                            updateLive(ACTION_UPDATE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onWeiboException(WeiboException e) {
                Logger.d("updateRealLive" , e.getMessage());
                if(listener != null)listener.onRequestFailed();
            }
        });
    }

    public void queryLiveStatus(Context context , int platform){
        if(platform == PLATFORM_FACEBOOK){
            queryFacebookLiveStatus();
        }else if(platform == PLATFORM_WEIBO){
            queryWeiboLiveStatus(context);
        }
    }

    /**
     * Must precede every other call, since liveId, liveKey and the listener come only from here.
     */
    public void init(String liveId , String livekey, LiveStatusListener listener){
        token = AppPrefs.getInstance().getString("WEIBO_TOKEN");
        this.listener = listener;
        this.liveId = liveId;
        this.liveKey = livekey;
    }


    /**
     * Reads the status field of liveId from the Graph API with the current Facebook token.
     * LIVE_STOPPED or VOD is reported as ACTION_UPDATE. A null response, a body without "status"
     * and every other value are ignored, with no listener callback.
     */
    public void queryFacebookLiveStatus(){
        Bundle bundle = new Bundle();
        bundle.putString("fields","status");
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(),
                liveId, bundle, HttpMethod.GET, new GraphRequest
                .Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if(response != null){
                    JSONObject obj = response.getJSONObject();
                    if (obj != null){
                        if(obj.has("status")){
                            String status = obj.optString("status");
                            if(status.equals("LIVE_STOPPED") || status.equals("VOD")){
                               updateLive(ACTION_UPDATE);
                            }
                        }
                    }
                }
            }
        });
        request.executeAsync();
    }

    /**
     * Posts end_live_video=true to liveId. The callback reports ACTION_UPDATE whatever the Graph
     * response contains, so the listener result reflects only the server call.
     */
    public void endFacebookLive(){
        Bundle bundle = new Bundle();
        bundle.putBoolean("end_live_video",true);
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(),liveId,bundle,HttpMethod.
                POST,new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                updateLive(ACTION_UPDATE);
            }
        });
        request.executeAsync();
    }

    /**
     * Sends a DELETE for liveId with the same flag, then reports ACTION_DELETE without checking
     * the Graph response.
     */
    public void deleteFacebookLive(){
        Bundle bundle = new Bundle();
        bundle.putBoolean("end_live_video",true);
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(),liveId,bundle,HttpMethod.
                DELETE,new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                updateLive(ACTION_DELETE);
            }
        });
        request.executeAsync();
    }

}
