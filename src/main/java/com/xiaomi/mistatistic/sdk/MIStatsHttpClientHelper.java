/*
 * Wraps each HttpClient.execute overload so that every call is timed and reported as an HttpEvent
 * through j.a().a. A successful call records the request root, the elapsed milliseconds and the
 * status code from statusCodeOf. A failing call records the root and the exception's simple class
 * name, then rethrows the same exception. Overloads taking an HttpHost declare no checked
 * exception and rethrow through sneakyThrow. Overloads taking an HttpUriRequest declare
 * IOException and rethrow directly.
 */
package com.xiaomi.mistatistic.sdk;

import com.xiaomi.mistatistic.sdk.controller.j;
import com.xiaomi.mistatistic.sdk.data.HttpEvent;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

public class MIStatsHttpClientHelper {


    /**
     * When a ResponseHandler turned the response into some other object, such as a String, or the
     * status line is null, the status code is reported as 0.
     */
    private static int statusCodeOf(Object response) {
        int statusCode = 0;
        if (response instanceof HttpResponse) {
            StatusLine statusLine = ((HttpResponse) response).getStatusLine();
            if (statusLine != null) {
                statusCode = statusLine.getStatusCode();
            }
        }
        return statusCode;
    }

    /**
     * 在{@link HttpClient#execute(HttpHost, HttpRequest, ResponseHandler)}外层调用
     */
    public static Object execute(HttpClient httpClient, HttpHost target, HttpRequest request, ResponseHandler responseHandler) {

        // The root is computed before the try, so a failure here propagates without any event
        // being recorded.
        String root = target.toURI().toString();
        try {
            // Elapsed time covers only execute, including the handler's processing, and is
            // measured in wall-clock milliseconds.
            long startTime = System.currentTimeMillis();
            Object resp = httpClient.execute(target, request, responseHandler);
            j.a().a(new HttpEvent(root, (System.currentTimeMillis() - startTime), statusCodeOf(resp), null));
            return resp;
        } catch (IOException ioe) {
            // For example, a java.net.SocketTimeoutException is recorded as
            // "SocketTimeoutException".
            j.a().a(new HttpEvent(root, ioe.getClass().getSimpleName()));
            // sneakyThrow never returns; the throw keyword only satisfies the compiler, while the
            // original IOException reaches the caller even though this method declares none.
            throw sneakyThrow(ioe);
        }

    }

    /**
     * 在{@link HttpClient#execute(HttpHost, HttpRequest, ResponseHandler, HttpContext)}外层调用
     */
    public static Object execute(HttpClient httpClient, HttpHost target, HttpRequest request, ResponseHandler responseHandler, HttpContext context) {

        String root = target.toURI().toString();
        try {
            long startTime = System.currentTimeMillis();
            Object resp = httpClient.execute(target, request, responseHandler, context);
            j.a().a(new HttpEvent(root, (System.currentTimeMillis() - startTime), statusCodeOf(resp), null));
            return resp;
        } catch (ClientProtocolException ioe) {
            j.a().a(new HttpEvent(root, ioe.getClass().getSimpleName()));
            throw sneakyThrow(ioe);
        } catch (IOException ioe) {
            j.a().a(new HttpEvent(root, ioe.getClass().getSimpleName()));
            throw sneakyThrow(ioe);
        }

    }

    /**
     * 在{@link HttpClient#execute(HttpUriRequest, ResponseHandler)}外层调用
     */
    public static Object execute(HttpClient httpClient, HttpUriRequest request, ResponseHandler responseHandler) throws IOException {

        String root = request.getURI().toString();
        try {
            long startTime = System.currentTimeMillis();
            Object resp = httpClient.execute(request, responseHandler);
            j.a().a(new HttpEvent(root, (System.currentTimeMillis() - startTime), statusCodeOf(resp), null));
            return resp;
        } catch (IOException ioe) {
            j.a().a(new HttpEvent(root, ioe.getClass().getSimpleName()));
            throw ioe;
        }

    }

