package com.dorvania.z13.community.net;

/**
 * Web page addresses the app opens in its web view.
 */
public class UrlConfig {

    /** The help (FAQ) page; the FAQ screen's categories open the same address. */
    public static String getFaqUrl() {
        return "http://onlinesup.example";
    }
}
