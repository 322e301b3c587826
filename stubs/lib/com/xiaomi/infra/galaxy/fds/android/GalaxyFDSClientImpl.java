/*
 * Stand-in for the Galaxy FDS Android SDK's GalaxyFDSClientImpl (the file-storage SDK is not
 * served): a plain HTTP client of the storage service behind the app's GalaxyFDSClient interface.
 * An upload is a PUT of the object to <fds base>/<bucket>/<name> (a POST to <fds base>/<bucket>/
 * when no name is given, the service answering {"objectName": ...}), signed through the in-tree
 * RequestFactory; the result points at <cdn base>/<bucket>/<name>. Downloads are a GET.
 */
package com.xiaomi.infra.galaxy.fds.android;

import com.xiaomi.infra.galaxy.fds.android.exception.GalaxyFDSClientException;
import com.xiaomi.infra.galaxy.fds.android.model.FDSObject;
import com.xiaomi.infra.galaxy.fds.android.model.HttpMethod;
import com.xiaomi.infra.galaxy.fds.android.model.ObjectMetadata;
import com.xiaomi.infra.galaxy.fds.android.model.ProgressListener;
import com.xiaomi.infra.galaxy.fds.android.model.PutObjectResult;
import com.xiaomi.infra.galaxy.fds.android.model.UserParam;
import com.xiaomi.infra.galaxy.fds.android.util.RequestFactory;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import cz.msebera.android.httpclient.HttpEntityEnclosingRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.methods.CloseableHttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.entity.AbstractHttpEntity;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;
import cz.msebera.android.httpclient.util.EntityUtils;

public class GalaxyFDSClientImpl implements GalaxyFDSClient {
    private final FDSClientConfiguration config;
    private volatile HttpUriRequest current;

    public GalaxyFDSClientImpl(FDSClientConfiguration config) {
        this.config = config;
    }

    private String uri(String bucketName, String objectName, List<UserParam> userParams) throws IOException {
        StringBuilder b = new StringBuilder(config.getFdsServiceBaseUri()).append('/').append(bucketName).append('/');
        if (objectName != null) {
            b.append(URLEncoder.encode(objectName, "UTF-8"));
        }
        if (userParams != null) {
            char sep = '?';
            for (UserParam p : userParams) {
                b.append(sep).append(URLEncoder.encode(p.getName(), "UTF-8")).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
                sep = '&';
            }
        }
        return b.toString();
    }

