/* Stand-in for the MiLiao share SDK's MLShareMessage (com.xiaomi.channel.sdk, not served): what is shared. */
package com.xiaomi.channel.sdk;

public class MLShareMessage {
    public String title;
    public String text;
    public String imgUrl;
    public String imgPath;
    public String url;
}
