/*
 * Captures logcat output to log_dump.txt in the app's log directory on a background thread and,
 * when stopped, zips it into log_dump.zip and runs an optional callback. The singleton holds at
 * most one LogcatThread. startDump creates and starts it, while stopDump hands it the callback,
 * clears its flags and drops the reference, so the next startDump begins a fresh capture.
 */
package com.dorvania.z13.util;

import com.dorvania.z13.activity.CameraApplication;
import com.priberex.common.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogDumper {
    private static LogDumper instance = null;
    private int pid;
    private LogcatThread logThread = null;

    private LogDumper() {
        pid = android.os.Process.myPid();
    }

    /**
     * Created on first call and reused afterwards.
     */
    public static LogDumper getInstance() {
        if (instance == null)
            instance = new LogDumper();
        return instance;
    }

    /**
     * Same file the capture thread writes after stopping, so callers can locate the archive before
     * or after it exists.
     */
    public static String getLogDumpPath() {
        File logDir = FileUtil.getDirectory(CameraApplication.instance.getAppContext(), "log");
        return logDir.getAbsolutePath() + "/log_dump.zip";
    }

    public void startDump() {
        if (null == logThread) {
            logThread = new LogcatThread();
        }
        // The started flag keeps a second startDump from calling start() on an already running
        // Thread, which would throw IllegalThreadStateException.
        if (!logThread.started) {
            logThread.started = true;
            logThread.start();
        }
    }

    /** zipped runs on the dump's thread once its log_dump.zip is written. */
    public void stopDump(Runnable zipped) {
        if (null != logThread) {
            // The callback is set before the flags are cleared so the thread sees it once its read
            // loop ends; dropping logThread means a later startDump builds a new thread that
            // overwrites both files.
            logThread.zipped = zipped;
            logThread.stopLogging();
            logThread = null;
        }
    }

    /**
     * Writes logcat output to log_dump.txt until stopped, then zips it into log_dump.zip.
     */
    private class LogcatThread extends Thread {
        private Process process;
        private BufferedReader reader = null;
        private volatile boolean running = true;
        /**
         * "-v time" prefixes each line with a timestamp, and "*:D" keeps messages of debug
         * priority and above from every tag.
         */
        String command = null;
        private volatile boolean started = false;
        private Runnable zipped;

        public LogcatThread() {
            command = "logcat -v time *:D";
        }

        public void stopLogging() {
            started = false;
            running = false;
        }

        private void closeQuietly(Closeable c) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void run() {
            FileWriter writer = null;
            ZipOutputStream zipOut = null;
            BufferedInputStream bis = null;
            try {
                started = true;
                process = Runtime.getRuntime().exec(command);
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);

                File logDir = FileUtil.getDirectory(CameraApplication.instance.getAppContext(), "log");
                if (!logDir.exists()) {
                    logDir.mkdir();
                }
                String dumpFilePath = logDir.getAbsolutePath() + "/log_dump.txt";
                File fileLog = new File(dumpFilePath);
                if (fileLog.exists()) {
                    fileLog.delete();
                }
                writer = new FileWriter(fileLog.getAbsolutePath());
                String separator = System.getProperty("line.separator");
                // The flags are checked only between lines and readLine blocks, so after
                // stopLogging the loop exits once logcat produces its next line; empty lines are
                // dropped.
                while (started && running) {
                    String line = reader.readLine();
                    if (line == null || line.length() == 0) {
                        continue;
                    }
                    writer.write(line + separator);
                }
                // The text file must be closed before it is read back into the zip so that all
                // buffered lines are included.
                writer.close();

                String zipPath = logDir.getAbsolutePath() + "/log_dump.zip";
                File fileZip = new File(zipPath);
                if (fileZip.exists()) {
                    fileZip.delete();
                }
                zipOut = new ZipOutputStream(new FileOutputStream(fileZip));
                ZipEntry entry = new ZipEntry(fileLog.getName());
                zipOut.putNextEntry(entry);
                bis = new BufferedInputStream(new FileInputStream(fileLog));
                byte[] buffer = new byte[1024];
                int count;
                while ((count = bis.read(buffer, 0, 1024)) != -1) {
                    zipOut.write(buffer, 0, count);
                }
                bis.close();
                zipOut.closeEntry();
                zipOut.flush();
                zipOut.close();
                // Runs only after the archive is fully written; an IOException skips it, so the
                // callback is not invoked on failure.
                if (zipped != null) zipped.run();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Streams already closed above are closed again here, which is harmless and covers
                // the paths where an exception skipped the explicit close; destroying the process
                // ends the logcat child.
                closeQuietly(writer);
                closeQuietly(bis);
                closeQuietly(zipOut);
                if (process != null) {
                    process.destroy();
                    process = null;
                }
                if (reader != null) {
                    try {
                        reader.close();
                        reader = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