    @Override
    public PutObjectResult putObject(String bucketName, String objectName, InputStream inputStream, ObjectMetadata metadata,
                                     List<UserParam> userParams, final ProgressListener progressListener) throws GalaxyFDSClientException {
        // The configured retry count is never read, so a failed upload is not retried here, unlike
        // the library's client, which retries up to that many times.
        try (CloseableHttpClient client = HttpClientBuilder.create().build()) {
            Map<String, String> headers = metadata == null ? new java.util.HashMap<String, String>() : metadata.getAllMetadata();
            HttpUriRequest request = RequestFactory.createRequest(uri(bucketName, objectName, userParams), config.getCredential(),
                    objectName == null ? HttpMethod.POST : HttpMethod.PUT, headers);
            final long total = metadata == null ? -1 : metadata.getContentLength();
            ((HttpEntityEnclosingRequest) request).setEntity(new ProgressEntity(inputStream, total, config.getUploadPartSize(), progressListener));
            current = request;
            try (CloseableHttpResponse response = client.execute(request)) {
                String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity());
                int code = response.getStatusLine().getStatusCode();
                if (code != 200) {
                    throw new GalaxyFDSClientException("Upload failed: HTTP " + code + " " + body);
                }
                String name = objectName != null ? objectName : new JSONObject(body).getString("objectName");
                return new PutObjectResult(bucketName, name, config.getCdnServiceBaseUri() + "/" + bucketName + "/" + name);
            }
        } catch (GalaxyFDSClientException e) {
            throw e;
        } catch (Exception e) {
            throw new GalaxyFDSClientException("Upload failed: " + e.getMessage(), e);
        } finally {
            current = null;
        }
    }

    private static class ProgressEntity extends AbstractHttpEntity {
        private final InputStream in;
        private final long length;
        private final int partSize;
        private final ProgressListener listener;

        ProgressEntity(InputStream in, long length, int partSize, ProgressListener listener) {
            this.in = in;
            this.length = length;
            this.partSize = Math.max(partSize, 1);
            this.listener = listener;
        }

        @Override
        public boolean isRepeatable() {
            return false;
        }

        @Override
        public long getContentLength() {
            return length;
        }

        @Override
        public InputStream getContent() {
            return in;
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            // The part size only sets this read buffer and how often progress is reported; the
            // whole body goes out in one request, where the library's client sends large objects
            // as separate parts of this size.
            byte[] buf = new byte[partSize];
            long sent = 0;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                sent += n;
                if (listener != null) {
                    listener.onProgress(sent, length);
                }
            }
            in.close();
        }

        @Override
        public boolean isStreaming() {
            return true;
        }
    }

    @Override
    public PutObjectResult putObject(String bucketName, String objectName, File file) throws GalaxyFDSClientException {
        return putObject(bucketName, objectName, file, null, null);
    }

    @Override
    public PutObjectResult putObject(String bucketName, String objectName, File file, List<UserParam> userParams) throws GalaxyFDSClientException {
        return putObject(bucketName, objectName, file, userParams, null);
    }

    @Override
    public PutObjectResult putObject(String bucketName, String objectName, File file, List<UserParam> userParams,
                                     ProgressListener progressListener) throws GalaxyFDSClientException {
        try {
            ObjectMetadata metadata = new ObjectMetadata();
            metadata.setContentLength(file.length());
            return putObject(bucketName, objectName, new FileInputStream(file), metadata, userParams, progressListener);
        } catch (IOException e) {
            throw new GalaxyFDSClientException(e.getMessage(), e);
        }
    }

    @Override
    public PutObjectResult putObject(String bucketName, String objectName, InputStream inputStream, ObjectMetadata metadata) throws GalaxyFDSClientException {
        return putObject(bucketName, objectName, inputStream, metadata, null, null);
    }

    @Override
    public PutObjectResult putObject(String bucketName, String objectName, InputStream inputStream, ObjectMetadata metadata,
                                     List<UserParam> userParams) throws GalaxyFDSClientException {
        return putObject(bucketName, objectName, inputStream, metadata, userParams, null);
    }

    @Override
    public PutObjectResult putObject(String bucketName, File file) throws GalaxyFDSClientException {
        return putObject(bucketName, null, file, null, null);
    }

    @Override
    public PutObjectResult putObject(String bucketName, File file, List<UserParam> userParams) throws GalaxyFDSClientException {
        return putObject(bucketName, null, file, userParams, null);
    }

    @Override
    public PutObjectResult putObject(String bucketName, File file, List<UserParam> userParams, ProgressListener progressListener) throws GalaxyFDSClientException {
        return putObject(bucketName, null, file, userParams, progressListener);
    }

    @Override
    public PutObjectResult putObject(String bucketName, InputStream inputStream, ObjectMetadata metadata) throws GalaxyFDSClientException {
        return putObject(bucketName, null, inputStream, metadata, null, null);
    }

    @Override
    public PutObjectResult putObject(String bucketName, InputStream inputStream, ObjectMetadata metadata, List<UserParam> userParams) throws GalaxyFDSClientException {
        return putObject(bucketName, null, inputStream, metadata, userParams, null);
    }

    @Override
    public PutObjectResult putObject(String bucketName, InputStream inputStream, ObjectMetadata metadata, List<UserParam> userParams,
                                     ProgressListener progressListener) throws GalaxyFDSClientException {
        return putObject(bucketName, null, inputStream, metadata, userParams, progressListener);
    }

    private byte[] get(String bucketName, String objectName, List<UserParam> userParams) throws GalaxyFDSClientException {
        try (CloseableHttpClient client = HttpClientBuilder.create().build()) {
            HttpUriRequest request = RequestFactory.createRequest(uri(bucketName, objectName, userParams), config.getCredential(), HttpMethod.GET, null);
            HttpResponse response = client.execute(request);
            if (response.getStatusLine().getStatusCode() != 200) {
                throw new GalaxyFDSClientException("Download failed: HTTP " + response.getStatusLine().getStatusCode());
            }
            return EntityUtils.toByteArray(response.getEntity());
        } catch (GalaxyFDSClientException e) {
            throw e;
        } catch (Exception e) {
            throw new GalaxyFDSClientException("Download failed: " + e.getMessage(), e);
        }
    }

    @Override
    public FDSObject getObject(String bucketName, String objectName) throws GalaxyFDSClientException {
        return new FDSObject(objectName, new ByteArrayInputStream(get(bucketName, objectName, null)));
    }

    @Override
    public FDSObject getObject(String bucketName, String objectName, long length, List<UserParam> userParams) throws GalaxyFDSClientException {
        return new FDSObject(objectName, new ByteArrayInputStream(get(bucketName, objectName, userParams)));
    }

    @Override
    public FDSObject getObject(String bucketName, String objectName, long length, List<UserParam> userParams,
                               ProgressListener progressListener) throws GalaxyFDSClientException {
        // The progress listener is dropped, so no download progress is reported, unlike the
        // library's client.
        return getObject(bucketName, objectName, length, userParams);
    }

    @Override
    public FDSObject getObject(String bucketName, String objectName, long pos, List<UserParam> userParams,
                               ProgressListener progressListener, boolean isRange) throws GalaxyFDSClientException {
        // The position is passed on as the length argument, which the called method ignores, and
        // isRange is dropped, so the whole object is fetched from its start rather than the range
        // from pos that the library's client reads.
        return getObject(bucketName, objectName, pos, userParams);
    }

    @Override
    public FDSObject getObject(String bucketName, long length, List<UserParam> userParams, ProgressListener progressListener)
            throws GalaxyFDSClientException {
        throw new GalaxyFDSClientException("An object name is needed");
    }

    @Override
    public ObjectMetadata getObject(String bucketName, String objectName, File destinationFile) throws GalaxyFDSClientException {
        return getObject(bucketName, objectName, destinationFile, null, null, false);
    }

    @Override
    public ObjectMetadata getObject(String bucketName, String objectName, File destinationFile, List<UserParam> userParams)
            throws GalaxyFDSClientException {
        return getObject(bucketName, objectName, destinationFile, userParams, null, false);
    }

    @Override
    public ObjectMetadata getObject(String bucketName, String objectName, File destinationFile, List<UserParam> userParams,
                                    ProgressListener progressListener) throws GalaxyFDSClientException {
        return getObject(bucketName, objectName, destinationFile, userParams, progressListener, false);
    }

    @Override
    public ObjectMetadata getObject(String bucketName, String objectName, File destinationFile, List<UserParam> userParams,
                                    ProgressListener progressListener, boolean rangeDownload) throws GalaxyFDSClientException {
        // rangeDownload and the progress listener are ignored: the whole object is buffered in
        // memory and written over the file from its start, with no progress reported, unlike the
        // library's client.
        byte[] data = get(bucketName, objectName, userParams);
        try (FileOutputStream out = new FileOutputStream(destinationFile)) {
            out.write(data);
        } catch (IOException e) {
            throw new GalaxyFDSClientException(e.getMessage(), e);
        }
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentLength(data.length);
        return metadata;
    }

    @Override
    public boolean doesObjectExist(String bucketName, String objectName) throws GalaxyFDSClientException {
        try {
            get(bucketName, objectName, null);
            return true;
        } catch (GalaxyFDSClientException e) {
            return false;
        }
    }

    @Override
    public ObjectMetadata getObject(String bucketName, File destinationFile, List<UserParam> userParams,
                                    ProgressListener progressListener) throws GalaxyFDSClientException {
        throw new GalaxyFDSClientException("An object name is needed");
    }

    @Override
    public void cancelPutObject() {
        HttpUriRequest request = current;
        if (request != null) {
            request.abort();
        }
    }
}
