package com.dorvania.z13.live;

import com.google.api.services.youtube.model.LiveBroadcast;

/**
 * A created YouTube broadcast: the broadcast itself, the ingestion URL of its bound stream, and
 * rtmpUrl, which createLiveEvent fills only with an API error message.
 */
public class LiveBroadcastInfo {
    private LiveBroadcast liveBroadcast;
    private String streamUrl;
    private String rtmpUrl;

    public void setLiveBroadcast(LiveBroadcast liveBroadcast) {
        this.liveBroadcast = liveBroadcast;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setRtmpUrl(String rtmpUrl) {
        this.rtmpUrl = rtmpUrl;
    }

    public String getRtmpUrl() {
        return rtmpUrl;
    }

    public String getBroadcastId() {
        return liveBroadcast == null ? null : liveBroadcast.getId();
    }

    public String getBoundStreamId2() {
        return liveBroadcast == null || liveBroadcast.getContentDetails() == null ? null : liveBroadcast.getContentDetails().getBoundStreamId();
    }

    public String getWatchUrl() {
        return getBroadcastId() == null ? null : "https://www.youtube.com/watch?v=" + getBroadcastId();
    }
}
