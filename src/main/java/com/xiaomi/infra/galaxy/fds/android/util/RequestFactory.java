/*
 * Builds a signed HTTP request for the given method. The URI first goes through
 * credential.addParam, and the result picks the request class. Caller headers are then copied
 * except Content-Length, a Date header with the current time is added, and finally
 * credential.addHeader receives the finished request. A method outside the five handled cases
 * leaves nothing to build, so the factory returns null.
 */
package com.xiaomi.infra.galaxy.fds.android.util;

import com.xiaomi.infra.galaxy.fds.android.auth.GalaxyFDSCredential;
import com.xiaomi.infra.galaxy.fds.android.exception.GalaxyFDSClientException;
import com.xiaomi.infra.galaxy.fds.android.model.HttpMethod;

import java.util.Date;
import java.util.Map;

import cz.msebera.android.httpclient.client.methods.HttpDelete;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpHead;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.client.methods.HttpPut;
import cz.msebera.android.httpclient.client.methods.HttpRequestBase;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;

public class RequestFactory {

    public static HttpUriRequest createRequest(String uri,
                                               GalaxyFDSCredential credential,
                                               HttpMethod method,
                                               Map<String, String> headers)
            throws GalaxyFDSClientException {

        // The URI is rewritten before any request object exists, so every request class below is
        // built from the credential's version of the URI.
        uri = credential.addParam(uri);

        HttpRequestBase request = null;
        switch (method) {
            case GET:
                request = new HttpGet(uri);
                break;
            case PUT:
                request = new HttpPut(uri);
                break;
            case POST:
                request = new HttpPost(uri);
                break;
            case DELETE:
                request = new HttpDelete(uri);
                break;
            case HEAD:
                request = new HttpHead(uri);
                break;
            default:
                break;
        }

        // Reached with null only when the switch matched no case; headers and Date are then
        // skipped and null is returned.
        if (request != null) {
            if (headers != null) {
                // The Content-Length of HttpRequest will be computed by
                // HttpClient automatically based on content's length,
                // we don't need to set it here.
                headers.remove("Content-Length");
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    request.addHeader(entry.getKey(), entry.getValue());
                }
            }

            // Set the date of this request
            String date = Util.formatDateString(new Date());
            request.addHeader("Date", date);

            // Runs last, so the request it receives already carries the caller headers and the
            // Date header.
            credential.addHeader(request);
        }

        return request;
    }
}
