package com.belterex.pic.picedit.crop;

import android.os.Handler;

import com.dorvania.z13.picedit.crop.MonitoredActivity;

/**
 * Runs a crop set-up job off the main thread for a MonitoredActivity. If the activity is
 * destroyed first, the job is left to finish on its own; the handler runs the clean-up.
 */
public class BackgroundJobRunner {

    public static void runBackgroundJob(MonitoredActivity activity, Runnable job, Handler handler) {
        new Thread(new BackgroundJob(activity, job, handler)).start();
    }

    private static class BackgroundJob extends MonitoredActivity.ListenerAdapter implements Runnable {
        private final MonitoredActivity activity;
        private final Runnable job;
        private final Handler handler;
        private final Runnable cleanupRunner = new Runnable() {
            public void run() {
                activity.removeListener(BackgroundJob.this);
            }
        };

        BackgroundJob(MonitoredActivity activity, Runnable job, Handler handler) {
            this.activity = activity;
            this.job = job;
            this.handler = handler;
            activity.addListener(this);
        }

        @Override
        public void run() {
            try {
                job.run();
            } finally {
                handler.post(cleanupRunner);
            }
        }

        @Override
        public void onActivityDestroyed(MonitoredActivity activity) {
            cleanupRunner.run();
            handler.removeCallbacks(cleanupRunner);
        }
    }
}
