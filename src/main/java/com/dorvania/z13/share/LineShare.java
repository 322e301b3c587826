/*
 * Works the same way as InstagramShare, but targets package jp.naver.line.android. isAvailable
 * toasts and returns false when that app is missing, shareVideo sends text only, and shareImage
 * also adds the file at the getNickName path as EXTRA_STREAM.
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

public class LineShare extends ShareHandler {

    public LineShare(Context context) {
        super(context);
    }

    @Override
    public boolean isAvailable() {
		boolean result = false;
		if (!isAppInstalled("jp.naver.line.android")) {
			Toast.makeText(context, context.getResources().getString(R.string.line_client_inavailable), Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

	@Override
	protected void shareVideo() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The description wins over the keyword unless it is empty. A space and the head URL
		// follow, or just a trailing space when that URL is empty.
		intent.putExtra(Intent.EXTRA_TEXT, (TextUtils.isEmpty(shareInfo.getDesc()) ? shareInfo.getKeyword() : shareInfo.getDesc()) + " " + (StringUtils.isEmpty(shareInfo.getHeadUrl()) ? "" : shareInfo.getHeadUrl().toString()));
		intent.setPackage("jp.naver.line.android");

		Intent in = Intent.createChooser(intent, "");
		context.startActivity(in);
	}

	@Override
	protected void shareImage() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_TEXT, (TextUtils.isEmpty(shareInfo.getDesc()) ? shareInfo.getKeyword() : shareInfo.getDesc()) + " " + (StringUtils.isEmpty(shareInfo.getHeadUrl()) ? "" : shareInfo.getHeadUrl().toString()));
		// The attachment is a file URI built directly from the path in getNickName. It goes
		// alongside the same text as the video path.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(shareInfo.getNickName())));
		intent.setPackage("jp.naver.line.android");

		Intent in = Intent.createChooser(intent, "");
		context.startActivity(in);
	}
}
