/*
 * Stand-in for the Weex script engine (com.taobao.weex): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex;

public class WXEnvironment {
    public static final int SETTING_FORCE_VERTICAL_SCREEN = 1;
    public static final int SYS_MODEL = 2;
    public static final int SYS_VERSION = 3;
    public static final int WXSDK_VERSION = 4;
    public static Object sDebugServerConnectable;
    public static com.taobao.weex.utils.LogLevel sLogLevel = com.taobao.weex.utils.LogLevel.DEBUG;
    public static Object sRemoteDebugProxyUrl;

    public static boolean isApkDebugable() {
        return false;
    }

    public static void addCustomOptions(String p0, String p1) {
    }

    /** The environment a page is rendered with: this device's system name and version, in a fresh map. */
    public static java.util.Map<String, String> getConfig() {
        java.util.Map<String, String> config = new java.util.HashMap<>();
        config.put("os", "android");
        config.put("osVersion", android.os.Build.VERSION.RELEASE);
        return config;
    }
}
