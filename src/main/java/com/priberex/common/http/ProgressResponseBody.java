/*
 * Wraps an OkHttp response body so that reading it reports download progress. source lazily builds
 * one buffered source over a counting wrapper of the delegate's source. Every read through it
 * calls the listener with the total read so far, the delegate's length and whether the end was
 * reached.
 */
package com.priberex.common.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {
    private final ResponseBody delegate;
    private final ProgressListener listener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The source is built once and reused, so repeated source() calls share one buffer and one
        // counter.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(delegate.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long totalRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // End of stream returns -1, which is not added to the total. The last callback
                // repeats the final total with done true, for example (3000, 3000, true).
                totalRead += bytesRead != -1 ? bytesRead : 0;
                listener.onProgress(totalRead, delegate.contentLength(), bytesRead == -1);
                return bytesRead;
            }
        };
    }
}