    /**
     * 在{@link HttpClient#execute(HttpUriRequest, ResponseHandler, HttpContext)}外层调用
     */
    public static Object execute(HttpClient httpClient, HttpUriRequest request, ResponseHandler responseHandler, HttpContext context) throws IOException {

        // URI.toURL throws IllegalArgumentException for a relative URI and MalformedURLException
        // for an unknown scheme. Both happen before the try, so no event is recorded.
        String root = request.getURI().toURL().toString();
        try {
            long startTime = System.currentTimeMillis();
            Object resp = httpClient.execute(request, responseHandler, context);
            j.a().a(new HttpEvent(root, (System.currentTimeMillis() - startTime), statusCodeOf(resp), null));
            return resp;
        } catch (ClientProtocolException cpe) {
            j.a().a(new HttpEvent(root, cpe.getClass().getSimpleName()));
            throw cpe;
        } catch (IOException ioe) {
            j.a().a(new HttpEvent(root, ioe.getClass().getSimpleName()));
            throw ioe;
        }

    }

    /**
     * 在{@link HttpClient#execute(HttpHost, HttpRequest)}外层调用
     */
    public static HttpResponse execute(HttpClient httpClient, HttpHost target, HttpRequest request) {
        String root = target.toURI().toString();
        try {
            long startTime = System.currentTimeMillis();
            // This overload returns the raw HttpResponse, so statusCodeOf reads its real status
            // line instead of falling back to 0.
            HttpResponse resp = httpClient.execute(target, request);
            j.a().a(new HttpEvent(root, (System.currentTimeMillis() - startTime), statusCodeOf(resp), null));
            return resp;
        } catch (IOException ioe) {
            j.a().a(new HttpEvent(root, ioe.getClass().getSimpleName()));
            throw sneakyThrow(ioe);
        }
    }

    /**
     * 在{@link HttpClient#execute(HttpHost, HttpRequest, HttpContext)}外层调用
     */
    public static HttpResponse execute(HttpClient httpClient, HttpHost target, HttpRequest request, HttpContext context) {
        String root = target.toURI().toString();
        try {
            long startTime = System.currentTimeMillis();
            HttpResponse resp = httpClient.execute(target, request, context);
            j.a().a(new HttpEvent(root, (System.currentTimeMillis() - startTime), statusCodeOf(resp), null));
            return resp;
        } catch (IOException ioe) {
            j.a().a(new HttpEvent(root, ioe.getClass().getSimpleName()));
            throw sneakyThrow(ioe);
        }
    }

    /**
     * 在{@link HttpClient#execute(HttpUriRequest)}外层调用
     */
    public static HttpResponse execute(HttpClient httpClient, HttpUriRequest request) throws IOException {
        // Unlike the two-argument HttpUriRequest overload, this one derives the root through
        // toURL, so a relative URI fails here before execution.
        String root = request.getURI().toURL().toString();
        try {
            long startTime = System.currentTimeMillis();
            HttpResponse resp = httpClient.execute(request);
            j.a().a(new HttpEvent(root, (System.currentTimeMillis() - startTime), statusCodeOf(resp), null));
            return resp;
        } catch (ClientProtocolException cpe) {
            j.a().a(new HttpEvent(root, cpe.getClass().getSimpleName()));
            throw cpe;
        } catch (IOException ioe) {
            j.a().a(new HttpEvent(root, ioe.getClass().getSimpleName()));
            throw ioe;
        }
    }

    /**
     * 在{@link HttpClient#execute(HttpUriRequest, HttpContext)}外层调用
     */
    public static HttpResponse execute(HttpClient httpClient, HttpUriRequest request, HttpContext context) throws IOException {
        // Here the root comes from the URI directly, so a relative URI is still executed and
        // recorded as it stands.
        String root = request.getURI().toString();
        try {
            long startTime = System.currentTimeMillis();
            HttpResponse resp = httpClient.execute(request, context);
            j.a().a(new HttpEvent(root, (System.currentTimeMillis() - startTime), statusCodeOf(resp), null));
            return resp;
        } catch (IOException ioe) {
            j.a().a(new HttpEvent(root, ioe.getClass().getSimpleName()));
            throw ioe;
        }
    }

    /**
     * Rethrows a checked exception from a method that does not declare it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so the compiler accepts throwing a
        // checked exception that the caller never declared.
        throw (T) thrown;
    }

}
