/*
 * Receives callbacks from the push SDK and turns pass-through messages into system notifications.
 * onReceivePassThroughMessage hands each message to parseNotification, then posts an
 * EmptyParamEvent on the default EventBus. parseNotification reads either a Base64 "data" extra,
 * treated as an official message, or a JSON content body with "type" and "data". It picks a target
 * Intent and text for each type and posts a notification whose tap opens MainActivity with the
 * target on top. Command and register callbacks store SDK arguments in instance fields only when
 * the result code is 0. Static settings written by setMiPush are exposed to other code through
 * static getters.
 */
package com.dorvania.z13.community.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Base64;

import com.dorvania.z13.activity.MainActivity;
import com.dorvania.z13.activity.SnsWebViewActivity;
import com.dorvania.z13.params.EmptyParamEvent;
import com.dorvania.z13.community.CommunityDetailActivity;
import com.dorvania.z13.community.LiveDetailsActivity;
import com.dorvania.z13.community.NotifyActivity;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.yi.player.R;
import com.priberex.common.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MiMessageReceiver extends PushMessageReceiver {
    private static final String CN = "cn";
    private static final String FOLLOW = "follow";
    private static final String COMMENT = "comment";
    private static final String VIDEOSUCCESS = "videoSussess";
    private static final String VIDEOERROR = "videoError";
    private static final String SYSTEM = "system";
    private static final String OFFICAL = "offical";
    private static final String LIVE = "live";
    private static final String REPLYCOMMENT = "replyComment";
    private static final String LIKE = "like";
    private static final String TAG = "MiPushServiceTag";
    private static final String ACTION = "action";
    private static final String ACTION_URL = "url";
    private static final String CONTENT = "content";
    private static final String DATA = "data";
    private static final String DESCRIPTION = "description";
    private static final String LINK = "link";
    private static final String LIVEID = "liveId";
    private static final String MEDIA = "media";
    private static final String MEDIAID = "mediaId";
    private static final String MEDIATYPE = "mediaType";
    private static final String MESSAGE = "message";
    private static final String TAGNAME = "tagName";
    private static final String TAGTYPE = "tag";
    private static final String TITLE = "title";
    private static final String TYPE = "type";
    private static final String URL = "url";
    private static final String US = "us";
    /**
     * Values copied from SDK callbacks below, taken from command arguments or from message fields.
     */
    private String mRegId;
    private long mResultCode = -1;
    private String mReason;
    private String mCommand;
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mUserAccount;
    private String mStartTime;
    private String mEndTime;
    /**
     * Process-wide settings that setMiPush writes together; until it runs they hold false, empty
     * strings and -1.
     */
    private static Boolean IsMiPush = false;
    private static String UserId = "";
    private static String DeviceId = "";
    private static long AlertTime = -1;
    private static boolean LocalVideo = false;

    public static long getAlertTime() {
        return AlertTime;
    }

    public static String getDeviceId() {
        return DeviceId;
    }

    /**
     * IsMiPush starts as false and is only assigned from a primitive, so the unboxing here always
     * has a value.
     */
    public static boolean getIsMiPush() {
        return IsMiPush.booleanValue();
    }

    public static boolean getLocalVideo(){
        return LocalVideo;
    }

    public static String getUserId() {
        return UserId;
    }

    /**
     * Builds and posts one notification from a pass-through message; it posts nothing outside the
     * allowed hours, on an empty action, or when any step throws, since the catch only logs.
     */
    private void parseNotification(Context context, MiPushMessage message) {
        Calendar calendar = Calendar.getInstance();
        int current = calendar.get(Calendar.HOUR_OF_DAY);
        // Only hours 9 through 20 pass: at 08:59 the hour is 8 and the message is skipped, at
        // 20:59 it is 20 and shown, at 21:00 it is skipped again.
        if (current >= 9 && current < 21) {//21-9点 不显示
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentTitle(context.getText(R.string.app_name));
            String content = message.getContent();
            Intent intent = null;
            Intent otherIntent = null;
            Map<String, String> extra = message.getExtra();
            try {
                String data = extra.get("data");
                JSONObject dataJsonObject = null;
                String type = null;
                // Whether the "data" extra is present picks the format: with it, the payload is
                // Base64 JSON in the extra; without it, the content must itself be a JSON object,
                // and non-JSON content throws a JSONException that the outer catch logs.
                if (data == null) {
                    JSONObject jsonObject = new JSONObject(content);
                    type = jsonObject.optString("type");
                    dataJsonObject = jsonObject.optJSONObject("data");
                } else {
                    type = "offical";
                }
                String title = "";          //保存title
                int mediaType = 0;          //保存media类型

                // MainActivity is placed first in the activity stack, so going back from the
                // target activity lands in the app instead of leaving it.
                otherIntent = new Intent(context, MainActivity.class);
                if (OFFICAL.equals(type)) {
                    // The decoded bytes must form a JSON object carrying an "action" string and a
                    // "data" object.
                    byte[] datas = Base64.decode(data, Base64.DEFAULT);
                    String officalData = new String(datas);
                    JSONObject officalJO = new JSONObject(officalData);
                    String action1 = officalJO.optString(ACTION);
                    JSONObject actiondata = officalJO.optJSONObject(DATA);
                    if (TextUtils.isEmpty(action1))
                        return;
                    // Action "url" opens the web view on the first entry of data.url; a missing or
                    // empty array throws, and the handler catches it, so no notification is shown.
                    if (URL.equals(action1)) {
                        Intent officalIntent = new Intent(context, SnsWebViewActivity.class);
                        JSONArray array = actiondata.optJSONArray("url"); //得到url下的数据, 只取第一个url
                        String url = array.getString(0);
                        Logger.log("action url : " + url);
                        officalIntent.putExtra("url", url);
                        officalIntent.putExtra("title", "");
                        intent = officalIntent;
                        builder.setContentText(message.getDescription());
                    } else {
                        Intent officalDetailIntent = new Intent(context,
                                CommunityDetailActivity.class);
                        JSONArray array = actiondata.optJSONArray("mediaIds"); //得到mediaIds下的数据
                        String mediaId = array.getString(0);
                        officalDetailIntent.putExtra("CommunityModel", mediaId);
                        intent = officalDetailIntent;
                        builder.setContentText(message.getDescription());
                    }
                } else if (SYSTEM.equals(type)) {
                    // For system messages, mediaType decides how the "content" field is used: as a
                    // URI for 0, 4 and any unknown value, as a media id for 1 and 2, and as a live
                    // id for 3. Example: mediaType 3 with content "abc" opens LiveDetailsActivity
                    // with extra "id" = "abc".
                    mediaType = dataJsonObject.optInt(MEDIATYPE, 0);
                    title = dataJsonObject.optString(TITLE);
                    String mediaId = dataJsonObject.optString("content");
                    switch (mediaType) {
                        case 0:
                        case 4:
                        default:
                            intent = new Intent(Intent.ACTION_VIEW,Uri.parse(mediaId));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // An empty or missing title falls back to the generic system
                            // notification text.
                            builder.setContentText(TextUtils.isEmpty(title) ? context.getText(
                                    com.xiaomi.xy.sportscamera.R.string.system_notification) : title);
                            break;
                        case 1:
                        case 2:
                            intent = new Intent(context,
                                    CommunityDetailActivity.class);
                            intent.putExtra("CommunityModel", mediaId);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            builder.setContentText(TextUtils.isEmpty(title) ? context.getText(
                                    com.xiaomi.xy.sportscamera.R.string.system_notification) : title);
                            break;
                        case 3:
                            intent = new Intent(context,
                                    LiveDetailsActivity.class);
                            intent.putExtra("id", mediaId);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            builder.setContentText(TextUtils.isEmpty(title) ? context.getText(
                                    com.xiaomi.xy.sportscamera.R.string.system_notification) : title);
                            break;
                    }
                } else if (VIDEOERROR.equals(type) || VIDEOSUCCESS.equals(type)) {
                    intent = new Intent(context, NotifyActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // A timestamp action makes each Intent distinct under Intent.filterEquals,
                    // which ignores extras, so notifications with different "type" extras are not
                    // merged into one.
                    intent.setAction(System.currentTimeMillis() + "");
                    // NotifyActivity tab codes used in this method: 1 for comment and reply, 2 for
                    // follow, 3 for like, 4 for video results.
                    intent.putExtra("type", 4);
                    builder.setContentText(context.getText(VIDEOSUCCESS.equals(type) ? com.xiaomi.xy.sportscamera.R.string.video_success_notification : com.xiaomi.xy.sportscamera.R.string.video_fail_notification));
                } else if (FOLLOW.equals(type)) {
                    intent = new Intent(context, NotifyActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(System.currentTimeMillis() + "");
                    // optString returns "" when "userName" is absent, so the text still formats,
                    // only without a name.
                    String content1 = String.format(context.getString(com.xiaomi.xy.sportscamera.R.string.follow_notification), dataJsonObject.optString("userName"));
                    intent.putExtra("type", 2);
                    builder.setContentText(content1);
                } else if (COMMENT.equals(type)) {
                    intent = new Intent(context, NotifyActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("type", 1);
                    intent.setAction(System.currentTimeMillis() + "");
                    // Only mediaType 1 uses the video word; any other value, including a missing
                    // field (optInt gives 0), uses the photo word.
                    String mediaTypeStr = 1 == dataJsonObject.optInt(MEDIATYPE) ? context.getString(com.xiaomi.xy.sportscamera.R.string.video_notification) : context.getString(com.xiaomi.xy.sportscamera.R.string.photo);
                    String format = String.format(context.getString(com.xiaomi.xy.sportscamera.R.string.comment_notification), dataJsonObject.optString("userName"), mediaTypeStr);
                    builder.setContentText(format);
                } else if (REPLYCOMMENT.equals(type)) {
                    intent = new Intent(context, NotifyActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(System.currentTimeMillis() + "");
                    intent.putExtra("type", 1);
                    String format = String.format(context.getString(com.xiaomi.xy.sportscamera.R.string.reply_notification), dataJsonObject.optString("userName"));
                    builder.setContentText(format);
                } else if (LIKE.equals(type)) {
                    intent = new Intent(context, NotifyActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("type", 3);
                    intent.setAction(System.currentTimeMillis() + "");
                    String mediaTypeStr = 1 == dataJsonObject.optInt(MEDIATYPE) ? context.getString(com.xiaomi.xy.sportscamera.R.string.video_notification) : context.getString(com.xiaomi.xy.sportscamera.R.string.photo);
                    String format = String.format(context.getString(com.xiaomi.xy.sportscamera.R.string.like_notification), dataJsonObject.optString("userName"), mediaTypeStr);
                    builder.setContentText(format);
                } else if (VIDEOSUCCESS.equals(type)) {
                    intent = new Intent(context, NotifyActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(System.currentTimeMillis() + "");
                    intent.putExtra("type", 4);
                    builder.setContentText(context.getText(com.xiaomi.xy.sportscamera.R.string.video_success_notification));
                } else if (VIDEOERROR.equals(type)) {
                    intent = new Intent(context, NotifyActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(System.currentTimeMillis() + "");
                    intent.putExtra("type", 4);
                    builder.setContentText(context.getText(com.xiaomi.xy.sportscamera.R.string.video_fail_notification));
                } else {
                    Logger.log(TAG, "unknown type, start app directly");
                    intent = new Intent(context, MainActivity.class);
                    intent.setAction(System.currentTimeMillis() + "");
                    builder.setContentText(context.getText(com.xiaomi.xy.sportscamera.R.string.message_nofication));
                }
                // getActivities starts these in order, so the last Intent is the one the user sees
                // and otherIntent sits under it.
                Intent[] intents = {otherIntent, intent};
                // The cast keeps the low 32 bits of the millisecond clock, which can be negative.
                // It differs for messages posted in different milliseconds, and FLAG_ONE_SHOT lets
                // each PendingIntent fire only once.
                int requestCode = (int) System.currentTimeMillis();
                int flag = PendingIntent.FLAG_ONE_SHOT;
                PendingIntent pendingIntent = PendingIntent.getActivities(context, requestCode, intents, flag);
                builder.setContentIntent(pendingIntent);
                // Green LED blinks 2000 ms on and 2000 ms off; auto-cancel removes the
                // notification once it is tapped.
                builder.setLights(Color.GREEN, 2000, 2000);
                builder.setAutoCancel(true);
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), com.belterex.pic.R.drawable.ic_launcher));
                builder.setSmallIcon(com.belterex.pic.R.drawable.ic_launcher);
                // The notification id is the last nine digits of the current milliseconds, so a
                // clock value ending in 987654321 gives id 987654321. Nine digits top out at
                // 999,999,999, which fits in an int, and a new id each millisecond keeps earlier
                // notifications from being replaced.
                String id = String.valueOf(System.currentTimeMillis());
                int offset = 9;
                id = id.substring(id.length() - offset, id.length());
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(Integer.parseInt(id), builder.build());
            } catch (Exception e) {
                Logger.log(TAG, "parse notification failed " + e.toString());
            }
        } else {
            Logger.log("not right time, skip");
        }
    }

    /**
     * Replaces all five shared settings in one call; the static getters return whatever the latest
     * call stored.
     */
    public static void setMiPush(boolean status, String userid, String deviceId, long alertTime, boolean localVideo) {
        synchronized (IsMiPush) {
            IsMiPush = status;
            UserId = userid;
            DeviceId = deviceId;
            AlertTime = alertTime;
            LocalVideo = localVideo;
        }
    }

    /**
     * Stores the outcome of a finished SDK command, but only when the result code is 0. Every
     * command is logged with its first two arguments, whether it succeeded or failed and whether
     * or not it matched a branch.
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The size checks give null instead of throwing when the SDK supplies fewer arguments; a
        // one-element list yields cmdArg1 set and cmdArg2 null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
        Logger.log(TAG, "onCommandResult:" + command + " " + cmdArg1 + " " + cmdArg2);
    }

    /**
     * Logs an SDK-shown notification and records only the first non-empty target it finds, checked
     * in the order topic, alias, user account.
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        Logger.log(TAG, "onNotificationMessageArrived:content=" + mMessage);
        Logger.log(TAG, "onNotificationMessageArrived:title" + message.getTitle());
        Logger.log(TAG, "onNotificationMessageArrived:description=" + message.getDescription());
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    /**
     * Reports the click back to the SDK first, then records the target the same way as
     * onNotificationMessageArrived.
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        Logger.log(TAG, "onNotificationMessageClicked:" + mMessage);
        MiPushClient.reportMessageClicked(context, message);
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    /**
     * Legacy callback: it keeps the superclass behaviour, then records and logs the content.
     */
    @Override
    @Deprecated
    public void onReceiveMessage(Context context, MiPushMessage message) {
        super.onReceiveMessage(context, message);
        mMessage = message.getContent();
        Logger.log(TAG, "onReceiveMessage:" + mMessage);
    }

    /**
     * This is the only callback that builds a notification. The EventBus post runs after
     * parseNotification returns, which it always does normally, so subscribers get the event even
     * when no notification was shown.
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        Logger.log(TAG, "onReceivePassThroughMessage:" + message);
        parseNotification(context, message);
        EventBus.getDefault().post(new EmptyParamEvent());
    }

    /**
     * Repeats the "register" branch of onCommandResult: the registration id is stored only on
     * result code 0.
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        Logger.log(TAG, "onReceiveRegisterResult:" + command);
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        }
    }
}
