/*
 * Wraps one OkHttp client in a lazily created shared instance and enqueues every call, handing
 * each outcome to an HttpCallback on the main thread through a static Handler. Downloads stream to
 * a file or into memory, uploads PUT a file whose bytes can report progress, and the live API
 * calls post a form or send a GET. ResponseCallback reads the body on the network thread, judges
 * it by HTTP status and the JSON code envelope, then posts onSuccess or onFailure;
 * ResponseCallbackLite judges status alone. RequestHelper builds the sorted query, the GMT date
 * and the standard headers.
 */
package com.priberex.common.http;

import android.os.Handler;
import android.os.Looper;

import com.priberex.common.AppFlags;
import com.priberex.common.constants.ResponseCodeChecker;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Base of the app's HTTP APIs: one OkHttp client, the request helpers (sorted query, date,
 * headers, form bodies), the response callbacks that judge the {"code", "result"} envelope and
 * answer on the main thread, and the upload of a file to a pre-signed URL.
 */
public class HttpUploader {
    /**
     * The shared instance; getInstance creates it on the first call under the class lock, so
     * concurrent first callers get the same object.
     */
    private static HttpUploader uploader;
    protected OkHttpClient httpClient;
    /** The same client, under the name the sticker and video resource APIs use. */
    protected OkHttpClient client;
    protected RequestHelper requestHelper = new RequestHelper();
    /**
     * Bound to the main looper when the class loads, so every posted callback runs on the UI
     * thread whichever OkHttp thread posts it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected HttpUploader() {
        // One client per instance: connects time out after 10 seconds, reads and writes after 30.
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        client = httpClient;
    }

    public static HttpUploader getInstance() {
        synchronized (HttpUploader.class) {
            if (uploader == null) {
                uploader = new HttpUploader();
            }
            return uploader;
        }
    }

    /** The common headers are set by RequestHelper.newRequestBuilder; this only checks they are there. */
    protected void addCommonHeaders(Request request) {
        // It only logs a warning; an OkHttp Request is immutable, so the request goes out
        // unchanged.
        if (request.header("User-Agent") == null) {
            android.util.Log.w("HttpUploader", "request without User-Agent: " + request.url());
        }
    }

    protected void prepareRequest(Request request) {
        addCommonHeaders(request);
    }

    /** The Authorization header is set when the request is built; the query is not signed. */
    protected void addSignedHeaders(Request request, String query) {
    }

    public OkHttpClient getClient() {
        return httpClient;
    }

    /** Logs a request the subclass has queued. */
    protected void addRequest(Request request) {
        android.util.Log.d("HttpUploader", request.method() + " " + request.url());
    }

    /** How far the current download is: bytes read of the total (-1 when the server gives none). */
    public static class Progress {
        public long current;
        /**
         * Starts at -1 so an unknown length stays distinct from an empty body.
         */
        public long total = -1;
    }

    /**
     * Replaced by each file download, so it tracks the most recent one.
     */
    protected Progress progress = new Progress();

