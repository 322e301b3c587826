/*
 * Streams a local file's bytes over the camera data socket on its own thread and reports the
 * running byte total after each chunk. The socket is fetched from AmbaCameraDataConnection when
 * the thread runs. stopThread() ends the copy loop between chunks.
 */
package com.dorvania.sports.lib;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;

public class UploadFileThread extends Thread {
    private File file;
    private UploadFileCallback callback;
    /**
     * Volatile so a stopThread() call from another thread is seen by the copy loop.
     */
    private volatile boolean isRunning = true;

    public UploadFileThread(File file, UploadFileCallback callback) {
        this.file = file;
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();
        BufferedInputStream fileInputStream = null;
        try {
            Socket socket = AmbaCameraDataConnection.getDataSocket();
            BufferedOutputStream out = new BufferedOutputStream(socket.getOutputStream());
            fileInputStream = new BufferedInputStream(new FileInputStream(file));
            byte[] buff = new byte[10 * 1024];
            int len = 0;
            int total = 0;
            // Each pass sends up to 10 KB and flushes at once; for example, a 25 KB file reports
            // 10240, 20480 and then 25600.
            while (isRunning && (len = fileInputStream.read(buff)) != -1) {
                out.write(buff, 0, len);
                out.flush();
                total += len;
                callback.onProgress(total);
            }
            Log.d("upload", "written=" + total);
            fileInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public void stopThread() {
        isRunning = false;
    }
}
