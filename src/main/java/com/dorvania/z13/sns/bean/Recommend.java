package com.dorvania.z13.sns.bean;

import java.io.Serializable;

/**
 * A recommended video of the SNS recommend list: its video and the recommendation's id.
 */
public class Recommend implements Serializable {
    private long recommendId;
    private Video video;

    public long getRecommendId() {
        return recommendId;
    }

    public Video getVideo() {
        return video;
    }
}
