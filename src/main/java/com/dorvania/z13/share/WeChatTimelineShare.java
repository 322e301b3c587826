/*
 * Shares to the WeChat timeline with the WeChat open SDK, choosing among three messages. A
 * non-zero page sends a webpage card with link, title, description and a 100x100 thumbnail.
 * Otherwise the cover image is sent as it is, unless the picture field contains "AIArt". In that
 * case an RxJava chain draws an asset watermark onto the cover and sends the result with title and
 * description. Image and video shares take the same route.
 */
package com.dorvania.z13.share;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.dorvania.z13.community.net.SchedulerTransformer;
import com.dorvania.z13.module.UserSession;
import com.dorvania.z13.util.MediaUtil;
import com.dorvania.z13.util.ThumbnailUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import rx.Observable;
import rx.functions.Func1;

public class WeChatTimelineShare extends ShareHandler {

    public WeChatTimelineShare(Context context) {
        super(context);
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
        shareToWeChat();
    }

    @Override
    protected void shareImage() {
        shareToWeChat();
    }

    private void shareToWeChat() {
        IWXAPI mWeixinAPI = WXAPIFactory.createWXAPI(context.getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
        // Any non-zero page value picks the webpage card; zero falls through to the two image
        // branches.
        if (shareInfo.getPage() != 0) {//share webpage
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareInfo.getHeadUrl();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = shareInfo.getKeyword();
            msg.description = shareInfo.getDesc();
            Bitmap thumb = BitmapFactory.decodeFile(shareInfo.getNickName());
            // The thumbnail is forced to 100x100, and the full bitmap is recycled once the scaled
            // copy exists.
            Bitmap thumbBipbap = Bitmap.createScaledBitmap(thumb, 100, 100, true);
            thumb.recycle();
            msg.thumbData = ThumbnailUtil.toJpegBytes(thumbBipbap, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            mWeixinAPI.sendReq(req);
        } else if(!(shareInfo.getPicture() != null && shareInfo.getPicture().contains("AIArt"))){
            //直接使用当前的封面上传图片到微信
            //share image
            WXImageObject imgObj = new WXImageObject();
            // Unlike sendImage(), this plain image message carries no title or description.
            imgObj.setImagePath(shareInfo.getCoverUrl());

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            mWeixinAPI.sendReq(req);
        } else {//处理指定水印照片
            // Picks the Chinese or English watermark asset according to UserSession.isChina().
            Observable
                    .just(UserSession.getInstance().isChina() ? "ai_wm_cn.png" : "ai_wm_en.png")
                    .map(new Func1<String, String>() {
                        @Override
                        public String call(String fileName) {
                            // The value that getDurationFromPath returns for the head URL is used
                            // as the image width. The watermark is scaled to 15% of it, e.g. 1080
                            // gives 162, and 10 is passed as padding.
                            int fileWidth = MediaUtil.getDurationFromPath(shareInfo.getHeadUrl());
                            AssetManager am = context.getAssets();
                            Bitmap ai_bitmap = null;
                            InputStream assetStream = null;
                            // The asset stream is closed in finally whether or not decoding
                            // worked; an IOException is only printed and leaves ai_bitmap null.
                            try {
                                assetStream = am.open(fileName);
                                ai_bitmap = BitmapFactory.decodeStream(assetStream);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                if (assetStream != null) {
                                    try {
                                        assetStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            Bitmap watermarkBp = ThumbnailUtil.scaleBitmap(ai_bitmap, (int) (fileWidth * 0.15));
                            // The cover is decoded with PublishTask.uploadTimeout as the scale
                            // argument, and the output is named after the head URL's file name.
                            String path = LogoWatermarkTask.addWatermark(context, ThumbnailUtil.decodeScaledFile(shareInfo.getCoverUrl(), PublishTask.uploadTimeout), 10, watermarkBp, new File(shareInfo.getHeadUrl()).getName(), true);
                            // Once drawn into the output, the watermark bitmap is no longer
                            // needed.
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
                            // Any error in the chain falls back to sending the cover without a
                            // watermark, so a share still goes out.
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
        // Builds its own API instance because it is called from the Rx subscriber, apart from the
        // local one in shareToWeChat().
        IWXAPI mWeixinAPI = WXAPIFactory.createWXAPI(context.getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
        WXImageObject imgObj = new WXImageObject();
        imgObj.setImagePath(filePath);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.title = shareInfo.getKeyword();
        msg.description = shareInfo.getDesc();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        mWeixinAPI.sendReq(req);
    }

}
