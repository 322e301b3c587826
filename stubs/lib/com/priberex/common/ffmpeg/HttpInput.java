/*
 * The HTTP input of the native FFmpeg stand-ins (CommandParse here, the decoder's shadow in
 * stubs/camera): a file on an HTTP server, such as the camera's, read as FFmpeg reads one, by byte
 * ranges where the MP4 parser asks, as an isoparser DataSource.
 */
package com.priberex.common.ffmpeg;

import com.googlecode.mp4parser.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

public class HttpInput implements DataSource {
    private final String url;
    private final long size;
    private long position;

    public HttpInput(String url) throws IOException {
        this.url = url;
        HttpURLConnection head = (HttpURLConnection) new URL(url).openConnection();
        head.setRequestMethod("HEAD");
        size = head.getResponseCode() == 200 ? head.getContentLengthLong() : -1;
        head.disconnect();
        if (size < 0) {
            throw new IOException("cannot open " + url);
        }
    }

    /** The bytes from start, count of them at most. */
    private ByteBuffer range(long start, long count) throws IOException {
        HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
        get.setRequestProperty("Range", "bytes=" + start + "-" + (start + count - 1));
        try (InputStream in = get.getInputStream()) {
            byte[] bytes = new byte[(int) count];
            int n = 0;
            for (int r; n < bytes.length && (r = in.read(bytes, n, bytes.length - n)) > 0; n += r) {
            }
            return ByteBuffer.wrap(bytes, 0, n).slice();
        } finally {
            get.disconnect();
        }
    }

    public int read(ByteBuffer into) throws IOException {
        if (position >= size) {
            return -1;
        }
        ByteBuffer bytes = range(position, Math.min(into.remaining(), size - position));
        position += bytes.remaining();
        int n = bytes.remaining();
        into.put(bytes);
        return n;
    }

    public long size() {
        return size;
    }

    public long position() {
        return position;
    }

    public void position(long to) {
        position = to;
    }

    public long transferTo(long start, long count, WritableByteChannel target) throws IOException {
        return target.write(range(start, count));
    }

    public ByteBuffer map(long start, long count) throws IOException {
        return range(start, count);
    }

    public void close() {
    }
}
