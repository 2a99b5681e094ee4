package com.taobao.message.kit.util;

/**
 * Environment of the message kit: the application and its debug and foreground state.
 */
public class Env {
    public static String getAppKey(String arg0) { return null; }
    public static android.content.Context getApplication() { return com.alibaba.wxlib.util.SysUtil.getApplication(); }
    public static String getUtDeviceId() { return null; }
    public static boolean isAppBackground() { return !com.alibaba.wxlib.util.SysUtil.isForeground(); }
    public static boolean isDebug() { return com.alibaba.wxlib.util.SysUtil.isDebug(); }
    public static boolean isMainProgress() { return com.alibaba.wxlib.util.SysUtil.isMainProcess(); }
}
