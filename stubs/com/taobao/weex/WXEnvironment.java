/*
 * Stand-in for the Weex script engine (com.taobao.weex): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex;

public class WXEnvironment {
    /** Whether pages are kept upright whatever the device's orientation. */
    public static boolean SETTING_FORCE_VERTICAL_SCREEN = false;
    public static String SYS_MODEL = android.os.Build.MODEL;
    public static String SYS_VERSION = android.os.Build.VERSION.RELEASE;
    /** The version of this stand-in engine. */
    public static String WXSDK_VERSION = "0.0.0";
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
