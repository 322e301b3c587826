/*
 * Thin wrapper over one static AsyncHttpClient shared by every FileHttpClient instance, with a
 * 30-second timeout set once when the class loads. get and post pass the caller's URL through
 * unchanged, while getUploadUrl prefixes BASE_URL, sends suffix and intro as query parameters to
 * the upload token path and logs the full URL. Responses arrive asynchronously through the given
 * handler.
 */
package com.dorvania.z13.util;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.HttpEntity;

public class FileHttpClient {
	private static final String BASE_URL = "http://203.0.113.10:8082";

	private static AsyncHttpClient client = new AsyncHttpClient();
	static {
		client.setTimeout(30 * 1000);
	}

	/**
	 * The url is used as given, with no BASE_URL prefix, so callers must pass an absolute URL.
	 */
	public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.get(url, params, responseHandler);
	}

	public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.post(url, params, responseHandler);
	}

    public void post(Context context, String url, HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler) {
        client.post(context, url, entity, contentType, responseHandler);
    }

	private String getAbsoluteUrl(String relativeUrl) {
		return BASE_URL + relativeUrl;
	}

	public void getUploadUrl(String suffix, String intro, AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("suffix", suffix);
		params.put("intro", intro);
        client.get(getAbsoluteUrl("/sports/interface/uploadToken"), params, responseHandler);
        // Logged after the request has been queued; it rebuilds the URL from the same path and
        // params, so it shows what was requested.
        showUrl(getAbsoluteUrl("/sports/interface/uploadToken"), params);
	}

    private void showUrl(String baseUrl, RequestParams params) {
        // Passing true asks the library to encode the URL before the query string is added.
        String url = AsyncHttpClient.getUrlWithQueryString(true, baseUrl, params);
        Log.d("url", url);
    }
}
