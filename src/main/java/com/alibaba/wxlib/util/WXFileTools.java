package com.alibaba.wxlib.util;

public class WXFileTools {
    public static String getAppPath(Object arg0) { return null; }
    public static boolean isSdCardAvailable() { return false; }
    public static Object readObject(String arg0) { return null; }
    public static Object writeFile(String arg0, String arg1, byte[] arg2) { return null; }
    public static void writeObject(String arg0, String arg1, com.alibaba.mobileim.channel.DegradeStrategyMgr.DegradeEventInfoModel arg2) {}
}
