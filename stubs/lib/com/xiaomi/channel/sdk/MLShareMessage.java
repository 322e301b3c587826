/*
 * Stand-in for the messenger share SDK's MLShareMessage (vendor jar, not served): the fields of a
 * shared message.
 */
package com.xiaomi.channel.sdk;

public class MLShareMessage {
    public String title;
    public String text;
    public String imgUrl;
    public String imgPath;
    public String url;
}
