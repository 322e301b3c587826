package com.dorvania.z13.sns.bean;

import java.io.Serializable;

/**
 * A photo of the SNS feed: its id, full-size URL and thumbnail URL (the server's picId, picUrl,
 * thumbnailUrl). Serializable, since the photo viewer receives a list of them in an Intent.
 */
public class PicInfo implements Serializable {
    private long picId;
    private String picUrl;
    private String thumbnailUrl;

    public PicInfo() {
    }

    public PicInfo(long picId, String picUrl, String thumbnailUrl) {
        this.picId = picId;
        this.picUrl = picUrl;
        this.thumbnailUrl = thumbnailUrl;
    }

    public long getPicId() {
        return picId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
