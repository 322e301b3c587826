/*
 * Each download call starts a new thread that runs transfer, and every listener call comes from
 * that thread, not the main thread. cancelDownload and close only set volatile flags; transfer
 * checks them after each chunk it reads. One instance keeps a single thread reference, so starting
 * a second download replaces it while the first keeps running.
 */
package com.dorvania.z13.filemanage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one camera file over HTTP into a local file on its own thread, resuming with
 * "Range: bytes=N-" from the bytes already on the phone, and reports start, progress, speed and
 * the end (complete, cancel or failure) to its listener.
 */
public class CameraFileDownloader {

    public interface OnCameraFileDownloadListener {
        void onDownloadStart(String httpUrl, long fileSize);

        void onDownloadStop(String httpUrl);

        void onDownloadComplete(String httpUrl);

        void onDonwloadCancel(String httpUrl, long currentSize);

        void onDownloadFailed(String httpUrl);

        void onUpdateDownloadingProgress(String strUrlPath, long Progress, long ToatlSize);

        void onUpdateDownloadSpeed(String strSpeed);
    }

    /**
     * Used for both the connect and the read timeout, so a stalled camera fails after about 30
     * seconds of silence.
     */
    private static final int TIMEOUT = 30 * 1000;

    private final OnCameraFileDownloadListener listener;
    private volatile boolean isCancel;
    private volatile boolean isClosed;
    private Thread thread;

    public CameraFileDownloader(OnCameraFileDownloadListener listener) {
        this.listener = listener;
    }

    public void download(final String httpUrl, final String destPath, final long size,
                         final long currentSize, boolean isMultiThread, final boolean isShowSpeed) {
        // Only the cancel flag is reset. After close(), every later download still stops at its
        // first chunk with a cancel report.
        isCancel = false;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                transfer(httpUrl, destPath, size, currentSize, isShowSpeed);
            }
        });
        thread.start();
    }

    private void transfer(String httpUrl, String destPath, long size, long currentSize, boolean isShowSpeed) {
        HttpURLConnection conn = null;
        RandomAccessFile out = null;
        // Resumes from the bytes the caller says are already saved; 0 means start fresh and sends
        // no Range header.
        long done = currentSize;
        try {
            conn = (HttpURLConnection) new URL(httpUrl).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            // Any status other than 200 or 206 fails before onDownloadStart, so a failed request
            // never announces a start.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                listener.onDownloadFailed(httpUrl);
                return;
            }
            // A 200 means the server sent the whole file, either because no range was asked for or
            // because the range was ignored, so writing restarts at byte 0.
            if (code == HttpURLConnection.HTTP_OK) {
                done = 0;
            }
            listener.onDownloadStart(httpUrl, size);
            out = new RandomAccessFile(new File(destPath), "rw");
            // Truncates the file to the resume point so that old bytes past it can't survive under
            // a shorter or fresh transfer.
            out.setLength(done);
            out.seek(done);
            InputStream in = conn.getInputStream();
            byte[] buffer = new byte[8 * 1024];
            long lastTime = System.currentTimeMillis();
            long lastDone = done;
            int n;
            while ((n = in.read(buffer)) != -1) {
                // Checked before writing, so the chunk just read is thrown away and the reported
                // size matches what is on disk.
                if (isCancel || isClosed) {
                    listener.onDonwloadCancel(httpUrl, done);
                    return;
                }
                out.write(buffer, 0, n);
                done += n;
                // Fires after every chunk of up to 8 KB, so progress calls are frequent on fast
                // links.
                listener.onUpdateDownloadingProgress(httpUrl, done, size);
                long now = System.currentTimeMillis();
                if (isShowSpeed && now - lastTime >= 1000) {
                    // Integer arithmetic: for example, 524288 bytes in 1000 ms gives
                    // 524288*1000/1000/1024 = 512, shown as "512KB/S". Below 1 KB/s it shows 0.
                    listener.onUpdateDownloadSpeed((done - lastDone) * 1000 / (now - lastTime) / 1024 + "KB/S");
                    lastTime = now;
                    lastDone = done;
                }
            }
            // Reported when the stream ends, without comparing the bytes received to size.
            listener.onDownloadComplete(httpUrl);
        } catch (IOException e) {
            e.printStackTrace();
            listener.onDownloadFailed(httpUrl);
        } finally {
            // The file and connection are closed on every path: completion, cancel, early failure
            // or exception.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Takes effect only at the next chunk; a read blocked on the network waits until data arrives
     * or the timeout ends it.
     */
    public void cancelDownload() {
        isCancel = true;
    }

    public void close() {
        isClosed = true;
    }
}
