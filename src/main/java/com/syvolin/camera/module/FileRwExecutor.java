/*
 * Runs tasks one at a time on a single background thread named XY_FILE_RW, created lazily on first
 * use; post2 queues a Runnable on that thread's looper.
 */
package com.syvolin.camera.module;

import android.os.Handler;
import android.os.HandlerThread;

public final class FileRwExecutor {

    private static volatile Handler handler;
    private static HandlerThread handlerThread;

    public static Handler getHandler() {
        // The volatile field plus the second null check inside the lock mean that concurrent first
        // callers create just one thread and handler.
        if (null == handler) {
            synchronized (FileRwExecutor.class) {
                if (null == handler) {
                    handlerThread = new HandlerThread("XY_FILE_RW");
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper());
                }
            }
        }
        return handler;
    }

    public static void post2(Runnable task) {
        getHandler().post(task);
    }

}
