// Stand-in for the outside library com.taobao.android.sns4android (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.sns4android;

/**
 * Holds a platform name; getPlatform(String) builds a new instance on each call, isSNS always
 * answers false, and canAuthByH5 and getPackageName give null.
 */
public class SNSPlatform {
    public static final SNSPlatform PLATFORM_FACEBOOK = new SNSPlatform("facebook");
    public static final SNSPlatform PLATFORM_GOOGLE = new SNSPlatform("google");
    public static final SNSPlatform PLATFORM_GOOGLE_ONE_TAP = new SNSPlatform("google_one_tap");
    public static final SNSPlatform PLATFORM_LINE = new SNSPlatform("line");
    public static final SNSPlatform PLATFORM_LINKEDIN = new SNSPlatform("linkedin");
    public static final SNSPlatform PLATFORM_QQ = new SNSPlatform("qq");
    public static final String PLATFORM_TAOBAO = "platform_taobao";
    public static final SNSPlatform PLATFORM_TWITTER = new SNSPlatform("twitter");
    public static final SNSPlatform PLATFORM_VK = new SNSPlatform("vk");
    public static final SNSPlatform PLATFORM_WEIBO = new SNSPlatform("weibo");
    public static final SNSPlatform PLATFORM_WEIXIN = new SNSPlatform("weixin");

    private final String platform;

    private SNSPlatform(String platform) {
        this.platform = platform;
    }

    public Object canAuthByH5() {
        return null;
    }
    public Object getPackageName() {
        return null;
    }
    /** Name of the platform, e.g. "google". */
    public String getPlatform() {
        return platform;
    }
    public static SNSPlatform getPlatform(String arg0) {
        return new SNSPlatform(arg0);
    }
    public String getUtLoginType() {
        return platform;
    }
    public static String getUtType(String arg0) {
        return arg0;
    }
    public static boolean isSNS(String arg0) {
        return false;
    }
}
