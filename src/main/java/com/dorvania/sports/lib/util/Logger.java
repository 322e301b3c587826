/*
 * Writes timestamped log lines to a daily text file in the ants_log folder on external storage,
 * but only when built in debug mode. log() formats and queues a line on the caller's thread, and a
 * background LogWriter thread drains the queue into the file, sleeping 20 ms whenever the queue is
 * empty. On construction, files in the folder more than three whole days old are deleted and
 * today's file is created or reused. close() asks the writer to stop and discards queued lines not
 * yet written.
 */
package com.dorvania.sports.lib.util;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class Logger {
    public static final String TYPE_REQUEST = "req:";
    public static final String TYPE_RESPONSE = "response:";
    public static final String TYPE_ERROR = "error:";
    private static final String root_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ants_log/";
    private static final String logfile_header = "ants";
    /**
     * When false, no folder, file, queue or writer thread is created, and log() does nothing.
     */
    private boolean debugMode;
    /**
     * 86,400,000 ms, the whole-day divisor used by daysBetween.
     */
    private static final int DAY_TIME_MILLS = 1000 * 60 * 60 * 24;

    private LinkedBlockingQueue<String> mMessageQueue;
    private SimpleDateFormat mFormatter;
    private File logFile;
    private LogWriter writer;

    /**
     * init() runs before the writer starts, so logFile is already set, or still null, when
     * LogWriter first reads it.
     */
    public Logger(boolean debug) {
        debugMode = debug;
        if (debugMode) {
            init();
            mMessageQueue = new LinkedBlockingQueue<>();
            mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());
            writer = new LogWriter();
            writer.start();
        }
    }

    public static void print(String categary, String message) {

    }

    /**
     * The line is the bracketed timestamp, then the type (such as "req:" for TYPE_REQUEST), then
     * the message and a CRLF; the writer's println adds one more line separator.
     */
    public void log(String type, String message) {
        if (debugMode) {
            StringBuilder builder = new StringBuilder();
            builder.append("["+mFormatter.format(new Date())+"]");
            builder.append(type);
            builder.append(message);
            builder.append("\r\n");
            if(mMessageQueue != null){
                mMessageQueue.add(builder.toString());
            }
        }
    }


    /**
     * 初始化：创建日志文件夹、日志文件，清理旧日志文件
     */
    private void init() {
        File file = new File(root_path);
        if (!file.exists()) {
            file.mkdir();
        }
        try {
            // Purging runs first, so today's newly created file is never itself a purge candidate.
            purgeLogFile();
            createLogFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建日志文件
     *
     * @throws IOException
     */
    private void createLogFile() throws IOException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String date = sdf.format(new Date());
        // One file per calendar day, named "ants" + yyyyMMdd + ".txt"; a later start on the same
        // day reuses it, and the writer appends.
        String logFilePath = root_path + logfile_header + date + ".txt";
        logFile = new File(logFilePath);
        if (!logFile.exists()) {
            logFile.createNewFile();
        }
    }

    /**
     * 日志清理:清理超过三天的日志文件
     */
    private void purgeLogFile() {
        try {
            Date today = new Date(System.currentTimeMillis());
            File folder = new File(root_path);
            File[] logFiles = folder.listFiles();
            if (logFiles != null && logFiles.length > 0) {
                for (int i = 0; i < logFiles.length; i++) {
                    // Only plain files are considered; subfolders are left alone.
                    if (logFiles[i].isFile()) {
                        Date date = new Date(logFiles[i].lastModified());
                        // daysBetween truncates, so a file last modified 3.9 days ago gives 3 and
                        // is kept, while 4 or more whole days gives at least 4 and it is deleted.
                        int days = daysBetween(today, date);
                        if (days > 3) {
                            boolean deleted = logFiles[i].delete();
                            if (deleted) {
                                // 清理日志
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算两个日期之间相差的天数
     *
     * @param d1 日期1
     * @param d2 日起2，为 d1 - d2
     * @return 相差天数
     */
    private int daysBetween(Date d1, Date d2) {
        Calendar cal = Calendar.getInstance();

        cal.setTime(d1);
        long time1 = cal.getTimeInMillis();

        cal.setTime(d2);
        long time2 = cal.getTimeInMillis();

        // Integer division truncates toward zero, so a 47-hour gap gives 1, and a d2 later than d1
        // gives zero or a negative count.
        int between_days = (int) ((time1 - time2) / DAY_TIME_MILLS);

        return between_days;
    }

    /**
     * Inner thread sharing the outer logFile and mMessageQueue; it runs until close() sets stop,
     * or returns at once when there is no file.
     */
    class LogWriter extends Thread {
        private boolean stop = false;

        @Override
        public void run() {
            super.run();
            PrintWriter pw = null;
            try {
                if (logFile == null) {
                    // With no file to write to, the logger is shut down and the queue cleared;
                    // later log() calls still enqueue lines that nothing drains.
                    close();
                    return;
                }
                // Append mode with auto-flush, so each println reaches the file and earlier lines
                // from the same day are kept.
                pw = new PrintWriter(new FileOutputStream(logFile, true), true);
                while (!stop) {
                    // Lines are written one at a time in queue order; when the queue is empty the
                    // thread sleeps 20 ms and checks again.
                    if (mMessageQueue.size() > 0) {
                        String msg = mMessageQueue.poll();
                        pw.println(msg);
                    } else {
                        try {
                            TimeUnit.MILLISECONDS.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (pw != null) {
                    pw.close();
                }
            }
        }
    }

    /**
     * Stopping is cooperative: the writer finishes its current write or sleep, then leaves its
     * loop and closes the file.
     */
    public void close() {
        if(writer !=null && writer.isAlive()){
            writer.stop = true;
        }
        if(mMessageQueue != null){
            mMessageQueue.clear();
        }
    }

}
