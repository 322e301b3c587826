/*
 * Wraps an OkHttp request body so that writing it reports upload progress. writeTo wraps the sink
 * it receives in a counting sink and lets the delegate write into it. Each write then calls the
 * listener with the bytes so far and the body length taken from the delegate.
 */
package com.priberex.common.http;

import java.io.IOException;

import com.priberex.common.util.Logger;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {


    private final RequestBody delegate;
    private final ProgressListener listener;
    private BufferedSink bufferedSink;

    public ProgressRequestBody(RequestBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {

        return delegate.contentLength();
    }

    /**
     * Any exception raised while writing is logged here instead of being thrown to the caller.
     */
    @Override
    public void writeTo(BufferedSink sink) {
        try {
            bufferedSink = Okio.buffer(wrapSink(sink));
            delegate.writeTo(bufferedSink);
            // Flushing pushes the buffered bytes through the counting sink, so the last bytes are
            // forwarded and counted before writeTo returns.
            bufferedSink.flush();
        } catch (Exception e) {
          Logger.log(e.toString());
        }
    }

    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            // Each wrapped sink has its own counters, so every writeTo call starts counting from
            // zero.
            long bytesWritten = 0L;
            long total = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // If contentLength() reports 0, it is asked for again on every write.
                if (total == 0) {
                    // total length of the body, read once
                    total = ProgressRequestBody.this.contentLength();
                }
                bytesWritten += byteCount;
                // done turns true when the count reaches the length. For example, a 5000-byte body
                // written as 4096 then 904 reports (4096, 5000, false) and then (5000, 5000,
                // true). A length of -1 never matches.
                listener.onProgress(bytesWritten, total, bytesWritten == total);
            }
        };
    }
}
