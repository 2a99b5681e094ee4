package com.taobao.tao.amp.utils;

public class AmpTracker {
    public static void commitCounter(String arg0, String arg1, String arg2, double arg3) {}
    public static void commitCounter(String arg0, String arg1, Object arg2, double arg3) {}
    public static void commitCounter(String arg0, String arg1, Object arg2, int arg3) {}
    public void commitCounter(String arg0, String arg1, Object arg2, long arg3) {}
    public static void commitEvent(String arg0, java.util.Properties arg1) {}
    public static void commitFail(String arg0, String arg1, String arg2, String arg3) {}
    public static void commitStat(String arg0, String arg1, java.util.Map<String,String> arg2, java.util.Map<String,Double> arg3) {}
    public static void commitSuccess(String arg0, String arg1) {}
    public static void registerStat(String arg0, String arg1, java.util.List<String> arg2, java.util.List<String> arg3, boolean arg4) {}
}
