/*
 * Sends the older community media and comment requests through one shared asynchronous HTTP
 * client. Most request methods build a query string by hand, sign it with buildSignature, set or
 * clear the Authorization header, add the common headers with addCommonHeaders, and then call a
 * URL from ApiHosts.getVersionedUrl. The signing date passes from buildSignature to
 * addCommonHeaders through a field, so each request must run that pair in that order. Results
 * reach the caller's response handler.
 */
package com.dorvania.z13.community.net;

import android.text.TextUtils;
import android.util.Base64;

import java.net.URLEncoder;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import cz.msebera.android.httpclient.Header;
import org.json.JSONObject;

import com.dorvania.z13.module.UserSession;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.priberex.common.util.Logger;

@Deprecated
public class SnsClient {
    /**
     * The JVM creates INSTANCE only when getInstance first touches this holder class, which makes
     * the lazy start thread-safe without locking.
     */
    private static class InstanceHolder {
        private static final SnsClient INSTANCE = new SnsClient();
    }

    private SnsClient() {
        client = new AsyncHttpClient(false, 80, 443);
    }

    public static SnsClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Every request shares this client, so headers added by one call stay on it for the next; that
     * is why several methods remove Authorization before deciding whether to add it.
     */
    public AsyncHttpClient client;

    /**
     * The date used in the last signature, handed to addCommonHeaders so the date header matches
     * the signed text; it is cleared once used.
     */
    private String signedDate;

