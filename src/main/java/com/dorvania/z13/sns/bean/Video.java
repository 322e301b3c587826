package com.dorvania.z13.sns.bean;

import java.io.Serializable;

/**
 * A video of the SNS feed, as the server sends it (videoId, videoName, videoUrl, videoAuthor,
 * thumbnailUrl, shareUrl). Serializable, since the moments feed beans carry it.
 */
public class Video implements Serializable {
    private long videoId;
    private String videoName;
    private String videoUrl;
    private String videoAuthor;
    private String thumbnailUrl;
    private String shareUrl;

    public Video() {
    }

    public Video(String videoUrl, String thumbnailUrl, String videoAuthor, String videoName, long videoId) {
        this.videoUrl = videoUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.videoAuthor = videoAuthor;
        this.videoName = videoName;
        this.videoId = videoId;
    }

    public long getVideoId() {
        return videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoAuthor() {
        return videoAuthor;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
