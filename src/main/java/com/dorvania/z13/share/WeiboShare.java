/*
 * Shares to the Weibo app through ACTION_SEND chooser intents limited to its package. The text is
 * a fixed mention, the keyword and the head URL. Videos attach the nickname-path file. Images
 * attach that same file, unless the picture field contains "AIArt" and the page isn't 1. In that
 * case an RxJava chain draws a watermark asset onto the cover, and the result, or the plain cover
 * on error, goes to sendImage().
 */
package com.dorvania.z13.share;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import com.dorvania.z13.community.net.SchedulerTransformer;
import com.dorvania.z13.module.UserSession;
import com.dorvania.z13.util.MediaUtil;
import com.dorvania.z13.util.ThumbnailUtil;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.util.Logger;
import com.priberex.common.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import rx.Observable;
import rx.functions.Func1;

public class WeiboShare extends ShareHandler {

    public WeiboShare(Context context) {
        super(context);
    }

    @Override
    public boolean isAvailable() {
        if (!isAppInstalled("com.sina.weibo")) {
            Toast.makeText(context, context.getResources().getString(R.string.sinaweibo_client_inavailable), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void shareVideo() {
        Logger.log(TAG, "WEI_BO:shareVideo", new Object[0]);
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("image/*");
        String url = StringUtils.isEmpty(shareInfo.getHeadUrl()) ? "" : shareInfo.getHeadUrl().toString();
        intent.putExtra(Intent.EXTRA_TEXT, "@ExampleTech " + shareInfo.getKeyword()
                + " " + url);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(shareInfo.getNickName())));
        intent.setPackage("com.sina.weibo");
        Intent share = Intent.createChooser(intent, "");
        context.startActivity(share);
    }

    @Override
    protected void shareImage() {
        Logger.log(TAG, "WEI_BO:shareImage=" + shareInfo.getHeadUrl() + " thumb = " + shareInfo.getNickName() + "  title: " + shareInfo.getKeyword() + "  content: " + shareInfo.getDesc() + " share type:" + shareInfo.getPage(), new Object[0]);

        // Page 1 and non-AIArt pictures both send the nickname-path file; only the remaining case
        // adds a watermark.
        if (shareInfo.getPage() == 1) {//shareImage
            sendImage(shareInfo.getNickName());
        }else if (!(shareInfo.getPicture() != null && shareInfo.getPicture().contains("AIArt"))) {
            sendImage(shareInfo.getNickName());
        } else {//处理指定水印照片
            Observable
                    .just(UserSession.getInstance().isChina() ? "ai_wm_cn.png" : "ai_wm_en.png")
                    .map(new Func1<String, String>() {
                        @Override
                        public String call(String fileName) {
                            // Unlike the WeChat timeline handler, both the width and the output
                            // name come from the cover path here; the watermark is 15% of that
                            // width, e.g. 720 gives 108.
                            int fileWidth = MediaUtil.getDurationFromPath(shareInfo.getCoverUrl());
                            AssetManager am = context.getAssets();
                            Bitmap ai_bitmap = null;
                            InputStream is = null;
                            try {
                                is = am.open(fileName);
                                ai_bitmap = BitmapFactory.decodeStream(is);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                // The asset stream is closed whether or not decoding worked; a
                                // failed open leaves ai_bitmap null.
                                if (is != null) {
                                    try {
                                        is.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            Bitmap watermarkBp = ThumbnailUtil.scaleBitmap(ai_bitmap, (int) (fileWidth * 0.15));
                            String path = LogoWatermarkTask.addWatermark(context, ThumbnailUtil.decodeScaledFile(shareInfo.getCoverUrl(), PublishTask.uploadTimeout), 10, watermarkBp, new File(shareInfo.getCoverUrl()).getName(), true);
                            if (watermarkBp != null) { // recycle the bitmap to save memory
                                watermarkBp.recycle();
                            }
                            Logger.log(TAG, "img_width ; " + fileWidth + " padding : " + 10 + " down path = " + path, new Object[0]);

                            return path;
                        }

                    })
                    .compose(SchedulerTransformer.<String>ioMainTransformer())
                    .subscribe(new rx.Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On any error the cover is shared without a watermark.
                            sendImage(shareInfo.getCoverUrl());
                        }

                        @Override
                        public void onNext(String filename) {
                            sendImage(filename);
                        }
                    });
        }
    }

    private void sendImage(String filePath) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("image/*");
        File f = new File(filePath);
        intent.putExtra(Intent.EXTRA_TEXT, "@ExampleTech " + shareInfo.getKeyword()
                + " " + (StringUtils.isEmpty(shareInfo.getHeadUrl()) ? "" : shareInfo.getHeadUrl().toString()));
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
        intent.setPackage("com.sina.weibo");
        Intent share = Intent.createChooser(intent, "");
        context.startActivity(share);
    }
}
