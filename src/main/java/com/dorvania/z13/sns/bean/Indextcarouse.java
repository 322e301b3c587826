package com.dorvania.z13.sns.bean;

import java.io.Serializable;

/**
 * An entry of the SNS carousel: type 2 is a video, type 3 a web page, each with its name,
 * author, URL, share URL and picture. color is the page colour taken from the picture once shown
 * (0 until then).
 */
public class Indextcarouse implements Serializable {
    private int type;
    private String name;
    private String author;
    private String url;
    private String shareUrl;
    private String thumbnailUrl;
    private int color;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getUrl() {
        return url;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
