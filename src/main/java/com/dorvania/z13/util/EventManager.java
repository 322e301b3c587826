/*
 * Keeps one promotional event, with its name, link, time window, image URL and two flags, in
 * private SharedPreferences, and its image in a single fixed file. loadEvent reads the stored
 * event and returns true only when it can be shown now; otherwise it may queue an image download.
 * Every call then asks the server for the current event. fetchEventInfo writes the server's answer
 * back to the preferences and starts a download when the image URL changes. ImageDownloadTask runs
 * downloadFile on a single-thread executor and records the result in the same preferences, so a
 * fetch mostly affects the next loadEvent.
 */
package com.dorvania.z13.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dorvania.z13.community.net.CommunityApi;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.stats.UploadStatsManager;
import com.priberex.common.util.Constant;
import com.priberex.common.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class EventManager {
    public static final String className = EventManager.class.getName();
    /**
     * One path serves every event, so each download overwrites the previous image, and hasImage
     * checks only that a file exists here.
     */
    private static final String eventImagePath = Constant.DATA_DIR + "/EventImage.jpg";
    // One download at a time, since every download writes the same file.
    private static final Executor imageDownloadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Set only by loadEvent when a name is stored; until then it is null and getLinkUrl returns
     * null.
     */
    private EventInfo event;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public EventManager(Context ctx) {
        prefs = ctx.getSharedPreferences("SyvoLinEevnts", Context.MODE_PRIVATE);
        // This one editor is shared by the callers on the calling thread, the network callback and
        // the download task's completion, so each commit writes whatever any of them has put.
        editor = prefs.edit();
    }


    /**
     * Only "HTTP" or "HTTPS" in any letter case connects; any other protocol returns false at
     * once. The result is true only after a 200 response whose body was copied without an
     * IOException; every exception is printed and gives false.
     */
    private boolean downloadFile(String imageUrl, String destinationFileName, String protocol) {
        int count;
        boolean success = false;
        if("HTTP".equalsIgnoreCase(protocol)) {
            FileOutputStream fos = null;
            InputStream in = null;
            try {
                URL url = new URL(imageUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // Connect waits up to 10 s and each read up to 50 s.
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(50000);
                urlConnection.connect();

                if (urlConnection.getResponseCode() == 200) {
                    in = urlConnection.getInputStream();
                    // 8 * 1024 * 4 = 32768 bytes per read.
                    byte data[] = new byte[8 * 1024 * 4];
                    long total = 0;
                    // This is -1 when the server sends no length; total then never equals it, and
                    // the copy runs to the end of the stream.
                    long fullLength = urlConnection.getContentLength();
                    File outputFile = new File(destinationFileName);
                    // Opening the stream truncates any earlier image at this path; a download that
                    // fails partway leaves the partial file behind.
                    fos = new FileOutputStream(outputFile);
                    while ((count = in.read(data)) != -1) {
                        // The check runs after a read, so once the declared length has been
                        // written, any further bytes the server sends are dropped.
                        if (fullLength == total) {
                            break;
                        }
                        fos.write(data, 0, count);
                        total += count;
                    }

                    // This is reached when the stream ends, even if fewer bytes than the declared
                    // length arrived.
                    success = true;
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                // Errors while closing are ignored and do not change the result.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException ex) {

                }
            }
        }else if("HTTPS".equalsIgnoreCase(protocol)) {
            FileOutputStream fos = null;
            InputStream inputStream = null;
            try {
                //SSLContext 是安全套接字协议的实现类，此处使用它创建SSLSocketFactory 对象
                final SSLContext sslContext = SSLContext.getInstance("TLS");
                // Default trust managers, so the server certificate is verified
                sslContext.init(null, null, new SecureRandom());
                URL url = new URL(imageUrl);
                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                // The socket factory comes from the TLS context set up above.
                urlConnection.setSSLSocketFactory(sslContext.getSocketFactory());
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(50000);
                urlConnection.connect();

                if (urlConnection.getResponseCode() == 200) {
                    inputStream = urlConnection.getInputStream();
                    byte data[] = new byte[8 * 1024 * 4];
                    long total = 0;
                    long fullLength = urlConnection.getContentLength();
                    File outputFile = new File(destinationFileName);
                    fos = new FileOutputStream(outputFile);
                    while ((count = inputStream.read(data)) != -1) {
                        if (fullLength == total) {
                            break;
                        }
                        fos.write(data, 0, count);
                        total += count;
                    }
                    success = true;
                }
            } catch (KeyManagementException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException ex) {

                }
            }

        }

        return success;
    }

    private void startImageDownload() {
        Logger.log("Start Download from has Event" + event.imagePath);
        try {
            String protocol = event.imagePath.substring(0, event.imagePath.indexOf("//") - 1);
            // The single-thread executor runs downloads one after another. The argument order,
            // URL, destination and protocol, matches doInBackground.
            new ImageDownloadTask().executeOnExecutor(imageDownloadExecutor, event.imagePath, eventImagePath, protocol);
        }catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    private void deleteImage() {
        File file = new File(eventImagePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Returns true only when a stored event is inside its time window, the image file exists, and
     * the event is marked as shown or as downloaded. Every call ends with a server refresh.
     */
    public boolean loadEvent() {
        boolean res = false;
        String name = prefs.getString("Event_Name", null);
        // No name is stored when nothing has been fetched yet or a failed response code cleared
        // the preferences, so the old image is removed.
        if (TextUtils.isEmpty(name)) {
            deleteImage();
        } else {
            event = new EventInfo();
            event.name = name;
            // Missing times default to 0, the epoch, so such an event counts as expired.
            event.startTime = new Date(prefs.getLong("Event_Start_Time", 0));
            event.endTime = new Date(prefs.getLong("Event_End_Time", 0));
            event.linkUrl = prefs.getString("Event_Link_Url", "");
            event.imagePath = prefs.getString("Event_Image_Path", "");
            event.imageDownloaded = prefs.getBoolean("Event_Image_Downloaded", false);
            event.shown = prefs.getBoolean("Event_shown", false);

            if (!isEventExpired(event)) {
                if (hasImage() && (event.shown || event.imageDownloaded)) {
                    res = true;
                } else {
                    // The file is missing or neither flag is set, so the stored URL is downloaded
                    // again.
                    startImageDownload();
                }
            }
        }

        // The response arrives later and lands in the preferences; it cannot change this return
        // value.
        fetchEventInfo();
        return res;
    }

    /**
     * Both bounds are strict. When now equals startTime, after() is false, so the event counts as
     * expired, the image is deleted and a fetch starts. When now is before startTime, this returns
     * true but keeps the image.
     */
    public boolean isEventExpired(EventInfo event) {
        boolean res = true;
        Date curTime = new Date();
        if (curTime.after(event.startTime) && curTime.before(event.endTime)) {
            res = false;
        } else if (!curTime.before(event.startTime)) {
            deleteImage();
            fetchEventInfo();
        }

        return res;
    }

    public String getLinkUrl() {
        return event != null ? event.linkUrl : null;
    }

    /**
     * Writes only to the preferences; a loaded event keeps its old shown value until the next
     * loadEvent. A new image URL from the server resets this flag.
     */
    public void markShown() {
        editor.putLong("Event_Last_Shown_Time", System.currentTimeMillis());
        editor.putBoolean("Event_shown", true);
        editor.commit();
    }

    public boolean hasImage() {
        File file = new File(eventImagePath);
        return file.exists();
    }

    public String getImagePath() {
        return eventImagePath;
    }

    /**
     * Reads the preferences, not the loaded event, so it reflects the latest fetch; "Default" when
     * none is stored.
     */
    public String getEventName() {
        return prefs.getString("Event_Name", "Default");
    }

    /**
     * Failures are ignored and leave the stored event as it was.
     */
    public void fetchEventInfo() {
        CommunityApi.getInstance().fetchSplashScreen(new HttpCallback() {
            @Override
            public void onSuccess(Object obj) {
                // The success payload is cast to String, so this relies on fetchSplashScreen
                // delivering the response body as text.
                String result = (String)obj;
                parseResponse(result);
            }

            @Override
            public void onFailure(String error) {

            }

            public void parseResponse(String result) {
                try {
                    JSONObject event = new JSONObject(result);
                    // Only the code "1" is read as an event. Any other code, or no code, wipes
                    // every stored key below, the last shown time included.
                    if ("1".equals(event.optString("code"))) {
                        JSONObject detail = event.optJSONObject("result");
                        if (detail != null) {
                            // Missing fields become "" for strings and 0 for times, and these are
                            // stored as they are.
                            String name = detail.optString("name");
                            String linkUrl = detail.optString("linkUrl");
                            long startTime = detail.optLong("beginTime");
                            long endTime = detail.optLong("endTime");
                            String imageUrl = detail.optString("imageUrl");
                            String hasUrl = prefs.getString("Event_Image_Path", "");
                            // Only a changed image URL resets the downloaded and shown flags and
                            // starts a download. The same URL is not fetched again.
                            if (!hasUrl.equals(imageUrl)) {
                                editor.putString("Event_Image_Path", imageUrl);
                                editor.putBoolean("Event_Image_Downloaded", false);
                                editor.putBoolean("Event_shown", false);
                                try {
                                    String protocol = imageUrl.substring(0, imageUrl.indexOf("//") - 1);
                                    new ImageDownloadTask().executeOnExecutor(imageDownloadExecutor, imageUrl, eventImagePath, protocol);
                                    Logger.log("Start download :" + imageUrl);
                                } catch (StringIndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                }
                            }

                            // These fields are overwritten on every successful response, even when
                            // the image URL is unchanged.
                            editor.putString("Event_Name", name);
                            editor.putString("Event_Link_Url", linkUrl);
                            editor.putLong("Event_Start_Time", startTime);
                            editor.putLong("Event_End_Time", endTime);
                            editor.commit();
                        }

                    } else {
                        // After this, the next loadEvent finds no name and deletes the image file.
                        editor.clear();
                        editor.commit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Takes three strings, URL, destination file and protocol, and yields whether downloadFile
     * succeeded.
     */
    private class ImageDownloadTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            return downloadFile(params[0], params[1], params[2]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the download. It makes sure the data directory exists,
            // and a plain file at that path is deleted and replaced by a directory.
            File file = new File(Constant.DATA_DIR);
            if (!file.exists()) {
                file.mkdirs();
            } else {
                if (!file.isDirectory()) {
                    file.delete();
                    file.mkdirs();
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onDownloadFinished(result);
        }

        protected void onDownloadFinished(Boolean result) {
            super.onPostExecute(result);
            // A failure stores false, so unless the event was already shown, the next loadEvent
            // starts a new download.
            editor.putBoolean("Event_Image_Downloaded", result);
            editor.commit();
            // Logged whatever the result, under the name currently stored.
            UploadStatsManager.logEvent("Event", "Event_Downloaded", prefs.getString("Event_Name", "Default"));
        }
    }

    /**
     * Its fields have package access and are filled only by loadEvent from the preferences.
     */
    public class EventInfo {
        String name;
        String imagePath;
        String linkUrl;
        Date startTime;
        Date endTime;
        boolean imageDownloaded;
        boolean shown;
    }
}
