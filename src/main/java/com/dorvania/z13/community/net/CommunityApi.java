/*
 * Wraps the community server's REST endpoints in one shared client. Most endpoint methods put
 * their arguments into a parameter map, often mirrored in a form body, and hand them to one of two
 * private pipelines: sendBodyRequest (through sendGet, sendPost, sendPut and sendDelete) or
 * sendRequest (through the *WithVersion helpers). Both pipelines take a fresh nonce as the date
 * and start from a RequestHelper builder. They add an HMAC-SHA1 Authorization header from
 * RequestSigner when UserSession reports a login, put the query in the URL by verb, and enqueue
 * the call on the inherited httpClient. A few methods build their requests directly and skip
 * signing: the chunked upload, file info, download, club request and video address calls. Results
 * arrive asynchronously through HttpCallback, wrapped by ResponseCallback or ResponseCallbackLite.
 */
package com.dorvania.z13.community.net;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.dorvania.z13.community.model.EquipmentModel;
import com.dorvania.z13.community.model.SearchLocationModel;
import com.dorvania.z13.community.model.UserAccountInfo;
import com.dorvania.z13.module.UserSession;
import com.priberex.common.AppFlags;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.http.HttpUploader;
import com.priberex.common.util.AppPrefs;
import com.priberex.common.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Singleton client. httpClient, addCommonHeaders and addSignedHeaders come from the superclass
 * chain, so every request sent here goes through that one OkHttp client.
 */
public class CommunityApi extends HttpUploader {
    /**
     * Created lazily by getInstance and shared by all callers in the process.
     */
    protected static CommunityApi instance;

    private CommunityApi() {
    }

    public static CommunityApi getInstance() {
        // Locks on HttpUploader.class rather than on this class, so creation is serialized with
        // any other code that locks the same class object. Because the null check runs inside the
        // lock, two threads calling at once still get one instance.
        synchronized (HttpUploader.class) {
            if (null == instance) {
                instance = new CommunityApi();
            }
            return instance;
        }
    }

    /** Callbacks registered by name (the share panel's "Community" and "Localhost"). */
    private final HashMap<String, HttpCallback<String>> namedCallbacks = new HashMap<>();

    /**
     * A second registration under the same name replaces the first, since HashMap.put overwrites
     * the old value.
     */
    public void addCallback(String name, HttpCallback<String> callback) {
        namedCallbacks.put(name, callback);
    }

    /**
     * Produces the Authorization header and an alternative header set. It extends RequestHelper,
     * so its static helpers sit beside generateNonce and newRequestBuilder.
     */
    public static class RequestSigner extends RequestHelper {
        // Signs date + verb + resource with the user's token secret; the query is not part of the signature.
        public static String sign(String date, String verb, String resource, String query) {
            // Plain concatenation with no separators. For example, date "D1", verb "GET" and
            // resource "/clubs" give "D1GET/clubs".
            String stringToSign = date + verb + resource;

            // The token secret is read from the session's current user at call time, so the
            // signature uses whichever user is logged in when the request is built. The call
            // dereferences getUserInfo(), so a user object must be present.
            String sign = hmacSha1(UserSession.getInstance().getUserInfo().realmGet$tokenSecret(), stringToSign);
            // Android's Base64.DEFAULT ends its output with a newline and wraps long output;
            // removing every newline leaves the single-line value a header needs. A 20-byte SHA-1
            // MAC encodes to 28 characters plus that newline.
            return sign.replaceAll("\n", "");
        }

        /**
         * Used by fetchClubTags in place of RequestHelper.newRequestBuilder. It sets User-Agent to
         * AppFlags.baseUrl, adds the date and API-version headers, and logs them.
         */
        public static Request.Builder buildHeaders(String date, String version) {
            Request.Builder builder = new Request.Builder();
            builder.header("User-Agent", AppFlags.baseUrl);
            builder.header("X-Syvolin-Date", date);
            builder.header("X-Syvolin-v", version);
            Logger.logTagged("headers", "User-Agent" + AppFlags.baseUrl + "X-Syvolin-Date" + date);
            return builder;
        }

        public static void addAuthHeader(String date, String verb, String resource, String query, Request.Builder builder) {
            String sign = sign(date, verb, resource, query);
            // The header value is the NO_WRAP Base64 of "token=<token>&signature=<sign>", so it
            // has no line breaks. For example, token T and signature S encode
            // "token=T&signature=S". getBytes() here uses the platform default charset.
            builder.header("Authorization", Base64.encodeToString(("token=" + currentToken() + "&signature=" + sign).getBytes(), Base64.NO_WRAP));
        }

