package com.dorvania.z13.event;

/**
 * An upload finished; url is where the uploaded media can be shared from.
 */
public class UploadSuccessEvent {
    private final String url;

    public UploadSuccessEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
