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
 * Same flow as PlainUrlFetcher, but for a HeaderUrlModel, whose headers are copied onto each
 * request.
 */
public class HeaderUrlFetcher implements c {

    private final t client;
    private final HeaderUrlModel model;
    private InputStream stream;
    private y responseBody;
    private int retryCount = 0;

    public HeaderUrlFetcher(t client, HeaderUrlModel model) {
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
        // A non-success status is thrown as an IOException, so the retry loop in fetchStream
        // treats it as a failed attempt.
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
     * Closes the stream and then the body. A failure on one is ignored, so the other still closes.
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
        // Keeps requesting until a body comes back.
        do {
            try {
                body = executeRequest(priority);
            } catch (Exception e) {
                // The count lives on the fetcher and is never lowered here. A third failure in
                // total stops the loop with an exception.
                retryCount++;
                if (retryCount >= 3) {
                    throw new Exception("load image exceed max retry times");
                }
            }
        } while (null == body);

        long contentLength = body.b();
        // Kept in a field so that a() can close it.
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
