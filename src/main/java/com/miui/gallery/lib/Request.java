/*
 * Creates a cloud album by sending an HTTP POST to a fixed endpoint with Apache HttpClient. create
 * puts all of its arguments into one map. executePost then sorts the map: token and clientId go
 * into the query string, userAgent and origin become headers, and every other key goes into a JSON
 * body. The response body is parsed into a JSONObject. If a caught exception occurs, the result is
 * a made-up error object instead, with result "error", a description and code "-1".
 */
package com.miui.gallery.lib;

import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {
    private static final String TAG = "Request";

    private static final String TOKEN_KEY = "token";
    private static final String USER_AGENT_KEY = "userAgent";
    private static final String CLIENT_ID_KEY = "clientId";
    private static final String ORIGIN_KEY = "origin";

    public static final String RESULT_KEY = "result";
    private static final String RESULT_ERROR = "error";
    public static final String RESULT_DESCRIPTION_KEY = "description";
    private static final String RESULT_ERROR_UNKNOWN = "未知错误";
    public static final String RESULT_CODE_KEY = "code";
    private static final String RESULT_ERROR_CODE = "-1";

    private static final String HEADER_USER_AGENT_KEY = "User-Agent";
    private static final String HEADER_CONTENT_TYPE_KEY = "Content-Type";
    private static final String HEADER_ORIGIN_KEY = "Origin";
    private static final String HEADER_APPLICATION_FORMAT_KEY = "application/json";
    private static final String HEADER_CHARSET_NAME_KEY = "UTF-8";

    private static final int HTTP_REQUEST_TIMEOUT_MS = 30 * 1000;

    /**
     * Public and not final, so it can be reassigned; executePost reads it anew on each call.
     */
    public static String CREATE_ALBUM_URL = "https://micgallery.openapi.xiaomi.net/mic/opengallery/albums";
    private static final String ALBUM_NAME_KEY = "album_name";
    private static final String ALBUM_DESCRIPTION_KEY = "album_description";

    /**
     * Returns the parsed response, an empty object when the body is empty or cannot be parsed, or
     * the error object after an I/O, protocol, encoding or JSON exception.
     */
    static JSONObject executePost(Map<String,String> para) {
        try {
            String url = CREATE_ALBUM_URL;

            ArrayList<BasicNameValuePair> postDate = new ArrayList<BasicNameValuePair>();

            // Default to empty strings, so the User-Agent and Origin headers are always set, empty
            // when the map lacks them.
            String userAgent = "";
            String origin = "";
            JSONObject obj = new JSONObject();

            boolean isAddToken = false;
            // HashMap order is not fixed, so either token or clientId may come first. isAddToken
            // makes the first one use "?" and the later one "&". For example, token "a b" and
            // clientId "42" can give "...?token=a+b&clientId=42" or "...?clientId=42&token=a+b".
            for (Map.Entry<String,String> entry : para.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(TOKEN_KEY)) {
                    url += isAddToken? "&"+ TOKEN_KEY +"=":"?"+ TOKEN_KEY +"=";
                    isAddToken = true;
                    // URLEncoder turns spaces into "+" and escapes reserved characters in the
                    // token.
                    url += URLEncoder.encode(entry.getValue(), "UTF-8");
                } else if (entry.getKey().equalsIgnoreCase(CLIENT_ID_KEY)) {
                    url += isAddToken? "&"+ CLIENT_ID_KEY +"=":"?"+ CLIENT_ID_KEY +"=";
                    isAddToken = true;
                    url += entry.getValue();
                } else if (entry.getKey().equalsIgnoreCase(USER_AGENT_KEY)) {
                    userAgent = entry.getValue();
                } else if (entry.getKey().equalsIgnoreCase(ORIGIN_KEY)) {
                    origin = entry.getValue();
                } else {
                    // Keys that are not recognised, here album_name and album_description, become
                    // body fields such as {"album_name":"Trip","album_description":"June"}. With
                    // org.json, a null value leaves the key out.
                    obj.put(entry.getKey(), entry.getValue());
                    postDate.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
            }

            HttpPost request = new HttpPost(url);
            request.setHeader(HEADER_USER_AGENT_KEY, userAgent);
            request.setHeader(HEADER_CONTENT_TYPE_KEY, HEADER_APPLICATION_FORMAT_KEY);
            request.setHeader(HEADER_ORIGIN_KEY, origin);

            StringEntity body = new StringEntity(obj.toString(), HEADER_CHARSET_NAME_KEY);
            request.setEntity(body);

            HttpParams httpParameters = new BasicHttpParams();
            // 30 * 1000 = 30000 ms, applied both to connecting and to waiting for data on the
            // socket.
            HttpConnectionParams.setConnectionTimeout(httpParameters, HTTP_REQUEST_TIMEOUT_MS);
            HttpConnectionParams.setSoTimeout(httpParameters, HTTP_REQUEST_TIMEOUT_MS);

            DefaultHttpClient client = new DefaultHttpClient(httpParameters);
            try {
                HttpResponse response = client.execute(request);

                return getJSONObject(response);
            } finally {
                // Each call makes its own client, and shutting it down in finally frees its
                // connections even when execute or parsing throws.
                client.getConnectionManager().shutdown();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only after one of the caught exceptions above; a successful request returns from
        // inside the try.
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put(RESULT_KEY, RESULT_ERROR);
            obj.put(RESULT_DESCRIPTION_KEY, RESULT_ERROR_UNKNOWN);
            obj.put(RESULT_CODE_KEY, RESULT_ERROR_CODE);
        } catch (JSONException e) {
            e.printStackTrace();
            obj = null;
        }

        return obj;
    }

    /**
     * Any parsing problem is caught here, so an empty or non-JSON body gives {} rather than the
     * error object.
     */
    static JSONObject getJSONObject(HttpResponse httpPost) {
        try {
            HttpEntity entity = httpPost.getEntity();
            String data = EntityUtils.toString(entity, HEADER_CHARSET_NAME_KEY);
            if (!TextUtils.isEmpty(data)) {
                return new JSONObject(data);
            }
        } catch (Exception e) {
            return new JSONObject();
        }

        return new JSONObject();
    }

    public static String create(String albumName, String albumDescription, String token, String clientID, String userAgent, String origin) {
        Map<String,String> para = new HashMap<String,String>();
        para.put(ALBUM_NAME_KEY, albumName);
        para.put(ALBUM_DESCRIPTION_KEY, albumDescription);

        para.put(TOKEN_KEY, token);
        para.put(CLIENT_ID_KEY, clientID);
        para.put(USER_AGENT_KEY, userAgent);
        para.put(ORIGIN_KEY, origin);

        JSONObject result = Request.executePost(para);

        // The caller receives the JSON as text, either the server's response or the error object.
        return result.toString();
    }
}
