/*
 * Shares a video or an image through the Facebook app with an ACTION_SEND intent limited to that
 * app's package, after isAvailable confirms the app is installed.
 */
package com.dorvania.z13.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.util.StringUtils;

import java.io.File;

/**
 * 功能：分享到Facebook.
 */
public class FacebookShare extends ShareHandler {

    public FacebookShare(Context context) {
        super(context);
    }

    @Override
    public boolean isAvailable() {
        boolean available = true;
        if (!isAppInstalled("com.facebook.katana")) {
            Toast.makeText(context, context.getResources().getString(R.string.facebook_client_inavailable), Toast.LENGTH_SHORT).show();
            available = false;
        }
        return available;
    }

    @Override
    protected void shareVideo() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The text is the description, or the keyword when the description is empty, followed by a
        // space and the head URL if one is present.
        intent.putExtra(Intent.EXTRA_TEXT, (TextUtils.isEmpty(shareInfo.getDesc()) ? shareInfo.getKeyword() : shareInfo.getDesc()) + " " + (StringUtils.isEmpty(shareInfo.getHeadUrl()) ? "" : shareInfo.getHeadUrl().toString()));
        // The attached stream is a file URI built from the path stored in shareInfo's nick name
        // field.
        Uri uri = Uri.fromFile(new File(shareInfo.getNickName()));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setPackage("com.facebook.katana");
        // The chooser still runs, but setPackage limits it to the one app.
        Intent chooserIntent = Intent.createChooser(intent, "");
        context.startActivity(chooserIntent);
    }

    @Override
    protected void shareImage() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Same text as shareVideo, but with no attached stream.
        intent.putExtra(Intent.EXTRA_TEXT, (TextUtils.isEmpty(shareInfo.getDesc()) ? shareInfo.getKeyword() : shareInfo.getDesc()) + " " + (StringUtils.isEmpty(shareInfo.getHeadUrl()) ? "" : shareInfo.getHeadUrl().toString()));
        intent.setPackage("com.facebook.katana");
        Intent chooserIntent = Intent.createChooser(intent, "");
        context.startActivity(chooserIntent);
    }
}
