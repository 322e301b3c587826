/*
 * Caches one time-limited splash event. Its metadata, fetched from the splash endpoint, is stored
 * in a private SharedPreferences file, and its image is downloaded in an AsyncTask to a fixed
 * cache path so it can be shown once. hasEevent loads the stored event into the event field,
 * fetches fresh data when none is stored or it has expired, and starts a download when the image
 * is missing. The HTTP and download callbacks write back through the shared editor, so later
 * hasEevent calls see their results; show decodes the image and marks the event shown.
 */
package com.dorvania.z13.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dorvania.z13.module.Constant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SplashUtil {
    /**
     * Name of the private preferences file holding the single cached event; the keys below are its
     * fields.
     */
    private final static String NAME = "SyvoLinEevnts";

    private final static String EVENT_NAME = "Event_Name";
    private final static String EVENT_START_TIME = "Event_Start_Time";
    private final static String EVENT_END_TIME = "Event_End_Time";
    private final static String EVENT_LAST_SHOWN_TIME = "Event_Last_Shown_Time";
    private final static String EVENT_IMAGE_PATH = "Event_Image_Path";
    private final static String EVENT_LINK_URL = "Event_Link_Url";
    private final static String EVENT_IMAGE_DOWNLOADED = "Event_Image_Downloaded";
    private final static String EVENT_SHOWN = "Event_shown";

    /**
     * A single file, so each new event's image overwrites the previous one.
     */
    private final static String SAVE_PATH = Constant.CACHE_DIR + "/EventImage.jpg";
    private final static String URL = "http://api.example/splash/screen";

    private SharedPreferences sp;
    /**
     * Created once and shared with the async callbacks. Every write path ends in commit, which
     * saves synchronously.
     */
    private SharedPreferences.Editor editor;

    private static AsyncHttpClient asynchttpclient = new AsyncHttpClient();
    /**
     * Null until hasEevent finds a stored event name. startDownload dereferences it, so hasEevent
     * must have loaded an event before show or startDownload runs.
     */
    private SyvoLinEvent event;

    public SplashUtil(Context context) {

        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * Returns true only when the stored event is inside its window, not yet shown, and has its
     * image downloaded. Otherwise it starts the missing step and returns false: with no stored
     * name it fetches event data, and with no image it starts a download. A true result therefore
     * comes only on a later call, after that async work finishes.
     */
    public boolean hasEevent() {
        boolean result = false;
        String eventName = sp.getString(EVENT_NAME, null);
        if (TextUtils.isEmpty(eventName)) {
            deleteImage();
            getEventsData();
        } else {
            event = new SyvoLinEvent();
            event.eventName = eventName;
            event.eventStartTime = new Date(sp.getLong(EVENT_START_TIME, 0));
            event.eventEndTime = new Date(sp.getLong(EVENT_END_TIME, 0));
            event.eventLinkUrl = sp.getString(EVENT_LINK_URL, "");
            event.eventSplahItem = sp.getString(EVENT_IMAGE_PATH, "");
            event.imageDownloaded = sp.getBoolean(EVENT_IMAGE_DOWNLOADED, false);
            event.isShown = sp.getBoolean(EVENT_SHOWN, false);
            if (isOverdue(event)) {
                return false;
            } else if (event.isShown) {
                return false;
            } else if (event.imageDownloaded) {
                return true;
            } else {
                startDownload();
            }
        }

        return result;
    }

    private void startDownload() {
        int index = event.eventSplahItem.indexOf("//");
        if (index < 1) {
            return;
        }
        String type = event.eventSplahItem.substring(0, index - 1);
        new DownloadThread().execute(event.eventSplahItem, SAVE_PATH, type);
    }

    private void deleteImage() {
        File file = new File(SAVE_PATH);
        if (file.exists()) {
            file.delete();
        }
    }

    public String getLinkedUrl() {
        String url = null;
        if (event != null) {
            url = event.eventLinkUrl;
        }
        return url;
    }

    /**
     * RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888. The event counts as shown
     * whenever the file exists, even if decoding returns null. A missing file starts a new
     * download and returns null.
     */
    public Bitmap show() {
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        File file = new File(SAVE_PATH);
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(SAVE_PATH, opts);
            editor.putLong(EVENT_LAST_SHOWN_TIME, System.currentTimeMillis());
            editor.putBoolean(EVENT_SHOWN, true);
            editor.commit();
        } else {
            startDownload();
        }
        return bitmap;
    }

    public String getEventName() {
        return sp.getString(EVENT_NAME, "Default");
    }

    /**
     * True unless now lies strictly between start and end. Example: start 10:00, end 12:00, now
     * 13:00 gives true; since now is not before the start, it also deletes the image and fetches
     * fresh data. Now 09:00 gives true with no refetch.
     */
    public boolean isOverdue(SyvoLinEvent event) {
        boolean result = true;
        Date present = new Date();
        if (present.after(event.eventStartTime) && present.before(event.eventEndTime)) {
            result = false;
        } else if (!present.before(event.eventStartTime)) {
            deleteImage();
            getEventsData();
        }
        return result;
    }

    @SuppressLint("DefaultLocale")
    public void getEventsData() {
        String languege;
        // Only an exact zh_CN default locale maps to "cn"; every other locale, other Chinese ones
        // included, gets "en".
        if (Locale.getDefault().equals(Locale.CHINA)) {
            languege = "cn";
        } else {
            languege = "en";
        }
        String url = URL + "?local=" + languege;
        asynchttpclient.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    String code = response.optString("code");
                    // Only a code of "20000" is acted on; any other response leaves the stored
                    // event as it is.
                    if ("20000".equals(code)) {
                        String title = response.optString("title");
                        String linkUrl = response.optString("linkUrl");
                        String splashItem = null;
                        JSONArray data = response.optJSONArray("data");
                        // optLong gives 0 when a time is absent, so isOverdue treats such an event
                        // as ended and refetches on each check.
                        long startTime = response.optLong("startTime");
                        long endTime = response.optLong("endTime");
                        if (data != null && data.length() > 0) {
                            splashItem = data.optJSONObject(0).optString("splashItem");
                        }
                        // Replaces the stored event only when no event is loaded or the title
                        // differs. The clear is committed first so the old event's keys, including
                        // the shown flag and last-shown time, do not carry over.
                        if (event == null || !title.equals(event.eventName)) {
                            editor.clear();
                            editor.commit();
                            editor.putString(EVENT_NAME, title);
                            editor.putString(EVENT_LINK_URL, linkUrl);
                            editor.putString(EVENT_IMAGE_PATH, splashItem);
                            editor.putLong(EVENT_START_TIME, startTime);
                            editor.putLong(EVENT_END_TIME, endTime);
                            editor.putBoolean(EVENT_IMAGE_DOWNLOADED, false);
                            editor.commit();
                            if (!TextUtils.isEmpty(splashItem) && splashItem.indexOf("//") >= 1) {
                                String type = splashItem.substring(0, splashItem.indexOf("//") - 1);
                                new DownloadThread().execute(splashItem, SAVE_PATH, type);
                            }
                        }
                    }
                }
            }

        });
    }

    /**
     * Returns true only after a 200 response has been streamed to savePath. Any type other than
     * HTTP or HTTPS, any other status, or an I/O error gives false. The finally block passes both
     * streams to Utility.closeQuietly and disconnects on every path.
     */
    private boolean downloadImage(String urlString, String savePath, String type) {
        boolean result = false;
        if ("HTTP".equalsIgnoreCase(type)) {
            HttpURLConnection conn = null;
            InputStream in = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(urlString);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(10 * 1000);
                conn.setReadTimeout(50 * 1000);
                conn.connect();
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    in = conn.getInputStream();
                    byte[] buffer = new byte[32 * 1024];
                    int read = -1;
                    long readed = 0;
                    long size = conn.getContentLength();
                    File file = new File(savePath);
                    fos = new FileOutputStream(file);
                    // Stops at end of stream or once the byte count reaches Content-Length. When
                    // the length is unknown, getContentLength returns -1, so only end of stream
                    // ends the loop.
                    while ((read = in.read(buffer)) != -1) {
                        if (size == readed)
                            break;
                        fos.write(buffer, 0, read);
                        readed += read;
                    }
                    fos.close();
                    in.close();
                    return true;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                Utility.closeQuietly(fos);
                Utility.closeQuietly(in);
                if (conn != null) {
                    conn.disconnect();
                }
            }
        } else if ("HTTPS".equalsIgnoreCase(type)) {
            // Mirrors the HTTP branch. Both callers derive the type from the URL's own scheme, so
            // the cast matches the connection opened.
            HttpsURLConnection conn = null;
            InputStream in = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(urlString);
                conn = (HttpsURLConnection) url.openConnection();
                conn.setConnectTimeout(10 * 1000);
                conn.setReadTimeout(50 * 1000);
                conn.connect();
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    in = conn.getInputStream();
                    byte[] buffer = new byte[32 * 1024];
                    int read = -1;
                    long readed = 0;
                    long size = conn.getContentLength();
                    File file = new File(savePath);
                    fos = new FileOutputStream(file);
                    while ((read = in.read(buffer)) != -1) {
                        if (size == readed)
                            break;
                        fos.write(buffer, 0, read);
                        readed += read;
                    }
                    fos.close();
                    in.close();
                    return true;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                Utility.closeQuietly(fos);
                Utility.closeQuietly(in);
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return result;
    }

    /**
     * Parameters are passed as URL, save path and scheme, in that order.
     */
    private class DownloadThread extends AsyncTask<String, Void, Boolean> {

        /**
         * Runs on the main thread before the download. If the cache path exists as a plain file,
         * it is deleted so the directory can be created.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            File dir = new File(Constant.CACHE_DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            } else if (!dir.isDirectory()) {
                dir.delete();
                dir.mkdirs();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return downloadImage(params[0], params[1], params[2]);
        }

        /**
         * Stores the outcome either way: false makes hasEevent restart the download on its next
         * call, and true lets it report the event as ready. A statistics event with the stored
         * name is recorded on each completion.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            editor.putBoolean(EVENT_IMAGE_DOWNLOADED, result);
            editor.commit();
            MiStatInterface.recordStringPropertyEvent("Event", "Event_Downloaded", sp.getString(EVENT_NAME, "Default"));
        }
    }

    /**
     * In-memory copy of the stored fields, filled by hasEevent; eventSplahItem holds the image
     * URL.
     */
    public class SyvoLinEvent {
        String eventName;
        Date eventStartTime;
        Date eventEndTime;
        String eventLinkUrl;
        String eventSplahItem;
        boolean imageDownloaded;
        boolean isShown;
    }
}
