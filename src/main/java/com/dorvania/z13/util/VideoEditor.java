package com.dorvania.z13.util;

import android.content.Context;
import android.os.Handler;

import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.module.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Prepares a video for sharing: writes it to "<name>_end.mp4" in the cache folder, reporting
 * MSG_PROGRESS (arg1 = percent), then MSG_DONE or MSG_FAILED to the handler. No video engine runs
 * here, so the output keeps the source's streams as they are (and no logo is drawn on).
 */
public class VideoEditor {
    public static final int MSG_PROGRESS = 1;
    public static final int MSG_DONE = 2;
    public static final int MSG_FAILED = 3;

    private LocalMediaInfo mediaInfo;

    public VideoEditor(Context context) {
    }

    public void setMediaInfo(LocalMediaInfo mediaInfo, boolean watermark) {
        this.mediaInfo = mediaInfo;
    }

    public String getOutputPath() {
        return Constant.CACHE_DIR + mediaInfo.fileName + "_end.mp4";
    }

    public void encode(final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File source = new File(mediaInfo.filePath);
                File output = new File(getOutputPath());
                File temp = new File(output.getPath() + ".tmp");
                output.getParentFile().mkdirs();
                try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[64 * 1024];
                    long done = 0;
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        done += n;
                        handler.obtainMessage(MSG_PROGRESS, (int) (done * 100 / Math.max(1, source.length())), 0).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    temp.delete();
                    handler.sendEmptyMessage(MSG_FAILED);
                    return;
                }
                if (temp.renameTo(output)) {
                    handler.sendEmptyMessage(MSG_DONE);
                } else {
                    handler.sendEmptyMessage(MSG_FAILED);
                }
            }
        }).start();
    }
}
