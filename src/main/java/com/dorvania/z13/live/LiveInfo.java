/*
 * Carries the settings for one live stream between screens; because it is Serializable,
 * LiveConnectWifiActivity can pass it whole as an Intent extra. Its fields are public and written
 * directly. The Wi‑Fi screen fills ssid, pwd, width, height, rate and resolution.
 */
package com.dorvania.z13.live;

import java.io.Serializable;

public class LiveInfo implements Serializable {

    public static final int TYPE_WEIBO = 1;
    public static final int TYPE_FACEBOOK = 2;
    public static final int TYPE_YOUTUBE = 3;
    public static final int TYPE_CUSTORM = 100;

    public String name = "";
    public String summary = "";
    public String duration = "0";
    public int type;
    public String retry;
    public String rtmpurl;
    public String customLiveUrl = "";
    public String watchUrl = "";
    public String uploadImageUrl = "";
    public String imageUrl = "";
    public String imageId = "";
    public String liveId = "";
    public String ssid;
    public String pwd;
    public int width;
    public int height;
    /**
     * Bitrate code string set by the Wi‑Fi screen: "0" auto, "3" high, "2" middle, "1" low.
     */
    public String rate;
    public String resolution;
    public String tags = "";
    public String communityLiveId = "";
    public String streamId = "";
}
