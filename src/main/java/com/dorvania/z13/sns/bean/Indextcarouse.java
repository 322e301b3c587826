package com.dorvania.z13.sns.bean;

/**
 * A carousel slide of the SNS home (the server's indexCarouselData): type 2 is a video, type 3 a
 * web page. color is the slide's dominant colour, 0 until it is known.
 */
public class Indextcarouse {
    private int type;
    private String name;
    private String url;
    private String author;
    private String shareUrl;
    private String thumbnailUrl;
    private int color;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getAuthor() {
        return author;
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
