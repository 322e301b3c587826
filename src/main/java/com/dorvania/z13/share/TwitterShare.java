/*
 * Shares to the Twitter app through an ACTION_SEND chooser limited to that package. Image and
 * video shares send the same text, the description (or the keyword) followed by the head URL, and
 * attach the file at shareInfo's nickname path; only the MIME type differs.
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

public class TwitterShare extends ShareHandler {

    public TwitterShare(Context context) {
        super(context);
    }

    @Override
    public boolean isAvailable() {
        // Relies on the substring match in isAppInstalled(); when it fails the user sees a toast
        // and share() stops.
        if (!isAppInstalled("com.twitter.android")) {
            Toast.makeText(context, context.getResources().getString(R.string.twitter_client_inavailable), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void shareVideo() {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Falls back to the keyword when the description is null or empty.
        String desc = TextUtils.isEmpty(shareInfo.getDesc())?shareInfo.getKeyword():shareInfo.getDesc();
        // An empty head URL leaves only a trailing space, e.g. "Ride" becomes "Ride ".
        String url = StringUtils.isEmpty(shareInfo.getHeadUrl())?"": shareInfo.getHeadUrl().toString();
        intent.putExtra(Intent.EXTRA_TEXT, desc + " " + url);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(shareInfo.getNickName())));
        intent.setPackage("com.twitter.android");
        // setPackage keeps the chooser to the Twitter app; the chooser is given an empty title.
        Intent share = Intent.createChooser(intent, "");
        context.startActivity(share);
    }

    @Override
    protected void shareImage() {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("image/*");
        String desc = TextUtils.isEmpty(shareInfo.getDesc())?shareInfo.getKeyword():shareInfo.getDesc();
        String url = StringUtils.isEmpty(shareInfo.getHeadUrl())?"": shareInfo.getHeadUrl().toString();
        intent.putExtra(Intent.EXTRA_TEXT, desc + " " + url);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(shareInfo.getNickName())));
        intent.setPackage("com.twitter.android");
        Intent share = Intent.createChooser(intent, "");
        context.startActivity(share);
    }
}
