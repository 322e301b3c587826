/*
 * Stand-in for google-api-client-android's AndroidHttp (that artifact is not served): the
 * transport for API calls, the JDK's HttpURLConnection one from google-http-client.
 */
package com.google.api.client.extensions.android.http;

import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;

public class AndroidHttp {
    public static HttpTransport newCompatibleTransport() {
        return new NetHttpTransport();
    }
}
