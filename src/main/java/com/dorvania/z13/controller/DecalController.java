package com.dorvania.z13.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.module.DecalInfo;
import com.priberex.common.util.AssetFileUtils;
import com.priberex.common.util.FileUtil;
import com.xiaomi.xy.sportscamera.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The video editor's sticker catalogue: the stickers bundled in assets/edit_sticker_preview
 * (stickeritem.txt lists them, each image is named after its sticker), copied to the sticker
 * folder when the templates are first initialised. The catalogue is shared by every controller.
 */
public class DecalController {
    private static final String ASSET_DIR = "edit_sticker_preview";
    private static volatile List<DecalInfo> templates;

    public interface OnInitListener {
        void onResult(boolean success, Object result);
    }

    /** The stickers known so far; empty until the first initTemplates has finished. */
    public List<DecalInfo> getTemplates() {
        return templates != null ? templates : new ArrayList<DecalInfo>();
    }

    /** The stickers of a category; category "0" (the "more" entry) holds them all. */
    public List<DecalInfo> getTemplatesByClassify(String classifyId) {
        List<DecalInfo> result = new ArrayList<>();
        for (DecalInfo info : getTemplates()) {
            if ("0".equals(classifyId) || classifyId.equals(info.classifyId)) {
                result.add(info);
            }
        }
        return result;
    }

    public boolean isReady() {
        return templates != null;
    }

    public String getUnavailableMessage(DecalInfo info) {
        return CameraApplication.getAppContext().getString(R.string.loading);
    }

    /** Reads the catalogue and copies the images on a worker thread; the listener hears on the main thread. */
    public void initTemplates(final OnInitListener listener) {
        final Context context = CameraApplication.getAppContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<DecalInfo> list = new ArrayList<>();
                boolean success;
                try {
                    JSONArray array = new JSONObject(AssetFileUtils.readAsset(context, ASSET_DIR + "/stickeritem.txt")).getJSONArray("result");
                    File dir = FileUtil.getStickerDir(context);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        DecalInfo info = new DecalInfo();
                        info.classifyId = obj.optString("categoryId");
                        info.title = obj.optString("name");
                        String asset = ASSET_DIR + "/" + info.title + ".png";
                        info.imageUrl = obj.optString("clip_url").isEmpty() ? "assets://" + asset : obj.optString("clip_url");
                        info.localPath = new File(dir, info.title + ".png").getAbsolutePath();
                        if (!new File(info.localPath).exists()) {
                            AssetFileUtils.copyAsset(context, asset, info.localPath);
                        }
                        list.add(info);
                    }
                    templates = list;
                    success = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                }
                final boolean result = success;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(result, list);
                    }
                });
            }
        }).start();
    }
}
