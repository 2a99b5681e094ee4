// Stand-in for the outside library com.taobao.android.sns4android (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.sns4android;

public class SNSPlatform {
    public static final SNSPlatform PLATFORM_FACEBOOK = null;
    public static final SNSPlatform PLATFORM_GOOGLE = null;
    public static final String PLATFORM_GOOGLE_ONE_TAP = "platform_google_one_tap";
    public static final SNSPlatform PLATFORM_LINE = null;
    public static final SNSPlatform PLATFORM_LINKEDIN = null;
    public static final String PLATFORM_QQ = "platform_qq";
    public static final String PLATFORM_TAOBAO = "platform_taobao";
    public static final SNSPlatform PLATFORM_TWITTER = null;
    public static final SNSPlatform PLATFORM_VK = null;
    public static final String PLATFORM_WEIBO = "platform_weibo";
    public static final String PLATFORM_WEIXIN = "platform_weixin";

    public Object canAuthByH5() {
        return null;
    }
    public Object getPackageName() {
        return null;
    }
    public void getPlatform() {}
    public static SNSPlatform getPlatform(String arg0) {
        return new SNSPlatform();
    }
    public String getUtLoginType() {
        return null;
    }
    public String getUtType(Object arg0) {
        return null;
    }
    public static boolean isSNS(String arg0) {
        return false;
    }
}
