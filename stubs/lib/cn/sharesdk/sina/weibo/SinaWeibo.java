/* Stand-in for ShareSDK's SinaWeibo platform (cn.sharesdk, not served): its name. */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
