/*
 * Singleton HTTP client for the sticker service. fetchCategories and fetchPics go through sendGet
 * into sendRequest, which builds an OkHttp request with a fresh nonce. sendRequest then registers
 * the request with addRequest and enqueues it, so the caller's HttpCallback is called
 * asynchronously through ResponseCallback.
 */
package com.belterex.pic.sticker;

import com.priberex.common.http.HttpCallback;
import com.priberex.common.http.HttpUploader;

import java.util.HashMap;

import okhttp3.Request;
import okhttp3.RequestBody;

public class StickerApi extends HttpUploader {

	private StickerApi() {
	}

	protected static StickerApi instance;

	public static StickerApi getInstance() {
		// Locks on the superclass's class object so that creation runs at most once across
		// threads.
		synchronized (HttpUploader.class) {
			if (instance == null) {
				instance = new StickerApi();
			}
			return instance;
		}
	}

	private void sendGet(String api, HashMap<String, String> params,
			HttpCallback<String> httpCallback) {
		sendRequest(null, "GET", api, params, httpCallback);
	}

	private void sendRequest(RequestBody requestBody, String requestType,
			String api, HashMap<String, String> params,
			HttpCallback<String> httpCallback) {
		String url = null;
		Request request = null;
		String replaceApi = (api);
		// Params are encoded once; only GET and DELETE put them into the URL, while POST and PUT
		// send the body to the bare path URL.
		String param = RequestHelper.encodeParams(params);
		Request.Builder builder = RequestHelper.newRequestBuilder(RequestHelper.generateNonce());
		// Compared by reference; sendGet passes the literal "GET", which is the same interned
		// object.
		if (requestType == "GET") {
			url = StickerRequest.buildUrl(replaceApi, param);
			request = builder.url(url).build();
		} else if (requestType == "POST") {
			request = builder.url(StickerRequest.buildPathUrl(replaceApi)).post(requestBody)
					.build();
		} else if (requestType == "DELETE") {
			url = StickerRequest.buildUrl(replaceApi, param);
			request = builder.url(url).delete(requestBody).build();
		} else if (requestType == "PUT") {
			url = StickerRequest.buildPathUrl(replaceApi);
			request = builder.url(url).put(requestBody).build();
		}
		addRequest(request);
		httpClient.newCall(request).enqueue(
                new ResponseCallback(httpCallback));
	}

	public void fetchCategories(HttpCallback<String> httpCallback) {
		sendGet("/stickies/pic/category", new HashMap<String, String>(),
				httpCallback);
	}

	public void fetchPics(String categoryId, HttpCallback<String> httpCallback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("categoryId", categoryId);
		sendGet("/stickies/pics", params, httpCallback);
	}

}