    /** Answers on the main thread. */
    protected void notifySuccess(final HttpCallback callback, final Object result) {
        // With no callback nothing is posted.
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    protected void notifyFailure(final HttpCallback callback, final String error) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(error);
            }
        });
    }

    private void notifyProgress(final HttpCallback callback, final long current, final long total) {
        // Only upload callbacks get progress; done is current equal to total, which never holds
        // when the length is unknown (-1).
        if (callback instanceof UploadCallback) {
            post(new Runnable() {
                @Override
                public void run() {
                    ((UploadCallback) callback).onUploadProgress(current, total, current == total);
                }
            });
        }
    }

    /** GETs url into the file at path; onSuccess gets the path. */
    public void download(String url, final String path, final HttpCallback callback) {
        // A fresh counter per download, so byte counts start at zero and don't carry over from an
        // earlier one.
        final Progress progress = new Progress();
        this.progress = progress;
        Request request = new Request.Builder().url(url).get().build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(callback, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    notifyFailure(callback, response.message());
                    // Closed here because this path never reads the body.
                    response.close();
                    return;
                }
                // contentLength is -1 when the server sends no length; progress then reports -1 as
                // the total.
                progress.total = response.body().contentLength();
                byte[] buf = new byte[8192];
                int len;
                try (InputStream is = response.body().byteStream(); FileOutputStream fos = new FileOutputStream(path)) {
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        progress.current += len;
                        // Each read returns at most 8192 bytes, so a 20000-byte body gives at
                        // least three reports, the last at 20000 and flagged done.
                        notifyProgress(callback, progress.current, progress.total);
                    }
                } catch (IOException e) {
                    // Removes the partial file so a failed download leaves nothing at path.
                    new File(path).delete();
                    notifyFailure(callback, e.getMessage());
                    return;
                }
                // Reached only after both streams have closed, so the file is complete when
                // onSuccess gets the path.
                notifySuccess(callback, path);
            }
        });
    }

    /** GETs url into memory; onSuccess gets the bytes. */
    public void download(String url, final HttpCallback<byte[]> callback) {
        Request request = new Request.Builder().url(url).get().build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(callback, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        notifyFailure(callback, response.message());
                        return;
                    }
                    // bytes() reads the whole body into memory before anything is posted.
                    notifySuccess(callback, response.body().bytes());
                } catch (IOException e) {
                    notifyFailure(callback, e.getMessage());
                } finally {
                    // Runs on every path, including the non-2xx return above.
                    response.close();
                }
            }
        });
    }

    /** PUTs the file to a pre-signed URL. */
    public void upload(String url, File file, final HttpCallback callback) {
        // The body streams from the file when sent; its length is the file's, which ProgressBody
        // uses as the total.
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        if (callback instanceof UploadCallback) {
            body = new ProgressBody(body, (UploadCallback) callback);
        }
        Request request = new Request.Builder().url(url).put(body).build();
        // Any 2xx counts as success whatever the body says.
        httpClient.newCall(request).enqueue(new ResponseCallbackLite(callback));
    }

    public void uploadFile(String url, File file, HttpCallback callback) {
        upload(url, file, callback);
    }

    private static class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final UploadCallback callback;

        ProgressBody(RequestBody body, UploadCallback callback) {
            this.body = body;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Taken once up front so every progress report compares against the same total.
            final long total = contentLength();
            // Counts bytes as they leave the buffer for the real sink, so progress follows what
            // has actually been handed to the connection.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // Copied to a final local because written keeps growing before the posted
                    // runnable runs.
                    final long sent = written;
                    // on the main thread, as a download's progress: the callers show it in views
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onUploadProgress(sent, total, sent == total);
                        }
                    });
                }
            });
            body.writeTo(counting);
            // Flushing pushes the last buffered bytes to the real sink; without it the tail of the
            // file would be neither sent nor counted, and the final done report would not come.
            counting.flush();
        }
    }

    /**
     * Static so the static nested callbacks can post too.
     */
    static void post(Runnable r) {
        mainHandler.post(r);
    }

    /** Weibo's live API (create a live room, read its watch URL); a run can point it elsewhere. */
    public static String weiboLiveApi = "https://api.weibo.com/2/proxy/live";

    public void createWeiboLive(String accessToken, String title, String summary, String image, String width, String height, HttpCallback callback) {
        // A null token, title, summary or image goes out as an empty field.
        RequestBody body = new FormBody.Builder()
                .add("access_token", accessToken == null ? "" : accessToken)
                .add("title", title == null ? "" : title)
                .add("summary", summary == null ? "" : summary)
                .add("image", image == null ? "" : image)
                .add("width", width)
                .add("height", height)
                .build();
        Request request = new Request.Builder().url(weiboLiveApi + "/create").post(body).build();
        // The callback receives the raw body, through onSuccess for a 2xx status and onFailure
        // otherwise.
        client.newCall(request).enqueue(new ResponseCallbackLite(callback));
    }

    public void getWatchUrl(String accessToken, String liveId, HttpCallback callback) {
        // A GET, the builder's default method, with the token and id appended as given.
        Request request = new Request.Builder().url(weiboLiveApi + "/show?access_token=" + accessToken + "&id=" + liveId).build();
        client.newCall(request).enqueue(new ResponseCallbackLite(callback));
    }

    /**
     * Success is HTTP 2xx with a success code (a body that is not JSON counts by HTTP status
     * alone); anything else goes to onFailure with the body.
     */
    public static class ResponseCallback implements Callback {
        protected final HttpCallback callback;

        public ResponseCallback(HttpCallback callback) {
            this.callback = callback;
        }

        protected boolean isSuccess(Response response, String body) {
            if (!response.isSuccessful()) {
                return false;
            }
            try {
                JSONObject json = new JSONObject(body);
                // Examples with HTTP 200: {"code":1} succeeds, {"code":-500401} fails, and a body
                // without code succeeds; optInt gives 0 for a code that is not a number, which
                // also counts as success.
                return !json.has("code") || ResponseCodeChecker.isSuccess(json.optInt("code"));
            } catch (Exception e) {
                // Reaching here means the body is not JSON, so the 2xx status alone decides.
                return true;
            }
        }

        @Override
        public void onFailure(Call call, final IOException e) {
            if (callback == null) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(e.getMessage());
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // Read here on the OkHttp thread because network reads must stay off the main thread;
            // string() also consumes and closes the body, so it is read once and the text is
            // handed on.
            final String body = response.body() == null ? "" : response.body().string();
            final boolean ok = isSuccess(response, body);
            if (callback == null) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (ok) {
                        callback.onSuccess(body);
                    } else {
                        callback.onFailure(body);
                    }
                }
            });
        }
    }

    /** Judges by HTTP status only: for upload sinks and downloads that answer no envelope. */
    public static class ResponseCallbackLite extends ResponseCallback {
        public ResponseCallbackLite(HttpCallback callback) {
            super(callback);
        }

        @Override
        protected boolean isSuccess(Response response, String body) {
            // Any 2xx succeeds, whatever the body holds.
            return response.isSuccessful();
        }
    }

    /** ResponseCallback under the name the video resource API uses. */
    public static class ResponseHandler extends ResponseCallback {
        public ResponseHandler(HttpCallback callback) {
            super(callback);
        }
    }

    public static class RequestHelper {
        public static String buildQuery(Map<String, String> params) {
            return encodeParams(params);
        }

        /** User-Agent, date and API version, as every request carries them. */
        public static okhttp3.Headers defaultHeaders() {
            // User-Agent carries AppFlags.baseUrl as it stands; the date header is the current GMT
            // time from generateNonce.
            return new okhttp3.Headers.Builder()
                    .add("User-Agent", AppFlags.baseUrl)
                    .add("X-Syvolin-Date", generateNonce())
                    .add("X-Syvolin-v", ResponseCodeChecker.apiVersion)
                    .build();
        }

        public static Request.Builder newRequestBuilder(okhttp3.Headers headers) {
            // Starts from the given headers; later header() calls replace a name and addHeader()
            // calls append to it.
            return new Request.Builder().headers(headers);
        }

        public static Request.Builder newBuilder(okhttp3.Headers headers) {
            return newRequestBuilder(headers);
        }

        /** The sorted, URL-encoded query with v=<api version> (unless the caller gave one). */
        public static String encodeParams(Map<String, String> params) {
            // A TreeMap sorts keys in String order, so the same parameters always give the same
            // query.
            TreeMap<String, String> sorted = new TreeMap<>();
            if (params != null) {
                sorted.putAll(params);
            }
            if (!sorted.containsKey("v")) {
                // A caller's own v wins; otherwise the current apiVersion is added.
                sorted.put("v", ResponseCodeChecker.apiVersion);
            }
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : sorted.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(e.getKey()).append('=');
                // A null value leaves a bare key=; only values are encoded, in URLEncoder's form
                // encoding, so with apiVersion v3.2 the map {b: "x y", a: "1"} gives
                // a=1&b=x+y&v=v3.2.
                if (e.getValue() != null) {
                    try {
                        sb.append(URLEncoder.encode(e.getValue(), "UTF-8"));
                    } catch (java.io.UnsupportedEncodingException ignored) {
                    }
                }
            }
            return sb.toString();
        }

        /** The request date (RFC 1123, GMT); it is signed, so it makes every signature unique. */
        public static String generateNonce() {
            // Locale.US keeps day and month names English on any device locale, and the zone is
            // forced to GMT so the text matches the literal suffix.
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            return format.format(new Date());
        }

        public static Request.Builder newRequestBuilder(String date) {
            // header() sets each name once, so calling it again on the builder replaces rather
            // than duplicates.
            return new Request.Builder()
                    .header("User-Agent", AppFlags.baseUrl)
                    .header("X-Syvolin-Date", date)
                    .header("X-Syvolin-v", ResponseCodeChecker.apiVersion);
        }

        public static FormBody.Builder newFormBuilder() {
            return new FormBody.Builder();
        }

        public static FormBody.Builder newFormBuilder(Map<String, String> params) {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Entries with null values are skipped; params itself must be non-null.
                if (e.getValue() != null) {
                    builder.add(e.getKey(), e.getValue());
                }
            }
            return builder;
        }
    }
}
