/*
 * Sends shares to a WeChat chat. Instance shares of either type become a webpage card built with
 * the WeChat open SDK. The card uses the head URL as the link, the keyword as the title and a
 * 100x100 JPEG thumbnail from the nickname path, and is sent with the session scene. The static
 * startShare() is a separate route that fires an explicit ACTION_SEND intent at a given package
 * and activity.
 */
package com.dorvania.z13.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorvania.z13.module.Argument;
import com.dorvania.z13.module.SearchParams;
import com.dorvania.z13.util.ThumbnailUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xiaomi.xy.sportscamera.R;

import java.io.File;

public class WeChatSessionShare extends ShareHandler {


    public WeChatSessionShare(Context context) {
        super(context);
    }

    public static void startShare(Context context, String packageName, String className, Argument argument) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // A non-empty path attaches the file only if it exists as a regular file. Only .mp4 names
        // get a MIME type, so other files go untyped, and a missing file leaves neither type nor
        // stream.
        if (argument.getFilePath() != null && !argument.getFilePath().equals("")) {
            File attachment = new File(argument.getFilePath());
            if (attachment != null && attachment.exists() && attachment.isFile()) {
                if (argument.getFilePath().endsWith(".mp4")) {
                    shareIntent.setType("video/mp4");
                }
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(attachment));
            }
        } else {
            shareIntent.setType("text/plain");
        }
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, argument.getTitle());
        shareIntent.putExtra(Intent.EXTRA_TEXT, argument.getContent());
        // The context may not be an activity, and starting an activity from a non-activity context
        // without this flag throws.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Without both a package and a class name the intent is built but never started.
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
            shareIntent.setComponent(new ComponentName(packageName, className));
            context.startActivity(shareIntent);
        }
    }

    private void shareWebpage() {
        IWXAPI mWeixinAPI = WXAPIFactory.createWXAPI(context.getApplicationContext(), "YOUR_WECHAT_APP_ID");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareInfo.getHeadUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareInfo.getKeyword();
        Bitmap thumb = BitmapFactory.decodeFile(shareInfo.getNickName());
        // The full decoded image is needed only to make the scaled copy, so it is recycled right
        // after; the fixed 100x100 size ignores aspect ratio.
        Bitmap thumbBipbap = Bitmap.createScaledBitmap(thumb, 100, 100, true);
        thumb.recycle();
        msg.thumbData = ThumbnailUtil.toJpegBytes(thumbBipbap, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.scene = SendMessageToWX.Req.WXSceneSession;
        req.message = msg;
        mWeixinAPI.sendReq(req);
    }

    @Override
    public void share(SearchParams searchParams) {
        shareInfo = searchParams;
        if (isAvailable()) {
            if (searchParams.getType() == 2) {
                shareImage();
            } else {
                shareVideo();
            }
        }
    }

    @Override
    public boolean isAvailable() {
        if (!isAppInstalled("com.tencent.mm")) {
            Toast.makeText(context, context.getResources().getString(R.string.wechat_client_inavailable), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void shareVideo() {
        shareWebpage();
    }

    @Override
    protected void shareImage() {
        shareWebpage();
    }
}
