package com.alibaba.wxlib.util;

public class SceneUtil {
    public static boolean isAppOnForeground(android.content.Context arg0) { return false; }
    public static boolean isAppOnForeground(com.alibaba.tcms.service.KeepAliveService arg0) { return false; }
    public static boolean isAppOnForeground(com.alibaba.tcms.service.MonitorActivity arg0) { return false; }
    public static boolean isAppOnForeground(com.alibaba.tcms.service.TCMSService arg0) { return false; }
    public static boolean isAppOnForeground(com.alibaba.tcms.service.WXForegroundBaseService arg0) { return false; }
}
