package com.priberex.common.http;

import android.os.Looper;

import com.dorvania.z13.util.ChunkedFileUploader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.community.CommunityServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A file goes up in 1 MiB chunks with progress by chunk; the upload sink is the community stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChunkedUploadTest {

    @Test
    public void fileGoesUpChunkByChunk() throws Exception {
        CommunityServer server = new CommunityServer().start(0);
        try {
            byte[] data = new byte[2 * 1048576 + 1000];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) (i * 31);
            }
            File file = File.createTempFile("clip", ".mp4");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            final String url = server.baseUrl() + "/upload/clip1";
            final List<Long> progress = new ArrayList<>();
            final String[] end = new String[1];
            new ChunkedFileUploader("clip1", file.getPath(), url, new ChunkedFileUploader.UploadListener() {
                @Override
                public void onProgress(long value) {
                    progress.add(value);
                }

                @Override
                public void onComplete(String response) {
                    end[0] = "complete";
                }

                @Override
                public void onError(String error) {
                    end[0] = "error " + error;
                }
            }).upload();
            waitFor(end);
            assertEquals("complete", end[0]);
            assertEquals(Arrays.asList(33L, 66L, 100L), progress);

            // the sink keeps the last chunk it was sent: the file's last 1000 bytes
            final byte[][] got = new byte[1][];
            HttpUploader.getInstance().download(url, new HttpCallback<byte[]>() {
                @Override
                public void onSuccess(byte[] result) {
                    got[0] = result;
                }
            });
            waitFor(got);
            assertArrayEquals(Arrays.copyOfRange(data, 2 * 1048576, data.length), got[0]);
        } finally {
            server.stop();
        }
    }

    private static void waitFor(Object[] slot) throws InterruptedException {
        long until = System.currentTimeMillis() + 30000;
        while (slot[0] == null) {
            assertTrue("timed out", System.currentTimeMillis() < until);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
