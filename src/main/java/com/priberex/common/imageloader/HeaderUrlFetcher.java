/*
 * Fetches image bytes for a HeaderUrlModel over OkHttp, copying the model's headers onto each
 * request. Glide calls loadData, which runs fetchStream. fetchStream repeats executeRequest until
 * it succeeds or three attempts have failed. It then wraps the body in a length-checked stream,
 * which cleanup closes once Glide is done. getId hands the model's cache key to Glide.
 */
package com.priberex.common.imageloader;

import com.bumptech.glide.Priority;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HeaderUrlFetcher implements DataFetcher<InputStream> {

    private final OkHttpClient client;
    private final HeaderUrlModel model;
    private InputStream stream;
    private ResponseBody responseBody;
    /**
     * Counts failed attempts over this fetcher's lifetime; the third failure makes fetchStream
     * throw.
     */
    private int retryCount = 0;

    public HeaderUrlFetcher(OkHttpClient client, HeaderUrlModel model) {
        this.client = client;
        this.model = model;
    }

    private ResponseBody executeRequest(Priority priority) throws IOException {
        Request.Builder requestBuilder = new Request.Builder().url(model.toStringUrl());
        for (Map.Entry<String, String> headerEntry : model.getHeaders().entrySet()) {
            requestBuilder.header(headerEntry.getKey(), headerEntry.getValue());
        }

        Request request = requestBuilder.build();

        Response response = client.newCall(request).execute();

        ResponseBody body = response.body();
        // A non-2xx response is closed and turned into an IOException carrying the status code,
        // which fetchStream counts as a failed attempt.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Request failed with code: " + response.code());
        }
        return body;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        return fetchStream(priority);
    }

    @Override
    public void cleanup() {
        // Glide calls this after reading the stream; it does nothing if no stream was produced,
        // and close errors are ignored.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
                // can't do anything about it
            }
        }
        if (responseBody != null) {
            try {
                responseBody.close();
            } catch (Exception e) {
                // can't do anything about it
            }
        }
    }

    /**
     * Any exception from executeRequest is caught and the request is retried at once with no
     * delay. For example, failures on attempts one and two followed by a success return normally,
     * while a third failure throws.
     */
    public InputStream fetchStream(Priority priority) throws Exception {
        ResponseBody body = null;
        do {
            try {
                body = executeRequest(priority);
            } catch (Exception e) {
                retryCount++;
                if (retryCount >= 3) {
                    throw new Exception("load image exceed max retry times");
                }
            }
        } while (null == body);

        long contentLength = body.contentLength();
        // Wraps the body stream so reads are checked against the declared length; contentLength is
        // -1 when the server sends none.
        stream = ContentLengthInputStream.obtain(body.byteStream(), contentLength);
        return stream;
    }

    @Override
    public String getId() {
        // Glide uses this id to identify cached results of this fetch.
        return model.getCacheKey();
    }

    @Override
    public void cancel() {
        // do nothing.
    }
}
