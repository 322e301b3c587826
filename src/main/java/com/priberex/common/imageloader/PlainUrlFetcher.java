/*
 * Fetches image bytes for a PlainUrlModel over OkHttp in the same way HeaderUrlFetcher does:
 * copied headers, up to three attempts and a length-checked stream closed in cleanup. The
 * difference is that on an error status only the body is closed. getId hands the model's cache key
 * to Glide.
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

public class PlainUrlFetcher implements DataFetcher<InputStream> {

    private final OkHttpClient client;
    private final PlainUrlModel model;
    private InputStream stream;
    private ResponseBody responseBody;
    /**
     * Counts failed attempts over this fetcher's lifetime; the third failure makes fetchStream
     * throw.
     */
    private int retryCount = 0;

    public PlainUrlFetcher(OkHttpClient client, PlainUrlModel model) {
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
        // A non-2xx status closes the body and raises an IOException with the code, which
        // fetchStream counts as one failed attempt.
        if (!response.isSuccessful()) {
            body.close();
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
        // Runs after Glide has read the data; it does nothing when no stream was opened, and close
        // errors are ignored.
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
     * Exceptions from executeRequest are caught and the request is retried immediately. Two
     * failures then a success return the stream; a third failure throws instead.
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
        // The body stream is wrapped so reads are checked against the declared length, where -1
        // means no length was sent.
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
