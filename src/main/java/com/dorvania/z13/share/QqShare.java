/*
 * Shares a SearchParams item to the app with package com.tencent.mobileqq through the Tencent SDK.
 * share stores the params in shareInfo, checks that the app is installed (toasting otherwise), and
 * routes type 2 to shareImage and anything else to shareVideo. Both paths end in shareToQq, but
 * the video path does so only when the head URL matches Patterns.WEB_URL. The static
 * shareToComponent sends an ACTION_SEND intent to an explicit component instead.
 */
package com.dorvania.z13.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.widget.Toast;

import com.dorvania.z13.module.Argument;
import com.dorvania.z13.module.SearchParams;
import com.yi.player.R;

import java.io.File;

public class QqShare extends ShareHandler {

    public QqShare(Context context) {
        super(context);
    }

    /**
     * A null or empty file path sends plain text. An existing regular file is attached as
     * EXTRA_STREAM, typed video/mp4 only for ".mp4" names and left untyped otherwise. A missing
     * file adds neither. FLAG_ACTIVITY_NEW_TASK lets ctx be a non-Activity context, and an empty
     * componentPackage starts nothing.
     */
    public static void shareToComponent(Context ctx, String componentPackage, String componentClass, Argument argument) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (argument.getFilePath() == null || argument.getFilePath().equals("")) {
            intent.setType("text/plain"); // 纯文本
        } else {
            File f = new File(argument.getFilePath());
            if (f != null && f.exists() && f.isFile()) {

                if (argument.getFilePath().endsWith(".mp4")) {
                    intent.setType("video/mp4");
                }
                Uri u = Uri.fromFile(f);
                intent.putExtra(Intent.EXTRA_STREAM, u);
            }
        }

        intent.putExtra(Intent.EXTRA_SUBJECT, argument.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, argument.getContent());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!componentPackage.isEmpty()) {
            intent.setComponent(new ComponentName(componentPackage, componentClass));
            ctx.startActivity(intent);
        }
    }

    /**
     * 分享到QQ
     */
    private void shareToQq() {
        // The cast below needs context to be an Activity, or a ClassCastException is thrown.
        // req_type 1 carries title, summary, target URL and image URL, and no listener is passed,
        // so the result is not observed.
        com.tencent.tauth.Tencent tencent = com.tencent.tauth.Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareInfo.getKeyword());
        params.putString("summary", shareInfo.getDesc());
        params.putString("targetUrl", shareInfo.getHeadUrl());
        params.putString("imageUrl", shareInfo.getNickName());
        params.putString("appName", context.getResources().getString(R.string.app_name));
        tencent.shareToQQ((Activity) context, params, null);
    }

    @Override
    public void share(SearchParams param) {
        shareInfo = param;
        if (isAvailable()) {
            if (param.getType() == 2) {
                shareImage();
            } else {
                shareVideo();
            }
        }
    }

    @Override
    public boolean isAvailable() {
		boolean result = false;
		if (!isAppInstalled("com.tencent.mobileqq")) {
			Toast.makeText(context, context.getResources().getString(com.xiaomi.xy.sportscamera.R.string.qq_client_inavailable), Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

	@Override
	protected void shareVideo() {
        if (Patterns.WEB_URL.matcher(shareInfo.getHeadUrl()).matches())
            shareToQq();
    }

	@Override
	protected void shareImage() {
        shareToQq();
    }


}
