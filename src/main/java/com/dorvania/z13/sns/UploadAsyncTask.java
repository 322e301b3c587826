/*
 * Works in two halves that share the uploaded flag. doInBackground streams the file at videoPath
 * to shareLink with an HTTP PUT, off the UI thread. onPostExecute then runs on the UI thread,
 * reads the flag, and either posts the video or reports the error.
 */
package com.dorvania.z13.sns;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Puts the prepared video to the address in shareLink, reporting the percent sent; once the file
 * is up it is posted to the community, otherwise the upload error shows.
 */
class UploadAsyncTask extends AsyncTask<Void, Void, Void> {
    private final ShareVideoFragmentV2 fragment;
    private boolean uploaded;

    UploadAsyncTask(ShareVideoFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Void... params) {
        File file = new File(fragment.videoPath);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(fragment.shareLink).openConnection();
            try {
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            // A fixed length sends the body unbuffered with an exact Content-Length, so the
            // connection does not hold the whole video in memory.
            connection.setFixedLengthStreamingMode(file.length());
            connection.setRequestProperty("Content-Type", "video/mp4");
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[64 * 1024];
                long sent = 0;
                int n;
                while (!isCancelled() && (n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    sent += n;
                    // Math.max keeps an empty file from dividing by zero. For example, after 192
                    // KB of a 256 KB file the percent is 75.
                    fragment.updateProgress((int) (sent * 100 / Math.max(1, file.length())));
                }
            }
            // Only a 2xx answer counts as uploaded. Any exception, such as a refused connection,
            // skips this line and leaves the flag false.
            uploaded = !isCancelled() && connection.getResponseCode() / 100 == 2;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // When the fragment no longer marks an upload as running, the result is dropped.
        if (!fragment.isUploading) {
            return;
        }
        if (uploaded) {
            fragment.sendToCommunity();
        } else {
            fragment.showUploadError(false);
        }
    }
}
