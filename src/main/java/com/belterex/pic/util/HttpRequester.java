package com.belterex.pic.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.priberex.common.http.HttpCallback;
import com.priberex.common.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.i;
import okhttp3.o;
import okhttp3.t;
import okhttp3.v;
import okhttp3.w;
import okhttp3.x;

public class HttpRequester
{
    protected t client;
    /**
     * The Handler is created when the class loads and binds to that thread's looper. Every success
     * and failure callback runs there.
     */
    protected static Handler callbackHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // These codes must match the ones set in deliverSuccess and deliverError.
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
        t.a_2 b = new t().x();
        b.a(20, TimeUnit.SECONDS).c(20, TimeUnit.SECONDS).b(20, TimeUnit.SECONDS);
        b.a(new i());
        client = b.a();
    }

    protected static void deliverSuccess(HttpCallback cb, Serializable data)
    {
        Message m = Message.obtain();
        m.obj = cb;
        Bundle b = new Bundle();
        m.what = 101;
        b.putSerializable("SUCCESS_DATA", data);
        m.setData(b);
        callbackHandler.sendMessage(m);
        // A null data value throws here, after the message has already been queued.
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
        v req = new v.a_2().a(url).a().b();
        client.a(req).a(new ResponseCallback(callback));
    }

    public void upload(String url, File file, HttpCallback<String> callback)
    {
        v req = new v.a_2().a(url).c(w.a(null, file)).b();
        client.a(req).a(new ResponseCallback(callback));
    }

    public void post(String url, Map<String, String> params, HttpCallback<String> callback)
    {
        // This uses a fresh local client that shadows the field, so it does not share the
        // configuration built in the constructor.
        t client = new t();
        o.a_2 body = new o.a_2();
        if (params != null)
        {
            Set<Entry<String, String>> s = params.entrySet();
            for (Entry<String, String> e : s)
            {
                // A null value throws here before any request is made.
                body.a(e.getKey(), e.getValue().toString());
            }
        }
        o b = body.a();
        v req = new v.a_2().a(url).a(b).b();
        client.a(req).a(new ResponseCallback(callback));
    }

    private class ResponseCallback implements okhttp3.f
    {
        private HttpCallback listener;

        public ResponseCallback(HttpCallback callback)
        {
            this.listener = callback;
        }

        @Override
        public void a(okhttp3.e call, IOException e)
        {
            // The error text passed on can be null.
            HttpRequester.this.deliverError(listener, e.getMessage());
        }

        @Override
        public void a(okhttp3.e call, x response) throws UnsupportedEncodingException
        {
            String body = response.g().f();
            if (response.c())
            {
                HttpRequester.this.deliverSuccess(listener, body);
            }
            else
            {
                // The labelled parts are joined directly after the body, with no separators.
                String errorMsg = body;
                errorMsg += "code:" + response.b();
                errorMsg += "message:" + response.d();
                errorMsg += "headers:" + response.f();
                HttpRequester.this.deliverError(listener, errorMsg);
            }
        }

    }
}
