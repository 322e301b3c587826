/*
 * Gives AsyncTask subclasses one shared thread pool, sized from the CPU count, which callers can
 * pass to executeOnExecutor. doInBackground here only returns null, so real work comes from
 * subclasses overriding it.
 */
package com.dorvania.z13.util;

import android.os.AsyncTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CustomAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "CustomerAsyncTask #" + threadNumber.getAndIncrement());
        }
    };

    private static final BlockingQueue<Runnable> POOL_WORK_QUEUE = new LinkedBlockingQueue<Runnable>(128);

    /**
     * With 4 CPUs there are 5 core threads. Further tasks queue up to 128, and only a full queue
     * adds threads, up to 9. Each idle extra thread ends after 1 second, and work beyond that is
     * rejected by the default policy.
     */
    public static Executor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 1, TimeUnit.SECONDS, POOL_WORK_QUEUE, THREAD_FACTORY);

    @Override protected Object doInBackground(Object[] params) {
        return null;
    }
}
