/*
 * Builds the music track list from a bundled JSON file on a worker thread and keeps it in one
 * static field that all instances share, so the list loads once for the process. A track's local
 * path is fixed when the list is parsed; download later copies the bundled file to that path. Both
 * background jobs return their result on the main thread through a Handler, so listener code may
 * touch views.
 */
package com.dorvania.z13.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.module.MusicInfo;
import com.priberex.common.util.AssetFileUtils;
import com.priberex.common.util.FileUtil;
import com.xiaomi.xy.sportscamera.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The video editor's music catalogue: the tracks that assets/video_edit_music.txt lists (category,
 * title and bundled file, as edit_audio holds them). A track is downloaded, i.e. copied from the
 * bundle to the audio folder, when it is first picked. The catalogue is shared by every controller.
 */
public class MusicController {
    private static final String CATALOGUE = "video_edit_music.txt";
    /**
     * Replaced as a whole only after the entire file parses, so readers see either the old list or
     * the complete new one, never a half-built list. A failed load leaves the previous value in
     * place.
     */
    private static volatile List<MusicInfo> templates;

    public interface OnInitListener {
        void onResult(boolean success, Object result);
    }

    public interface OnDownloadListener {
        void onComplete(boolean success);

        void onProgress(int progress);
    }

    public List<MusicInfo> getTemplates() {
        // Before loading, each call returns a new empty list, so anything a caller adds to it is
        // lost.
        return templates != null ? templates : new ArrayList<MusicInfo>();
    }

    public List<MusicInfo> getTemplatesByClassify(String classifyId) {
        List<MusicInfo> result = new ArrayList<>();
        for (MusicInfo info : getTemplates()) {
            // Matches the category exactly, so a track whose categoryId is missing (optString
            // gives "") never matches a real id. A null classifyId throws here.
            if (classifyId.equals(info.classifyId)) {
                result.add(info);
            }
        }
        return result;
    }

    public boolean isReady() {
        return templates != null;
    }

    public String getUnavailableMessage(MusicInfo info) {
        // The track is ignored; every track gets the same loading text.
        return CameraApplication.getAppContext().getString(R.string.loading);
    }

    public void initTemplates(final OnInitListener listener) {
        final Context context = CameraApplication.getAppContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<MusicInfo> list = new ArrayList<>();
                boolean success;
                try {
                    // A missing asset, bad JSON or a missing "result" array throws into the catch
                    // below. The listener still gets called, with false and whatever entries were
                    // added before the failure.
                    JSONArray array = new JSONObject(AssetFileUtils.readAsset(context, CATALOGUE)).getJSONArray("result");
                    File dir = FileUtil.getAudioDir(context);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        MusicInfo info = new MusicInfo();
                        info.classifyId = obj.optString("categoryId");
                        info.title = obj.optString("name");
                        info.url = obj.optString("file");
                        // Only the file name of the bundled path is kept. For example, a "file" of
                        // a/b.mp3 becomes <audio dir>/b.mp3, so two entries with the same file
                        // name share one local path.
                        info.localPath = new File(dir, new File(info.url).getName()).getAbsolutePath();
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
                        // Runs on the main thread. It always receives this run's list, even when
                        // the shared field kept an older one because this run failed.
                        listener.onResult(result, list);
                    }
                });
            }
        }).start();
    }

    /** Fetches the track to its local path on a worker thread; the listener hears on the main thread. */
    public void download(final MusicInfo info, final OnDownloadListener listener) {
        final Context context = CameraApplication.getAppContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The url is treated as an asset path and copied whole; no network is involved and
                // no partial progress exists.
                final boolean success = AssetFileUtils.copyAsset(context, info.url, info.localPath);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Progress is reported only once, as 100, and only on success; a failed
                        // copy goes straight to onComplete(false).
                        if (success) {
                            listener.onProgress(100);
                        }
                        listener.onComplete(success);
                    }
                });
            }
        }).start();
    }
}
