/*
 * Runs HTTP GET, file PUT and form POST requests asynchronously with OkHttp and hands each outcome
 * to an HttpCallback on the thread of one shared Handler. Every request URL first passes through
 * resolve, which can redirect it to baseUrl. ResponseCallback reads the body as a string on
 * OkHttp's thread; a successful status goes through deliverSuccess, and other statuses and I/O
 * failures go through deliverError. Each of those posts a Message that callbackHandler unpacks
 * into onSuccess or onFailure.
 */
package com.belterex.pic.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.priberex.common.http.HttpCallback;
import com.priberex.common.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequester
{
    /**
     * Setting: when set (e.g. "http://127.0.0.1:8080"), every request goes to this scheme, host and
     * port instead of the one written in the URL; null (the default) keeps the URLs as written.
     */
    public static String baseUrl = null;

    protected OkHttpClient client;
    /**
     * Static and built with no Looper argument, so it is bound to the Looper of the thread that
     * first loads this class, and callbacks from every instance run there; what 101 carries
     * success data and 100 an error string.
     */
    protected static Handler callbackHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 101:
                    HttpCallback successCallback = (HttpCallback) msg.obj;
                    Serializable data = msg.getData().getSerializable("SUCCESS_DATA");
                    successCallback.onSuccess(data);
                    break;
                case 100:
                    HttpCallback cb = (HttpCallback) msg.obj;
                    String error = msg.getData().getString("ERROR_DATA");
                    cb.onFailure(error);
                    break;
            }
        }
    };

    public HttpRequester()
    {
        OkHttpClient.Builder b = new OkHttpClient().newBuilder();
        // Each instance gets 20-second connect, write and read timeouts and its own connection
        // pool.
        b.connectTimeout(20, TimeUnit.SECONDS).writeTimeout(20, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS);
        b.connectionPool(new ConnectionPool());
        client = b.build();
    }

    /**
     * data must be Serializable to go into the Bundle; the log line runs after the message is
     * queued.
     */
    protected static void deliverSuccess(HttpCallback cb, Serializable data)
    {
        Message m = Message.obtain();
        m.obj = cb;
        Bundle b = new Bundle();
        m.what = 101;
        b.putSerializable("SUCCESS_DATA", data);
        m.setData(b);
        callbackHandler.sendMessage(m);
        Logger.log("http success:" + data.toString());
    }

    protected static void deliverError(HttpCallback cb, String errorInfo)
    {
        Message m = Message.obtain();
        m.obj = cb;
        Bundle b = new Bundle();
        b.putString("ERROR_DATA", errorInfo);
        m.what = 100;
        m.setData(b);
        callbackHandler.sendMessage(m);
        Logger.log("http error:" + errorInfo);
    }

    public void get(String url, HttpCallback callback)
    {
        Request req = new Request.Builder().url(resolve(url)).get().build();
        // enqueue returns at once; ResponseCallback fires later on an OkHttp thread.
        client.newCall(req).enqueue(new ResponseCallback(callback));
    }

    public void upload(String url, File file, HttpCallback<String> callback)
    {
        // The file is sent as the PUT body with no media type.
        Request req = new Request.Builder().url(resolve(url)).put(RequestBody.create(null, file)).build();
        client.newCall(req).enqueue(new ResponseCallback(callback));
    }

    public void post(String url, Map<String, String> params, HttpCallback<String> callback)
    {
        // Builds a new default client on each call instead of using the field, so the
        // constructor's timeouts and pool do not apply to posts.
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder body = new FormBody.Builder();
        // A null map sends an empty form.
        if (params != null)
        {
            for (Entry<String, String> e : params.entrySet())
            {
                body.add(e.getKey(), e.getValue().toString());
            }
        }
        Request req = new Request.Builder().url(resolve(url)).post(body.build()).build();
        client.newCall(req).enqueue(new ResponseCallback(callback));
    }

    /**
     * The URL with its scheme, host and port replaced by baseUrl when that is set.
     */
    static String resolve(String url)
    {
        HttpUrl parsed = HttpUrl.parse(url);
        HttpUrl base = baseUrl == null ? null : HttpUrl.parse(baseUrl);
        // If either the URL or baseUrl fails to parse, the URL is returned unchanged.
        if (parsed == null || base == null)
        {
            return url;
        }
        return parsed.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build().toString();
    }

    private class ResponseCallback implements Callback
    {
        private HttpCallback listener;

        public ResponseCallback(HttpCallback callback)
        {
            this.listener = callback;
        }

        @Override
        public void onFailure(Call call, IOException e)
        {
            // The IOException's message, which may be null, becomes the error text.
            HttpRequester.this.deliverError(listener, e.getMessage());
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException
        {
            // A body can be read only once, so it is read before the status check and reused on
            // both paths.
            String body = response.body().string();
            if (response.isSuccessful())
            {
                HttpRequester.this.deliverSuccess(listener, body);
            }
            else
            {
                // The error text joins body, status code, message and headers with no separators,
                // e.g. an empty body with 404 gives text starting code:404message:.
                String errorMsg = body;
                errorMsg += "code:" + response.code();
                errorMsg += "message:" + response.message();
                errorMsg += "headers:" + response.headers();
                HttpRequester.this.deliverError(listener, errorMsg);
            }
        }

    }
}
