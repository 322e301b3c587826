package com.priberex.common.imageloader;

import com.bumptech.glide.Priority;
import com.bumptech.glide.g.b;
import com.bumptech.glide.load.a.c;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.t;
import okhttp3.v;
import okhttp3.x;
import okhttp3.y;

/**
 * Loads one PlainUrlModel over the given client and retries failed requests before giving up.
 */
public class PlainUrlFetcher implements c {

    private final t client;
    private final PlainUrlModel model;
    private InputStream stream;
    private y responseBody;
    private int retryCount = 0;

    public PlainUrlFetcher(t client, PlainUrlModel model) {
        this.client = client;
        this.model = model;
    }

    private y executeRequest(Priority priority) throws IOException {
        v.a_2 requestBuilder = new v.a_2().a(model.b());
        for (Map.Entry<String, String> headerEntry : model.c().entrySet()) {
            requestBuilder.b(headerEntry.getKey(), headerEntry.getValue());
        }

        v request = requestBuilder.b();

        x response = client.a(request).a();

        y body = response.g();
        // A non-success status becomes an IOException, so fetchStream counts it as a failed
        // attempt and tries again.
        if (!response.c()) {
            throw new IOException("Request failed with code: " + response.b());
        }
        return body;
    }

    @Override
    public Object a(Priority priority) throws Exception {
        return fetchStream(priority);
    }

    /**
     * Closes the stream first and then the body if one is held. Each close failure is ignored, so
     * the other close still runs.
     */
    @Override
    public void a() {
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

    public InputStream fetchStream(Priority priority) throws Exception {
        y body = null;
        // Repeats the request until one of them returns a body.
        do {
            try {
                body = executeRequest(priority);
            } catch (Exception e) {
                // retryCount is a field, so failures add up across this fetcher's life. The first
                // two failures retry and the third throws.
                retryCount++;
                if (retryCount >= 3) {
                    throw new Exception("load image exceed max retry times");
                }
            }
        } while (null == body);

        long contentLength = body.b();
        // The stream is kept in a field so that a() can close it later.
        stream = b.a(body.d(), contentLength);
        return stream;
    }

    @Override
    public String b() {
        return model.d();
    }

    @Override
    public void c() {
        // do nothing.
    }
}
