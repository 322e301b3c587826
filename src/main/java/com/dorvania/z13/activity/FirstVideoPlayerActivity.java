/*
 * Plays an online video whose URL is resolved from a media id in the launch intent. Before the
 * player's own onCreate, it forces codec type 1 and the online channel into the intent. If the
 * channel is not ready, it only reports the current status. Otherwise loadVideoUrl wraps a chain
 * of up to three HTTP calls in an Observable that emits the URL on the main thread to playVideo.
 * Any failure along the chain becomes an error status for the player. startTimeMillis links URL
 * arrival and screen visibility to the play-duration report made in onStop.
 */
package com.dorvania.z13.activity;

import rx.android.schedulers.AndroidSchedulers;

import rx.functions.Action1;

import android.os.Bundle;
import android.text.TextUtils;

import com.dorvania.z13.community.MediaModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.util.StatisticHelper;
import com.xiaomi.xy.sportscamera.R;
import com.yi.player.NewYiPlayerActivity;
import com.yi.player.control.MediaControl;
import com.yi.player.control.StatusInfo;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Emitter;
import rx.Observable;
import rx.subscriptions.CompositeSubscription;

public class FirstVideoPlayerActivity extends NewYiPlayerActivity {

    /**
     * Holds the URL-loading subscription so that onBackPressed and onDestroy can cancel delivery
     * of a pending URL.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Zero until the first URL arrives; after that, the start of the current timing window.
     */
    private long startTimeMillis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Written into the intent before super.onCreate, so the player setup can already read
        // them.
        getIntent().putExtra("CODEC_TYPE", 1);
        getIntent().putExtra("channel", Channel.Online);
        super.onCreate(savedInstanceState);
        // status belongs to the player base. When the channel is not ready it is reported as is,
        // and no request is sent.
        if (!isChannelReady()) {
            onPlayerStatus(status);
        } else {
            loadVideoUrl();
        }
    }

    private void loadVideoUrl() {
        // The emitter lets the callback-based HTTP calls feed a single stream. Each path through
        // the chain emits at most one URL, so backpressure mode NONE is enough.
        subscriptions.add(Observable.create(new Action1<Emitter<String>>() {
            @Override
            public void call(final Emitter<String> emitter) {
                // A missing or empty id fails before any request is sent.
                String media_id = getIntent().getStringExtra("CUSTOM_VIDEO_MEDIA_ID");
                if (TextUtils.isEmpty(media_id)) {
                    emitter.onError(new Throwable("media_id is null or empty"));
                    return;
                }
                CommunityApi.getInstance().fetchMediaDetail(media_id, new HttpCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        handleSuccess((String) result);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        emitter.onError(new Throwable(errorMsg));
                    }

                    private void handleSuccess(String result) {
                        try {
                            // The media detail sits under the top-level "result" object. A parse
                            // error here reaches this callback's onFailure, which emits the error.
                            final MediaModel bean = new MediaModel(new JSONObject(result).optJSONObject("result"));
                            // Only a flag value of 1 takes the extra downloadFile lookup; any
                            // other value plays mediaUrl directly.
                            if (bean.isIQiYi == 1) {
                                CommunityApi.getInstance().downloadFile(bean.iqiyiToken, bean.fileId, new HttpCallback() {
                                    @Override
                                    public void onSuccess(Object result) {
                                        handleSuccess((String) result);
                                    }

                                    @Override
                                    public void onFailure(String errorMsg) {
                                        emitter.onError(new Throwable(errorMsg));
                                    }

                                    private void handleSuccess(String result) {
                                        try {
                                            JSONObject object = new JSONObject(result);
                                            // A reply without "data" ends in emitter.onError.
                                            if (object.has("data")) {
                                                JSONObject data = object.optJSONObject("data");
                                                JSONObject urllist = data.optJSONObject("urllist");
                                                JSONObject m3u8 = urllist.optJSONObject("m3u8");
                                                if (m3u8 != null) {
                                                    String url = null;
                                                    // Tries keys "4" down to "1" and keeps the first
                                                    // non-empty entry, so the highest key wins. For
                                                    // example, with only keys "2" and "3" present, key
                                                    // 3's URL is used.
                                                    for (int i = 4; i > 0; i--) {
                                                        url = m3u8.optString(i + "");
                                                        if (!TextUtils.isEmpty(url)) {
                                                            break;
                                                        }
                                                    }
                                                    // If all four entries are empty, the error is
                                                    // emitted first and the m3u8 JSON is logged
                                                    // afterwards.
                                                    if (TextUtils.isEmpty(url)) {
                                                        onFailure("fetch m3u8 url failed: ");
                                                        Logger.log("m3u8 data: " + m3u8.toString());
                                                        return;
                                                    }
                                                    emitter.onNext(url);
                                                } else {
                                                    // The mp4 object is consulted only when there is no
                                                    // m3u8 object.
                                                    JSONObject mp4 = urllist.optJSONObject("mp4");
                                                    if (mp4 != null) {
                                                        String url = null;
                                                        // Only keys "2" and then "1" are tried here, so key
                                                        // 2 wins when both are present.
                                                        for (int i = 2; i > 0; i--) {
                                                            url = mp4.optString(i + "");
                                                            if (!TextUtils.isEmpty(url)) {
                                                                break;
                                                            }
                                                        }
                                                        if (TextUtils.isEmpty(url)) {
                                                            onFailure("fetch mp4 url failed");
                                                            Logger.log("mp4 data: " + mp4.toString());
                                                            return;
                                                        }
                                                        // The mp4 entry is not played directly. It is
                                                        // fetched, and the reply body yields the final
                                                        // address.
                                                        CommunityApi.getInstance().fetchVideoAddress(url, new HttpCallback() {
                                                            @Override
                                                            public void onSuccess(Object result) {
                                                                handleSuccess((String) result);
                                                            }

                                                            @Override
                                                            public void onFailure(String errorMsg) {
                                                                emitter.onError(new Throwable(errorMsg));
                                                            }

                                                            private void handleSuccess(String result) {
                                                                try {
                                                                    // Always drops the first 13 characters, the length
                                                                    // of the "var videoUrl=" prefix, whatever they are,
                                                                    // and parses the rest as JSON. A reply shorter than
                                                                    // that throws here and reaches onFailure through the
                                                                    // catch.
                                                                    String substring = result.substring("var videoUrl=".length(), result.length());
                                                                    JSONObject videoJson = new JSONObject(substring);
                                                                    String code = videoJson.optString("code");
                                                                    // Only code "A00000" emits the "l" field. Any other
                                                                    // code ends in emitter.onError.
                                                                    if (code != null && code.equals("A00000")) {
                                                                        JSONObject videoData = videoJson.optJSONObject("data");
                                                                        String l = videoData.optString("l");
                                                                        emitter.onNext(l);
                                                                    } else {
                                                                        onFailure("fetch video address failed: " + code);
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                    onFailure(e.getMessage());
                                                                }
                                                            }
                                                        });
                                                    }
                                                }

                                            } else {
                                                onFailure("fetch data failed");
                                            }

                                        } catch (Exception e) {
                                            // A parse error at this level ends in emitter.onError.
                                            e.printStackTrace();
                                            onFailure(e.getMessage());
                                        }
                                    }
                                });
                            } else {
                                // This media already carries a playable URL in the detail reply.
                                emitter.onNext(bean.mediaUrl);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onFailure(e.getMessage());
                        }
                    }
                });
            }
        }, Emitter.BackpressureMode.NONE).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(final String url) {
                // The timer starts as soon as a URL arrives, before the unsubscribe check and
                // before playback begins.
                startTimeMillis = System.currentTimeMillis();
                // Drops a URL that arrives after a back press or destroy, so a closing screen does
                // not start playing.
                if (subscriptions.isUnsubscribed())
                    return;
                // The URL is stored in the player base's videoPath before playback starts.
                videoPath = url;
                playVideo(url);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                Logger.log(e.getMessage());
                // Every failure shows the same request-error text; the specific message goes only
                // to the log.
                FirstVideoPlayerActivity.this.onPlayerStatus(MediaControl.Status.ERROR.setInfo(new StatusInfo.ErrorInfo(getString(R.string.request_error))));
            }
        }));

    }

    @Override
    public void onBackPressed() {
        // Cancels first, so a URL that arrives during the exit is not played.
        subscriptions.unsubscribe();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // A second unsubscribe after a back press has no further effect on a
        // CompositeSubscription.
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restarts only a window that a URL has opened; a screen that never got a URL keeps 0.
        // Example: URL at 10 s and stop at 40 s reports 30 s; a restart at 100 s and stop at 130 s
        // then reports 30 s, not 120 s.
        if (startTimeMillis != 0) {
            startTimeMillis = System.currentTimeMillis();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Zero means no URL ever arrived, so nothing is reported. Otherwise the duration runs from
        // URL arrival, or the last return to the screen, to this stop.
        if (startTimeMillis != 0) {
            StatisticHelper.reportOnlinePlayDuration(System.currentTimeMillis() - startTimeMillis);
        }
    }
}