    /**
     * Keys HMAC-SHA1 with the UTF-8 bytes of secret, signs the UTF-8 message and returns the
     * Base64 text. Base64.DEFAULT wraps lines, which is why buildSignature strips newlines. Any
     * exception leaves the result empty.
     */
    private String hmacSha1(String secret, String message) {
        String hash = "";
        try {
            byte[] bytes = secret.getBytes("UTF-8");

            SecretKeySpec secretKey = new SecretKeySpec(bytes, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(secretKey);
            bytes = mac.doFinal(message.getBytes("UTF-8"));

            hash = Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (Exception e) {
        }
        return hash;
    }

    /**
     * Logs one success callback under the same tag prefix: the status code, each header when the
     * array isn't null, then the JSON response.
     */
    public static void logSuccess(String tag, int statusCode, Header[] headers, JSONObject response) {
        Logger.log("------------------------", tag + " : " + "onSuccess ");
        Logger.log("------------------------", tag + " : " + "arg0 = " + statusCode);
        if (headers != null) {
            int n = headers.length;
            for (int i = 0; i < n; i++) {
                Logger.log("------------------------", tag + " : " + "object = " + headers[i].toString());
            }
        }
        Logger.log("------------------------", tag + " : " + "response.toString() = " + response.toString());
    }

    /**
     * Failure counterpart of logSuccess; the body is decoded with the platform charset and logged
     * only when present, followed by the error.
     */
    public static void logFailure(String tag, int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Logger.log("------------------------", tag + " : " + "onFailure ");
        Logger.log("------------------------", tag + " : " + "arg0 = " + statusCode);
        if (headers != null) {
            int n = headers.length;
            for (int i = 0; i < n; i++) {
                Logger.log("------------------------", tag + " : " + "object = " + headers[i].toString());
            }
        }
        if (responseBody != null) {
            Logger.log("------------------------", tag + " : " + "arg2 = " + new String(responseBody));
        }
        Logger.log("------------------------", tag + " : " + "arg3 = " + error.toString());
    }

    // HMAC-SHA1 over date, method, API version, request URI and query, keyed with the user's token secret
    public String buildSignature(String method, String request_uri, String query) {
        String r = "";
        signedDate = buildDateHeader();
        // For a GET of "/medias/index" with query "pageId=1&pageSize=20&type=0", the signed text
        // is the date followed by "GET/v3.0.0/medias/indexpageId=1&pageSize=20&type=0", with no
        // separators; the key is the session user's token secret.
        r = signedDate + method + "/v3.0.0" + request_uri + query;
        r = hmacSha1(UserSession.getInstance().getUserInfo().realmGet$tokenSecret(), r).replaceAll("\n", "");
        return r;
    }

    /**
     * Reads one page of media filtered by type; Authorization is attached only for a logged-in
     * session, so other sessions send the request without it.
     */
    public void getMediaListByType(int type, int pageId, int pageSize, AsyncHttpResponseHandler handler) {
        String query = null;
        String signature = null;
        RequestParams requestParams = new RequestParams();
        requestParams.put("pageId", String.valueOf(pageId));
        requestParams.put("pageSize", String.valueOf(pageSize));
        requestParams.put("type", String.valueOf(type));

        // The signed query is put together here, apart from requestParams, so a parameter change
        // must be made in both places to keep the signed text matching the request.
        query = "pageId=" + pageId + "&" + "pageSize=" + pageSize + "&type=" + type;

        signature = buildSignature("GET", ApiHosts.mediaListPath, query);
        client.removeHeader("Authorization");

        if (UserSession.getInstance().isLoggedIn()) {
            // The header is the NO_WRAP Base64 of "token=<token>&signature=<signature>", kept on
            // one line because header values can't contain line breaks.
            client.addHeader("Authorization", Base64.encodeToString(("token=" + getToken() + "&signature=" + signature).getBytes(), Base64.NO_WRAP));
        }
        addCommonHeaders(client);

        client.get(ApiHosts.getVersionedUrl(ApiHosts.mediaListPath), requestParams, handler);
    }

    /**
     * Adds the User-Agent, date and Host headers. The date is the one left by the preceding
     * buildSignature, or a fresh one when none is pending; the field is then reset so a later
     * unsigned request can't reuse an old date.
     */
    public void addCommonHeaders(AsyncHttpClient client) {
        String date = signedDate != null ? signedDate : buildDateHeader();
        signedDate = null;
        client.addHeader("User-Agent", ApiHosts.userAgent);
        client.addHeader("X-Syvolin-Date", date);
        client.addHeader("Host", ApiHosts.getHost());
        Logger.log("headers", "User-Agent" + ApiHosts.userAgent + "X-Syvolin-Date" + date + "Host" + ApiHosts.getHost());
    }

    /**
     * Same flow as getMediaListByType, paged over one user's media.
     */
    public void getUserMedia(String userId, int pageId, int pageSize, AsyncHttpResponseHandler handler) {
        String query = null;
        String signature = null;
        RequestParams requestParams = new RequestParams();
        requestParams.put("userId", userId);
        requestParams.put("pageId", String.valueOf(pageId));
        requestParams.put("pageSize", String.valueOf(pageSize));

        query = "pageId=" + pageId + "&" + "pageSize=" + pageSize + "&userId=" + userId;

        signature = buildSignature("GET", ApiHosts.userMediaPath, query);
        client.removeHeader("Authorization");

        if (UserSession.getInstance().isLoggedIn()) {
            client.addHeader("Authorization", Base64.encodeToString(("token=" + getToken() + "&signature=" + signature).getBytes(), Base64.NO_WRAP));
        }
        addCommonHeaders(client);
        client.get(ApiHosts.getVersionedUrl(ApiHosts.userMediaPath), requestParams, handler);
    }

    /**
     * Unsigned: Authorization is cleared and no signature is built, so addCommonHeaders makes its
     * own date.
     */
    public void getMediaCount(String mediaId, int num, AsyncHttpResponseHandler handler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("mediaId", mediaId);
        requestParams.put("num", String.valueOf(num));
        client.removeHeader("Authorization");

        addCommonHeaders(client);
        client.get(ApiHosts.getVersionedUrl(ApiHosts.mediaCountPath), requestParams, handler);
    }

    /**
     * Always signs and attaches Authorization, so it expects a logged-in session with a token and
     * token secret in the user info. type 1 sends view "HLS" and any other type "PC"; status
     * travels as the visits parameter.
     */
    public void uploadMedia(String title, int type, String tags, String file_id, String mediaUrl, int width, int height, int status, String thumbId, AsyncHttpResponseHandler handler) {
        String query = null;
        String signature = null;
        RequestParams requestParams = new RequestParams();
        requestParams.put("title", title);
        requestParams.put("type", "" + type);
        requestParams.put("tags", tags);
        requestParams.put("file_id", file_id);
        requestParams.put("media_url", mediaUrl);
        requestParams.put("width", "" + width);
        requestParams.put("height", "" + height);
        requestParams.put("visits", "" + status);
        requestParams.put("thumbnail_id", thumbId);
        requestParams.put("view", type == 1 ? "HLS" : "PC");

        // file_id, thumbnail_id, tags and title are URL-encoded in the signed query, while
        // media_url and the numbers are used as given; the signed text follows this string, not
        // the params.
        query = "file_id=" + URLEncoder.encode(file_id) + "&" + "height=" + height + "&" + "media_url=" + mediaUrl + "&" + "thumbnail_id=" + URLEncoder.encode(thumbId) + "&" + "tags=" + URLEncoder.encode(tags) + "&" + "title=" + URLEncoder.encode(title) + "&" + "type=" + type + "&" + "view=" + (type == 1 ? "HLS" : "PC") + "&" + "visits=" + status + "&" + "width=" + width;

        signature = buildSignature("POST", ApiHosts.uploadMediaPath, query);

        client.addHeader("Authorization", Base64.encodeToString(("token=" + getToken() + "&signature=" + signature).getBytes(), Base64.NO_WRAP));
        addCommonHeaders(client);
        client.post(ApiHosts.getVersionedUrl(ApiHosts.uploadMediaPath), requestParams, handler);
    }

    /**
     * The signed query here is the string form of requestParams rather than a hand-built string,
     * and both the params and the signature are logged before sending.
     */
    public void getMediaTypeList(String mediaUrl, AsyncHttpResponseHandler handler) {
        String signature = null;
        RequestParams requestParams = new RequestParams();
        requestParams.put("media_type", mediaUrl);

        signature = buildSignature("GET", ApiHosts.mediaTypePath, String.valueOf(requestParams));
        client.removeHeader("Authorization");
        Logger.log("params", String.valueOf(requestParams));
        Logger.log("signature", signature);

        if (UserSession.getInstance().isLoggedIn()) {
            client.addHeader("Authorization", Base64.encodeToString(("token=" + getToken() + "&signature=" + signature).getBytes(), Base64.NO_WRAP));
        }
        addCommonHeaders(client);
        client.get(ApiHosts.getVersionedUrl(ApiHosts.mediaTypePath), requestParams, handler);
    }

    public void updateMediaNum(String mediaId, String num, AsyncHttpResponseHandler handler) {
        String query = null;
        String signature = null;
        RequestParams requestParams = new RequestParams();
        requestParams.put("mediaId", mediaId);
        requestParams.put("num", num);

        query = "mediaId=" + mediaId + "&num=" + num;

        signature = buildSignature("POST", ApiHosts.mediaNumPath, query);

        client.addHeader("Authorization", Base64.encodeToString(("token=" + getToken() + "&signature=" + signature).getBytes(), Base64.NO_WRAP));
        addCommonHeaders(client);
        client.post(ApiHosts.getVersionedUrl(ApiHosts.mediaNumPath), requestParams, handler);
    }

    /**
     * Posts a comment with Authorization always attached; content goes into the signed query as
     * given.
     */
    public void postComment(String userId, String mediaId, String content, AsyncHttpResponseHandler handler) {
        String query = null;
        String signature = null;
        RequestParams requestParams = new RequestParams();
        requestParams.put("userId", userId);
        requestParams.put("mediaId", mediaId);
        requestParams.put("content", content);

        query = "content=" + content + "&mediaId=" + mediaId + "&userId=" + userId;

        signature = buildSignature("POST", ApiHosts.commentPath, query);

        client.addHeader("Authorization", Base64.encodeToString(("token=" + getToken() + "&signature=" + signature).getBytes(), Base64.NO_WRAP));
        addCommonHeaders(client);
        client.post(ApiHosts.getVersionedUrl(ApiHosts.commentPath), requestParams, handler);
    }

    /**
     * String.valueOf of a boolean is "true" or "false", never empty, so status is always added.
     * The path is formatted with mediaId, and the same formatted path is both signed and
     * requested.
     */
    public void updateStatus(String mediaId, boolean status, AsyncHttpResponseHandler handler) {
        String signature = null;
        RequestParams requestParams = new RequestParams();
        if (!TextUtils.isEmpty(String.valueOf(status))) {
            requestParams.put("status", String.valueOf(status));
        }
        signature = buildSignature("PUT", String.format(ApiHosts.statusUpdateFormat, mediaId), String.valueOf(requestParams));
        client.addHeader("Authorization", Base64.encodeToString(("token=" + getToken() + "&signature=" + signature).getBytes(), Base64.NO_WRAP));
        addCommonHeaders(client);
        client.put(ApiHosts.getVersionedUrl(String.format(ApiHosts.statusUpdateFormat, mediaId)), requestParams, handler);
    }

    /**
     * Reads the access token from the session's user info on each call; every Authorization header
     * uses it.
     */
    public String getToken() {
        return UserSession.getInstance().getUserInfo().realmGet$token();
    }

    /**
     * Posts the URL and an app key to urlInfoUrl when source is 1, or to altUrlInfoUrl when it is
     * 2. Any other source sends nothing, and this method never calls the handler. No signature or
     * common headers are added here.
     */
    public void getUrlInfo(String originUrl, int source, AsyncHttpResponseHandler handler) {
        RequestParams requestParams = new RequestParams();

        requestParams.put("url", originUrl);
        requestParams.put("appkey", "YOUR_APP_KEY");

        if (source == 1) {
            client.post(ApiHosts.urlInfoUrl, requestParams, handler);
        } else if (source == 2) {
            client.post(ApiHosts.altUrlInfoUrl, requestParams, handler);
        }
    }

    /**
     * Signed GET that resolves a URL id; the id is URL-encoded in the signed query, and
     * Authorization is always attached.
     */
    public void getUrlById(String urlid, AsyncHttpResponseHandler handler) {
        String query = null;
        String signature = null;
        RequestParams requestParams = new RequestParams();
        requestParams.put("urlId", urlid);

        query = "urlId=" + URLEncoder.encode(urlid);

        signature = buildSignature("GET", ApiHosts.urlByIdPath, query);

        client.addHeader("Authorization", Base64.encodeToString(("token=" + getToken() + "&signature=" + signature).getBytes(), Base64.NO_WRAP));
        addCommonHeaders(client);
        client.get(ApiHosts.getVersionedUrl(ApiHosts.urlByIdPath), requestParams, handler);
    }

    /**
     * Signed POST of a status for one media item; both values enter the signed query as given.
     */
    public void updateMediaStatus(String status, String mediaId, AsyncHttpResponseHandler handler) {
        String query = null;
        String signature = null;
        RequestParams requestParams = new RequestParams();
        requestParams.put("mediaId", mediaId);
        requestParams.put("status", status);

        query = "mediaId=" + mediaId + "&status=" + status;

        signature = buildSignature("POST", ApiHosts.mediaStatusPath, query);

        client.addHeader("Authorization", Base64.encodeToString(("token=" + getToken() + "&signature=" + signature).getBytes(), Base64.NO_WRAP));
        addCommonHeaders(client);
        client.post(ApiHosts.getVersionedUrl(ApiHosts.mediaStatusPath), requestParams, handler);
    }

    /**
     * Joins the inherited getDatePrefix() value, a comma and a space, and the current time from
     * Date.toGMTString, which prints in GMT whatever the device's time zone.
     */
    public String buildDateHeader() {
        String gmt = ApiHosts.getDatePrefix() + ", " + new Date(System.currentTimeMillis()).toGMTString();

        return gmt;
    }

    /**
     * Fetches one media item's detail; like the list reads, it is signed but carries Authorization
     * only for a logged-in session.
     */
    public void getMediaById(String id, AsyncHttpResponseHandler handler) {
        String query = null;
        String signature = null;
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", String.valueOf(id));

        query = "id=" + id;

        signature = buildSignature("GET", ApiHosts.mediaDetailPath, query);
        client.removeHeader("Authorization");

        if (UserSession.getInstance().isLoggedIn()) {
            client.addHeader("Authorization", Base64.encodeToString(("token=" + getToken() + "&signature=" + signature).getBytes(), Base64.NO_WRAP));
        }
        addCommonHeaders(client);

        client.get(ApiHosts.getVersionedUrl(ApiHosts.mediaDetailPath), requestParams, handler);
    }

    /**
     * Sends a GET with the id and no signature; Authorization is cleared, so only the common
     * headers go with it.
     */
    public void deleteMedia(String id, AsyncHttpResponseHandler handler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", id);
        client.removeHeader("Authorization");

        addCommonHeaders(client);
        client.get(ApiHosts.getVersionedUrl(ApiHosts.deleteMediaPath), requestParams, handler);
    }
}
