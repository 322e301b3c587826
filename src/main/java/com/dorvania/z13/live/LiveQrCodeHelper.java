package com.dorvania.z13.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * The QR code the camera scans to go live: the network it joins (ssid, pwd), where it pushes
 * the stream (url, the RTMP address), and the stream's resolution and rate. The payload is a JSON
 * object; the code is black on white, size x size pixels. null when it cannot be encoded.
 */
public class LiveQrCodeHelper {

    public static String buildPayload(LiveInfo liveInfo) {
        JSONObject json = new JSONObject(true);
        json.put("ssid", liveInfo.ssid);
        json.put("pwd", liveInfo.pwd == null ? "" : liveInfo.pwd);
        json.put("url", liveInfo.rtmpurl);
        json.put("resolution", liveInfo.resolution);
        json.put("rate", liveInfo.rate);
        return json.toJSONString();
    }

    public static Bitmap createQrCode(Context context, LiveInfo liveInfo, int size) {
        if (liveInfo == null || liveInfo.ssid == null || size <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(buildPayload(liveInfo), BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
