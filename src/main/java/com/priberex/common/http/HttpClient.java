/*
 * Keeps one shared OkHttp client behind a lazily created singleton. It offers plain GET calls, GET
 * calls that resume from a byte offset, and an asynchronous download into a file. configure
 * replaces the client and can bind its sockets to a given network, so calls created afterwards use
 * the new client. download reports its outcome through notifyFailure or notifySuccess, which it
 * inherits from HttpUploader.
 */
package com.priberex.common.http;

import android.net.Network;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import com.priberex.common.util.Logger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClient extends HttpUploader {
  /**
   * configure reassigns this field, so a caller that saved a reference keeps the old client after
   * reconfiguration.
   */
  public OkHttpClient client;

  /**
   * Builds the first client with no network binding.
   */
  private HttpClient() {
    configure(null);
  }

  private static HttpClient instance;

  /**
   * Locks on the class for every call, so only one instance is created even when threads race.
   */
  public static HttpClient getInstance() {
    synchronized (HttpClient.class) {
      if (instance == null) {
        instance = new HttpClient();
      }
      return instance;
    }
  }

  public Call newCall(String url) {
    return client.newCall(new Request.Builder().url(url).get().build());
  }

  /**
   * The open-ended Range header asks for everything from start onward. For example, start 1024
   * sends "bytes=1024-".
   */
  public Call newRangeCall(String url, long start) {
    return client.newCall(new Request.Builder()
        .url(url)
        .header("Range", "bytes=" + start + "-")
        .get()
        .build());
  }

  public void configure(Network network) {
    OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
    // A pool that keeps zero idle connections means no connection is held idle for reuse between
    // requests.
    builder.connectTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .connectionPool(new ConnectionPool(0, 5, TimeUnit.MINUTES));
    // The socket factory is swapped only on API level M or newer and only when a network is given;
    // otherwise the default sockets are used.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && network != null)
      builder.socketFactory(network.getSocketFactory());
    client = builder.build();
  }

  @Override
  public void download(String url, String path, final HttpCallback callback) {
    // Resets the inherited progress field before each download.
    progress = new Progress();
    Request request = new Request.Builder()
        .url(url)
        .get()
        .build();
    client.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        notifyFailure(callback, e.getMessage());
      }

      @Override
      public void onResponse(Call call, Response response) {
        // A non-2xx response is closed and reported as a failure with its status message, and no
        // file is opened.
        if (!response.isSuccessful()) {
          response.close();
          notifyFailure(callback, response.message());
          return;
        }
        File file;
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        // An existing file at path is overwritten from the start. Bytes are copied in 2048-byte
        // chunks, and current only feeds the log.
        file = new File(path);
        long current = 0;
        try {
          is = response.body().byteStream();
          fos = new FileOutputStream(file);
          while ((len = is.read(buf)) != -1) {
            current += len;
            fos.write(buf, 0, len);
             Logger.log("current------>" + current);
          }
          fos.flush();
           Logger.log(path);
        } catch (IOException e) {
          e.printStackTrace();
           Logger.log("下载失败");
          // On a read or write error the failure is reported and success is skipped. The finally
          // block still closes both streams.
          notifyFailure(callback, e.getMessage());
          return;
        } finally {
          try {
            if (is != null) is.close();
            if (fos != null) fos.close();
          } catch (IOException e) {
             Logger.log("下载失败");
          }
        }
        // Success is reported only after both streams have been closed.
        notifySuccess(callback, response.message());
      }
    });
  }
}