        /**
         * Returns the DEFAULT-flag Base64 of HMAC-SHA1 over value, keyed by key, with both strings
         * taken as UTF-8. Any exception, including one from a null key, is printed and leaves the
         * output empty, and that empty output then goes out as the signature.
         */
        private static String hmacSha1(String key, String value) {
            String type = "HmacSHA1";
            String output = "";
            try {
                byte[] keyBytes = key.getBytes("UTF-8");
                SecretKeySpec signingKey = new SecretKeySpec(keyBytes, type);
                Mac mac = Mac.getInstance(type);
                mac.init(signingKey);
                byte[] rawHmac = mac.doFinal(value.getBytes("UTF-8"));

                output = Base64.encodeToString(rawHmac, Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return output;
        }

        /**
         * Adds v=version into the caller's map, which mutates it, then sorts the keys by String
         * natural order (UTF-16 code units, so uppercase sorts before lowercase) and joins
         * key=value pairs with '&'. For example, {type=0} with "v3.5" gives "type=0&v=v3.5".
         */
        private static String buildSortedQuery(HashMap<String, String> params, boolean needUrlEncode, String version) {
            params.put("v", version);
            Object[] keys = params.keySet().toArray();
            Arrays.sort(keys);

            StringBuilder paramStrBuilder = new StringBuilder();
            for (Object objKey : keys) {
                String key = (String) objKey;

                paramStrBuilder.append(key).append("=");
                // URLEncoder.encode(String) uses the platform default charset and form encoding,
                // so a space becomes '+'. A null value throws here, while the unencoded branch
                // appends the text "null".
                if (needUrlEncode) {
                    paramStrBuilder.append(URLEncoder.encode(params.get(key)));
                } else {
                    paramStrBuilder.append(params.get(key));
                }

                paramStrBuilder.append("&");
            }

            // Drops the trailing '&'. Since v was just added there is always at least one key, so
            // this branch always runs.
            if (keys.length > 0) {
                paramStrBuilder.deleteCharAt(paramStrBuilder.length() - 1);
            }

            return paramStrBuilder.toString();
        }

        /**
         * Reads the token from the session each time, as sign does for the secret.
         */
        private static String currentToken() {
            return UserSession.getInstance().getUserInfo().realmGet$token();
        }
    }

    /**
     * Performs the same sort-and-join as RequestSigner.buildSortedQuery and serves sendRequest. It
     * also writes v into the caller's map, so every versioned query contains v. Example:
     * {pageId=1, pageSize=20} with "v3.8" gives "pageId=1&pageSize=20&v=v3.8".
     */
    private String buildQuery(String version, HashMap<String, String> params, boolean needUrlEncode) {
        params.put("v", version);
        Object[] keys = params.keySet().toArray();
        Arrays.sort(keys);

        StringBuilder paramStrBuilder = new StringBuilder();
        for (Object objKey : keys) {
            String key = (String) objKey;

            paramStrBuilder.append(key).append("=");
            if (needUrlEncode) {
                paramStrBuilder.append(URLEncoder.encode(params.get(key)));
            } else {
                paramStrBuilder.append(params.get(key));
            }

            paramStrBuilder.append("&");
        }

        if (keys.length > 0) {
            paramStrBuilder.deleteCharAt(paramStrBuilder.length() - 1);
        }

        return paramStrBuilder.toString();
    }

    /**
     * Same GET flow as sendBodyRequest, except that it returns the enqueued Call so the caller can
     * cancel it; searchTags and searchUsers use it. One generateNonce value serves both as the
     * date header and as the signed date, so the two match.
     */
    private Call buildGetCall(String path, HashMap<String, String> params, HttpCallback<String> callback) {
        String query = RequestHelper.encodeParams(params);
        String date = RequestHelper.generateNonce();
        Request.Builder builder = RequestHelper.newRequestBuilder(date);
        if (UserSession.getInstance().isLoggedIn()) {
            RequestSigner.addAuthHeader(date, "GET", path, query, builder);
        }

        Request request = builder.url(RegionConfig.buildUrl(path, query)).build();
        addCommonHeaders(request);
        Call call = httpClient.newCall(request);

        // enqueue returns at once; ResponseCallback later passes the outcome to callback.
        call.enqueue(new ResponseCallback(callback));
        return call;
    }

    /**
     * The unversioned wrappers (sendGet, sendPost, sendPut, sendDelete) go through sendBodyRequest
     * and its RequestHelper.encodeParams query. The *WithVersion variants go through sendRequest,
     * which adds v=apiVersion to the query.
     */
    private void sendGet(String path, HashMap<String, String> params, HttpCallback<String> callback) {
       sendBodyRequest(null, "GET", path, params, callback);
    }

    private void sendGetWithVersion(String path, HashMap<String, String> params, HttpCallback<String> callback, String apiVersion) {
        sendRequest(apiVersion, null, "GET", path, params, callback);
    }

    private void sendPost(RequestBody body, String path, HashMap<String, String> params, HttpCallback<String> callback) {
        sendBodyRequest(body, "POST", path, params, callback);
    }

    private void sendPostWithVersion(RequestBody body, String path, HashMap<String, String> params, HttpCallback<String> callback, String apiVersion) {
        sendRequest(apiVersion, body, "POST", path, params, callback);
    }

    private void sendPut(RequestBody body,String path, HashMap<String, String> params, HttpCallback<String> callback) {
        sendBodyRequest(body, "PUT", path, params, callback);
    }

    private void sendPutWithVersion(RequestBody body,String path, HashMap<String, String> params, HttpCallback<String> callback, String apiVersion) {
        sendRequest(apiVersion, body, "PUT", path, params, callback);
    }

    private void sendDelete(RequestBody body,String path, HashMap<String, String> params, HttpCallback<String> callback) {
        sendBodyRequest(body, "DELETE", path, params, callback);
    }

    private void sendDeleteWithVersion(RequestBody body, String path, HashMap<String, String> params, HttpCallback<String> callback, String apiVersion) {
        sendRequest(apiVersion, body, "DELETE", path, params, callback);
    }


    /**
     * Versioned pipeline: builds the sorted, URL-encoded query with v=apiVersion, signs it when
     * logged in, then places the query according to the verb. Unlike sendBodyRequest it does not
     * exempt /user/login from signing. Example: a GET of /media/recommend with pageId 1, pageSize
     * 10 and "v3.8" goes to buildUrl(path, "pageId=1&pageSize=10&v=v3.8").
     */
    private void sendRequest(String apiVersion, RequestBody body, String method, String path, HashMap<String, String> params, HttpCallback<String> callback) {
        String query = buildQuery(apiVersion, params, true);
        String date = RequestHelper.generateNonce();

        Request.Builder requestBuilder = RequestHelper.newRequestBuilder(date);
        Request request = null;
        if (UserSession.getInstance().isLoggedIn()) {
            RequestSigner.addAuthHeader(date, method, path, query, requestBuilder);
        }
        // method must be one of GET, POST, DELETE or PUT; any other value leaves request null when
        // it reaches addSignedHeaders.
        if (method.equals("GET")) {
            request = requestBuilder.url(RegionConfig.buildUrl(path, query)).build();
        } else if (method.equals("POST")) {
            // POST keeps the params out of the URL, so they must be in body. Only the version
            // travels in the query string, for example "v=v3.5", while DELETE and PUT carry the
            // whole query.
            request = requestBuilder.url(RegionConfig.buildUrl(path, "v=" + apiVersion)).post(body).build();
            Logger.log("body = " + request.body().toString());
        } else if (method.equals("DELETE")) {
            request = requestBuilder.url(RegionConfig.buildUrl(path, query)).delete(body).build();
            Logger.log("body = " + request.body().toString());
        } else if (method.equals("PUT")) {
            request = requestBuilder.url(RegionConfig.buildUrl(path, query)).put(body).build();
            Logger.log("body = " + request.body().toString());
        }

        // Receives the full encoded query even for POST, whose URL carries only v.
        addSignedHeaders(request, query);

        httpClient.newCall(request).enqueue(new ResponseCallback(callback));
    }

    /**
     * Unversioned pipeline. GET and DELETE append the encoded params to the URL. POST and PUT use
     * buildPathUrl, so their values reach the server only through the form body the caller built,
     * and the map serves only signing and addSignedHeaders.
     */
    private void sendBodyRequest(RequestBody body, String method, String path, HashMap<String, String> params, HttpCallback<String> callback) {
        String query = RequestHelper.encodeParams(params);
        String date = RequestHelper.generateNonce();

        Request.Builder requestBuilder = RequestHelper.newRequestBuilder(date);
        Request request = null;
        if (UserSession.getInstance().isLoggedIn()) {
            // The login request itself is never signed
            if (!"/user/login".equals(path)) {
                RequestSigner.addAuthHeader(date, method, path, query, requestBuilder);
            }
        }
        if (method.equals("GET")) {
            request = requestBuilder.url(RegionConfig.buildUrl(path, query)).build();
        } else if (method.equals("POST")) {
            // Uses a path-only URL, so a POST whose values sit only in params and not in body
            // sends none of them.
            request = requestBuilder.url(RegionConfig.buildPathUrl(path)).post(body).build();
        } else if (method.equals("DELETE")) {
            request = requestBuilder.url(RegionConfig.buildUrl(path, query)).delete(body).build();
        } else if (method.equals("PUT")) {
            request = requestBuilder.url(RegionConfig.buildPathUrl(path)).put(body).build();
        }

        // Receives the query even for POST and PUT, whose URL has none.
        addSignedHeaders(request, query);

        httpClient.newCall(request).enqueue(new ResponseCallback(callback));
    }

    /**
     * Logged-out sessions send mid from UserSession. Logged-in sessions send no mid and are signed
     * instead.
     */
    public void fetchMediaIndex(int pageId, int pageSize, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageId", String.valueOf(pageId));
        params.put("pageSize", String.valueOf(pageSize));
        if (!UserSession.getInstance().isLoggedIn()) {
            params.put("mid", UserSession.getInstance().getMid());
        }
        sendGet("/medias/index", params, callback);
    }

    /**
     * Sends fileType and fileSize as decimal strings in the query of a GET.
     */
    public void requestFileUploadToken(int fileType, long fileSize, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap();
        params.put("fileType", "" + fileType);
        params.put("fileSize", "" + fileSize);
        sendGet("/iqiyi/file", params, callback);
    }

    public void getClubList(HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        sendGet("/clubs", params, callback);
    }

    /**
     * Versioned GET with an empty map, so the URL query is just "v=v3.5". commodityId is
     * substituted into the path; "42" gives /commodity/42.
     */
    public void fetchCommodity(String commodityId, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap();
        sendGetWithVersion("/commodity/{commodityId}".replace("{commodityId}", commodityId), params, callback, "v3.5");
    }

    /**
     * Page size is fixed at 24; only pageId varies.
     */
    public void findMedias(int pageId, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageId", String.valueOf(pageId));
        params.put("pageSize", "24");
        sendGet("/medias/find", params, callback);
    }

    /**
     * Adds mid for logged-out sessions, as fetchMediaIndex does.
     */
    public void fetchVideos(int pageId, int pageSize, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageId", String.valueOf(pageId));
        params.put("pageSize", String.valueOf(pageSize));
        if (!UserSession.getInstance().isLoggedIn()) {
            params.put("mid", UserSession.getInstance().getMid());
        }
        sendGet("/media/videos", params, callback);
    }

    /**
     * sortType passes through unchecked as a decimal string. mid is added for logged-out sessions.
     */
    public void fetchCandidateMedias(int pageId, int pageSize, int sortType, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap();
        params.put("pageId", "" + pageId);
        params.put("pageSize", "" + pageSize);
        params.put("sortType", "" + sortType);
        if (!UserSession.getInstance().isLoggedIn()) {
            params.put("mid", UserSession.getInstance().getMid());
        }
        sendGet("/media/candidate", params, callback);
    }

    /**
     * Versioned v3.8 GET through sendRequest, so the query is sorted and URL-encoded with v
     * included.
     */
    public void fetchRecommendedMedias(int pageId, int pageSize, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageId", String.valueOf(pageId));
        params.put("pageSize", String.valueOf(pageSize));
        sendGetWithVersion("/media/recommend", params, callback, "v3.8");
    }

    /**
     * The path follows the session region: isChina() picks /media/url, and anything else picks
     * /media/url/s3.
     */
    public void fetchMediaUrl(int mediaType, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap();
        params.put("mediaType", "" + mediaType);
        sendGet(UserSession.getInstance().isChina() ? "/media/url" : "/media/url/s3", params, callback);
    }

    public void fetchTagMedias(int orderBy, String tagId, int pageId, int pageSize, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageId", String.valueOf(pageId));
        params.put("pageSize", String.valueOf(pageSize));
        if (!UserSession.getInstance().isLoggedIn()) {
            params.put("mid", UserSession.getInstance().getMid());
        }
        // orderBy 1 selects the hot list; any other value, 0 included, selects latest. Example:
        // orderBy 2 with tagId "7" gives /tag/7/latest.
        String path = orderBy == 1 ? "/tag/{tagId}/hot".replace("{tagId}", tagId) : "/tag/{tagId}/latest".replace("{tagId}", tagId);
        sendGet(path, params, callback);
    }

    /**
     * clubId, status and pageId all go as decimal strings, and no pageSize is sent.
     */
    public void fetchClubGuide(int clubId, int status, int pageId, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap();
        params.put("clubId", "" + clubId);
        params.put("status", "" + status);
        params.put("pageId", "" + pageId);
        sendGet("/clubGuide", params, callback);
    }

    /**
     * clubGuideId is used both as the path segment and as a query parameter.
     */
    public void fetchClubGuideDetail(String clubGuideId, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap();
        params.put("clubGuideId", clubGuideId);
        sendGet("/clubGuide/{clubId}".replace("{clubId}", clubGuideId), params, callback);
    }

    /**
     * Uploads bytes start through end of videoPath, both inclusive, as one POST to uploadUrl.
     * Example: start 0 and end 1023 read 1024 bytes and send range "0-1023". end must be at least
     * start-1, or the array allocation throws before the try. Offsets are ints, so positions past
     * 2^31-1 bytes cannot be addressed.
     */
    public void uploadFileChunk(final String uploadToken, final String uploadUrl, final String videoPath, final int start, final int end, final HttpCallback<String> callback) {
        byte[] data = new byte[end - start + 1];
        try (RandomAccessFile raf = new RandomAccessFile(videoPath, "r")) {
            raf.seek(start);
            // readFully throws EOFException if the file ends before end. That IOException is
            // reported through onFailure, and nothing is sent.
            raf.readFully(data, 0, data.length);
        } catch (IOException e) {
            e.printStackTrace();
            callback.onFailure(e.getMessage());
            return;
        }
        // Built directly rather than through RequestHelper, so only the octet-stream body and the
        // three custom headers go out, with no date or Authorization header.
        Request request = new Request.Builder()
                .url(uploadUrl)
                .post(RequestBody.create(
                        MediaType.parse("application/octet-stream; charset=utf-8"),
                        data
                ))
                .header("file_size", String.valueOf(new File(videoPath).length()))
                .header("range", start + "-" + end)
                .header("file_id", uploadToken)
                .build();

        Call uploadCall = httpClient.newCall(request);
        Logger.log("Start new file upload:" + start);
        // A raw OkHttp Callback rather than ResponseCallback, so callback receives the raw body
        // text: onSuccess for 2xx statuses, onFailure with the body otherwise, and the IOException
        // message on transport errors. These calls run on OkHttp's callback thread.
        uploadCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads and closes the body. It is read before the status check so that
                // both branches can pass it on.
                String body = response.body().string();
                if (response.isSuccessful()) {
                    callback.onSuccess(body);
                } else {
                    callback.onFailure(body);
                }
            }
        });
    }

    /**
     * length, exif and clubId are added only when non-null, and the three location fields only
     * when locationModel has a non-empty title; the other fields go in even when null. The same
     * map becomes the form body and is passed to sendPost, whose POST URL carries no query.
     */
    public void publishMedia(int mediaType, String length, String text, String tags, String group, String fileToken, String width, String height, String exif, SearchLocationModel locationModel, String clubId, String size, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap();
        params.put("mediaType", String.valueOf(mediaType));
        if (length != null) {
            params.put("length", length);
        }
        params.put("size", size);
        params.put("mediaMemo", text);
        params.put("tags", tags);
        params.put("shareChannel", group);
        params.put("fileId", fileToken);
        params.put("width", width);
        params.put("height", height);
        boolean isChina = UserSession.getInstance().isChina();
        // urlType is 1 for China sessions and 2 otherwise, split on the same isChina() check as
        // fetchMediaUrl.
        params.put("urlType", isChina ? "1" : "2");
        if (locationModel != null && !TextUtils.isEmpty(locationModel.title)) {
            // The coordinates are turned into strings by concatenation with "", using Java's
            // default number formatting.
            params.put("latitude", "" + locationModel.latitude);
            params.put("longitude", "" + locationModel.longitude);
            params.put("locationDesc", locationModel.title);

        }
        if (exif != null) {
            params.put("exIf", exif);
        }
        if (clubId != null) {
            params.put("clubId", clubId);
        }

        FormBody body = RequestHelper.newFormBuilder(params).build();

        sendPost(body, "/media", params, callback);
    }

    /**
     * No method is set, so OkHttp sends a GET. Completion is signalled only through the
     * range_finished, access_token and file_id headers, and the request is not signed.
     */
    public void finishFileUpload(String uploadToken, String accessToken, HttpCallback<String> callback) {
        Request request = new Request.Builder()
                .url(RegionConfig.UPLOAD_CHUNKS)
                .header("range_finished", "true")
                .header("access_token", accessToken)
                .header("file_id", uploadToken)
                .build();
        addCommonHeaders(request);
        httpClient.newCall(request).enqueue(new ResponseCallback(callback));
    }

    /**
     * Unsigned GET to a URL built from accessToken and fileId; ResponseCallbackLite handles the
     * reply instead of ResponseCallback.
     */
    public void downloadFile(String accessToken, String fileId, HttpCallback<String> callback) {
        String date = RequestHelper.generateNonce();
        Request request = RequestHelper.newRequestBuilder(date)
                .url(RegionConfig.buildDownloadUrl(accessToken, fileId))
                .build();
        addCommonHeaders(request);
        httpClient.newCall(request).enqueue(new ResponseCallbackLite(callback));
    }


    public void fetchRecommendedClubs(int pageId, String tagIds, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        // nation is the default locale's country code in lower case, so "US" gives "us"; a locale
        // with no country gives an empty value.
        String nation = Locale.getDefault().getCountry();
        if (nation == null) {
            nation = "";
        }
        nation = nation.toLowerCase();

        // isJoin is fixed at 0 and pageSize at 20.
        params.put("isJoin", "0");
        params.put("tagIds", tagIds);
        params.put("nation", nation);
        params.put("pageId", String.valueOf(pageId));
        params.put("pageSize", String.valueOf("20"));
        sendGet("/clubs/recomm", params, callback);
    }

    public void fetchUserClubs(String userId, String clubTagId, int pageId, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        // lookDate is the time stored by the previous call. The new time is stored right after
        // enqueuing and before any reply, so a failed request still advances it. Swapping the read
        // and the write would send the current time instead.
        params.put("lookDate", String.valueOf(AppPrefs.getInstance().getLong("current_time")));
        params.put("pageId", String.valueOf(pageId));
        params.put("clubTagId", clubTagId);
        params.put("pageSize", String.valueOf("20"));
        sendGet("/clubs/{userId}".replace("{userId}", userId), params, callback);
        AppPrefs.getInstance().putLong("current_time", System.currentTimeMillis());
    }


    /**
     * pageId and pageSize are passed through unchanged as strings.
     */
    public void getClubFeedList(String clubId, String pageSize, String pageId, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageId", pageId);
        params.put("pageSize",pageSize);
        sendGet("/club/{clubId}/topic/latest".replace("{clubId}", clubId), params, callback);
    }

    /**
     * Sends the same request as getClubFeedList, with the same path and parameters.
     */
    public void getAlternateClubFeedList(String clubId, String pageSize, String pageId, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageId", pageId);
        params.put("pageSize",pageSize);
        sendGet("/club/{clubId}/topic/latest".replace("{clubId}", clubId), params, callback);
    }

    /**
     * The map and the form body hold the same six pairs: the body is what the POST sends, and the
     * map feeds signing. A null fileName becomes an empty string before either is built.
     */
    public void createClub(String clubName, String userId, String fileName, String desc, String tagId, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();

        String nation = Locale.getDefault().getCountry();
        if (nation == null) {
            nation = "";
        }
        nation = nation.toLowerCase();
        if (fileName == null) {
            fileName = "";
        }
        params.put("clubName", clubName);
        params.put("createdBy", userId);
        params.put("fileId", fileName);
        params.put("memo", desc);
        params.put("nation", nation);
        params.put("tagIds", tagId);

        FormBody body = RequestHelper.newFormBuilder()
                .add("clubName", clubName)
                .add("createdBy", userId)
                .add("fileId", fileName)
                .add("memo", desc)
                .add("nation", nation)
                .add("tagIds", tagId)
                .build();
        sendPost(body, "/club", params, callback);
    }

    /**
     * Same shape as createClub, but with clubId instead of createdBy, sent as a PUT to /club with
     * a path-only URL.
     */
    public void updateClub(String clubId, String clubName, String fileName, String desc, String tagId, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();

        String nation = Locale.getDefault().getCountry();
        if (nation == null) {
            nation = "";
        }
        nation = nation.toLowerCase();
        if (fileName == null) {
            fileName = "";
        }
        params.put("clubId", clubId);
        params.put("clubName", clubName);
        params.put("fileId", fileName);
        params.put("memo", desc);
        params.put("nation", nation);
        params.put("tagIds", tagId);

        FormBody body = RequestHelper.newFormBuilder()
                .add("clubId", clubId)
                .add("clubName", clubName)
                .add("fileId", fileName)
                .add("memo", desc)
                .add("nation", nation)
                .add("tagIds", tagId)
                .build();
        sendPut(body, "/club",params, callback);
    }

    /**
     * POSTs the model to the club's commodity collection through the v3.5 pipeline. params stays
     * empty, so the URL query is "v=v3.5". extra and tags are added as fastjson JSON arrays only
     * when their lists are non-empty.
     */
    public void setCommodityOffline(EquipmentModel model,HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap();
        FormBody.Builder builder = RequestHelper.newFormBuilder();
        builder.add("introduction",model.introduction);
        builder.add("title",model.title);
        builder.add("fileId",model.fileId);
        if (model.extraList != null && model.extraList.size() >0){
            builder.add("extra",JSON.toJSONString(model.extraList));
        }
        if (model.tagList != null && model.tagList.size()> 0){
            builder.add("tags",JSON.toJSONString(model.tagList));
        }

        // The id is concatenated into a string, so a clubId of 5 gives /club/5/commodity.
        sendPostWithVersion(builder.build(), "/club/{clubId}/commodity".replace("{clubId}", "" + model.clubId), params, callback, "v3.5");
    }

    /**
     * Versioned v3.5 GET; pageId and pageSize are sorted and encoded together with v.
     */
    public void getCommodityList(String clubId,String pageId , String pageSize  ,HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();

        params.put("pageId",pageId);
        params.put("pageSize",pageSize);
        sendGetWithVersion("/club/{clubId}/commodity".replace("{clubId}", clubId), params, callback, "v3.5");
    }

    /**
     * PUTs the same fields as setCommodityOffline to /club/{clubId}/commodity/{id}. Under PUT the
     * versioned pipeline puts the whole query in the URL, here just "v=v3.5".
     */
    public void setCommodityOnline(EquipmentModel model,HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap();
        FormBody.Builder builder = RequestHelper.newFormBuilder();
        builder.add("introduction",model.introduction);
        builder.add("title",model.title);
        builder.add("fileId",model.fileId);
        if (model.extraList != null && model.extraList.size() >0){
            builder.add("extra",JSON.toJSONString(model.extraList));
        }
        if (model.tagList != null && model.tagList.size()> 0){
            builder.add("tags",JSON.toJSONString(model.tagList));
        }

        sendPutWithVersion(builder.build(), "/club/{clubId}/commodity/{commodityId}".replace("{clubId}", "" + model.clubId).replace("{commodityId}", "" + model.id),params, callback, "v3.5");
    }

    public void getClubNoticeList(String clubId,HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        sendGet("/club/bulletins/{clubId}".replace("{clubId}", clubId), params, callback);
    }

    /**
     * clubId and content go in the form body and, through the map, into signing; the POST URL
     * carries neither.
     */
    public void postClubBulletin(String clubId, String content, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("clubId", clubId);
        params.put("content", content);

        FormBody body = RequestHelper.newFormBuilder()
                .add("clubId", clubId)
                .add("content", content)
                .build();
        sendPost(body, "/club/bulletin", params, callback);
    }

    /**
     * A DELETE with a body: clubId and id ride in the form body and also in the URL query, because
     * sendBodyRequest puts the query on DELETE URLs.
     */
    public void deleteClubNotice(String clubId,String bulletinId, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("clubId",clubId);
        params.put("id",bulletinId);

        FormBody body = RequestHelper.newFormBuilder()
                .add("clubId", clubId)
                .add("id", bulletinId)
                .build();
        sendDelete(body, "/club/bulletin",params,callback);
    }

    /**
     * Sends clubId as a query parameter on /club, not as a path segment.
     */
    public void fetchClub(String id , HttpCallback<String> callback){
        HashMap<String,String> params = new HashMap<>();
        params.put("clubId",id);
        sendGet("/club", params, callback);
    }

    /**
     * Builds its own request. buildSortedQuery gives "type=0&v=v3.5", buildHeaders supplies the
     * date and version headers, and the request is signed when logged in. It finishes with
     * addCommonHeaders rather than addSignedHeaders.
     */
    public void fetchClubTags(HttpCallback<String> callback){
        HashMap<String, String> params = new HashMap<>();

        params.put("type", "0");
        String query = RequestSigner.buildSortedQuery(params,true,"v3.5");
        String date = RequestHelper.generateNonce();
        Request.Builder requestBuilder = RequestSigner.buildHeaders(date , "v3.5");

        if (UserSession.getInstance().isLoggedIn()) {
            RequestSigner.addAuthHeader(date, "GET", "/club/tag", query, requestBuilder);
        }

        Request request = requestBuilder.url(RegionConfig.buildUrl("/club/tag",query)).build();
        addCommonHeaders(request);
        httpClient.newCall(request).enqueue(new ResponseCallback(callback));
    }

    /**
     * Versioned v3.5 GET with pageId and pageSize.
     */
    public void fetchHowToPlay(int pageId,int pageSize,  HttpCallback<String> callback ){
        HashMap<String, String> params = new HashMap<>();
        params.put("pageId", "" + pageId);
        params.put("pageSize" , "" + pageSize);
        sendGetWithVersion("/howtoplay/more", params, callback,"v3.5");
    }

    /**
     * isFollow true sends status 1 and false sends 0. userIds goes as a single string in whatever
     * form the caller built.
     */
    public void followUsers(String userIds, boolean isFollow, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userIds", userIds);
        params.put("status", isFollow ? "1" : "0");
        FormBody body = RequestHelper.newFormBuilder()
                .add("userIds", userIds)
                .add("status", isFollow ? "1" : "0")
                .build();
        sendPost(body, "/user/follow", params, callback);
    }

    public void getFansList(String userId, int pageId, int pageSize, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageId", "" + pageId);
        params.put("pageSize", "" + pageSize);
        // This path ends in /fans; getFans further down uses /follows.
        sendGet("/user/{userId}/fans".replace("{userId}", userId), params, callback);
    }

    public void fetchUserLikes(String userId, int pageId, int pageSize, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageId", String.valueOf(pageId));
        params.put("pageSize", String.valueOf(pageSize));
        sendGet("/media/{userId}/likes".replace("{userId}", userId), params, callback);
    }

    public void fetchUserMedias(String userId, int pageId, int pageSize, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageId", String.valueOf(pageId));
        params.put("pageSize", String.valueOf(pageSize));
        sendGet("/medias/{userId}".replace("{userId}", userId), params, callback);
    }

    public void fetchUserUrl(String urlType, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", urlType);
        sendGet("/user/url", params, callback);
    }

    public void getFollowList(String userId, int pageId, int pageSize, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageId", "" + pageId);
        params.put("pageSize", "" + pageSize);
        // Same endpoint as getFans.
        sendGet("/user/{userId}/follows".replace("{userId}", userId), params, callback);
    }

    public void fetchLogUrl(HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        // product is fixed at 0, as in uploadAppLog.
        params.put("product", "0");
        sendGet("/app/log/url", params, callback);
    }

    public void fetchRecommendedUsers(HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        // userId comes from the current session user, so a user object must be present in
        // UserSession. Concatenation with "" turns it into a string whatever its type.
        params.put("userId", "" + UserSession.getInstance().getUserInfo().realmGet$userId());
        sendGet("/user/recomms", params, callback);
    }

    public void fetchUserProfile(String userId, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        sendGet("/user/{userId}".replace("{userId}", userId), params, callback);
    }

    public void fetchPidToken(HttpCallback<String> callback) {
        // pid is read from the session user and converted with String.valueOf.
        String pid = String.valueOf(UserSession.getInstance().getUserInfo().realmGet$pid());
        HashMap<String, String> params = new HashMap<>();
        params.put("pid", pid);
        sendGet("/pid/token", params, callback);
    }

    public void fetchNoticeCount(String userId, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        sendGet("/notice/count/{userId}".replace("{userId}", userId), params, callback);
    }

    public void fetchUnreadPublicMsg(long lastRead, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        // lastRead goes out as the long's decimal string.
        params.put("lastRead", "" + lastRead);
        sendGet("/publicmsg/unread", params, callback);
    }

    public void fetchCarousels(HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        sendGet("/carousels", params, callback);
    }

    public void getNewCount(String lastTime, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        // Note that the key is the lower-case "lasttime".
        params.put("lasttime", lastTime);
        sendGet("/media/newshare", params, callback);
    }

    public void fetchTags(HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        sendGet("/tags", params, callback);
    }

    /**
     * Returns the Call from buildGetCall, which the caller can cancel.
     */
    public Call searchTags(String tagName, int pageId, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageId", String.valueOf(pageId));
        params.put("pageSize", "20");
        params.put("tagName", tagName);
        return buildGetCall("/search/tag", params, callback);
    }

    /**
     * Sends a DELETE to /notice, with type and key both in the URL query and in the form body.
     */
    public void fetchNoticesByKey(String key, int type, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("key", key);

        FormBody body = RequestHelper.newFormBuilder()
                .add("type", String.valueOf(type))
                .add("key", key)
                .build();
        sendDelete(body, "/notice", params, callback);
    }

    public void fetchMediaDetail(String mediaId, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        // Adds mid for logged-out sessions; mediaId fills the path.
        if (!UserSession.getInstance().isLoggedIn()) {
            params.put("mid", UserSession.getInstance().getMid());
        }
        sendGet("/media/{mediaId}".replace("{mediaId}", mediaId), params, callback);
    }

    public void fetchMediasByTags(String tagIds, int pageId, int pageSize, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tagIds", tagIds);
        params.put("pageId", String.valueOf(pageId));
        params.put("pageSize", String.valueOf(pageSize));
        sendGet("/tag/medias", params, callback);
    }

    public void fetchNoticeList(int type, int pageId, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("pageId", String.valueOf(pageId));
        // Page size is fixed at 20.
        params.put("pageSize", "20");
        sendGet("/notices", params, callback);
    }

    /**
     * A POST with an empty form body and an empty map. When logged in it is signed like any other
     * request.
     */
    public void deleteAccount(HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        FormBody body = RequestHelper.newFormBuilder().build();
        sendPost(body, "/user/deleteaccount", params, callback);
    }

    public void fetchTagUsers(String tagId, int pageId, int pageSize, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageId", String.valueOf(pageId));
        params.put("pageSize", String.valueOf(pageSize));
        sendGet("/tag/{tagId}/user".replace("{tagId}", tagId), params, callback);
    }

    public void fetchTagDetail(String tagId, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        sendGet("/tagdetail/{tagId}".replace("{tagId}", tagId), params, callback);
    }

    public void swapLogin(HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        sendGet("/user/swaplogin", params, callback);
    }

    /**
     * userId always goes in. Each profile field is added to both the map and the form only when
     * non-null, so null fields are left out. Example: with only userName set, the body is
     * userId=<id>&name=<name>. userIcon is sent under the key iconUrlId.
     */
    public void updateUserProfile(UserAccountInfo userAccountInfo, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", "" + UserSession.getInstance().getUserInfo().realmGet$userId());

        FormBody.Builder formBuilder = RequestHelper.newFormBuilder();
        formBuilder.add("userId", "" + UserSession.getInstance().getUserInfo().realmGet$userId());
        if (userAccountInfo.userName != null) {
            params.put("name", userAccountInfo.userName);
            formBuilder.add("name", userAccountInfo.userName);
        }
        if (userAccountInfo.sign != null) {
            params.put("sign", userAccountInfo.sign);
            formBuilder.add("sign", userAccountInfo.sign);
        }
        if (userAccountInfo.gender != null) {
            params.put("gender", userAccountInfo.gender);
            formBuilder.add("gender", userAccountInfo.gender);
        }
        if (userAccountInfo.nation != null) {
            params.put("nation", userAccountInfo.nation);
            formBuilder.add("nation", userAccountInfo.nation);
        }
        if (userAccountInfo.userIcon != null) {
            params.put("iconUrlId", userAccountInfo.userIcon);
            formBuilder.add("iconUrlId", userAccountInfo.userIcon);
        }
        FormBody body = formBuilder.build();
        sendPut(body, "/user/{userId}".replace("{userId}", "" + UserSession.getInstance().getUserInfo().realmGet$userId()), params, callback);
    }

    public void submitFileInfo(String videoFileToken, String accessToken, String desc, String fileName, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("file_name",fileName);
        params.put("access_token",accessToken);
        params.put("file_id",videoFileToken);
        params.put("description", desc);
        params.put("tags","");
        FormBody body = RequestHelper.newFormBuilder()
                .add("file_id", videoFileToken)
                .add("file_name", fileName)
                .add("access_token", accessToken)
                .add("description", desc)
                .add("tags","")
                .build();

        // Unsigned GET to FILE_INFO_URL, with every value in the query produced by encodeParams.
        // No Authorization header is added here.
        String query = RequestHelper.encodeParams(params);
        Request request = RequestHelper.newRequestBuilder(RequestHelper.generateNonce())
                .url(RegionConfig.FILE_INFO_URL + "?" + query)
                .build();
        addCommonHeaders(request);
        httpClient.newCall(request).enqueue(new ResponseCallback(callback));
    }

    /**
     * The one map both builds the form body and feeds signing.
     */
    public void checkFile(String fileKeyForIqiyi, HttpCallback<String> callback) {
        HashMap<String,String> params = new HashMap<>();
        params.put("fileId",fileKeyForIqiyi);
        FormBody body = RequestHelper.newFormBuilder(params).build();
        sendPost(body,"/media/checkfile",params,callback);
    }

    /**
     * mediaId appears in the path, in the DELETE URL query and in the body.
     */
    public void deleteMedia(String mediaId, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mediaId", mediaId);
        FormBody body = RequestHelper.newFormBuilder()
                .add("mediaId", mediaId)
                .build();
        sendDelete(body, "/media/{mediaId}".replace("{mediaId}", mediaId), params, callback);
    }

    /**
     * Versioned DELETE with an empty map and an empty body, so the URL query is just "v=v3.5".
     */
    public void deleteCommodity(String clubId, String commodityId, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        FormBody body = RequestHelper.newFormBuilder()
                .build();
        sendDeleteWithVersion(body, "/club/{clubId}/commodity/{commodityId}"
                        .replace("{clubId}", clubId)
                        .replace("{commodityId}", commodityId),
                params, callback,"v3.5");
    }

    /**
     * The map stays empty, so every value travels only in the form body: mediaId, v=v3.2, and mid
     * for logged-out sessions. String.valueOf makes doLike "true" or "false".
     */
    public void likeMedia(String mediaId, boolean isLike, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();

        FormBody.Builder formBuilder = RequestHelper.newFormBuilder()
                .add("mediaId", mediaId);
        formBuilder.add("doLike", String.valueOf(isLike));
        formBuilder.add("v", "v3.2");

        if (!UserSession.getInstance().isLoggedIn()) {
            formBuilder.add("mid", UserSession.getInstance().getMid());
        }
        FormBody body = formBuilder.build();
        sendPost(body, "/media/like", params, callback);
    }

    public void pullPublicMsg(int pageId, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageId", String.valueOf(pageId));
        // Page size is fixed at 20.
        params.put("pageSize", "20");
        sendGet("/publicmsg/pull", params, callback);
    }

    public void reportCommunity(String mediaId, String comment, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mediaId", mediaId);
        params.put("comment", comment);
        FormBody body = RequestHelper.newFormBuilder()
                .add("mediaId", mediaId)
                .add("comment", comment)
                .build();
        sendPost(body, "/claim", params, callback);
    }

    /**
     * commodityId goes in the path and the report text as content. It is sent as v3.5, so the POST
     * URL query is "v=v3.5".
     */
    public void reportEquipment(String commodityId, String comment, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        FormBody body = RequestHelper.newFormBuilder()
                .add("content", comment)
                .build();
        sendPostWithVersion(body, "/claim/commodity/{commodityId}".replace("{commodityId}", commodityId), params, callback, "v3.5");
    }

    /**
     * Unversioned counterpart of reportEquipment: the text travels only as content in the body.
     */
    public void reportClub(String clubId, String comment, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        FormBody body = RequestHelper.newFormBuilder()
                .add("content", comment)
                .build();
        sendPost(body, "/claim/club/{clubId}".replace("{clubId}", clubId), params, callback);
    }

    /**
     * The three values go in the form body and, through the map, into signing.
     */
    public void postComment(String comment, String mediaId, String userId, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", comment);
        params.put("mediaId", mediaId);
        params.put("userId", userId);
        FormBody body = RequestHelper.newFormBuilder()
                .add("content", comment)
                .add("mediaId", mediaId)
                .add("userId", userId)
                .build();
        sendPost(body, "/comments", params, callback);
    }

    public void fetchComments(String mediaId, int pageId, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mediaId", mediaId);
        params.put("pageId", String.valueOf(pageId));
        params.put("pageSize", "20");
        sendGet("/comments", params, callback);
    }

    /**
     * commentId fills the path, and mediaId rides in both the DELETE query and the body.
     */
    public void deleteComment(String mediaId,String commentId, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mediaId", mediaId);
        FormBody body = RequestHelper.newFormBuilder()
                .add("mediaId", mediaId)
                .build();
        sendDelete(body, "/comment/{commentId}".replace("{commentId}", commentId), params, callback);
    }

    /**
     * Returns the cancellable Call, as searchTags does.
     */
    public Call searchUsers(String keyword, int pageId, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("searchDesc", keyword);
        params.put("pageId", String.valueOf(pageId));
        params.put("pageSize", "20");

        return buildGetCall("/search/user", params, callback);
    }

    /**
     * Goes through sendBodyRequest, which skips the Authorization header for /user/login even when
     * a session is already logged in.
     */
    public void login(String loginToken, String loginType, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", loginToken);
        params.put("loginType", loginType);
        FormBody body = RequestHelper.newFormBuilder()
                .add("code", loginToken)
                .add("loginType", loginType).build();
        sendPost(body, "/user/login", params, callback);
    }

    public void getFollowings(String userId, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        sendGet("/user/{userId}/specialfollows".replace("{userId}", userId), params, callback);
    }

    public void setSpecialFollow(String userId, boolean doSpecialFollow, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("doSpecialFollow", doSpecialFollow ? "true" : "false");
        FormBody body = RequestHelper.newFormBuilder()
                .add("doSpecialFollow", doSpecialFollow ? "true" : "false")
                .build();
        // userId is appended with + rather than replace, so "9" gives /specialfollow/9.
        // doSpecialFollow goes as "true" or "false".
        sendPost(body, "/specialfollow/" + userId, params, callback);
    }

    public void fetchWeekBestMedias(int pageId, int pageSize,HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageId",String.valueOf(pageId));
        params.put("pageSize",""+pageSize);
        sendGet("/media/weekbest", params, callback);
    }

    /**
     * product 0 and memo "android" are fixed values.
     */
    public void uploadAppLog(String fileId, HttpCallback<String> callback) {
        HashMap<String,String> params = new HashMap<>();
        params.put("fileId", fileId);
        params.put("product", "0");
        params.put("memo", "android");
        FormBody body = RequestHelper.newFormBuilder()
                .add("fileId", fileId)
                .add("product", "0")
                .add("memo", "android").build();
        sendPost(body, "/app/log", params, callback);
    }

    /**
     * POSTs sid and clubId to the caller-supplied URL. The request is built directly, so it has no
     * signature and no query.
     */
    public void submitClubRequest(String sid , String clubRequestUrl , String clubId ,HttpCallback<String> callback){
        FormBody body = RequestHelper.newFormBuilder()
                .add("sid", sid)
                .add("clubId", clubId)
                .build();
        Request request = RequestHelper.newRequestBuilder(RequestHelper.generateNonce())
                .url(clubRequestUrl)
                .post(body)
                .build();
        addCommonHeaders(request);
        httpClient.newCall(request).enqueue(new ResponseCallback(callback));
    }

    public void deleteClub(String clubId , HttpCallback<String> callback){
        HashMap<String,String> params = new HashMap<>();
        params.put("clubId",clubId);
        FormBody build = RequestHelper.newFormBuilder().add("clubId", clubId).build();
        // clubId travels in the DELETE URL query and in the body.
        sendDelete(build,"/club",params,callback);
    }

    public void fetchSplashScreen(HttpCallback<String> callback){
        HashMap<String,String> params = new HashMap<>();
        // local is "cn" for China sessions and "en" otherwise.
        params.put("local",UserSession.getInstance().isChina()? "cn" : "en");
        sendGet("/splash/screen",params,callback);
    }

    /**
     * DELETE with userId and clubId both in the URL query and in the body.
     */
    public void removeClubMember(String clubId , String memberId ,HttpCallback<String> callback ){
        HashMap<String,String> parms = new HashMap<>();
        parms.put("userId",memberId);
        parms.put("clubId",clubId);

        FormBody body = RequestHelper.newFormBuilder()
                .add("userId", memberId)
                .add("clubId", clubId)
                .build();
        sendDelete(body,"/club/members",parms,callback);
    }

    public void addClubMember(String clubId , String memberId ,HttpCallback<String> callback ){
        // The map stays empty, so the values travel only in the POST body.
        HashMap<String,String> parms = new HashMap<>();

        FormBody body = RequestHelper.newFormBuilder()
                .add("userId", memberId)
                .add("clubId", clubId)
                .build();
        sendPost(body,"/club/members",parms,callback);
    }

    public void requestUploadUrl(int mediaType, HttpCallback<String> callback) {
        // Delegates straight to fetchMediaUrl, including its region-dependent path.
        fetchMediaUrl(mediaType, callback);
    }

    /**
     * start and count are sent as pageId and pageSize to /user/{userId}/follows, the same request
     * getFollowList builds.
     */
    public void getFans(String userId, int start, int count, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageId", String.valueOf(start));
        params.put("pageSize", String.valueOf(count));
        sendGet("/user/{userId}/follows".replace("{userId}", userId), params, callback);
    }

    public void requestUserInfo(String userId, HttpCallback<String> callback) {
        // Delegates to fetchUserProfile, as getUserInfo does.
        fetchUserProfile(userId, callback);
    }

    public void getUserInfo(String userId, HttpCallback<String> callback) {
        fetchUserProfile(userId, callback);
    }

    public void getVideoInfo(String mediaId, HttpCallback<String> callback) {
        // Delegates to fetchMediaDetail, so logged-out sessions add mid.
        fetchMediaDetail(mediaId, callback);
    }

    public void publishFile(String fileId, HttpCallback<String> callback) {
        // Delegates to checkFile.
        checkFile(fileId, callback);
    }

    // The video address services answer plain text ("var videoUrl=" + JSON), not the envelope.
    public void fetchVideoAddress(String url, HttpCallback<String> callback) {
        // Unsigned GET to the given URL, with no addCommonHeaders call; ResponseCallbackLite
        // receives the reply.
        Request request = RequestHelper.newRequestBuilder(RequestHelper.generateNonce()).url(url).build();
        httpClient.newCall(request).enqueue(new ResponseCallbackLite(callback));
    }

    // The video service's file information ({data.urllist}) for a video id, as downloadFile gives it.
    public void getVideoUrls(String vid, String extractor, HttpCallback<String> callback) {
        // extractor fills downloadFile's accessToken slot, and vid fills its fileId.
        downloadFile(extractor, vid, callback);
    }

    public void getMp4VideoUrl(String url, HttpCallback<String> callback) {
        // Delegates to fetchVideoAddress.
        fetchVideoAddress(url, callback);
    }

    // Chat (im) screens: the club behind a chat group, its members, member roles, customer service accounts.
    public void getGroupClub(String groupId, int type, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        // groupId fills the path, and type goes as a decimal string in the query.
        sendGet("/club/group/{groupId}".replace("{groupId}", groupId), params, callback);
    }

    public void getGroupMembers(String groupId, int pageId, HttpCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageId", String.valueOf(pageId));
        // Sends pageId only, with no pageSize.
        sendGet("/club/group/{groupId}/members".replace("{groupId}", groupId), params, callback);
    }

    public void setAdminRole(String memberId, String clubId, String role, HttpCallback<String> callback) {
        FormBody body = RequestHelper.newFormBuilder()
                .add("userId", memberId)
                .add("clubId", clubId)
                .add("role", role)
                .build();
        // The map is empty, so userId, clubId and role travel only in the PUT body, whose URL
        // carries no query.
        sendPut(body, "/club/members/role", new HashMap<String, String>(), callback);
    }

    public void getCustomerServices(HttpCallback<String> callback) {
        sendGet("/customer/services", new HashMap<String, String>(), callback);
    }
}
