/*
 * Creates, starts and checks YouTube live broadcasts through the YouTube Data API, running each
 * network call on an AsyncTask and reporting back to the calling activity. Each public *Async
 * method builds an OAuth2 credential for the given account with the shared scopes and an
 * exponential back-off, then executes one of three tasks. Each task builds its own YouTube client
 * from the shared transport and JSON factory, calls one static helper in doInBackground, and
 * delivers the result in onPostExecute on the UI thread. Activities are held weakly and cast to a
 * concrete type, so the create task must be started from LiveSettingActivity and the other two
 * from LiveScanCodeActivity, or the cast throws ClassCastException.
 */
package com.dorvania.z13.live;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.CdnSettings;
import com.google.api.services.youtube.model.IngestionInfo;
import com.google.api.services.youtube.model.LiveBroadcast;
import com.google.api.services.youtube.model.LiveBroadcastContentDetails;
import com.google.api.services.youtube.model.LiveBroadcastSnippet;
import com.google.api.services.youtube.model.LiveBroadcastStatus;
import com.google.api.services.youtube.model.LiveStream;
import com.google.api.services.youtube.model.LiveStreamListResponse;
import com.google.api.services.youtube.model.LiveStreamSnippet;
import com.google.api.services.youtube.model.MonitorStreamInfo;
import com.priberex.common.util.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class YouTubeLiveHelper {

    /**
     * Used both as the application name sent with every API request and as the log tag.
     */
    static String appName = "Example Live";
    /**
     * One transport and one JSON factory are shared by all tasks; only the YouTube client and the
     * credential are built per call.
     */
    static final HttpTransport httpTransport = AndroidHttp.newCompatibleTransport();
    static final JsonFactory jsonFactory = new GsonFactory();
    /**
     * Every credential built by the *Async methods requests all of these scopes together.
     */
    public static Collection<String> scopes = Arrays.asList("profile", "https://www.googleapis.com/auth/youtube", "https://www.googleapis.com/auth/youtubepartner",
            "https://www.googleapis.com/auth/youtube.upload", "https://www.googleapis.com/auth/youtube.readonly");

    /**
     * Expects title, description and resolution as its three string params, in that order, and
     * ends in a callback on LiveSettingActivity.
     */
    private static class CreateEventTask extends AsyncTask<String, Void, LiveBroadcastInfo> {
        WeakReference<Activity> activityRef;
        GoogleAccountCredential credential;

        CreateEventTask(Activity activity, GoogleAccountCredential credential) {
            this.activityRef = new WeakReference<>(activity);
            this.credential = credential;
        }

        /**
         * Returns null when fewer than three params are given or when anything thrown inside
         * createLiveEvent escapes to here; extra params are ignored.
         */
        protected LiveBroadcastInfo createEvent(String... params) {
            Logger.debugTagged("CreateLiveEventTask", System.currentTimeMillis() + "");
            YouTube service = new YouTube.Builder(httpTransport, jsonFactory, credential)
                    .setApplicationName(appName).build();
            try {
                if (params.length >= 3) {
                    return createLiveEvent(service, params[0], params[1], params[2]);
                }
            } catch (Exception e) {
                Log.e(appName, "", e);
            }
            return null;
        }

        /**
         * Does nothing if the activity was already collected. createLiveEvent stores an API error
         * message in rtmpUrl, so a non-null rtmpUrl marks failure here; onLiveCreateFailed then
         * gets either that error carrier or null.
         */
        protected void onCreateResult(LiveBroadcastInfo liveInfo) {
            if (activityRef.get() == null) {
                return;
            }
            LiveSettingActivity activity = (LiveSettingActivity) activityRef.get();
            // The progress indicator is dismissed before either callback, so both paths leave it
            // hidden.
            activity.dismissProgress();
            if (liveInfo != null && liveInfo.getRtmpUrl() == null) {
                activity.onLiveCreated(liveInfo);
            } else {
                activity.onLiveCreateFailed(liveInfo);
            }
        }

        /**
         * Runs on the worker thread; the result is handed to onPostExecute on the UI thread.
         */
        @Override
        protected LiveBroadcastInfo doInBackground(String... params) {
            return createEvent(params);
        }

        protected void onPreExecute() {
        }

        protected void onPostExecute(LiveBroadcastInfo liveInfo) {
            onCreateResult(liveInfo);
        }
    }

    /**
     * Takes the broadcast id as its single param and reports success or failure to
     * LiveScanCodeActivity.
     */
    private static class StartBroadcastTask extends AsyncTask<String, Void, Boolean> {
        WeakReference<Activity> activityRef;
        GoogleAccountCredential credential;

        StartBroadcastTask(Activity activity, GoogleAccountCredential credential) {
            this.activityRef = new WeakReference<>(activity);
            this.credential = credential;
        }

        /**
         * Expects the broadcast id in params[0]. Returns true only when the transition request
         * completes; only IOException and its subclasses are caught here.
         */
        protected Boolean startBroadcast(String... params) {
            Logger.debugTagged("StartEventTask", System.currentTimeMillis() + "");
            YouTube service = new YouTube.Builder(httpTransport, jsonFactory, credential)
                    .setApplicationName(appName).build();
            try {
                // UserRecoverableAuthIOException is a subclass of IOException, so its catch must
                // come first; in the other order the code would not compile.
                transitionToLive(service, params[0]);
                return true;
            } catch (UserRecoverableAuthIOException e) {
                // let the user grant access; the activity receives the result with request code 102
                if (activityRef.get() != null) {
                    activityRef.get().startActivityForResult(e.getIntent(), 102);
                }
            } catch (IOException e) {
                Log.e(appName, "", e);
            }
            // Also reached after the consent screen is launched, so onYoutubeLiveFailure fires
            // even when the user is being asked to grant access.
            return false;
        }

        /**
         * Returns silently if the activity is gone; otherwise picks the success or failure
         * callback on LiveScanCodeActivity.
         */
        protected void onBroadcastResult(boolean ok) {
            if (activityRef.get() == null) {
                return;
            }
            LiveScanCodeActivity activity = (LiveScanCodeActivity) activityRef.get();
            if (ok) {
                activity.onYoutubeLiveSuccess();
            } else {
                activity.onYoutubeLiveFailure();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return startBroadcast(params);
        }

        protected void onPreExecute() {
        }

        /**
         * The Boolean unboxes without risk of null because startBroadcast returns only true or
         * false.
         */
        protected void onPostExecute(Boolean ok) {
            onBroadcastResult(ok);
        }
    }

    /**
     * Checks whether one stream is active and, only if it is, asks LiveScanCodeActivity to cancel
     * the live session.
     */
    private static class QueryStreamTask extends AsyncTask<String, Void, Boolean> {
        WeakReference<Activity> activityRef;
        GoogleAccountCredential credential;

        QueryStreamTask(Activity activity, GoogleAccountCredential credential) {
            this.activityRef = new WeakReference<>(activity);
            this.credential = credential;
        }

        /**
         * Returns false when no stream id is given or any exception escapes isStreamActive, which
         * the caller treats the same as an inactive stream.
         */
        protected Boolean queryStream(String... params) {
            Logger.debugTagged("QueryLiveStreamTask", System.currentTimeMillis() + "");
            YouTube service = new YouTube.Builder(httpTransport, jsonFactory, credential)
                    .setApplicationName(appName).build();
            try {
                if (params.length >= 1) {
                    return isStreamActive(service, params[0]);
                }
            } catch (Exception e) {
                Log.e(appName, "", e);
            }
            return false;
        }

        /**
         * A false result triggers no callback at all, so the activity hears back only when the
         * stream is active.
         */
        protected void onQueryResult(boolean isActive) {
            if (activityRef.get() == null) {
                return;
            }
            LiveScanCodeActivity activity = (LiveScanCodeActivity) activityRef.get();
            if (isActive) {
                activity.cancelYoutubeLive();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return queryStream(params);
        }

        protected void onPreExecute() {
        }

        protected void onPostExecute(Boolean isActive) {
            onQueryResult(isActive);
        }
    }

    /**
     * Wraps the broadcast and adds its ingestion URL only when a stream is bound. It reads
     * contentDetails without a null check, which works because the bind request in createLiveEvent
     * asks for that part.
     */
    public static LiveBroadcastInfo buildEventResult(YouTube service, LiveBroadcast broadcast) throws IOException {
        LiveBroadcastInfo result = new LiveBroadcastInfo();
        result.setLiveBroadcast(broadcast);
        LiveBroadcastContentDetails details = broadcast.getContentDetails();
        String boundStreamId = details.getBoundStreamId();
        if (boundStreamId != null) {
            String streamUrl = getStreamUrl(service, boundStreamId);
            result.setStreamUrl(streamUrl);
        }
        return result;
    }

    /**
     * Makes three API calls in a fixed order: insert the broadcast, insert an RTMP stream, then
     * bind the stream to the broadcast by their returned ids; buildEventResult then makes a fourth
     * call to read the ingestion URL. Returns the info on success, an info holding only the error
     * message in rtmpUrl on a JSON API error, and null on any other failure. Nothing created by an
     * earlier step is removed when a later one fails.
     */
    public static LiveBroadcastInfo createLiveEvent(YouTube service, String title, String desc, String resolution) {
        // The literal 'Z' is only correct because the formatter's zone is set to UTC on the next
        // line; this formatted string is used only in the log message.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // schedule the broadcast to start five seconds from now
        long broadcastStartMilis = System.currentTimeMillis() + 5000;
        Date broadcastDate = new Date();
        broadcastDate.setTime(broadcastStartMilis);
        String broadcastDateFormatted = dateFormat.format(broadcastDate);
        Log.i(appName, String.format("Creating event: name='%s', description='%s', date='%s'.", title, desc, broadcastDateFormatted));
        LiveBroadcastInfo result = null;
        try {
            LiveBroadcastSnippet broadcastSnippet = new LiveBroadcastSnippet();
            broadcastSnippet.setTitle(title);
            // The API receives a DateTime built directly from the same Date, not the formatted
            // string.
            broadcastSnippet.setScheduledStartTime(new com.google.api.client.util.DateTime(broadcastDate));
            LiveBroadcastContentDetails contentDetails = new LiveBroadcastContentDetails();
            MonitorStreamInfo monitor = new MonitorStreamInfo();
            // The monitor stream is switched off for every broadcast created here.
            monitor.setEnableMonitorStream(false);
            contentDetails.setMonitorStream(monitor);
            LiveBroadcastStatus status = new LiveBroadcastStatus();
            // Every broadcast created here is public.
            status.setPrivacyStatus("public");
            LiveBroadcast broadcast = new LiveBroadcast();
            broadcast.setKind("youtube#liveBroadcast");
            broadcast.setSnippet(broadcastSnippet);
            broadcast.setStatus(status);
            broadcast.setContentDetails(contentDetails);
            // The part list names which resources the insert writes and which come back in the
            // returned broadcast.
            YouTube.LiveBroadcasts.Insert liveBroadcastInsert = service.liveBroadcasts().insert("snippet,status,contentDetails", broadcast);
            LiveBroadcast returnedBroadcast = liveBroadcastInsert.execute();
            LiveStreamSnippet streamSnippet = new LiveStreamSnippet();
            streamSnippet.setTitle(title);
            CdnSettings cdnSettings = new CdnSettings();
            // The caller's resolution string is passed through unchanged as the CDN format;
            // ingestion is always RTMP.
            cdnSettings.setFormat(resolution);
            cdnSettings.setIngestionType("rtmp");
            LiveStream stream = new LiveStream();
            stream.setKind("youtube#liveStream");
            stream.setSnippet(streamSnippet);
            stream.setCdn(cdnSettings);
            YouTube.LiveStreams.Insert liveStreamInsert = service.liveStreams().insert("snippet,cdn", stream);
            LiveStream returnedStream = liveStreamInsert.execute();
            // Binding needs both server-assigned ids, so it must follow both inserts; the returned
            // broadcast replaces the earlier one so that its contentDetails carries the bound
            // stream id.
            YouTube.LiveBroadcasts.Bind liveBroadcastBind = service.liveBroadcasts().bind(returnedBroadcast.getId(), "id,contentDetails");
            liveBroadcastBind.setStreamId(returnedStream.getId());
            returnedBroadcast = liveBroadcastBind.execute();
            result = buildEventResult(service, returnedBroadcast);
        } catch (GoogleJsonResponseException e) {
            System.err.println("GoogleJsonResponseException code: " + e.getDetails().getCode() + " : "
                    + e.getDetails().getMessage());
            e.printStackTrace();
            LiveBroadcastInfo tmp = new LiveBroadcastInfo();
            // The API error message goes into rtmpUrl, which onCreateResult reads as the failure
            // signal.
            tmp.setRtmpUrl(e.getMessage());
            return tmp;
        } catch (IOException e) {
            System.err.println("IOException: " + e.getMessage());
            e.printStackTrace();
        } catch (Throwable t) {
            System.err.println("Throwable: " + t.getStackTrace());
            t.printStackTrace();
        }
        return result;
    }

    /**
     * Asks the API to move the broadcast to the live state; the response is discarded and any
     * failure propagates as IOException.
     */
    public static void transitionToLive(YouTube service, String broadcastId) throws IOException {
        YouTube.LiveBroadcasts.Transition liveBroadcastTransition = service.liveBroadcasts().transition("live", broadcastId, "status");
        liveBroadcastTransition.execute();
    }

    /**
     * Requests only the status part for the given id. Returns true only when exactly one stream
     * comes back and its streamStatus is "active"; zero or several results, or an IOException,
     * yield false.
     */
    public static boolean isStreamActive(YouTube service, String streamId) {
        List<LiveStream> returnedListStreams;
        try {
            YouTube.LiveStreams.List liveStreamRequest = service.liveStreams().list("status");
            liveStreamRequest.setId(streamId);
            LiveStreamListResponse liveStreanResponse = liveStreamRequest.execute();
            returnedListStreams = liveStreanResponse.getItems();
            if (returnedListStreams != null && returnedListStreams.size() == 1) {
                LiveStream liveStream = returnedListStreams.get(0);
                return "active".equals(liveStream.getStatus().getStreamStatus());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Requests only the cdn part. An empty result gives an empty string; otherwise the address and
     * stream name are joined with a slash, so address "base" and name "key" give "base/key". IO
     * errors propagate to the caller.
     */
    public static String getStreamUrl(YouTube service, String streamId) throws IOException {
        YouTube.LiveStreams.List liveStreamRequest = service.liveStreams().list("cdn");
        liveStreamRequest.setId(streamId);
        LiveStreamListResponse liveStreanResponse = liveStreamRequest.execute();
        List<LiveStream> returnedListStreams = liveStreanResponse.getItems();
        if (returnedListStreams.isEmpty()) {
            return "";
        } else {
            LiveStream liveStream = returnedListStreams.get(0);
            CdnSettings cdnSettings = liveStream.getCdn();
            IngestionInfo ingestionInfo = cdnSettings.getIngestionInfo();
            return ingestionInfo.getIngestionAddress() + "/" + ingestionInfo.getStreamName();
        }
    }

    /**
     * Must be called on the UI thread, as AsyncTask.execute requires; a new credential and a new
     * task are built on every call.
     */
    public static void createLiveEventAsync(Activity activity, String accountName, String title, String desc, String resolution) {
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(activity, scopes);
        // The back-off policy governs the credential's retries while obtaining an access token.
        credential.setBackOff(new ExponentialBackOff());
        credential.setSelectedAccountName(accountName);
        new CreateEventTask(activity, credential).execute(title, desc, resolution);
    }

    /**
     * Same credential setup as createLiveEventAsync; the broadcast id is the task's only param.
     */
    public static void startBroadcastAsync(Activity activity, String accountName, String broadcastId) {
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(activity, scopes);
        credential.setBackOff(new ExponentialBackOff());
        credential.setSelectedAccountName(accountName);
        new StartBroadcastTask(activity, credential).execute(broadcastId);
    }

    /**
     * Same credential setup as the other *Async methods; the result reaches the activity only if
     * the stream is active.
     */
    public static void checkStreamActiveAsync(Activity activity, String accountName, String streamId) {
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(activity, scopes);
        credential.setBackOff(new ExponentialBackOff());
        credential.setSelectedAccountName(accountName);
        new QueryStreamTask(activity, credential).execute(streamId);
    }
}
