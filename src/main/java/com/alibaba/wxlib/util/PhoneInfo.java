package com.alibaba.wxlib.util;

public class PhoneInfo {
    public static String getAndroidId(android.content.Context arg0) { return null; }
    public static String getBrand() { return null; }
    public static String getCPUInfo() { return null; }
    public static String getImsi(String arg0) { return null; }
    public static String getLocalMacAddress(android.content.Context arg0) { return null; }
    public static String getOriginalImei(android.content.Context arg0) { return null; }
    public static String getOriginalImsi(android.content.Context arg0) { return null; }
    public static String getPhoneModel() { return null; }
    public static String getSerialNum() { return null; }
}
