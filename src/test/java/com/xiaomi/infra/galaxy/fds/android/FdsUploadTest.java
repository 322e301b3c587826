package com.xiaomi.infra.galaxy.fds.android;

import com.xiaomi.infra.galaxy.fds.android.auth.GalaxyFDSCredential;
import com.xiaomi.infra.galaxy.fds.android.auth.OAuthCredential;
import com.xiaomi.infra.galaxy.fds.android.exception.GalaxyFDSClientException;
import com.xiaomi.infra.galaxy.fds.android.model.ObjectMetadata;
import com.xiaomi.infra.galaxy.fds.android.model.ProgressListener;
import com.xiaomi.infra.galaxy.fds.android.model.PutObjectResult;
import com.xiaomi.infra.galaxy.fds.android.model.UserParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.fds.FdsServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The quick-video upload's storage step (client configured as QuickVideoUploadActivity does) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FdsUploadTest {
    private FdsServer server;

    @Before
    public void start() throws Exception {
        server = new FdsServer().start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    private GalaxyFDSClientImpl client(GalaxyFDSCredential credential) {
        FDSClientConfiguration config = new FDSClientConfiguration().withCredential(credential)
                .withFdsServiceBaseUri(server.baseUrl()).withCdnServiceBaseUri("http://127.0.0.1:1/cdn");
        config.setMaxRetryTimes(10);
        config.setUploadPartSize(8192);
        return new GalaxyFDSClientImpl(config);
    }

    @Test
    public void videoAndCoverUploadWithProgress() throws Exception {
        GalaxyFDSClientImpl client = client(new OAuthCredential(server.baseUrl(), "YOUR_APP_ID", "YOUR_APP_ID", "token", "XiaoMi", "key", "HmacSHA1"));
        byte[] video = new byte[20000];
        Arrays.fill(video, (byte) 7);
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("video/mp4");
        metadata.setContentLength(video.length);
        final List<Long> progress = new ArrayList<>();
        PutObjectResult r = client.putObject("sportscamera", new ByteArrayInputStream(video), metadata, new ArrayList<UserParam>(), new ProgressListener() {
            @Override
            public void onProgress(long transferred, long total) {
                progress.add(transferred * 100 / total);
            }
        });
        assertEquals(Arrays.asList(40L, 81L, 100L), progress);
        assertTrue(r.getCdnPresignedUri().startsWith("http://127.0.0.1:1/cdn/sportscamera/"));
        assertArrayEquals(video, server.objects.get("sportscamera/" + r.getObjectName()));
        assertEquals("video/mp4", server.types.get("sportscamera/" + r.getObjectName()));

        ObjectMetadata jpg = new ObjectMetadata();
        jpg.setContentType("image/jpg");
        jpg.setContentLength(3);
        PutObjectResult cover = client.putObject("sportscamera", new ByteArrayInputStream(new byte[]{1, 2, 3}), jpg, new ArrayList<UserParam>());
        assertTrue(!cover.getObjectName().equals(r.getObjectName()));
    }

    @Test
    public void unsignedUploadFails() {
        GalaxyFDSClientImpl client = client(new GalaxyFDSCredential() {
            @Override
            public String addParam(String uri) {
                return uri;
            }

            @Override
            public void addHeader(cz.msebera.android.httpclient.client.methods.HttpRequestBase request) {
            }
        });
        try {
            client.putObject("sportscamera", new ByteArrayInputStream(new byte[1]), new ObjectMetadata());
            fail();
        } catch (GalaxyFDSClientException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("403"));
        }
        assertTrue(server.objects.isEmpty());
    }
}
