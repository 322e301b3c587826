package com.priberex.common.http;

/** The shared OkHttp client, reached as HttpClientManager.getInstance().getClient(): HttpUploader's. */
public class HttpClientManager extends HttpUploader {
}
